/*
 * Applies pause, resume, volume and close to every player registered in Manager.players at once.
 * pause releases each MediaPlayer, and resume calls restart on every player. setVolume gives all
 * players that have a MediaPlayer the same left and right gain. The first instance constructed
 * becomes the static instance, through which VolumeControl reads and sets the level.
 */
package us.elvavik.durak3;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundSystem {
  public static SoundSystem instance;
  static final String TAG = "APP_SS";
  /**
   * Starts as the system music-stream volume and is replaced by the 0–100 level passed to
   * setVolume.
   */
  int streamVol;
  int maxVolume;
  VolumeControl vcontrol;
  MediaPlayer mp;
  boolean stopped;
  /**
   * Releases and drops every MediaPlayer, so no call reaches a released one.
   * resume recreates them through restart.
   */
  public void pause()
  {
	  stopped = true;
	  Player[] players = new Player[Manager.players.values().size()];
	  Manager.players.values().toArray(players);
	  for(int ipl=0;ipl < players.length;ipl++)
	  { Player player = players[ipl];

	    try {
	  	 if (null!=player.mediaPlayer) player.mediaPlayer.release();
	  	 player.mediaPlayer = null;
	    } catch (Exception ex) { }
	  }

   }
  	public void resume()
	{
  	 stopped = false;
  	 Player[] players = new Player[Manager.players.values().size()];
  	 Manager.players.values().toArray(players);
	  for(int ipl=0;ipl < players.length;ipl++)
	  {   Player player = players[ipl];

		  try {
		  	 player.restart();
		  } catch (Exception ex) { }
	  }
	}
  public void free()
  {
  	instance = null;
  	freeAll();
  }
  public void setVolume(int Volume)
  {
	 streamVol = Volume;
	 float s = streamVol;
	 // Maps the 0–100 level to MediaPlayer's gain, so 40 gives 0.4f; players without a
	 // MediaPlayer, such as paused ones, are skipped.
	 float vol = s/100.0f;
	 Player[] players = new Player[Manager.players.values().size()];
     Manager.players.values().toArray(players);
	 for(int ipl=0;ipl < players.length;ipl++) {
	  Player player = players[ipl];
		 if (null!=player.mediaPlayer) {
			 player.mediaPlayer.setVolume(vol, vol);
		 }
	 }
  }
  public void freeAll()
  {
	  Player[] players = new Player[Manager.players.values().size()];
	  Manager.players.values().toArray(players);
	  for(int ipl=0;ipl<players.length;ipl++) players[ipl].close();
  }


  SoundSystem()
  {
	 // Later instances leave instance pointing at the first.
	 if (null==instance) { instance = this;}
	 stopped = false;
	 AudioManager audioManager = (AudioManager) GameView.instance.mContext.getSystemService(Context.AUDIO_SERVICE);
	 streamVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	 maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	 vcontrol = new VolumeControl();
  }
}
