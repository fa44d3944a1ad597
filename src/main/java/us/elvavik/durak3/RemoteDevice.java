/*
 * Wraps an Android BluetoothDevice; getFriendlyName returns the fixed string "null" for either
 * argument.
 */
package us.elvavik.durak3;

import android.bluetooth.BluetoothDevice;

public class RemoteDevice {

	RemoteDevice(BluetoothDevice dev)
	{
		mDevice = dev;
	}
	BluetoothDevice mDevice;
	String getFriendlyName(boolean b)
	{
		return "null";
	}
}
