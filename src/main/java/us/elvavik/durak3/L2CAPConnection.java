/*
 * Both transfer methods throw IOException on every call, so any use fails at once; close is the
 * inherited no-op.
 */
package us.elvavik.durak3;

import java.io.IOException;

/**
 * A Bluetooth L2CAP link. Android gives none here, so every transfer fails and blue treats it as a
 * disconnect.
 */
public class L2CAPConnection extends Connection {
	void send(byte[] data) throws IOException {
		throw new IOException("no L2CAP link");
	}

	int receive(byte[] data) throws IOException {
		throw new IOException("no L2CAP link");
	}
}
