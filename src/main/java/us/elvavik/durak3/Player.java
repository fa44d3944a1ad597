/*
 * Plays a named asset through an Android MediaPlayer and tracks a status code that uses the
 * constants below. start() calls setPlayer(), which builds a MediaPlayer and prepares it from the
 * asset. If the player is already prepared, start() sets the volume from
 * SoundSystem.instance.streamVol and plays from the beginning. Otherwise it sets needplay, and
 * onPrepared finishes the start once the prepared callback arrives. onCompletion replays while
 * loopCount is above 1, close() releases the player, and restart() rebuilds it.
 */
package us.elvavik.durak3;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class Player extends Control implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
	MediaPlayer mediaPlayer;
	String name;
	int loopCount;
	/**
	 * Holds one of the status constants; getState returns it, and no method here checks it before
	 * acting.
	 */
	int status;
	
	public final static int UNREALIZED = 100;
	public final static int REALIZED = 200;
	public final static int PREFETCHED = 300;
	public final static int STARTED = 400;
	public final static int CLOSED = 0;
	public final static long TIME_UNKNOWN = -1;
	public Player(String name) {
		this.name = name;
		// 100 is the value of UNREALIZED.
		status = 100;

		sndid = null;
		prepared = false;
		needplay = false;		
	}

	/**
	 * Stop and release each have their own try, so a failure in one, or a null player, does not
	 * skip the other; afterwards setPlayer builds a fresh player on the next start.
	 */
	public void close() {
		status = CLOSED;
		prepared = false;
		needplay = false;
		 try {			
			 mediaPlayer.stop();
	        } catch (Exception  e) { }
		 try {
			 mediaPlayer.release();
		 } catch (Exception  e) {
		 }	                                     
		 mediaPlayer = null;
	}

	public void deallocate() {
	}
	
	void realize() {
		status = REALIZED;
	}
	
	Integer sndid;
	boolean prepared;
	boolean needplay;
	void setPlayer() {
		
		
		// An unprepared player is released and replaced, so each preparation attempt starts from a
		// new MediaPlayer.
		if (mediaPlayer == null || prepared == false) {
			 if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		}
	
		
		if (prepared == false) {
			try {			 
			java.io.InputStream probe = AndroidUtils.getResourceAsStream(name);
			// If the asset is missing, or any step throws, the player is left without a source and
			// prepared stays false.
			if (probe != null) {
				 probe.close();
				 AssetFileDescriptor descriptor = AndroidUtils.mContext.getAssets().openFd(AndroidUtils.stream_path + name);
				 mediaPlayer.setOnSeekCompleteListener(this);
                 mediaPlayer.setOnPreparedListener(this);
                 mediaPlayer.setOnErrorListener(this);
                 mediaPlayer.setOnCompletionListener(this);
                 mediaPlayer.setOnBufferingUpdateListener(this);
				 // Offset and length pick the asset out of the file behind the descriptor.
				 mediaPlayer.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
				 descriptor.close();	 
                 mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                 mediaPlayer.prepare();		
                 mediaPlayer.setVolume(1.0f, 1.0f);
			}
			} catch (Exception  e) {	     		
			
			}
		}
	}
	
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		if (needplay)  {
			 // A streamVol of 50 gives 0.5f on both channels.
			 float soundlevel = (float) SoundSystem.instance.streamVol/100.0f;
        	    player.setVolume(soundlevel, soundlevel);
			 start();	
		}
		
	}
	void stop() {
		
		status = PREFETCHED;
		stopPlayer();
	}
	
	void stopPlayer() {
		// needplay is cleared only when prepared, so a start still waiting on onPrepared is not
		// cancelled here.
		if (prepared) {
			if (mediaPlayer.isPlaying()) {				
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);		
			}
		needplay = false;
		}
	}
	
	void start() {		 
		status = STARTED;
		if (mediaPlayer != null ) {
			if (mediaPlayer.isPlaying() ) {
		 	 stopPlayer();
		mediaPlayer.seekTo(0);	
			}
		}
		
		setPlayer();
		// prepared becomes true only in onPrepared, so an unprepared player defers playback to
		// that callback.
		needplay = ! prepared;
		 if (prepared == true) { 		
			 float soundlevel = (float) SoundSystem.instance.streamVol/100.0f;
     	    mediaPlayer.setVolume(soundlevel, soundlevel);
     	    
			try {
		mediaPlayer.seekTo(0); 
			} catch (Exception e) {}
   
    				mediaPlayer.start();
		 }
	}

	public boolean onInfo(MediaPlayer player, int what, int extra) {
		return false;
	}
	public void onCompletion(MediaPlayer player) {
		// With loopCount 3, the first two completions rewind and replay (3→2, 2→1), and the third
		// sets PREFETCHED, giving three plays in all.
		if (! SoundSystem.instance.stopped) {
		  if (loopCount > 1) {		  
		if (loopCount-- > 1) {
						
			try {  player.seekTo(0);
					player.start();
				}
				catch (IllegalStateException e)	{ }	 	     		
	        	}	
	} else {
		 status = PREFETCHED;
			
		}
	
	}
	
	}

	/**
	 * Returning false makes Android go on to call onCompletion.
	 */
	public boolean onError(MediaPlayer player, int what, int extra) {
		Log.d("PL", "ERROR = " + what + "   extra = "+ extra);
		return false;
	}

	public void onSeekComplete(MediaPlayer player) {		
		
		
	}

	public void onBufferingUpdate(MediaPlayer player, int percent) {
	
		
	}

	void restart() {
		prepared = false;
		needplay = false;
		// With prepared cleared, setPlayer releases the old MediaPlayer and builds a new one.
		setPlayer();
		status = UNREALIZED;
	}

	long getDuration() {
		return TIME_UNKNOWN;
	}

	long getMediaTime() {
		return TIME_UNKNOWN;
	}

	int getState() {
		return status;
	}

	void setMediaTime(long time) {		
	}
	
	/**
	 * Only the status changes; preparation happens in start().
	 */
	void prefetch() {
		status = PREFETCHED;
		
	}
	/**
	 * A count of 1 or less gives a single play.
	 */
	void setLoopCount(int c) {		
		loopCount = c;
		
	}

	String getContentType() {	
		return "music";
	}

}
