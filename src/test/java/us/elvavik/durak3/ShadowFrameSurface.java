/*
 * Gives every SurfaceView one holder. Its lockCanvas hands out a canvas on a private bitmap sized
 * to the view, and its unlockCanvasAndPost publishes a copy of that bitmap in the static frame
 * that tests read. Because it is a copy, drawing the next frame cannot change a frame a test has
 * already taken.
 */
package us.elvavik.durak3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host side: a surface whose holder hands out a canvas on a bitmap of the view's size and keeps
 * the last frame posted, where Robolectric's holder gives no canvas.
 */
@Implements(SurfaceView.class)
public class ShadowFrameSurface extends ShadowSurfaceView {

	@RealObject
	SurfaceView view;
	/**
	 * One holder per view, so the same surface bitmap is reused from frame to frame.
	 */
	private final FrameHolder holder = new FrameHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** A copy of the last frame posted, or null before the first. */
	static Bitmap frame;

	class FrameHolder extends FakeSurfaceHolder {
		private Bitmap surface;

		@Override
		public Canvas lockCanvas() {
			// Before layout the view reports size 0, so GameView's screen size is used instead.
			// The bitmap is only remade when the size changes.
			int w = view.getWidth() > 0 ? view.getWidth() : GameView.screenWidth;
			int h = view.getHeight() > 0 ? view.getHeight() : GameView.screenHeight;
			if (surface == null || surface.getWidth() != w || surface.getHeight() != h)
				surface = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			return new Canvas(surface);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The copy is taken outside the lock; only the swap of the shared reference is
			// synchronized.
			Bitmap copy = surface.copy(Bitmap.Config.ARGB_8888, false);
			synchronized (ShadowFrameSurface.class) {
				frame = copy;
			}
		}
	}
}
