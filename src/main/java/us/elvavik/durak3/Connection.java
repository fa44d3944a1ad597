/*
 * Base type for connections; close does nothing unless a subclass overrides it.
 */
package us.elvavik.durak3;

/**
 * The generic connection that Connector hands out.
 */
public abstract class Connection {
	void close() {
	}
}
