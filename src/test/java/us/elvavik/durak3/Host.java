/*
 * One activity at a time: start builds it, each input step sends real Android events and then runs
 * the main looper for a while, and stop destroys it. The static helpers read the game's fields
 * straight off NET_Lizard.game, so they need a started game. Every wait polls in small slices, and
 * the game thread runs on its own while the test sleeps.
 */
package us.elvavik.durak3;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host side: starts Durak3Activity as Android does and applies input steps to it. A step is
 * "wait MS", "key NAME" (an Android KEYCODE_ name, pressed and released; several names press
 * them in turn), "hold NAME MS" (the key held for MS), "bouts N" (simple moves, as a player
 * would key them, until N more bouts are over), "tap X Y" (screen
 * pixels) or "shot NAME" (the screen as NAME.png in the shots folder).
 */
class Host {
	ActivityController<Durak3Activity> controller;
	Durak3Activity activity;
	File shots = new File("target/shots");

	/** The app's static fields as a new process has them, taken before the first start. */
	private static Map<Field, Object> fresh;

	/**
	 * Each start is a new process: the app's statics are put back as they were before the first
	 * start, arrays with their contents, so one test's run does not leak into the next.
	 */
	private static void freshProcess() throws Exception {
		// Needs the compiled classes under target/classes relative to the working directory;
		// nested classes such as Name$1.class load by the same binary name.
		File[] classes = new File("target/classes/us/elvavik/durak3").listFiles();
		// The first call only takes the snapshot and every later call restores it; Class.forName
		// loads and initializes any class not yet loaded, so the snapshot holds initial values.
		boolean take = fresh == null;
		if (take) fresh = new HashMap<>();
		for (File file : classes) {
			String name = file.getName();
			if (!name.endsWith(".class")) continue;
			Class<?> c = Class.forName("us.elvavik.durak3." + name.substring(0, name.length() - 6));
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Final fields other than arrays are left alone since they cannot be set; final
				// arrays keep their reference and get the snapshot contents copied in.
				if (!Modifier.isStatic(m) || f.isSynthetic() || (Modifier.isFinal(m) && !f.getType().isArray())) continue;
				f.setAccessible(true);
				if (take) fresh.put(f, copy(f.get(null)));
				else if (Modifier.isFinal(m)) {
					Object v = fresh.get(f);
					if (v != null) System.arraycopy(v, 0, f.get(null), 0, Array.getLength(v));
				} else f.set(null, copy(fresh.get(f)));
			}
		}
	}

	private static Object copy(Object v) {
		// Maps are copied one level deep and arrays element by element at every depth; other
		// objects are shared with the snapshot.
		if (v instanceof HashMap) return new HashMap<>((HashMap<?, ?>) v);
		if (v == null || !v.getClass().isArray()) return v;
		Object c = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
		for (int i = 0; i < Array.getLength(v); i++) Array.set(c, i, copy(Array.get(v, i)));
		return c;
	}

	Host start() throws Exception {
		// Statics are reset before the activity is built, so creating it sees them as in a new
		// process.
		freshProcess();
		// Every sound asset plays as a half-second clip on Robolectric's MediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup runs create, start and resume and makes the activity visible, as a launch does.
		controller = Robolectric.buildActivity(Durak3Activity.class).setup();
		activity = controller.get();
		return this;
	}

	/** Lets the game thread run for ms, serving what it posts to the main thread. */
	Host waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The do-while idles the main looper at least once even for 0 ms, and again after the last
		// sleep, so work posted by the game thread, such as finishing the activity, runs here.
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
		return this;
	}

	Host key(String... names) {
		for (String name : names) press(name);
		return this;
	}

	private void press(String name) {
		hold(name, 60);
	}

	/** Presses the key, holds it for ms, and releases it. */
	Host hold(String name, long ms) {
		// Names take the KEYCODE_ prefix: "POUND" gives KEYCODE_POUND and "3" KEYCODE_3; an
		// unknown name throws before any event is sent.
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("no key " + name);
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitMs(ms);
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		// 250 ms after the release give the game time to react, so each key costs at least 310 ms.
		return waitMs(250);
	}

	Host tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		GameView view = GameView.instance;
		// Down and up at the same point with no move between; coordinates are view pixels, which
		// GameView divides by the scale.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		waitMs(60);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
		return waitMs(250);
	}

	/** Waits until cond holds, failing after ms. */
	Host until(String what, BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the first wait, so one already true costs nothing, and
		// the deadline is tested only after a failed check.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			waitMs(50);
		}
		return this;
	}

	static Menu2 menu() {
		return NET_Lizard.game.menu2;
	}

	/** From a fresh start: sound off at the prompt, the introduction closed, the main menu shown. */
	Host mainMenu() throws Exception {
		start();
		// Mode 3 is the sound prompt a fresh start shows once the menu exists; 20 seconds allow
		// for loading.
		until("the sound prompt", () -> Game.menu && menu() != null && menu().menu != null && menu().mode_menu == 3, 20000);
		key("DPAD_CENTER");
		until("the introduction", () -> menu().listalka, 3000);
		key("DPAD_CENTER");
		return until("the main menu", () -> !menu().listalka && menu().mode_menu == 0, 3000);
	}

	static Game game() {
		return NET_Lizard.game;
	}

	/** Whether a card is still flying to or on the table. */
	static boolean moving() {
		int[][] m = game().mas_kard;
		for (int i = 0; i < 36; i++)
			if (m[2][i] == 7 && (m[3][i] != 7 || m[4][i] != m[6][i] || m[5][i] != m[7][i])) return true;
		return false;
	}

	/** Whether the player may act on the table now. */
	static boolean playersTurn() {
		Game g = game();
		return g != null && !Game.menu && g.game && !g.start_mul && g.q_hod == 1 && g.text == null && !moving();
	}

	/**
	 * From the main menu: Play, new game against one or two, the name AB, the loader closed, the
	 * deal over.
	 */
	Host newGame(boolean two) throws Exception {
		// Select, right, select enter A and B, and BACK confirms the name.
		nameGrid(two).key("DPAD_CENTER", "DPAD_RIGHT", "DPAD_CENTER", "BACK");
		return loaded();
	}

	/** From the main menu: Play, a new game against one or two, up to the name grid. */
	Host nameGrid(boolean two) {
		key("DPAD_CENTER");
		until("the single-player menu", () -> menu().mode_menu != 0, 2000);
		// Mode 14 appears when a save exists; down and select choose the new game, and if that
		// leads to mode -1, one more select passes it.
		if (menu().mode_menu == 14) {
			key("DPAD_DOWN", "DPAD_CENTER");
			if (menu().mode_menu == -1) key("DPAD_CENTER");
		}
		until("the opponents", () -> menu().mode_menu == -3, 2000);
		if (two) key("DPAD_DOWN");
		key("DPAD_CENTER");
		return until("the name grid", () -> menu().inp_name, 3000);
	}

	/** Waits for the loader, closes it, and waits until the cards are dealt. */
	Host loaded() {
		until("the loader", () -> !Game.menu && game().n_load >= game().n_load_max, 8000);
		// Up to ten selects close the loader; the loop stops as soon as play has begun.
		for (int i = 0; i < 10 && !game().game; i++) key("DPAD_CENTER");
		return until("the deal", () -> game().game && !game().start_mul && !moving(), 15000);
	}

	/** Waits for the player's turn, closing the remarks that come up meanwhile. */
	Host turn() {
		long end = System.currentTimeMillis() + 20000;
		while (!playersTurn()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the player's turn");
			// Remarks are closed with RIGHT; while the menu shows, only waiting is done.
			if (game().text != null && !Game.menu) key("DPAD_RIGHT");
			else waitMs(100);
		}
		return this;
	}

	/** Moves the cursor onto the hand card with index i of the card table, then selects it. */
	Host playCard(int i) {
		int[][] m = game().mas_kard;
		int pos = 0;
		// pos counts hand cards with a lower index, so this relies on the cursor ordering the hand
		// by index: card 12 with hand cards 3 and 9 below it is position 2.
		for (int j = 0; j < i; j++) if (m[2][j] == 1) pos++;
		// At most 40 moves; the card under the cursor is selected even if it never got there.
		for (int tries = 0; game().kard_cur != pos && tries < 40; tries++)
			key(game().kard_cur < pos ? "DPAD_RIGHT" : "DPAD_LEFT");
		return key("DPAD_CENTER");
	}

	/** Plays simply (take, lead the current card, end the attack) until n bouts are over. */
	Host bouts(int n) {
		long end = System.currentTimeMillis() + 60000;
		// n is an absolute hod count; steps turns its relative count into one.
		while (game().hod < n) {
			if (System.currentTimeMillis() > end) throw new AssertionError("bouts did not end");
			simpleMove();
		}
		return this;
	}

	/** One simple step: close a remark, or on the player's turn take, lead the current card, or end the attack. */
	Host simpleMove() {
		Game g = game();
		if (g.text != null && !Game.menu) return key("DPAD_RIGHT");
		if (!playersTurn()) return waitMs(100);
		if (!g.podkid) return key("DPAD_DOWN");
		// With no card added yet CENTER leads the card under the cursor; otherwise UP ends the
		// attack.
		return key(g.k_podk == 0 ? "DPAD_CENTER" : "DPAD_UP");
	}

	/** Opens the in-game menu and selects item n. */
	Host menuItem(int n) {
		key("BACK");
		if (!game().con_menu) throw new AssertionError("the in-game menu did not open");
		while (game().con_cur != n) key("DPAD_DOWN");
		return key("DPAD_CENTER");
	}

	/** Quits the game to the main menu through the in-game menu, which saves it. */
	Host quitToMenu() {
		// Item 9 asks first; the select confirms, and the main menu must show within five seconds.
		menuItem(9).key("DPAD_CENTER");
		return until("the main menu", () -> Game.menu && menu().mode_menu == 0, 5000);
	}

	static Bitmap frame() {
		// The frame reference is read under the ShadowFrameSurface class lock; the Bitmap itself
		// is then used without it.
		synchronized (ShadowFrameSurface.class) {
			return ShadowFrameSurface.frame;
		}
	}

	Host shot(String name) throws IOException {
		shots.mkdirs();
		Bitmap frame = frame();
		if (frame == null) throw new IllegalStateException("no frame posted yet");
		try (FileOutputStream out = new FileOutputStream(new File(shots, name + ".png"))) {
			// PNG is lossless, so the quality 100 has no effect.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return this;
	}

	/** Applies steps separated by commas or semicolons. */
	Host steps(String steps) throws IOException {
		// Steps split on commas or semicolons, then on spaces: "key DPAD_DOWN DPAD_CENTER; wait
		// 500" gives two steps, and an empty step from a trailing comma is skipped.
		for (String step : steps.split("[,;]")) {
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
			case "": break;
			case "wait": waitMs(Long.parseLong(w[1])); break;
			case "key": for (int i = 1; i < w.length; i++) press(w[i]); break;
			case "hold": hold(w[1], Long.parseLong(w[2])); break;
			// The count is relative: "bouts 2" plays until hod is two more than now.
			case "bouts": bouts(game().hod + Integer.parseInt(w[1])); break;
			case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "shot": shot(w[1]); break;
			default: throw new IllegalArgumentException("unknown step " + step);
			}
		}
		return this;
	}

	/** Ends the activity as Android does, which stops the game thread. */
	void stop() {
		// An activity already destroyed is not paused or destroyed again; the looper then runs
		// what the shutdown posted.
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}
}
