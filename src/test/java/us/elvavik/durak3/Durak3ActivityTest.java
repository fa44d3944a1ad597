/*
 * Starts the activity on a 480 by 800 dp screen at mdpi, where one dp is one pixel, and checks
 * that the content view's first child is the GameView, sized to the whole window, with its game
 * thread running.
 */
package us.elvavik.durak3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = { ShadowDeviceAssets.class, ShadowFrameSurface.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Durak3ActivityTest {
	Host host = new Host();

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void startsAndShowsGameViewAtWindowSize() throws Exception {
		// 200 ms let the game thread start and the main looper run the work posted meanwhile
		// before the checks.
		host.start().waitMs(200);
		View content = host.activity.findViewById(android.R.id.content);
		View view = ((android.view.ViewGroup) content).getChildAt(0);
		assertSame(GameView.instance, view);
		assertEquals(480, GameView.screenWidth);
		assertEquals(800, GameView.screenHeight);
		assertEquals(480, view.getWidth());
		assertEquals(800, view.getHeight());
		assertTrue(NET_Lizard.game.thread.isAlive());
	}
}
