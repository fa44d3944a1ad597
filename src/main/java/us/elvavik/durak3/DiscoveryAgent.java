package us.elvavik.durak3;

import java.util.UUID;

/**
 * The Class DiscoveryAgent.
 * Bluetooth stub, only keeps the inquiry listener.
 */
public class DiscoveryAgent {

	/**
	 * The Constant CACHED.
	 */
	static int CACHED = 0;
	
	/**
	 * The Constant GIAC.
	 */
	static int GIAC = 1;
	
	/**
	 * The Constant LIAC.
	 */
	static int LIAC = 2;
	
	/**
	 * The Constant NOT_DISCOVERABLE.
	 */
	static int NOT_DISCOVERABLE = 3;
	
	/**
	 * The Constant PREKNOWN.
	 */
	static int PREKNOWN = 4;
	
	/**
	 * The m_accessCode.
	 */
	int m_accessCode;
	
	/**
	 * The m_Dlistener.
	 */
	DiscoveryListener m_Dlistener = null;

	DiscoveryAgent() {
	}
  	
	/**
	 * Cancel inquiry.
	 * 
	 * @param listener the listener
	 * @return true, if cancel inquiry
	 */
	boolean cancelInquiry(DiscoveryListener listener) {
		
		// Only the listener passed to startInquiry cancels, compared by identity.
		if (listener == m_Dlistener) {
			m_Dlistener = null;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Cancel service search.
	 * 
	 * stub. always false
	 * @param m the m
	 * @return true, if successful
	 */
	boolean cancelServiceSearch(int m) {
		return false;
	}
	
	/**
	 * Device discovered.
	 * 
	 * stub
	 * @param btDev the bt dev
	 */
	void deviceDiscovered(RemoteDevice btDev) {
		
	}

	/**
	 * Checks if is inquiring.
	 * Returns true if an inquiry process is active.
	 * 
	 * @return true if an inquiry process is active
	 */
	boolean isInquiring() {
		// An inquiry is active from startInquiry until cancelInquiry; nothing else clears the
		// listener.
		return m_Dlistener != null;
	}
	
	/**
	 * Retrieve devices.
	 * stub
	 * @return null
	 * @param option ignored
	 */
	RemoteDevice[] retrieveDevices(int option) {
		return null;
	}
	
	/**
	 * Search services implementation.
	 * 
	 * stub
	 * @return the int
	 */
	int searchServices(int[] attr, UUID[] uuid,
			RemoteDevice btDev, DiscoveryListener listener) {
		return 0;
	}
	
	/**
	 * Select service implementation.
	 * 
	 * stub
	 * @return the string "null"
	 */
	String selectService(UUID uuid,int security, boolean test) {
		// This returns the text "null", not a null reference.
		return "null";
	}
	
	/**
	 * Starts an inquiry process.
	 * 
	 * @param access Discovery access code
	 * @param listener Discovery listener
	 * @return Request accepted
	 */
	boolean startInquiry(int access, DiscoveryListener listener) {
		// The request is always accepted. A second call replaces the listener without notifying
		// the first.
		m_accessCode = access;
		m_Dlistener = listener;
		return true;
	}
	
}
