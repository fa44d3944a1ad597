/*
 * Accepts no connections: acceptAndOpen always returns null and close does nothing.
 */
package us.elvavik.durak3;

public class L2CAPConnectionNotifier extends Connection
{

	 L2CAPConnection acceptAndOpen()
	{
		return null;		
	}

	@Override
	 void close() {

	}

}
