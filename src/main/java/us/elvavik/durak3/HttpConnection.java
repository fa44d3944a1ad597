/*
 * Wraps an HttpURLConnection as a Connection, handing out its input stream and closing it by
 * disconnecting.
 */
package us.elvavik.durak3;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpConnection extends Connection {
	
	HttpURLConnection hurl_con;
	
	HttpConnection(HttpURLConnection con)
	{
		hurl_con=con;
	}

	@Override
	 void close() {
		hurl_con.disconnect();
	}

	InputStream openInputStream() throws IOException
	{
		return hurl_con.getInputStream();
	}
	 
}
