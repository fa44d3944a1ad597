/*
 * Callbacks for a search: devices as found, service records and completion per transaction id;
 * inquiryCompleted may be left out and then does nothing.
 */
package us.elvavik.durak3;

/**
 * Receives the results of a Bluetooth device and service search.
 */
public interface DiscoveryListener {
	void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass);

	void servicesDiscovered(int transID, ServiceRecord[] records);

	void serviceSearchCompleted(int transID, int respCode);

	default void inquiryCompleted(int discType) {
	}
}
