/*
 * Callers consult it at each step: keyPressed and keyReleased report whether the offer took the
 * key, vivDemoTxt covers the whole screen while mas_str is set, and dkey_while_iter reports one
 * closing afterwards. createSecur must run before anything is drawn, since the screen size comes
 * from the game it stores.
 */
package us.elvavik.durak3;

/**
 * The trial and purchase gate. In a demo build it offers the purchase; there is no store here, so
 * the purchase answers unpaid and the full game stays locked. With demo off none of it shows.
 */
public class Secur_Dem {

	static Game game;
	static boolean tchscr;
	/** The lines of the offer on screen, null while it does not show. */
	static String[] mas_str;
	static long dtime_start;
	/** Whether the full game is paid for: no store answers here, so it stays false. */
	static boolean bought = false;
	/** Set when the offer is closed, so the game goes back to the menu once. */
	private static boolean dismissed = false;

	static void createSecur(Game g, Object unused) {
		game = g;
	}

	static boolean testMainDemo(boolean demo) {
		return demo && !bought;
	}

	static boolean exitGame() {
		return false;
	}

	static boolean vivBuy() {
		return bought;
	}

	/** Opens the offer; the answer is unpaid. */
	static void startBuy() {
		// Row 32 of Game.allText is used only when that many rows exist; otherwise a single empty
		// line still opens the offer and captures keys.
		String[] offer = Game.allText != null && Game.allText.length > 32 ? Game.allText[32] : null;
		mas_str = offer != null ? offer : new String[] { "" };
	}

	static boolean startingBuy() {
		return false;
	}

	static boolean vivDemoTxt(Graphics g) {
		if (mas_str == null) return false;
		g.setColor(0);
		g.fillRect(0, 0, game.Width, game.Height);
		// Lines start at y 4 and step 20 pixels down; a null line leaves its gap empty.
		g.setColor(0xffffff);
		for (int i = 0; i < mas_str.length; i++)
			if (mas_str[i] != null) g.drawString(mas_str[i], 4, 4 + i * 20, 20);
		return true;
	}

	/** The offer takes every key while it shows; select or back close it. */
	static boolean keyPressed(int key) {
		if (mas_str == null) return false;
		// Only these codes close the offer; every other key is swallowed while it shows.
		if (key == -5 || key == -6 || key == -7 || key == 53 || key == 35) {
			mas_str = null;
			dismissed = true;
		}
		return true;
	}

	static boolean keyReleased(int key) {
		return mas_str != null;
	}

	static boolean dkey_while_iter(boolean menu) {
		// Reports a closing once: the flag is cleared even when menu is true, so a closing seen
		// while in the menu is used up there and returns false.
		if (!dismissed) return false;
		dismissed = false;
		return !menu;
	}

	static String siteURL() {
		return null;
	}

	static String codeGame() {
		return null;
	}

	static boolean sendFriend_en() {
		return false;
	}

	static void inpNumbFriend() {
	}
}
