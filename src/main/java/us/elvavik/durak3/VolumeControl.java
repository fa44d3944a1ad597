/*
 * Forwards level reads and writes to SoundSystem.instance; muting is never reported, and setMuted
 * does nothing.
 */
package us.elvavik.durak3;

public class VolumeControl extends Control {
int getLevel()
{
	return SoundSystem.instance.streamVol;
}


boolean  isMuted()
{

	return false;
}
int setLevel(int level) {
	SoundSystem.instance.setVolume(level);
	return level;
}
void setMuted(boolean mute) {
   
}
}
