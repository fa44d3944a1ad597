/*
 * Plays the game's sounds from a static table of players indexed by sound number, whose last slot,
 * Game.kvo_zv, holds music. Slots are built lazily: createSound takes a name from nameSound or a
 * numbered default, may swap in a random numbered version, then tries mp3, wav, amr and finally
 * mid files. sound() plays at once or, when runnable is set, leaves the number in sound1 for the
 * run() loop on a background thread. soundStart is the common path: it may refuse to interrupt a
 * playing sound, stops the rest, prepares the player, sets loops and volume and records soundOld.
 */
package us.elvavik.durak3;

import android.util.Log;

import java.io.InputStream;
import java.util.Random;

public class Snd2 implements Runnable {
	/**
	 * One player per sound number, sized Game.kvo_zv + 1; it is static, so every instance and the
	 * thread share it, and soundClose() drops it to null.
	 */
	static Player[] player;
   /**
    * Set by the Game constructor through this.game, which writes this static field.
    */
   static Game game;
   public Snd2() {
		// minSound caps the sound count at msoundm before any table is sized from Game.kvo_zv.
		if (minSound) Game.kvo_zv = msoundm;
   }
   /**
    * When set, soundStop closes each player right after stopping it.
    */
   static boolean stoppedClose = false;
   public Snd2(Game game) {
		this.game = game;
		if (minSound) Game.kvo_zv = msoundm;
   }
   static boolean optimizeSounds = false;
   /**
    * Lets a playing sound block lower-numbered ones; see soundStart.
    */
   static boolean prioritySounds = true;
   /**
    * When set, new players are realized but not prefetched, and soundStart deallocates the
    * previous sound when switching to another.
    */
   static boolean motor = false;
   static boolean minSound = false;
   /**
    * Together with motor, lets run() deallocate the last played slot once nothing plays and no
    * default sound is set.
    */
   static boolean autoDeallocate = false;
   static String name_file_last;
   static String[] name_file;
   /**
    * When set, sound() queues requests for the run() thread instead of playing them at once.
    */
   static boolean runnable = false;
   /**
    * Slot that run() prepares without starting once nothing plays; -1 turns this off, and
    * soundClose() resets it.
    */
   static int soundDefault = -1;
   /**
    * Same as the next overload, with a random version index from 0 to maxNumberVersion - 1.
    */
   static final String anyMusic(String music__)
   {return anyMusic(music__,Math.abs(myRandom.nextInt()%maxNumberVersion));}
	  /**
	   * Stops all sounds and resolves music__ to a numbered version when any exist; only if that
	   * file exists is the music slot rebuilt from it and played. Returns the file name used, or
	   * null when nothing was found. The index wraps by repeated subtraction: with 3 versions,
	   * index 7 becomes 1, giving the base name plus "v1".
	   */
	  static final String anyMusic(String music__,int nr_sound__)
	   {if (player == null) createSound();
		  music__ = file_name(music__);
		  soundStop();
		  if (testVersionsSound)
		  {int p =kvoVersionSound(file_name_nr(music__)+l_versionSound,-1);
	        if (p > 0)
			  { while (nr_sound__ >= p) { nr_sound__ = nr_sound__ - p; }
			    music__ = file_name(file_name_nr(music__)+l_versionSound+nr_sound__);
			  }
		  }
		  String s=null;
		  if (getFileSize(music__) > 0)
		  {
		    // Marking the music slot in podstilka2 makes the next sound() for it rebuild the
		    // default music, and anymusic gives this play numberPlaysAnymusic loops.
		    int nz = Game.kvo_zv;
		    soundClose(nz);
		    createSound(music__,nz);
		    podstilka2 = nz;
		    anymusic = nz;
		    sound1(nz);
		    s =  name_file[nz];
		  }
		  return s;
	   }

   static int volume = 100;
   static int Podstilka = -1;
   static int numberPlaysMusic = 3;
   static int numberPlaysPodstilka = 100;
   static int numberPlaysAnymusic = 1;
   static boolean snd2_created = false;
   /**
    * Null-safe equality: two nulls are equal and one null is not; otherwise the lengths and then
    * each char are compared.
    */
   public static boolean cpStr(String s1,String s)
   { boolean a = false;
	 if ((s1 == null) || (s == null))
	 {a = ((s1 == null) && (s == null)); }
	 else
	  if (s1.length() == s.length())
	  {a=true;
	    for (int i =0;i<s1.length();i++)
	     {if (s1.charAt(i) != s.charAt(i)) {a = false;break;}}
	  }
	 return a;
   }
   /**
    * Clearing masVersionsSound makes version counts be probed again for the new names before the
    * named slots are rebuilt.
    */
   public static void createLevelSounds(String[] nameSound)
   { Snd2.nameSound = nameSound;
     masVersionsSound = null;
     reCreateSound();
   }
   /**
    * When soundPath differs from soundPathOld, the next soundStart closes and rebuilds every slot
    * from the new prefix.
    */
   static String soundPath = "";
   static String soundPathOld = "";
 private  static final void soundStart(int nr, boolean playstart) {
	  if (!snd2_created) createSound();
   	  if (!cpStr(soundPath,soundPathOld))
   	  {
   	    try
   	    {
   	      soundStop();
   	      for (int i=0;i < Game.kvo_zv ;i++) soundClose(i);
   	      createSound1();
   	    } catch (Exception ex) { };
   	    soundPathOld = soundPath;
   	  }
	  // Goes on when neither optimizeSounds nor stoppedClose is set, when nothing plays, or when a
	  // different sound is asked for. With either flag set, asking again for the sound that is
	  // playing does nothing.
	  if ((!optimizeSounds)&&(!stoppedClose) || (!soundStarted()) || (nr != soundOld))
   	  {
		  // While a sound plays, a request with a lower number is dropped, unless the playing one
		  // is the music slot or is listed in soundNprior.
		  if (prioritySounds && soundStarted() && (nr < soundOld)&&(soundOld!=Game.kvo_zv))
		    {
			    boolean b = true;
			    if (null!=soundNprior)
                  for (int snp=0;snp<soundNprior.length;snp++)
			        if (soundNprior[snp] == soundOld) b = false;
			    if (b) return;
		    }
		  soundStop();
		  if (motor && (nr!=soundOld)) soundDeallocate(soundOld);
		  soundPrefetch(nr);
		  try
		  {
		   player[nr].setMediaTime(-1);
		  } catch (Exception ex) { }
		  if (playstart)
		  {
			 // Later matches override earlier ones. With the defaults, the music slot set up by
			 // anyMusic (both podstilka2 and anymusic) gets 3, then 100, then 1. anymusic is then
			 // cleared, so only that one play is short.
			 int pc = 1;
			 try {
			 if (nr==Game.kvo_zv) pc = numberPlaysMusic;
			 if (nr==Podstilka) pc = numberPlaysPodstilka;
			 if (nr==podstilka2) pc = numberPlaysPodstilka;
			 if (nr==anymusic) { pc = numberPlaysAnymusic; anymusic = -1; }
			 player[nr].setLoopCount(pc);} catch (Exception ex) { }
		  }
		  try
		  {
		   // Volume is applied at every start, and a missing control is ignored.
		   VolumeControl player1 = (VolumeControl) player[nr].getControl("VolumeControl");
		   int v = volume;
		   player1.setLevel(v);

		  } catch (Exception ex) { };

		  try
		  {if (playstart) {player[nr].start();name_file_last=name_file[nr];Log.d("PT", "sound start ="+nr);}
     	   soundOld = nr; }
		  catch (Exception ex) { };
   	  }
	}
	/**
	 * Last slot started or prepared by soundStart, or -1 before any; soundStarted and the priority
	 * rule read it.
	 */
	static int soundOld = -1;
	public static final void soundOldStop()
	{
		if (soundOld >= 0) soundStop(soundOld);
	}
	/**
	 * Slots that a lower-numbered sound may interrupt despite prioritySounds; null means none.
	 */
	static int[] soundNprior = null;
	static String[] nameSound = null;
		/**
		 * True while run() is looping; cikl_rn is the switch that keeps it looping.
		 */
		static boolean cikl = false;
		static boolean cikl_rn = true;

		static Thread thread;
		/**
		 * Sets snd2_created first, so the createSound calls made while building slots don't come
		 * back here. Builds the table if absent and, with runnable, starts a single
		 * minimum-priority thread running snd2.
		 */
		public static void createSound()
		{
			snd2_created = true;
			if (null==snd2) soundStart(NET_Lizard.game);

			if (null==snd2) soundStart();

			testWav();
			if (player == null) createSound1();
			if (runnable) { cikl_rn = true;
				          if (null==thread) {thread = new Thread(snd2);
				            thread.start();}
				          if (thread.getPriority() != Thread.MIN_PRIORITY) thread.setPriority(Thread.MIN_PRIORITY);
			             }
		}

        @Override
        public void run()
       { cikl=true;
        if (player == null) createSound1();
        int nr = -1;
        for (;cikl_rn;)
          {
           {
		    // When the last slot this loop played is not the default and nothing plays, the
		    // default is prepared without starting and becomes both nr and soundOld, so this
		    // happens once per change.
		    if ((soundDefault >= 0)&&(nr >= 0)) if (nr!=soundDefault) if (!soundStarted()) {soundStart(soundDefault,false);nr = soundDefault;soundOld = nr;}
            // With motor and autoDeallocate and no default, the last played slot is deallocated
            // once nothing plays.
            if ((motor)&&(autoDeallocate)) if ((soundDefault < 0)&&(nr >= 0))
		    {
		      if (!soundStarted()) {soundDeallocate(nr);nr = -1;}
     	    }
           }
           try { Thread.sleep(3); } catch (Exception ex) { };
           // Plays the request queued by sound() on this thread, taken first so that one queued
           // meanwhile is kept.
           if (sound1>=0) {nr = sound1;sound1 = -1;sound1(nr);}
           try { Thread.sleep(17); } catch (Exception ex) { };
          }
        cikl = false;
       }
	public static void createSound(int nr_s)
	{
		 createSound(nr_s,Math.abs(myRandom.nextInt()%maxNumberVersion));
	}
	/**
	 * Unpacks up to four chars per int, from the high byte down. The high byte is always appended,
	 * and a zero in any lower byte ends the whole string. Example: 0x41424300 gives "ABC".
	 */
	public static final String int_to_str(int[] mas)
        {  String name_m1 = new String();
           for (int i=0;i<mas.length;i++)
           {
            long i1 = mas[i];
            // Moves negative ints into 0..2^32-1, so the masked shifts read the high byte as
            // unsigned.
            if (i1 < 0) i1 = i1+0xffffffffL+1;
            name_m1 = name_m1+(char) ((i1&0xff000000L)>>24);
            byte b = (byte) ((i1&0xff0000L)>>16);
            if (b==0) break;
            name_m1 = name_m1+(char) b;
            b = (byte) ((i1&0xff00L)>>8);
            if (b==0) break;
            name_m1 = name_m1+(char) b;
            b = (byte) (i1&0xff);
            if (b==0) break;
            name_m1 = name_m1+(char) b;
           }
           return name_m1;
        }
    /**
     * Sound count forced when minSound is set.
     */
    static int msoundm = 6;
	static Random myRandom = new Random();
/**
 * Adds a leading '/' when missing, so an empty name becomes "/". When the name holds no '.' at
 * all, appends the string from int_to_str(p_mid). A null name comes back as null.
 */
static final String file_name(String music__)
   {
	 String s= music__;
     try
     { boolean b = true;
       if (0<music__.length())
        {if (music__.charAt(0) != '/') s = new String('/'+music__);}
       else
       {s = new String('/'+music__);}
	   for (int i=0;i<s.length();i++)
		{char k = s.charAt(i);
         if ('.' == k)
          b = false;
		}
	   if (b)
	   s = s+int_to_str(p_mid);
     } catch (Exception ex) { };
       return s;
   }
   /**
    * Cuts the name at its last '.', so "/a.b.mid" gives "/a.b"; a name without '.' is returned
    * unchanged.
    */
   static final String file_name_nr(String music__)
   {
	 String s= music__;
     try
     { boolean b = true;
       int p_2 =0;
	   for (int i=0;i<music__.length();i++)
		{char k = music__.charAt(i);
         if ('.' == k)
          {b = false;p_2=i;}
		}
	   if (!b)
	   s = music__.substring(0,p_2);
     } catch (Exception ex) { };
       return s;
   }
   /**
    * Returns the size by reading byte by byte. cnt starts at -1 and also counts the final -1 read,
    * so a 2-byte file gives 2 and an empty one 0; a missing or failing one gives -1.
    */
   static final int getFileSize(String music__)
   {  music__ = file_name(music__);
      int cnt = -1;
	  try {
		InputStream i =  AndroidUtils.getResourceAsStream(music__);
        if (null==i) return cnt;
		for (int b = 0;b != -1;cnt++) b = i.read();
		i.close();
	   } catch (Exception ex) { cnt = -1; };
	   return cnt;
	}

 static int[] p_mid = {778922340};
	/**
	 * Builds slot nr_s only when it is empty or in state 0. The name is "/<nr_s>.mp3", "/mm.mid"
	 * for the music slot, or nameSound[nr_s] when it exists. If numbered versions exist, nr_sound
	 * wraps by their count: with 2 versions, 5 gives the base name plus "v1".
	 */
	public static void createSound(int nr_s,int nr_sound)
	{ if (!snd2_created) createSound();
	  if (minSound) Game.kvo_zv = msoundm;
	  // The table is sized from Game.kvo_zv only once; a later change of that count doesn't resize
	  // it.
	  if (player == null) player = new Player[Game.kvo_zv+1];
	  if (player[nr_s] == null||player[nr_s].getState()==0)

	  { String name_m1 = "/"+nr_s+".mp3";
	    if (nr_s == Game.kvo_zv) name_m1 = new String("/mm"+".mid");
	    if (null!=nameSound)
        if (nr_s < nameSound.length)
          {name_m1 = new String(nameSound[nr_s]);}
	     if (testVersionsSound)
		  {int p = create_masVersionsSound(file_name_nr(name_m1)+l_versionSound,nr_s);
            if (p > 0)
			  { while (nr_sound >= p) { nr_sound = nr_sound - p; }
			    name_m1 = file_name_nr(name_m1)+l_versionSound;
			    name_m1 = file_name(name_m1+nr_sound);
			  }
		  }
	  createSound(name_m1,nr_s);}
  }
  /**
   * Caches version counts per slot, with -1 meaning not counted yet, so kvoVersionSound probes a
   * slot's files only once until createLevelSounds clears the cache.
   */
  static final int create_masVersionsSound(String name,int nr_s)
  { String name2 = file_name_nr(name);
    if (null==masVersionsSound)
    {masVersionsSound = new int[Game.kvo_zv+1];
     for (int i = 0;i<masVersionsSound.length;i++) masVersionsSound[i] = -1;
    }
    masVersionsSound[nr_s] = kvoVersionSound(name2,masVersionsSound[nr_s]);
    return masVersionsSound[nr_s];
  }
  static boolean xwav_en = false;
  /**
   * Replaces slot nr_s with a player for name_m1, prefixed with soundPath except for the music
   * slot. The extension is first swapped for .mp3 by cutting the last four chars, so names must
   * end in a four-char extension such as ".mid".
   */
  public static void createSound(String name_m1,int nr_s)
   {String fsss = file_name(soundPath == null||nr_s == Game.kvo_zv ? name_m1 : new String(soundPath+name_m1));
	player[nr_s] = null;
	InputStream i = null;
	try
	{ fsss = new String(fsss.substring(0,fsss.length()-4)+".mp3");} catch (Exception ex) { };
	// try the known formats in turn; running out of memory skips the remaining ones
	search:
	{
		try
		{ if (getFileSize(fsss) > 0)
		   i = AndroidUtils.getResourceAsStream(fsss);
		 } catch (Exception ex) { }
		  catch (OutOfMemoryError o) { break search; }

		try
	   { if ((null==i)&&(!fsss.endsWith(".mp3")) )
		   { fsss = new String(fsss.substring(0,fsss.length()-4)+".mp3");
			 if (getFileSize(fsss) > 0)
				i = AndroidUtils.getResourceAsStream(fsss);
		   }
	   } catch (Exception ex) { }
		  catch (OutOfMemoryError o) { break search; }
		try{
		if ((null==i)&&(!fsss.endsWith(".wav")) )
		   { fsss = new String(fsss.substring(0,fsss.length()-4)+".wav");
			 if (getFileSize(fsss) > 0)
				i = AndroidUtils.getResourceAsStream(fsss);
		   }} catch (Exception ex) { }
		    catch (OutOfMemoryError o) { break search; }
		try{
		if ((null==i)&&(!fsss.endsWith(".amr")) )
		   { fsss = new String(fsss.substring(0,fsss.length()-4)+".amr");
			 if (getFileSize(fsss) > 0)
				i = AndroidUtils.getResourceAsStream(fsss);
		   }} catch (Exception ex) { }
		    catch (OutOfMemoryError o) {}
	}
	// creating the player is retried while no fallback to .mid has been made
	int retry = 1;
	int nn = 0;
	// If no file was found, the first pass switches to .mid and ends the loop. If creating the
	// player fails, i is cleared so the next pass falls back to .mid: an mp3 that fails on pass 1
	// is replaced by the mid on pass 2.
	do
	{ nn++;
	  try
	  { try
		{ if ((null==i)&&(!fsss.endsWith(".mid")) )
		   { retry = 0;
		     fsss = new String(fsss.substring(0,fsss.length()-4)+".mid");
			 if (getFileSize(fsss) > 0)
				i = AndroidUtils.getResourceAsStream(fsss);
		   }
		 } catch (Exception ex) { }
		// The stream only shows that the file is there; the player opens it by name.
		try { if (null!=i) i.close(); } catch (Exception ex) { }
		// The MIME type follows the extension and defaults to MIDI; wav uses "audio/x-wav" only
		// when testWav found it supported.
		String mtype_m1 = "audio/midi";
		 if (fsss.endsWith(".amr"))
		 {mtype_m1 = "audio/amr";}
		 if (fsss.endsWith(".wav")) {
			 if (xwav_en) mtype_m1 = "audio/x-wav";
			 else mtype_m1 = "audio/wav";}
		 if (fsss.endsWith(".mp3"))
		 {mtype_m1 = "audio/mpeg";}
         Player p = Manager.createPlayer(fsss,mtype_m1);

			    if (player[nr_s] != null) soundClose(nr_s);
				player[nr_s] = p;
				name_file[nr_s] = fsss;
				player[nr_s].realize();
				// With motor, the player is left realized, and soundPrefetch prefetches it before
				// it plays.
				if (motor) {} else player[nr_s].prefetch();
		retry = 0;
	  } catch (Exception ex) { i = null; }
	    catch (OutOfMemoryError o) { }
	} while ((retry != 0)&&(nn <= 3));
  }

   /**
    * Allocates the tables if absent and builds each empty slot. With nameSound set, only indices
    * below its length and the music slot are built. Records soundPathOld so that soundStart
    * doesn't rebuild again.
    */
   public static void createSound1()
   {if (player == null) player = new Player[Game.kvo_zv+1];
		 if (name_file == null) name_file = new String[Game.kvo_zv+1];
		 for (int nr =0;nr<player.length;nr++)
		 {
		  if ((null==nameSound)||(nr<nameSound.length)||(nr>=Game.kvo_zv))
		  {
			if (player[nr] == null)
			{
			 createSound(nr);
			}
		  }
		 }
         soundPathOld = soundPath;
   }

	/**
	 * Clears the queued and default sounds and stops the run() loop, waiting 33 ms (longer than
	 * one 20 ms pass) for it to see cikl_rn. Dropping thread lets createSound start a fresh one.
	 * Then closes every slot and drops the table; snd2_created stays true.
	 */
	public static void soundClose()
	{  sound1 = -1;
	   soundDefault = -1;
	   if (runnable)
	   { cikl_rn = false;
		 try{
		 Thread.sleep(33);} catch (Exception ex) { };
	   thread = null;
       }
	  try {
		  if (player != null) {
			  for (int i = 0;i < player.length;i++)
				 try { soundClose(i);} catch (Exception ex) { }
		  }
	  }
	   catch (Exception ex) { };
       player = null;
	}
	/**
	 * Stops slot i only while it is in state 400, the state soundStarted counts as playing.
	 */
	public static void soundStop(int i)
	{  if (i >= 0&&player[i] != null) {
	     try {
				if (player[i].getState() == 400) {Log.d("stopped ="+i,"");player[i].stop();if (stoppedClose) player[i].close();}
	     }
	     catch (Exception ex) { };
       }
	}
	/**
	 * Stops slot i if it is playing, closes it, and then clears the slot even when closing throws.
	 */
	public static final void soundClose(int i)
	{
		try {if (player[i].getState() == 400)
		{
				  player[i].stop();
       		}
       		player[i].close();
	   }
	   catch (Exception ex) { };
	   player[i] = null;
	}
	/**
	 * Deallocates slot i only from state 300.
	 */
	public static final void soundDeallocate(int i)
	{
		try {if (player[i]!=null)
			if (player[i].getState() == 300) {
					  player[i].deallocate();
			}
		}
	   catch (Exception ex) { };
	}
	public static void soundStop()
	{  try {
		  if (null==player) return;
		  for (int i = 0;i < player.length;i++)
		  soundStop(i);
	   }
	   catch (Exception ex) { };

	}

    static String name_podstilka = "/mm";

    /**
     * Stops all sounds, then rebuilds the slots that nameSound names and otherwise only slots with
     * more than one version, so each draws a new random version. With neither list, it falls back
     * to createSound().
     */
    public static void reCreateSound()
	{ if (!snd2_created) createSound();
	  soundStop();
	  if (player == null)  { createSound();}
	  else
      if ((nameSound==null)&&(masVersionsSound==null)) createSound();
      else
      { for (int i = 0;i < player.length;i++)
		{
         if ((null!=nameSound)&&(i<nameSound.length))
		 {
		  soundClose(i);
		  createSound(i);
		 } else
		 if ((null!=masVersionsSound)&&(i<masVersionsSound.length))
		 {
		  if (masVersionsSound[i] > 1)
		  {
		   soundClose(i);
		   createSound(i);
		  }
		 }
		}
      }
	}

     /**
      * Plays soundx and returns the file name in its slot; with runnable, the sound starts later
      * on the thread. A music slot last replaced by anyMusic or podstilka is first rebuilt from
      * its default name.
      */
     public static final String sound(int soundx)
      { if (!snd2_created) createSound();
	    if (player == null) createSound();
		if (soundx==podstilka2) {soundClose(soundx);createSound(soundx);podstilka2=-1;}
       if (runnable) sound1 = soundx;
	   else
        sound1(soundx);
	   return name_file[soundx];
      }
    /**
     * Read and cleared by run(); -1 means nothing is queued.
     */
    static volatile int sound1 = -1;
   /**
    * True only when soundOld names a slot whose player is in state 400; any error reads as false.
    */
   public static final boolean soundStarted()
   {boolean b = false;
	try {
	if (soundOld>=0)
	 if (player[soundOld] != null)
	  if (player[soundOld].getState() == 400) b = true;
	  }
	 catch (Exception ex) { };
     return b;
   }

 private static final void sound1(int nr) {
	  if (!snd2_created) createSound();
	  if (player == null) createSound();
  	  soundStart(nr,true);
   }

   static int kvo_podstilok = -1;
   /**
    * Counts the "/mm" versions once and keeps the count in kvo_podstilok.
    */
   private static final int kvoPodstilok()
   { kvo_podstilok = kvoVersionSound(name_podstilka,kvo_podstilok);
     return kvo_podstilok;
   }
   // counts the numbered versions of a sound (name0, name1, ...) in any known format
   static final int kvoVersionSound(String name,int kvo)
   { String name2 = file_name_nr(name);
     // Probing stops at the first index with no file in any of the four formats, so a gap ends the
     // count. A kvo of 0 or more is returned without probing.
     if (kvo < 0)
     { kvo = 0;
       while ((Uni.uni.getFileSize(name2+kvo+".mid") > 0)
           || (Uni.uni.getFileSize(name2+kvo+".amr") > 0)
           || (Uni.uni.getFileSize(name2+kvo+".mp3") > 0)
           || (Uni.uni.getFileSize(name2+kvo+".wav") > 0)) kvo++;
     }
     return kvo;
   }
   static int anymusic = -1;
   static int podstilka2 = -1;
  /**
   * Stops all sounds. When "/mm<n>.mid" versions exist, rebuilds the music slot from version
   * nr_sound_, wrapped by their count (a negative index counts as 0; with 3 versions, 7 gives
   * "/mm1.mid"), and marks it in podstilka2. Then plays the music slot and returns its file name.
   */
  static final String podstilka(int nr_sound_)
   {  if (player == null) createSound();
      kvoPodstilok();
      if (nr_sound_ < 0) nr_sound_ = 0;
      soundStop();
      int nz = Game.kvo_zv;
      if (kvo_podstilok > 0)
      {   while (nr_sound_ >= kvo_podstilok) { nr_sound_ = nr_sound_ - kvo_podstilok; }
    	  soundClose(nz);
          createSound(name_podstilka+nr_sound_+".mid",nz);
          podstilka2 = nz;
      }
      sound1(Game.kvo_zv);
      return name_file[nz];
   }

   /**
    * Builds slot i if it is missing or in state 0, then moves it on: a player in state 100 is
    * realized, and one then in state 200 is prefetched in the same call.
    */
   public static final void soundPrefetch(int i)
   { try { if (player[i] == null) createSound(i);
	   if (player[i] != null)
        { if (player[i].getState() == 0) createSound(i);
          if (player[i].getState() == 100) player[i].realize();
		  if (player[i].getState() == 200) player[i].prefetch();
		}
	  } catch (Exception ex) { };
   }

     /**
      * Applies volume to the playing sound only; other slots get it at their next start.
      */
     public static final void setVolume()
     {
       if (soundStarted())
       {
        try
        {
         VolumeControl player1 = (VolumeControl) player[soundOld].getControl("VolumeControl");
         int v = volume;
         player1.setLevel(v);

        } catch (Exception ex) { }
       }
     }

	static int[] masVersionsSound;

    /**
     * Upper bound for random version indexes; the index is then wrapped by the real count.
     */
    static int maxNumberVersion = 8;
	/**
	 * Goes between the base name and the version number: "/hit.wav" has versions "/hitv0",
	 * "/hitv1" and so on, in any of the four formats.
	 */
	static String l_versionSound = "v";


    /**
     * Turns numbered-version lookup on for createSound and anyMusic.
     */
    static boolean testVersionsSound = true;
	  /**
	   * Sets xwav_en when "audio/x-wav" is among Manager's supported types; an error before the
	   * scan leaves it unchanged.
	   */
	  public static void testWav(){
		 try{
		String[] types = Manager.getSupportedContentTypes(null);
          xwav_en = false;
		for (int i=0;i<types.length;i++)
			{
            if (types[i].equals("audio/x-wav")) {xwav_en = true;break;};
			}
		 }catch(Exception ex){};
		}

	public static void vibro()
	{vibro(35,110);
	}
	  static long vibroTimeNew = 0;
	/**
	 * Skips calls made before the previous vibration plus 7 ms has passed: t = 110 at time T
	 * blocks calls until T + 117 ms.
	 */
	public static void vibro(int p, int t)
	{
		long tMill = System.currentTimeMillis();
		if (tMill >= vibroTimeNew) {
			   try {
                 Display.getDisplay(NET_Lizard.instance).vibrate(t);
		   } catch(Exception ex) {}
		   vibroTimeNew = tMill+t+7;
		}
	}

   /**
    * The single Snd2 created by soundStart(Game); it is the Runnable of the sound thread.
    */
   static Snd2 snd2;
   public static final void soundStart()
   { if (minSound) Game.kvo_zv = msoundm;
   }
   public static final void soundStart(Game game)
   {
    snd2 = new Snd2(game);
    if (minSound) Game.kvo_zv = msoundm;
   }
}
