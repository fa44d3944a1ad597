/*
 * Drives the game only through Host's keys and taps, then checks its state by reading mas_kard and
 * other fields directly. The card helpers read mas_kard by card index 0 to 35: row 2 holds where a
 * card is (1 the player's hand, 4 the deck, 7 the table, 0 the discard, as the assertions use
 * them), row 3 where a moving card goes, row 8 who led it, rows 0 and 1 its suit and rank. Each
 * test starts a fresh process through Host and stops it afterwards, so no state carries between
 * tests.
 */
package us.elvavik.durak3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A single-player game from Play to its end, with the in-game menu, save and continue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = { ShadowDeviceAssets.class, ShadowFrameSurface.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	Host host = new Host();

	@After
	public void stop() {
		host.stop();
	}

	static Menu2 menu() {
		return Host.menu();
	}

	static Game game() {
		return Host.game();
	}

	/** Who holds card i, counting a card in flight for where it goes, and a card led for its player. */
	static int owner(int i) {
		int[][] m = game().mas_kard;
		// A card on the table counts for row 3 while it still moves, and for the player in row 8
		// once it rests: a card flying from the table to hand 2 counts for 2.
		return m[2][i] != 7 ? m[2][i] : m[3][i] != 7 ? m[3][i] : m[8][i];
	}

	static int owned(int who) {
		int n = 0;
		// Sums over all 36 cards, so after a deal against one opponent the owners add up to 24 + 6
		// + 6.
		for (int i = 0; i < 36; i++) if (owner(i) == who) n++;
		return n;
	}

	static int count(int where) {
		int n = 0;
		// Only row 2 is read, so a card in flight is counted where it is now, not where it goes.
		for (int i = 0; i < 36; i++) if (game().mas_kard[2][i] == where) n++;
		return n;
	}

	static boolean trump(int i) {
		// Compares suits with the trump card under the deck, so that card counts as a trump too.
		return game().mas_kard[0][i] == game().mas_kard[0][game().kozir];
	}

	/** Standard rules: a higher card of the same suit, or a trump over a non-trump. */
	static boolean beats(int a, int b) {
		int[][] m = game().mas_kard;
		// When the suits differ a trump wins and any other card loses, so a non-trump never beats
		// a card of another suit.
		if (m[0][a] == m[0][b]) return m[1][a] > m[1][b];
		return trump(a);
	}

	/** The table card the player has to beat: the last one the attacker led. */
	static int toBeat() {
		int[][] m = game().mas_kard;
		// Scans downward and returns the highest index among resting table cards led by someone
		// other than the player, or -1 when there is none.
		for (int i = 35; i >= 0; i--) if (m[2][i] == 7 && m[3][i] == 7 && m[8][i] != 1 && m[8][i] != 7) return i;
		return -1;
	}

	static boolean rankOnTable(int i) {
		int[][] m = game().mas_kard;
		// Moving table cards count too, so a rank that is still flying in already allows the
		// throw-in.
		for (int j = 0; j < 36; j++) if (m[2][j] == 7 && m[1][j] == m[1][i]) return true;
		return false;
	}

	@Test
	public void newGameAgainstOneOpponentDealsAndLowestTrumpLeads() throws Exception {
		// BACK on an empty name must leave the grid open; select, right, select then type A and B.
		host.mainMenu().nameGrid(false).key("BACK");
		assertTrue("an empty name is refused", menu().inp_name);
		host.key("DPAD_CENTER", "DPAD_RIGHT", "DPAD_CENTER");
		assertEquals("AB", Menu2.inp_s);
		// Cell index dsims.length + 1 in a grid inp_kx wide lies at row index / inp_kx and column
		// index % inp_kx: with 10 symbols and 4 columns, index 11 is row 2, column 3. Pressing it
		// must take the last letter off.
		int rows = (menu().dsims.length + 1) / menu().inp_kx, cols = (menu().dsims.length + 1) % menu().inp_kx;
		for (int i = 0; i < rows; i++) host.key("DPAD_DOWN");
		while (menu().inp_xcur != cols) host.key("DPAD_RIGHT");
		host.key("DPAD_CENTER");
		assertEquals("A", Menu2.inp_s);
		host.key("BACK");
		// The loader is done once n_load reaches n_load_max with the menu gone; play then waits
		// for a key.
		host.until("the loader", () -> !Game.menu && game().n_load >= game().n_load_max, 8000);
		assertEquals(1, Uni.level);
		assertNotNull("a saying", game().load_text);
		host.waitMs(500);
		assertFalse("the loader waits for a key", game().game);
		host.key("DPAD_CENTER");
		assertTrue(game().game);
		host.until("the deal", () -> game().game && !game().start_mul, 15000);
		// 24 cards stay in the deck, the trump among them, and each side holds six.
		assertEquals(24, owned(4));
		assertEquals(6, owned(1));
		assertEquals(6, owned(2));
		assertEquals("the trump lies under the deck", 4, game().mas_kard[2][game().kozir]);
		// Only cards held by the two sides are searched; if neither holds a trump, the expected
		// leader stays 2.
		int lowest = 100, leader = 2;
		for (int i = 0; i < 36; i++)
			if (owner(i) != 4 && trump(i) && game().mas_kard[1][i] < lowest) { lowest = game().mas_kard[1][i]; leader = owner(i); }
		assertEquals("the lowest trump leads", leader, game().active_hod);
	}

	@Test
	public void newGameAgainstTwoOpponentsDealsToThree() throws Exception {
		host.mainMenu().newGame(true);
		assertTrue(Game.two_girls);
		// 36 cards less three hands of six leave 18 in the deck.
		assertEquals(18, owned(4));
		assertEquals(6, owned(1));
		assertEquals(6, owned(2));
		assertEquals(6, owned(3));
	}

	@Test
	public void boutDefendTakeAttackThrowInEndAndRefill() throws Exception {
		host.mainMenu().newGame(false);
		// Each flag marks a move seen once; the loop plays whole games, moving on through
		// nextGame, until all six were seen or 150 seconds pass.
		boolean defended = false, refused = false, took = false, attacked = false, threwIn = false, ended = false;
		long end = System.currentTimeMillis() + 150000;
		while (!(defended && refused && took && attacked && threwIn && ended)) {
			// The flags are appended in order so a timeout shows which moves never came.
			assertTrue("the bout moves ran: " + defended + refused + took + attacked + threwIn + ended, System.currentTimeMillis() < end);
			Game g = game();
			if (g.end_lv) { nextGame(); continue; }
			if (g.text != null) { host.key("DPAD_RIGHT"); continue; }
			if (!Host.playersTurn()) { host.waitMs(100); continue; }
			final int hand = count(1), table = count(7);
			// Without podkid the player defends; with podkid and k_podk 0 the player leads;
			// otherwise the player may add cards or end the attack.
			if (!g.podkid) {
				int attack = toBeat(), beating = -1, bad = -1;
				// beating and bad each end as the highest-index hand card of their kind.
				for (int i = 0; i < 36; i++) if (g.mas_kard[2][i] == 1) { if (beats(i, attack)) beating = i; else bad = i; }
				final int good = beating;
				// A card that does not beat is tried once, and the table must not grow.
				if (bad >= 0 && !refused) {
					host.playCard(bad);
					assertEquals("a card that does not beat is refused", table, count(7));
					refused = true;
				} else if (good >= 0 && (!defended || took)) {
					host.playCard(good);
					host.until("the card on the table", () -> game().mas_kard[2][good] == 7, 2000);
					defended = true;
				} else {
					host.key("DPAD_DOWN");
					// A take moves the whole table into the hand: 4 cards held and 3 on the table
					// must give 7.
					host.until("the table taken into the hand", () -> count(1) == hand + table, 3000);
					took = true;
				}
			} else if (g.k_podk == 0) {
				host.playCard(firstInHand());
				// A lead must add exactly one card to the table.
				host.until("the attack on the table", () -> count(7) == table + 1, 2000);
				attacked = true;
			} else {
				int in = -1, out = -1;
				for (int i = 0; i < 36; i++) if (g.mas_kard[2][i] == 1) { if (rankOnTable(i)) in = i; else out = i; }
				// A card whose rank is not on the table is tried on every pass until a throw-in
				// has happened; each try must leave the table as it was.
				if (out >= 0 && !threwIn) {
					host.playCard(out);
					assertEquals("a rank not on the table is refused", table, count(7));
				}
				if (in >= 0 && !threwIn) {
					int card = in;
					host.playCard(card);
					host.until("the throw-in", () -> game().mas_kard[2][card] == 7, 2000);
					threwIn = true;
				} else {
					int deck = count(4), discard = count(0);
					// UP ends the attack: the whole table goes to the discard, and if the deck had
					// cards the hand then reaches six or the deck runs out.
					host.key("DPAD_UP");
					host.until("the table discarded", () -> count(0) == discard + table, 3000);
					if (deck > 0) host.until("the hand refilled", () -> count(1) >= 6 || count(4) == 0, 3000);
					ended = true;
				}
			}
		}
	}

	/** From the end of a game through its results to the next deal. */
	void nextGame() {
		// Select leaves the result; if the results table then shows, a second select starts the
		// next game, which loaded waits for.
		host.key("DPAD_CENTER");
		if (game().end_lv3) host.key("DPAD_CENTER").loaded();
	}

	static int firstInHand() {
		// Lowest index first; -1 when the hand is empty.
		for (int i = 0; i < 36; i++) if (game().mas_kard[2][i] == 1) return i;
		return -1;
	}

	/** About, then # and the digit three times, then About closed and the cursor back on Play. */
	void hiddenCode(String digit) throws Exception {
		// Two steps up from Play reach About; the three steps up at the end bring the cursor back
		// to Play.
		host.mainMenu().key("DPAD_UP", "DPAD_UP", "DPAD_CENTER");
		host.until("the about text", () -> menu().listalka, 2000);
		host.key("POUND", digit, digit, digit, "DPAD_CENTER");
		host.until("the main menu", () -> !menu().listalka, 2000);
		host.key("DPAD_UP", "DPAD_UP", "DPAD_UP");
	}

	/** Holds a digit until the game ends, as the forced result asks. */
	void holdUntilEnd(String digit) {
		// The down event goes out with no up, so the digit stays held until end_lv appears, within
		// 10 seconds; only then is it released.
		int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + digit);
		host.activity.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
		host.until("the forced end", () -> game().end_lv, 10000);
		host.activity.onKeyUp(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
	}

	/** Whether the screen shows the colour somewhere. */
	static boolean shows(int rgb) {
		android.graphics.Bitmap f = Host.frame();
		// Samples every second pixel in each direction, a quarter of the frame, with alpha masked
		// off, so a mark one pixel wide on odd rows or columns can be missed.
		for (int y = 0; y < f.getHeight(); y += 2)
			for (int x = 0; x < f.getWidth(); x += 2)
				if ((f.getPixel(x, y) & 0xffffff) == rgb) return true;
		return false;
	}

	/** Leaves the end screens with select once they take it. */
	void endScreens() {
		// end_lv shows the result and select moves on to end_lv3, the results table; the pause
		// lets a frame with the rows be posted before the colour is looked for.
		host.until("the results", () -> game().end_lv, 3000);
		host.key("DPAD_CENTER");
		host.until("the results table", () -> game().end_lv3, 5000);
		host.waitMs(300);
		assertTrue("the result rows are drawn", shows(0x174116));
		host.key("DPAD_CENTER");
	}

	@Test
	public void winMovesUpLossMovesDownAndRecordsListShowsPoints() throws Exception {
		// Digit 8 in the hidden code sets god2, after which a held digit forces the end: 3 gives a
		// win, 1 a loss.
		hiddenCode("8");
		assertTrue(Game.god2);
		host.newGame(false).bouts(2);
		holdUntilEnd("3");
		// A win raises the level from 1 to 2 and counts in points2[0]; the loss below takes it
		// back to 1 and counts in points2[1].
		assertTrue(game().win);
		assertEquals(2, Uni.level);
		assertEquals(1, Game.points2[0]);
		endScreens();
		host.loaded().bouts(2);
		holdUntilEnd("1");
		assertTrue(game().lose);
		assertEquals(1, Uni.level);
		assertEquals(1, Game.points2[1]);
		endScreens();
		host.loaded().quitToMenu();
		// The list reached two steps up from Play has n_lst 4; AB's row must carry 1/1, the two
		// counts above.
		host.key("DPAD_UP", "DPAD_UP", "DPAD_CENTER");
		host.until("the players list", () -> menu().listalka && menu().n_lst == 4, 2000);
		String list = String.join("|", menu().mas_str);
		assertTrue(list, list.contains("AB!1/1"));
	}

	static String hand() {
		StringBuilder b = new StringBuilder();
		// Suit/rank pairs in index order, so two strings match only for the same cards in hand.
		for (int i = 0; i < 36; i++) if (game().mas_kard[2][i] == 1) b.append(game().mas_kard[0][i]).append('/').append(game().mas_kard[1][i]).append(' ');
		return b.toString();
	}

	@Test
	public void inGameMenuItemsAndConfirmations() throws Exception {
		host.mainMenu().newGame(false);
		host.turn();
		// Item 0 closes the menu and returns to the table.
		host.menuItem(0);
		assertFalse(game().con_menu);
		boolean sound = Uni.sound, vibro = Uni.vibro, style = Game.interfase2, remarks = Game.dialog;
		int theme = Game.n_tema;
		// Items 1 to 4 each flip a setting and leave the menu open, so each DOWN, CENTER reaches
		// the next item; item 5 must change the theme to another value.
		host.menuItem(1);
		assertEquals(!sound, Uni.sound);
		host.key("DPAD_DOWN", "DPAD_CENTER");
		assertEquals(!vibro, Uni.vibro);
		host.key("DPAD_DOWN", "DPAD_CENTER");
		assertEquals(!style, Game.interfase2);
		host.key("DPAD_DOWN", "DPAD_CENTER");
		assertEquals(!remarks, Game.dialog);
		host.key("DPAD_DOWN", "DPAD_CENTER");
		assertNotEquals(theme, Game.n_tema);
		host.key("DPAD_DOWN", "DPAD_CENTER");
		assertTrue("save asks first", game().con_you_sure);
		// Back cancels only the question; the two selects then ask again and confirm, which saves
		// and closes the menu.
		host.key("BACK");
		assertFalse("back cancels the question", game().con_you_sure);
		assertTrue(game().con_menu);
		host.key("DPAD_CENTER", "DPAD_CENTER");
		assertFalse(game().con_menu);
		String saved = hand();
		// One more bout changes the hand, so the load below has something to restore.
		host.bouts(game().hod + 1);
		host.turn();
		assertNotEquals(saved, hand());
		// Items 7 and 8 each ask first; the select confirms, and loaded waits for the table to be
		// dealt again.
		host.menuItem(7);
		host.key("DPAD_CENTER");
		host.loaded();
		assertEquals("load restores the saved hand", saved, hand());
		host.menuItem(8);
		host.key("DPAD_CENTER");
		host.loaded();
		// hod counts bouts played; a restart sets it back to 0.
		assertEquals("restart deals anew", 0, game().hod);
		host.quitToMenu();
	}

	@Test
	public void continueRestoresTheSavedTable() throws Exception {
		host.mainMenu().newGame(false).bouts(1);
		host.turn();
		String saved = hand();
		// The trump, whose turn it is and the deck size are kept to compare after continuing;
		// quitToMenu saves the game.
		int trump = game().kozir, turn = game().q_hod, deck = count(4);
		host.quitToMenu();
		host.key("DPAD_CENTER");
		// With a save present, Play opens menu 14 with the cursor on its first item, which
		// continues.
		host.until("the continue menu", () -> menu().mode_menu == 14, 2000);
		assertEquals(0, menu().m_cur);
		host.key("DPAD_CENTER");
		host.until("the opponents", () -> menu().mode_menu == -3, 2000);
		host.key("DPAD_CENTER");
		host.loaded();
		assertEquals(saved, hand());
		assertEquals(trump, game().kozir);
		assertEquals(turn, game().q_hod);
		assertEquals(deck, count(4));
	}

	@Test
	public void hiddenCodeOpensTheLevelChooser() throws Exception {
		hiddenCode("2");
		assertTrue(Menu2.vbr);
		host.key("DPAD_CENTER");
		host.until("the single-player menu", () -> menu().mode_menu == 14, 2000);
		host.key("DPAD_CENTER");
		host.until("the opponents", () -> menu().mode_menu == -3, 2000);
		host.key("DPAD_CENTER");
		host.until("the level chooser", () -> menu().mode_menu == 4, 2000);
		host.key("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
		host.loaded();
		assertEquals(3, Uni.level);
	}

	@Test
	public void remarksAndPictureViewCloseWithAKey() throws Exception {
		host.mainMenu().newGame(false);
		host.until("a remark", () -> game().text != null, 8000);
		// The cursor is kept to show the key that closes the remark does not also move it.
		int cursor = game().kard_cur;
		host.key("DPAD_RIGHT");
		assertEquals("the key only closes the remark", null, game().text);
		assertEquals(cursor, game().kard_cur);
		host.turn();
		// STAR opens the picture view, girl, on the player's turn, and any key closes it.
		host.key("STAR");
		assertTrue(game().girl);
		host.key("DPAD_RIGHT");
		assertFalse(game().girl);
	}

	@Test
	public void throwIntoTheComputersBout() throws Exception {
		host.mainMenu().newGame(true);
		long end = System.currentTimeMillis() + 150000;
		while (true) {
			assertTrue("a bout between the computers came", System.currentTimeMillis() < end);
			Game g = game();
			if (g.end_lv) { nextGame(); continue; }
			if (g.text != null) { host.key("DPAD_RIGHT"); continue; }
			// Moving cards and the deal are waited out so the checks below read a settled table.
			if (Host.moving() || g.start_mul) { host.waitMs(50); continue; }
			int card = -1;
			// card ends as the highest-index hand card whose rank is on the table.
			for (int i = 0; i < 36; i++) if (g.mas_kard[2][i] == 1 && rankOnTable(i)) card = i;
			// The attacking computer has no more to add, and the player is offered the throw-in.
			if (Host.playersTurn() && g.podkid && g.s_hod > 1 && count(7) > 0 && card >= 0) {
				final int in = card;
				host.playCard(in);
				// The test ends once the card rests on the table; a refused card sends the loop
				// round to try again.
				if (game().mas_kard[2][in] == 7) return;
				continue;
			}
			// In every other state one simple step moves the game on.
			host.simpleMove();
		}
	}

	@Test
	public void tapOnAHandCardSelectsIt() throws Exception {
		host.mainMenu().newGame(false).turn();
		int card = -1, n = 0;
		// n++ == 2 holds for the third hand card, so card is the third in index order.
		for (int i = 0; i < 36; i++) if (game().mas_kard[2][i] == 1 && n++ == 2) card = i;
		int[][] m = game().mas_kard;
		int scale = AndroidUtils.scale;
		assertNotEquals(card, game().cur);
		// The sprite centre, from the card's canvas position in rows 4 and 5, is scaled up to
		// screen pixels, which GameView divides back: position 100, spr_w 30 and scale 2 tap 230,
		// which arrives as 115.
		host.tap((m[4][card] + game().spr_w / 2) * scale, (m[5][card] + game().spr_h / 2) * scale);
		assertEquals(card, game().cur);
	}

	@Test
	public void pauseAndResumeInAGameKeepTheTable() throws Exception {
		host.mainMenu().newGame(false).turn();
		String held = hand();
		// Pause and stop, as when the app is left, must set minimizeGame; restart and resume must
		// clear it with the hand and thread intact.
		host.controller.pause().stop();
		assertTrue(game().minimizeGame);
		host.waitMs(500);
		host.controller.restart().resume();
		host.waitMs(500);
		assertFalse(game().minimizeGame);
		assertEquals(held, hand());
		assertTrue(game().thread.isAlive());
	}
}
