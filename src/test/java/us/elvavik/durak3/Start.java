/*
 * Runs the app as a single test, driven by the step script in the system property "steps"; without
 * it, the script waits 12000 ms and takes one shot named start. The finally block stops the host
 * even when a step throws.
 */
package us.elvavik.durak3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the activity on a 480x800 screen with the steps in -Dsteps, writing
 * screenshots to target/shots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = { ShadowDeviceAssets.class, ShadowFrameSurface.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		Host host = new Host().start();
		try {
			host.steps(System.getProperty("steps", "wait 12000, shot start"));
		} finally {
			host.stop();
		}
	}
}
