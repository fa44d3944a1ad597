/*
 * A service record with fixed answers: getAttributeIDs returns a new array {0, 1, 2}, lookups
 * return null, populateRecord and setAttributeValue return false, and getConnectionURL returns
 * "null".
 */
package us.elvavik.durak3;

public class ServiceRecord {

	static int AUTHENTICATE_ENCRYPT = 0;
	static int AUTHENTICATE_NOENCRYPT = 1;
	static int NOAUTHENTICATE_NOENCRYPT = 2;
	
	 int[] getAttributeIDs()
	{
		int[] i = new int[3];
		 i[0] = 0;
		 i[1] = 1;
		 i[2] = 2;
		 
		 return i;
	}
	 DataElement getAttributeValue(int attributeID)
		{
		 
		 return null;
		}
	 
	 boolean populateRecord(int[] i)
	 {
		 return false;
	 }
	 RemoteDevice getHostDevice()
	 {
		 return null;
	 }
	     
	 String getConnectionURL(int i, boolean b)
	 {		 
		return "null";
	 }
	 void setDeviceServiceClasses(int i)
	 {
		 
	 }
	 boolean setAttributeValue(int attributeID, DataElement element)
		{
		 return false;
		}
}
