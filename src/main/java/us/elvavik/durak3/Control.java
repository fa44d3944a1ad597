package us.elvavik.durak3;

/**
 * The Class Control.
 */
public class Control {

	/**
	 * returns Sound Control. ONLY working Volume Control.
	 * 
	 * @param name
	 *            the name of cotrol
	 * @return the control
	 */
	public static Control getControl(String name) {
		// Only "VolumeControl" is known, and name must not be null. Any other name gives null.
		if (name.equals("VolumeControl")) {
			return SoundSystem.instance.vcontrol;
		}
		return null;
	}
}
