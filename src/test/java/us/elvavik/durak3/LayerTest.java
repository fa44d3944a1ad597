/*
 * Checks three pieces of the game's support code, each on its own with no game loop running: how a
 * resource folder path is built, where a centred substring is drawn, and substring search.
 * Robolectric supplies the application context and real bitmaps.
 */
package us.elvavik.durak3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The J2ME layer and the game's text helpers, without the running game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = { ShadowDeviceAssets.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerTest {

	@Test
	public void aSizeFolderNamedByANumberKeepsItsParentFolder() {
		AndroidUtils utils = new AndroidUtils(RuntimeEnvironment.getApplication(), 480, 800);
		// A size folder "72" under the list named "res" must come out as "res/72", with the parent
		// folder kept in front.
		AndroidUtils.ResFolderList res = utils.new ResFolderList("res", new String[] { "base", "res" }, new String[] { "72" });
		assertEquals("res/72", res.getPath());
	}

	@Test
	public void aCentredSubstringIsPlacedByItsOwnWidth() {
		Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(bitmap);
		g.setColor(0xFFFFFF);
		// Only the first two characters are drawn, centred on x=100. Centred by their own width,
		// about half their ink falls right of x=100. Centred by the full eight-character width,
		// they would start far to the left and never reach it.
		g.drawSubstring("WWWWWWWW", 0, 2, 100, 5, Graphics.HCENTER | Graphics.TOP);
		boolean right = false;
		for (int x = 101; x < 200; x++)
			for (int y = 0; y < 40; y++)
				right |= (bitmap.getPixel(x, y) >>> 24) != 0;
		assertTrue("ink right of the centre", right);
	}

	@Test
	public void aSearchFindsTheTextAfterARepeatedFirstChar() {
		// In "xaab" the first 'a' matches and the next 'a' fails, so the real match must be found
		// by restarting at that second 'a'. In "ababac", "aba" matches at 0 and fails on 'b'
		// against 'c'; the real match starts at 2.
		assertTrue(Game.search_string("xaab", "ab", false));
		assertTrue(Game.search_string("ababac", "abac", false));
	}
}
