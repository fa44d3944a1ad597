package us.elvavik.durak3;

import android.content.Context;
import android.os.Vibrator;

/**
 * The Class Display.
 * return ONE Display, provides vibration
 */
public class Display {
	
	/** The v. */
	Vibrator v;
	
	/** The instance. */
	static Display instance;
	
	/**
	 * Instantiates a new display.
	 *
	 * @param context the context
	 */
	Display(Context context) {
		// getDisplay returns the last constructed instance, or null before any is built.
		instance = this;
		// With no vibrator service v stays null, and vibrate then only reports success.
		v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * basically always return ONE display.
	 *
	 * @param midlet the midlet
	 * @return the display
	 */
	static Display getDisplay(J2MEMIDlet midlet) {
		return instance;
	}
	
	/**
	 * Num alpha levels. always return 2^8
	 *
	 * @return the int
	 */
	final int numAlphaLevels() {
		// That is 256 levels.
		return (1 << 8);
	}
	
	/**
	 * internal set current.
	 * STUB
	 * @param canvas the new current
	 */
	final void setCurrent(J2MECanvas canvas) {
		
	}
	
	/**
	 * Vibrate.
	 *
	 * @param millisec the millisec
	 * @return always true
	 */
	final boolean vibrate(int millisec) {
		if (v != null) v.vibrate(millisec);
		return true;
	}

}
