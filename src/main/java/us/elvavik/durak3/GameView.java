/*
 * Keys go to the game on the UI thread as soon as they are mapped, while touches cross threads
 * through a fixed queue locked on the touches array and drained by TouchBuffer on the game thread.
 * start must run first: until it has, the key handlers and lifecycle hooks find no game and do
 * nothing. Static fields hold the view and screen size so other classes reach them without a
 * reference.
 */
package us.elvavik.durak3;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The game's surface. It starts the platform objects and the MIDlet, turns Android keys into the
 * J2ME codes the game reads, and queues touches for the game thread, which hands them on in
 * TouchBuffer after each frame.
 */
public class GameView extends SurfaceView {

	/**
	 * Set by the constructor; J2MEMIDlet reaches the activity through it, so a later view replaces
	 * the earlier one for every caller.
	 */
	static GameView instance;
	Context mContext;
	static int screenWidth, screenHeight;

	/** Queued touches: action (0 press, 1 drag, 2 release), x, y in view pixels. */
	private static final int[] touches = new int[3 * 64];
	/**
	 * Counts entries, not ints: entry k fills touches[3k] to touches[3k+2]; read and written only
	 * under the touches lock.
	 */
	private static int touchCount = 0;

	GameView(Context context) {
		super(context);
		instance = this;
		mContext = context;
		setFocusable(false);
	}

	/**
	 * The sizes are stored first, and the MIDlet is started last, after the display, utility and
	 * sound objects are built.
	 */
	public void start(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		new Display(mContext);
		new AndroidUtils(mContext, w, h);
		new SoundSystem();
		new NET_Lizard();
		NET_Lizard.instance.startApp();
	}

	/** Android key code to J2ME code, 0 when the game has no use for the key. */
	static int mapKey(int keyCode) {
		// Several Android keys share one code: centre, enter, numpad enter and gamepad A all give
		// KEY_SOFTKEY3, and back, menu, right soft key and B give KEY_SOFTKEY2.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return FullCanvas.KEY_UP_ARROW;
		case KeyEvent.KEYCODE_DPAD_DOWN: return FullCanvas.KEY_DOWN_ARROW;
		case KeyEvent.KEYCODE_DPAD_LEFT: return FullCanvas.KEY_LEFT_ARROW;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return FullCanvas.KEY_RIGHT_ARROW;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A: return FullCanvas.KEY_SOFTKEY3;
		case KeyEvent.KEYCODE_SOFT_LEFT: return FullCanvas.KEY_SOFTKEY1;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_BUTTON_B: return FullCanvas.KEY_SOFTKEY2;
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_NUMPAD_MULTIPLY: return J2MECanvas.KEY_STAR;
		case KeyEvent.KEYCODE_POUND: return J2MECanvas.KEY_POUND;
		}
		// Android's digit codes are consecutive, so KEYCODE_7 gives KEY_NUM0 + 7, and NUMPAD_7
		// gives the same value.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return J2MECanvas.KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
			return J2MECanvas.KEY_NUM0 + keyCode - KeyEvent.KEYCODE_NUMPAD_0;
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = mapKey(keyCode);
		// Returning false leaves unmapped keys, such as volume keys, to Android's default
		// handling.
		if (key == 0) return false;
		// Auto-repeats are reported as handled but not passed on, so a held key gives one
		// keyPressed and one keyReleased.
		if (event.getRepeatCount() == 0 && NET_Lizard.game != null) NET_Lizard.game.keyPressed(key);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = mapKey(keyCode);
		if (key == 0) return false;
		if (NET_Lizard.game != null) NET_Lizard.game.keyReleased(key);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: action = 0; break;
		case MotionEvent.ACTION_MOVE: action = 1; break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: action = 2; break;
		// Pointer down and up of extra fingers and other actions are consumed without queueing;
		// getX and getY read only the first pointer.
		default: return true;
		}
		synchronized (touches) {
			// Consecutive moves merge into the last one; a full queue drops the oldest moves.
			if (action == 1 && touchCount > 0 && touches[3 * touchCount - 3] == 1)
				touchCount--;
			// When all 64 entries are in use, a press or release is lost, while a move after a
			// move still fits because the count was lowered first.
			if (touchCount < touches.length / 3) {
				touches[3 * touchCount] = action;
				touches[3 * touchCount + 1] = (int) event.getX();
				touches[3 * touchCount + 2] = (int) event.getY();
				touchCount++;
			}
		}
		return true;
	}

	/** Hands the queued touches to the game in canvas coordinates; runs on the game thread. */
	static void TouchBuffer() {
		int[] queued;
		// Copying out and resetting under the lock lets the pointer callbacks run without holding
		// it, so onTouchEvent on the UI thread never waits on game code.
		synchronized (touches) {
			queued = new int[3 * touchCount];
			System.arraycopy(touches, 0, queued, 0, queued.length);
			touchCount = 0;
		}
		Game game = NET_Lizard.game;
		if (game == null) return;
		int scale = AndroidUtils.scale;
		for (int i = 0; i < queued.length; i += 3) {
			// Integer division maps view pixels to canvas units: with scale 2, a touch at (301,
			// 150) reaches the game as (150, 75).
			int x = queued[i + 1] / scale, y = queued[i + 2] / scale;
			if (queued[i] == 0) game.pointerPressed(x, y);
			else if (queued[i] == 1) game.pointerDragged(x, y);
			else game.pointerReleased(x, y);
		}
	}

	public void onPause() {
		if (NET_Lizard.instance != null && NET_Lizard.midlet_mode == 1) NET_Lizard.instance.pauseApp();
		if (NET_Lizard.game != null) NET_Lizard.game.hideNotify();
		if (SoundSystem.instance != null) SoundSystem.instance.pause();
	}

	public void onResume() {
		if (SoundSystem.instance != null) SoundSystem.instance.resume();
		// The mode is read before startApp, which may change it, so showNotify follows only a
		// resume from mode 2.
		boolean paused = NET_Lizard.midlet_mode == 2;
		if (NET_Lizard.instance != null) NET_Lizard.instance.startApp();
		if (paused && NET_Lizard.game != null) NET_Lizard.game.showNotify();
	}

	public void onDestroy() {
		Game game = NET_Lizard.game;
		// The thread is taken before destroyApp so there is still a reference to wait on.
		Thread t = game != null ? game.thread : null;
		if (NET_Lizard.instance != null && game != null) NET_Lizard.instance.destroyApp(true);
		if (t != null) {
			try {
				// Waits at most three seconds; an interrupt ends the wait early and is ignored.
				t.join(3000);
			} catch (InterruptedException e) {
			}
		}
		// Sound is freed only after the game thread has ended or the wait has run out.
		if (SoundSystem.instance != null) SoundSystem.instance.free();
	}
}
