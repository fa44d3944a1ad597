/*
 * Drives the running app through Host with key events and taps, from launch to the main menu and
 * through settings, rules, about, exit, pause and resume, and progress reset. After each action it
 * polls Menu2 fields until the expected state appears or the time runs out. The mode numbers
 * checked are 0 main menu, 2 settings, 3 sound prompt, 6 reset question, 7 exit question, 8 reset
 * notice, 10 rules topics and -3 opponents. Every test starts its own app, and stop() tears it
 * down afterwards.
 */
package us.elvavik.durak3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.Shadows;

/** The way from the start to the main menu, its menus and lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = { ShadowDeviceAssets.class, ShadowFrameSurface.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	// JUnit makes a fresh instance for every test, so each test gets its own Host.
	Host host = new Host();

	@After
	public void stop() {
		// Runs even when a test fails, so no running app is left over for the next test.
		host.stop();
	}

	static int pixel(int x, int y) {
		// Masks off the alpha byte so colours compare as plain 0xRRGGBB values taken from the last
		// posted frame.
		return Host.frame().getPixel(x, y) & 0xffffff;
	}

	@Test
	public void startShowsLogoTouchHintThemeAndSoundPrompt() throws Exception {
		host.start();
		// Host.frame() is null until the first frame is posted, so that is checked before reading
		// a pixel.
		host.until("the logo on white", () -> Host.frame() != null && pixel(2, 2) == 0xffffff, 6000);
		host.until("the touch hint", () -> menu().viv_obn, 6000);
		host.until("the sound prompt", () -> menu().menu != null && menu().mode_menu == 3, 12000);
		// The sound prompt opens on its second item. Pressing UP then CENTER picks the first item,
		// which turns sound on.
		assertEquals(1, menu().m_cur);
		assertNotEquals(0, pixel(240, 60));
		host.key("DPAD_UP").key("DPAD_CENTER");
		assertTrue(Uni.sound);
		host.until("the introduction", () -> menu().listalka && menu().n_lst == 2, 3000);
		host.key("DPAD_CENTER");
		host.until("the main menu", () -> !menu().listalka && menu().mode_menu == 0, 3000);
	}

	static Menu2 menu() {
		return Host.menu();
	}

	@Test
	public void mainMenuMovesWithKeysAndTaps() throws Exception {
		host.mainMenu();
		// UP twice from item 1 wraps round: 1 goes to 0, then 0 goes to 4, the last of the five
		// items.
		assertEquals(5, menu().menu.length);
		assertEquals(0, menu().m_cur);
		host.key("DPAD_DOWN");
		assertEquals(1, menu().m_cur);
		host.key("DPAD_UP").key("DPAD_UP");
		assertEquals(4, menu().m_cur);
		host.tap(300, 344);
		host.until("the settings", () -> menu().mode_menu == 2, 2000);
	}

	@Test
	public void settingsSwitchSoundVolumeVibrationAndTheme() throws Exception {
		// DOWN moves to item 1, which opens the settings.
		host.mainMenu().key("DPAD_DOWN", "DPAD_CENTER");
		host.until("the settings", () -> menu().mode_menu == 2, 2000);
		// The first CENTER turns sound on and starts the "/mm.wav" player. The second CENTER turns
		// it off again.
		host.key("DPAD_CENTER");
		assertTrue(Uni.sound);
		Player music = Manager.players.get("/mm.wav");
		host.until("the menu music", () -> music.mediaPlayer != null && music.mediaPlayer.isPlaying(), 3000);
		host.key("DPAD_CENTER");
		assertFalse(Uni.sound);
		int volume = Snd2.volume;
		// DOWN moves to the volume row. Each LEFT lowers the volume by 10 and RIGHT raises it by
		// 10, so the volume ends 10 below where it started.
		host.key("DPAD_DOWN", "DPAD_LEFT", "DPAD_LEFT");
		assertEquals(volume - 20, Snd2.volume);
		host.key("DPAD_RIGHT");
		assertEquals(volume - 10, Snd2.volume);
		host.key("DPAD_DOWN");
		boolean vibro = Uni.vibro;
		host.key("DPAD_CENTER");
		assertEquals(!vibro, Uni.vibro);
		// If the toggle left vibration off, it is switched back on, so the vibrator must have been
		// run for some time.
		if (!Uni.vibro) host.key("DPAD_CENTER");
		ShadowVibrator vibrator = Shadows.shadowOf((android.os.Vibrator) host.activity.getSystemService(android.content.Context.VIBRATOR_SERVICE));
		host.until("the vibration", () -> vibrator.getMilliseconds() > 0, 2000);
		Image background = menu().backgroundImage;
		// On the theme row, CENTER goes from theme 0 to 1 and loads a new background. LEFT then
		// steps back, and LEFT from 0 wraps to 2.
		host.key("DPAD_DOWN", "DPAD_CENTER");
		assertEquals(1, Game.n_tema);
		assertNotSame(background, menu().backgroundImage);
		host.key("DPAD_LEFT");
		assertEquals(0, Game.n_tema);
		host.key("DPAD_LEFT");
		assertEquals(2, Game.n_tema);
	}

	@Test
	public void rulesTopicOpensItsTextScrollsAndCloses() throws Exception {
		host.mainMenu().key("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
		host.until("the rules topics", () -> menu().mode_menu == 10, 2000);
		host.key("DPAD_DOWN", "DPAD_CENTER");
		host.until("the controls text", () -> menu().listalka && menu().n_lst == 0, 2000);
		// Either the scroll offset changes or l_end is set; the second case covers text too short
		// to scroll.
		int line = menu().st_line_pix;
		host.key("DPAD_DOWN");
		assertTrue(menu().st_line_pix != line || menu().l_end);
		host.key("DPAD_CENTER");
		host.until("the topics again", () -> !menu().listalka && menu().mode_menu == 10, 2000);
		host.key("BACK");
		host.until("the main menu", () -> menu().mode_menu == 0, 2000);
		// BACK returns to the main menu with the cursor still on the rules item, index 2.
		assertEquals(2, menu().m_cur);
	}

	@Test
	public void aboutScrollsByItselfAndCloses() throws Exception {
		host.mainMenu().key("DPAD_UP", "DPAD_UP", "DPAD_CENTER");
		host.until("the about text", () -> menu().listalka && menu().n_lst == 1, 2000);
		int line = menu().st_line_pix;
		// No key is sent here: the about text has to scroll by itself.
		host.until("the text scrolling", () -> menu().st_line_pix != line || menu().l_end, 5000);
		host.key("BACK");
		host.until("the main menu", () -> !menu().listalka && menu().mode_menu == 0, 2000);
	}

	@Test
	public void exitAsksAndYesFinishesTheActivity() throws Exception {
		host.mainMenu().key("BACK");
		host.until("the exit question", () -> menu().mode_menu == 7, 2000);
		// DOWN then CENTER answers no, so the question stays open. UP then CENTER answers yes and
		// finishes the activity.
		host.key("DPAD_DOWN", "DPAD_CENTER");
		assertEquals(7, menu().mode_menu);
		assertFalse(host.activity.isFinishing());
		host.key("DPAD_UP", "DPAD_CENTER");
		host.until("the activity finishing", () -> host.activity.isFinishing(), 5000);
	}

	@Test
	public void backReturnsAndPauseResumeKeepsThePlace() throws Exception {
		host.mainMenu().key("DPAD_DOWN", "DPAD_CENTER");
		host.until("the settings", () -> menu().mode_menu == 2, 2000);
		host.key("DPAD_DOWN");
		// The waits give the game thread time to react to the lifecycle change before the cursor
		// is checked.
		host.controller.pause().stop();
		host.waitMs(500);
		host.controller.restart().resume();
		host.waitMs(500);
		assertEquals(2, menu().mode_menu);
		assertEquals(1, menu().m_cur);
		host.key("BACK");
		host.until("the main menu", () -> menu().mode_menu == 0, 2000);
		assertEquals(1, menu().m_cur);
	}

	@Test
	public void resetProgressAsksThenClearsTheSave() throws Exception {
		// Playing one turn and quitting leaves a save. After the reset, CENTER on the first
		// main-menu item must skip Continue and go to the opponents.
		host.mainMenu().newGame(false).turn().quitToMenu();
		host.key("DPAD_DOWN", "DPAD_CENTER");
		host.until("the settings", () -> menu().mode_menu == 2, 2000);
		host.key("DPAD_UP", "DPAD_CENTER");
		host.until("the reset question", () -> menu().mode_menu == 6, 2000);
		host.key("DPAD_CENTER");
		host.until("the reset notice", () -> menu().mode_menu == 8, 2000);
		host.key("DPAD_CENTER");
		host.until("the main menu", () -> menu().mode_menu == 0, 2000);
		host.key("DPAD_CENTER");
		host.until("no Continue: straight to the opponents", () -> menu().mode_menu == -3, 2000);
	}
}
