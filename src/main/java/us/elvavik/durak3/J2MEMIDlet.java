/*
 * Lifecycle calls are left to subclasses, while ending the app and opening URLs go through the
 * activity held by GameView.instance, so a GameView must exist before either is called.
 */
package us.elvavik.durak3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The MIDlet base over the activity that GameView was created with.
 */
public abstract class J2MEMIDlet {

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	public void notifyPaused() {
	}

	/** Finishes the activity; called from the game thread, often more than once. */
	public void notifyDestroyed() {
		final Activity activity = (Activity) GameView.instance.mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The check makes repeated calls harmless: later posts find the activity already
				// finishing and do nothing.
				if (!activity.isFinishing()) activity.finish();
			}
		});
	}

	/** Opens the URL; throws when nothing can open it. */
	public boolean platformRequest(String url) {
		GameView.instance.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Reports false whether or not an activity was opened.
		return false;
	}
}
