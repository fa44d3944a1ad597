/*
 * Answers Bluetooth device queries with fixed values. getLocalDevice, getRecord, getDiscoveryAgent
 * and getDeviceClass return null, and setDiscoverable returns false. getProperty returns "1" and
 * "128" for its two known keys, and the string "null" otherwise.
 */
package us.elvavik.durak3;

public class LocalDevice {

	  boolean setDiscoverable(int i) {
		return false;
	}

	  void updateRecord(ServiceRecord servicerecord) {
	}

	  LocalDevice()
	{
		
	}
	  ServiceRecord getRecord(Connection notification)
	{
		return null;
	}
	
	  String getFriendlyName()
	{
		return "getFriendlyName";
	}
	
	  String getBluetoothAddress()
	{
		return "null";
	}
	
	  int getDiscoverable()
	{
		return 0;
	}
	
	  DiscoveryAgent getDiscoveryAgent()
	{
		return null;
	}
	
	  DeviceClass getDeviceClass()
	{
		return null;		
	}
	
	
	 static LocalDevice getLocalDevice()
	{
		return null;
	}
	
	 static String getProperty(String key)
	{
		if(key.equals("bluetooth.connected.devices.max"))
			return "1";
		else if(key.equals("bluetooth.l2cap.receiveMTU.max"))
			return "128";
		
		
		return "null";
	}
	
}
