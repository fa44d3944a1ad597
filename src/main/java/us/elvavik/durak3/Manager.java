/*
 * Caches one Player per URL in a static map, so repeated createPlayer calls for a URL share a
 * player; the type argument is ignored.
 */
package us.elvavik.durak3;

import java.util.HashMap;

public class Manager {
	static HashMap<String, Player> players=new HashMap<String, Player>();
	
	static Player createPlayer(String url, String type)
	{
		Player player = players.get(url);
		if (player == null)
		{
			player = new Player(url);
			players.put(url, player);
		}
		
		return player;
	}

	static  String[] content_types={"audio/x-wav","audio/mpeg","audio/midi"};
	
	static String[] getSupportedContentTypes(String type) {
		return content_types;
	}

	

}
