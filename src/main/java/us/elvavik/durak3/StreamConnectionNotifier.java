/*
 * Connection whose acceptAndOpen returns null and whose close does nothing.
 */
package us.elvavik.durak3;

public class StreamConnectionNotifier extends Connection{
	StreamConnection acceptAndOpen()
	{
		return null;
	}

	@Override
	void close()
	{

	}

}
