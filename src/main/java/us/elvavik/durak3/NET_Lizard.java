/*
 * Runs the application lifecycle. The constructor creates the shared Uni state and the single Game
 * if they are missing, and midlet_mode holds 0 before start or after destruction, 1 while running
 * and 2 when paused, so startApp starts the game only on a fresh start and not on resume.
 * destroyApp stops the game loops, sound and any open connection unless quitApp cleared red_key
 * first; both paths then end Uni and drop the game.
 */
package us.elvavik.durak3;

public final class NET_Lizard extends J2MEMIDlet {

    static NET_Lizard instance;
    static Game game;
    static int midlet_mode = 0;
    static boolean red_key = true;

    public NET_Lizard() {
        instance = this;
        if (Uni.uni == null) {
            Uni.uni_start();
        }
        if (game == null) {
            game = new Game();
        }
    }

    @Override
    public void startApp() {
        if (midlet_mode == 0) {
            Game.menu = true;
            game.game_start();
        }
        midlet_mode = 1;
        red_key = true;
    }

    @Override
    public void pauseApp() {
        midlet_mode = 2;
        notifyPaused();
    }

    @Override
    public void destroyApp(boolean unconditional) {
        // red_key stays true unless quitApp cleared it, and each shutdown step has its own try, so
        // one failure does not skip the rest.
        if (red_key) {
            try {
                game.cikl_rn = false;
            } catch (Exception e) {
            }
            try {
                game.menu2.cikl_rn = false;
            } catch (Exception e) {
            }
            try {
                Snd2.soundClose();
            } catch (Exception e) {
            }
            try {
                if (Game.B != null && Game.B.connect) {
                    game.close_find();
                }
            } catch (Exception e) {
            }
        }
        Uni.uni_end();
        try {
            game.thread = null;
        } catch (Exception e) {
        }
        game = null;
        midlet_mode = 0;
        notifyDestroyed();
    }

    public static void quitApp() {
        red_key = false;
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
