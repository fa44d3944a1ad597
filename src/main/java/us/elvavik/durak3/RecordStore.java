/*
 * Keeps a single record in an app-private file named after the store, and caches its bytes in
 * store_data. openRecordStore reads any existing file into the cache. addRecord overwrites the
 * file and the cache together. closeRecordStore clears the name, so later reads return null and
 * writes return -1.
 */
package us.elvavik.durak3;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RecordStore {
	
	String store_name;
	byte[] store_data;
	
	private RecordStore(String name) {
		store_name = name;		
	}
	
	final static void deleteRecordStore(String record_store_name) {
		GameView.instance.mContext.deleteFile(record_store_name);
    }
	
	final static String[] listRecordStores() {
		return GameView.instance.mContext.fileList();
    }
	
	/**
	 * The create flag is ignored; if no file exists, store_data stays null.
	 */
	static RecordStore openRecordStore(String name, boolean create)	{
		RecordStore rs = null;
		rs = new RecordStore(name);
		rs.store_data = rs.getRecord(1);
		return rs;
	    }
	
	final int addRecord(byte[] data, int offset, int numBytes) {
		if (store_name == null) return -1;
		
		FileOutputStream fos = null;
        try {
        	// MODE_PRIVATE overwrites the file, so this replaces the record. A failed write
        	// returns -1, as after close.
        	fos = GameView.instance.mContext.openFileOutput(store_name, Context.MODE_PRIVATE);
            
			fos.write(data, offset, numBytes);			
			store_data = java.util.Arrays.copyOfRange(data, offset, offset + numBytes);
        } catch (Exception e) {
        	return -1;
		} finally 
        {
        	try {
        		fos.close();
        	} catch (Exception e) {}
            fos = null;
        }
        
        return 1;
    }
	
	final void closeRecordStore()	{
		store_name = null;
    }
	
	/**
	 * A cached record of one byte or less counts as no record.
	 */
	final int getNumRecords() {
		if (store_data == null || store_data.length <= 1) {
			return 0;
		}
		return 1;
    }
	
	/**
	 * Returns -1 when there is no record, or when the buffer from offset cannot hold it and
	 * arraycopy throws.
	 */
	final int getRecord(int recordId, byte[] buffer, int offset) {	 
		int res = -1;
		byte[] record = getRecord(recordId);
    	if (record != null) {
    		try {
    			System.arraycopy(record, 0, buffer, offset, record.length);
    			res = 1;
    		} catch (Exception e) {}
    	}        	
		return res;
    }
	
	final byte[] getRecord(int recordId) {
		byte[] buffer = null;

		// Only record id 1 exists.
		if (store_name == null || recordId != 1) return  buffer;			
			
		FileInputStream fis = null;
        try
        {
            fis = GameView.instance.mContext.openFileInput(store_name);
            // An empty or unreadable file leaves buffer null.
            int len = fis.available();
			if(len>0) {
				buffer=new byte[len];
				fis.read(buffer);
			}
        }
        catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {}
			fis = null;
		}
        
        return buffer;
    }
	
	
	
	
}
