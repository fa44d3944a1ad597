/*
 * Runs the game as a full-screen activity. onCreate reads the display size, creates a GameView as
 * the content view and starts it with that size. Pause, resume and destroy are passed on to the
 * view. Key events go to the default Activity handling only when the view returns false.
 */
package us.elvavik.durak3;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class Durak3Activity extends Activity {
    private GameView mGameView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         Window window = getWindow();
         int h = window.getWindowManager().getDefaultDisplay().getHeight();
         int w = window.getWindowManager().getDefaultDisplay().getWidth();
         window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
         // Android requires window features to be requested before setContentView, so these calls
         // must stay above it.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         requestWindowFeature(Window.FEATURE_PROGRESS);
         mGameView = new GameView(this);
         setContentView(mGameView);
         setVolumeControlStream(AudioManager.STREAM_MUSIC);
         mGameView.start(w, h);
    }

	@Override
	protected void onDestroy() {
		mGameView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mGameView.onKeyDown(keyCode, event)
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mGameView.onKeyUp(keyCode, event)
				|| super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		// Exceptions from the view's pause are swallowed so that super.onPause() is still reached,
		// which Android requires of every onPause override.
		try {
			mGameView.onPause();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		mGameView.onResume();
		super.onResume();
	}
    
}
