/*
 * Connection stub with no streams: both open methods return null, and close does nothing.
 */
package us.elvavik.durak3;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamConnection extends Connection {
InputStream openInputStream() {
 return null;
}

@Override
void close() {
  
}

OutputStream openOutputStream() {
 return null;
}
}
