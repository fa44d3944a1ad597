package us.elvavik.durak3;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Class Connector.
 * use ONLY from java2me code
 * 
 * URL connections only
 */
public class Connector {
	
	/**
	 * Constant: WRITE.
     */
	public final static int WRITE = 3;
	
	/**
	 * Constant: READ.
     */
	public final static int READ = 1;
	
	/**
	 * Constant: READ_WRITE.
     */
	public final static int READ_WRITE = 2;

	/**
	 * public open.
	 * Not supported, always null.
	 * @param name the code.
	 * 
	 * @return null
	 */
	static Connection open(String name) {
		// This form is not supported, so callers always get null.
		return null;
	}
	
	/**
	 * public open.
	 * Open and return a Connection.
	 * @param name the code.
	 * @param mode Constant. should be [READ]; [WRITE]; or [READ_WRITE]
	 * @param timeouts A boolean indicating whether the caller want to handle
     *          timeout exceptions
	 * 
	 * @return A new Connection Interface, null on failure
	 */
	static Connection open(String name, int mode, boolean timeouts) {
		// mode and timeouts are ignored. Any failure, such as a malformed or non-HTTP URL, yields
		// null. openConnection does not connect yet.
		Connection c = null;
		try {
			HttpURLConnection httpcon = (HttpURLConnection) new URL(name).openConnection();
			c = new HttpConnection(httpcon);
		} catch (Exception e) {
		}
		return c;
	}
}
