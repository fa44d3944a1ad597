/*
 * Checks the card rules in Game by calling its private methods through reflection on a Game built
 * by hand. The real app runs beside it so that the statics and resources Game reads are set up.
 * table() lays out 36 cards, with row 0 holding each card's suit (i/9) and row 1 its rank (i%9);
 * put() records where a card lies and who led it. Each test sets the turn fields and then asserts
 * a rule's answer or the end-of-game flags.
 */
package us.elvavik.durak3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules a game rests on, checked on a table laid out by hand beside the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = { ShadowDeviceAssets.class, ShadowFrameSurface.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	Host host = new Host();
	Game g;

	@Before
	public void table() throws Exception {
		// Waits for the menu so the app's statics exist before the hand-built Game is used.
		host.start().until("the menu", () -> Game.menu && Host.menu() != null && Host.menu().menu != null, 20000);
		g = new Game();
		g.mas_kard = new int[10][36];
		g.kvo_kard = new int[10];
		for (int i = 0; i < 36; i++) {
			g.mas_kard[0][i] = i / 9;
			g.mas_kard[1][i] = i % 9;
		}
		// card(3,8) is 35, so suit 3 is trump.
		g.kozir = card(3, 8);
		// The player's hand is place 1 and the opponent's is place 2, matching the places that
		// put() is given.
		Game.our_c = 1;
		Game.enemy_c = 2;
		Game.two_girls = false;
	}

	@After
	public void stop() {
		host.stop();
	}

	static int card(int suit, int rank) {
		// For example, card(0,4) is 4 and card(3,0) is 27.
		return suit * 9 + rank;
	}

	/** Puts the card at a place: 0 discard, 1-3 hands, 4 deck, 7 table (led by from). */
	void put(int card, int where, int from) {
		// Rows 2 and 3 are set together here. lowestTrumpLeadsEvenWhileItIsStillDealt sets row 3
		// on its own afterwards, so the two rows differ.
		g.mas_kard[2][card] = g.mas_kard[3][card] = where;
		g.mas_kard[8][card] = from;
		g.kvo_kard[where]++;
	}

	Object call(String name, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		// Every argument is passed as int, so only methods whose parameters are all int can be
		// reached. invoke unboxes the Integers.
		for (int i = 0; i < args.length; i++) types[i] = int.class;
		Method m = Game.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(g, args);
	}

	@Test
	public void higherCardOfTheSuitOrATrumpBeats() throws Exception {
		// The card on the table was led by place 2, and q_hod is 1. card(3,0) is the lowest trump,
		// and it still beats a plain card.
		g.q_hod = 1;
		put(card(0, 4), 7, 2);
		assertTrue((Boolean) call("ver_ud", card(0, 5)));
		assertFalse("lower of the suit", (Boolean) call("ver_ud", card(0, 3)));
		assertFalse("higher of another suit", (Boolean) call("ver_ud", card(1, 8)));
		assertTrue("the lowest trump", (Boolean) call("ver_ud", card(3, 0)));
		put(card(3, 4), 7, 2);
		assertTrue((Boolean) call("ver_ud", card(3, 5)));
		assertFalse("a lower trump on a trump", (Boolean) call("ver_ud", card(3, 3)));
		assertFalse("a plain card on a trump", (Boolean) call("ver_ud", card(0, 8)));
	}

	@Test
	public void onlyRanksOnTheTableMayBeThrownInWithinTheLimits() throws Exception {
		assertTrue("any card opens an empty table", (Boolean) call("ver_stl", card(2, 2)));
		// With ranks 4 and 6 on the table, a 4 or a 6 of any suit may be thrown in, but a 5 may
		// not.
		put(card(0, 4), 7, 1);
		put(card(0, 6), 7, 2);
		assertTrue((Boolean) call("ver_stl", card(1, 4)));
		assertTrue((Boolean) call("ver_stl", card(3, 6)));
		assertFalse((Boolean) call("ver_stl", card(1, 5)));
		g.q_hod = 1;
		put(card(1, 1), 1, 1);
		put(card(2, 1), 2, 2);
		// With hod 0 (the first bout), five cards already thrown in reach the limit. With hod 1
		// the same count is allowed.
		g.hod = 0;
		g.k_podk = 5;
		assertFalse("five cards at most in the first bout", (Boolean) call("razr_podk"));
		g.hod = 1;
		assertTrue((Boolean) call("razr_podk"));
		// Takes the defender's only card away, so nothing more may be thrown in.
		g.mas_kard[2][card(2, 1)] = g.mas_kard[3][card(2, 1)] = 0;
		g.kvo_kard[2] = 0;
		assertFalse("not when the defender has no cards", (Boolean) call("razr_podk"));
	}

	@Test
	public void lowestTrumpLeadsEvenWhileItIsStillDealt() throws Exception {
		// The player holds trump rank 2 and the opponent trump rank 5. The lowest trump, rank 0,
		// still lies on the table (row 2 is 7), but row 3 sends it to the opponent, who must lead.
		put(card(3, 2), 1, 4);
		put(card(3, 5), 2, 4);
		put(card(3, 0), 7, 4);
		g.mas_kard[3][card(3, 0)] = 2;
		call("start_hod");
		assertEquals("the opponent's lowest trump, still flying to its hand", 2, g.q_hod);
	}

	/** Runs the end check as the game loop does, past its 355 ms pacing and 555 ms delay. */
	void settle() throws Exception {
		// ver_lft is cleared before every pass. Up to three passes are run, with a 600 ms sleep
		// between them, which is longer than the 555 ms delay.
		g.hod = 2;
		for (int i = 0; i < 3 && !g.end_lv; i++) {
			g.ver_lft = 0;
			call("rezultat");
			if (!g.end_lv) Thread.sleep(600);
		}
	}

	@Test
	public void gameEndsWhenTheDeckIsOutAndOneHoldsCards() throws Exception {
		put(card(0, 1), 1, 1);
		put(card(0, 2), 2, 2);
		put(card(0, 3), 4, 4);
		settle();
		assertFalse("cards left in the deck", g.end_lv);
		// Moves the last deck card into the opponent's hand: the deck is now empty, but both sides
		// still hold cards.
		g.mas_kard[2][card(0, 3)] = g.mas_kard[3][card(0, 3)] = 2;
		settle();
		assertFalse("both still hold cards", g.end_lv);
	}

	@Test
	public void playerOutFirstWinsAndGoesUp() throws Exception {
		// Only the opponent holds a card, so the player is out first: level goes from 3 to 4 and
		// one win is counted.
		Uni.level = 3;
		put(card(0, 2), 2, 2);
		settle();
		assertTrue(g.end_lv);
		assertTrue(g.win);
		assertEquals(4, Uni.level);
		assertEquals(1, Game.points2[0]);
	}

	@Test
	public void playerLeftHoldingLosesAndGoesDown() throws Exception {
		Uni.level = 3;
		put(card(0, 2), 1, 1);
		settle();
		assertTrue(g.end_lv);
		assertTrue(g.lose);
		assertEquals(2, Uni.level);
		assertEquals(1, Game.points2[1]);
	}

	@Test
	public void nobodyHoldingIsADrawReplayed() throws Exception {
		Uni.level = 3;
		// No card is in any hand or in the deck, so nobody wins or loses and the game is replayed
		// at the same level.
		settle();
		assertTrue(g.end_lv);
		assertFalse(g.win || g.lose);
		assertTrue(g.re_game);
		assertEquals(3, Uni.level);
	}
}
