/*
 * Menu2 runs the game's front end on its own loop. It covers the intro screens, a stack of text
 * menus with remembered cursors, scrollable text lists, an on-screen keyboard for the player name,
 * a numeric code entry and the Bluetooth host or join steps, and it ends with game.game() when
 * play starts. run() drives everything: each pass applies key repeat timing, hands the current key
 * to key_kr and key_k, and calls rpnt, which handles touch, search progress, repainting, frame
 * pacing and list scrolling. Keys arrive through keyPressed, keyReleased and the touch tests, and
 * reach the loop through the key field and the krl, krl2 and krl3 flags. Shared flags decide which
 * screen paint draws and which handler gets keys, in the order listalka, inp_name, n_inp_txt,
 * menu; mode_menu and m_cur name the menu and item, and paint(null) serves as a layout-only pass
 * that settles menu scrolling.
 */
package us.elvavik.durak3;

import java.io.InputStream;

public class Menu2 {

    /**
     * Shared Game canvas. It is static so the static helpers (lpr, nw_game, ris_m_fon) can reach
     * it, and the constructor assigns it before var_init reads the screen size from it.
     */
    static Game game;

    /**
     * Image drawn by lpr. It is created on first use and dropped again after each draw unless
     * FullCanvas.big_heap_F is set; run also points it at frameImage after the intro.
     */
    static Image loadingImage;
    /**
     * Copy of game.game taken by re_listalka, which clears game.game while a list is open; re_menu
     * writes it back.
     */
    boolean game_o;
    /**
     * Saved by re_listalka before it sets backGround to -1, and restored by re_menu when the list
     * closes.
     */
    int back_o;//цвет старого фона

    /**
     * Resource name stems for text lists, picked by n_lst. re_listalka appends add_s, so the rules
     * menu loads hl0, hl1 and so on. Lists 3 and 4 build their text in code and never read this
     * array.
     */
    private String[] lst = new String[]{"hl", "cr", "INTRO", "SITE"};
    /**
     * Current list id. List 1 turns on autoscroll and the hidden '#' key sequences, list 2 adds a
     * header image and a different right soft label, and list 4 splits each line at '!' into two
     * columns.
     */
    int n_lst = 0;

    /**
     * Recomputed by every paint_list from st_line_pix. It starts at 1 because mas_str[0] is the
     * title drawn in the header, not a body line.
     */
    int st_line = 1;//номер стартовой линии в прорисовке списка
    final int stLine = 1;
    /**
     * Shutter height. risShtor(Graphics) clamps it to Height2, draws it and shrinks it by 16 per
     * frame, and rpnt holds list scrolling while it is positive.
     */
    int yShtor = 0;
    int xsm_popl = 1;//дистанция от скроллбэра до стены
    int stListY = 0;//начальный Y для списка
    /**
     * Field initializers run before the constructor calls var_init, so this takes whatever Height
     * held at construction; re_listalka resets it to the current Height.
     */
    int htList = (Height);//высота поля списка
    int w_popl = 3;//ширина полоски для прокрутки скроллбэра
    int st_list_x = 7;//старт по иксу для списка
    /**
     * Set by paint_list when the last line is visible or the text cannot scroll. rpnt stops adding
     * forward scroll while it is true.
     */
    boolean l_end = false;//предел списка
    /**
     * True only for list 1. The list then drifts on its own, starts below the text area and wraps
     * to the top once it reaches the end.
     */
    boolean list_autoscroll = false;
    /**
     * When true, the list header image is drawn on the next paint. That paint clears it, and
     * re_listalka and every shutter frame raise it again because the bars cover the header.
     */
    boolean l_fst = true;//первый вход в paint_list(...)
    /**
     * Bounds for the scroll thumb height. paint_list recomputes the maximum and the thumb travel
     * from the visible list height on every frame.
     */
    int ht_popl_min = 2;
    int ht_popl_max = 100;
    int ysm_popl_max = 100;
    /**
     * List mode flag. While it is set, key_k routes keys to key_list, paint draws paint_list,
     * key_pnt sends touches to touch_lst and rpnt runs the scroll easing.
     */
    boolean listalka = false;
    static boolean no_mut = false;
    static boolean demo = false;//вкл. демо версии мидлета
    static boolean not_actived = true;
    static boolean multi_enable = true;//вкл. multiplayer
    static boolean no_sel_lev = false;//выключить возможность выбора уровней в одиночной игре
    /**
     * Loader bar length in pixels. playLogoAnimation grows it from 2 to Width/4 and then sets it
     * to Width, which makes viv_lz draw the plain centered logo without the bar.
     */
    int lz_n = 2;
    /**
     * While set, paint draws viv_lz instead of any other screen.
     */
    boolean logo_lz = false;
    int lz_falf;
    int lz_fcol;
    static int fontColor = 0xffffff;
    /**
     * Wrapped lines of the open list; element 0 is the title and the body starts at element 1.
     */
    String[] mas_str;
    /**
     * Labels of the visible items of the current menu after vikid_menu has removed the hidden
     * ones; null while no menu is shown.
     */
    String[] menu;
    static boolean select_level1 = true;
    static boolean lizard = true;
    /**
     * Left edge of the image-based menu during its slide-in. load_menu resets it to x_menu_start
     * (Width), and paint moves it 64 pixels left per frame until it reaches x_menu_end less 64 per
     * item.
     */
    int x_menu;
    int x_menu_end;
    int x_menu_start;
    Image backgroundImage;
    Image logoImage;
    Image frameImage;
    Image p1;
    /**
     * Y of the bottom edge of frameImage. run starts it below the screen and raises it until the
     * image sits just above the soft key bar.
     */
    int or_f_y = Height;
    /**
     * When true, paint measures all labels again to set menu_w and emy. load_menu raises it for
     * every new menu.
     */
    boolean menu_s = true;
    /**
     * Sentinel that paint stores in n_s_c when the cursor item is the last drawn one and further
     * items exist below; a down key then scrolls start_mp by one.
     */
    int m_e_s = 100;
    int n_s_c = 0;//n_string_cur
    /**
     * Index of the first menu item in the scroll window; paint shifts all items up by start_mp
     * item pitches.
     */
    int start_mp = 0;//start_menu_pos
    /**
     * paint draws no menu, list or input screen until run sets this after the intro.
     */
    boolean viv_menu = false;
    /**
     * Fill color paint applies before anything else; -1 means no fill.
     */
    int backGround = -1;//цвет фона
    int menu_w = 10;//размер пунктов меню по х при прорисовке
    /**
     * Width of the widest main menu item. paint_list uses it as the minimum width of the sprite
     * title box, so list titles match the main menu width.
     */
    int main_menu_mpw;//размер пунктов меню по х при прорисовке для главного меню
    /**
     * Number of items that fit in the menu window. load_menu resets it to 1, paint only ever
     * raises it, and it bounds start_mp during a drag.
     */
    int kvo_ptk = 1;//количество видимых пунктов меню
    Image menuSelectedImage;//рисунок курсорных пунктов меню
    Image menuBackImage;//рисунок не курсорных пунктов меню
    /**
     * Screen size. These defaults hold only until var_init copies the canvas size in; Width2,
     * Height2 and Height4 are halves and a quarter, derived once at class setup and again in
     * var_init.
     */
    static int Width = 128;
    static int Height = 128;
    static int Width2 = Width >> 1;
    static int Height2 = Height >> 1;
    static int Height4 = Height2 >> 1;
    /**
     * Scroll offset of the list body in pixels, counted from the first body line; paint_list turns
     * it into st_line plus a sub-line offset.
     */
    int st_line_pix;
    /**
     * Scroll speed in pixels per frame. rpnt eases it by one pixel per frame toward the target
     * speed, or sets it directly from a drag.
     */
    int l_pix_dy;
    /**
     * Speeds that rpnt scales by frame time: list_pix_dy_1 for key scrolling and list_pix_dy_0 for
     * autoscroll.
     */
    int list_pix_dy_1;
    int list_pix_dy_0;
    /**
     * Frames painted since the last arrow step; run clears the arrow highlight flags once two
     * frames have shown them.
     */
    int pnt_ok = 0;
    /**
     * Pointer y at the last drag step; both menu dragging and list dragging measure movement from
     * it.
     */
    int old_g_ypnt;
    int old_y_lst;
    /**
     * One-frame press offsets for the sprite scroll arrows in paint_list, which clears them after
     * drawing.
     */
    boolean k_up;
    boolean k_down;
    int left_manu_pos = -1;//-1 если это не нужно
    int x_sred_str = Width2;
    static final int sel_lv = 5;
    static final int CENTER = 3;

    /**
     * Current key code, 0 for none. keyPressed writes it, and so does the touch handling in
     * key_pnt, paint, paint_list and inp_name_p; run, key_k and rpnt read it.
     */
    int key;
    int key_pnt;
    /**
     * Highlight flags for the menu scroll arrows drawn by paint; run clears them after two painted
     * frames.
     */
    boolean key_down;
    boolean key_up;
    /**
     * When set outside list mode, key_kr drops the key after one pass and clears this flag
     * together with Game.a_pnt.
     */
    boolean pntprs = false;

    /**
     * key_pnt acts on its touch zones only after the first pointer press has been seen.
     */
    boolean fist_prs = false;
    boolean main_lp = false;
    boolean k_apnt = false;
    /**
     * Bottom y of the menu, measured by paint when menu_s is set; the mode 3 layout uses it.
     */
    int emy;

    /**
     * True when this device hosts the multiplayer game. cont_game then keeps restarting the server
     * until a client connects or the user backs out.
     */
    boolean Server;
    /**
     * Number of rpnt passes since the search reported an address; a connection is tried once the
     * count exceeds 3.
     */
    int lpfc = 0;
    /**
     * find_wait makes rpnt run a device search each frame, and find_connect waits for the found
     * address and then connects. While either is set, key_k ignores everything but the back key.
     */
    boolean find_connect = false;
    boolean find_wait = false;
    int m_cur = 0;//текущий пункт меню
    /**
     * Offset added to the allText row in load_menu. Only the main menu uses it: 12 + 5 = 17, so
     * menu 0 reads row 27.
     */
    int sdv = 0;
    /**
     * Fetched from Secur_Dem when the main menu loads; null hides main menu item 3.
     */
    String SiteURL = null;
    /**
     * While set, paint draws ris_obn instead of the menus; create_obn sets it and clears it around
     * its wait.
     */
    boolean viv_obn;
    Image loadImage;
    /**
     * Icons for create_obn. Slot 0 is kept only when the Bluetooth classes exist and slot 1 only
     * when touch was detected.
     */
    Image[] buttonImages;
    boolean[] tvr;
    boolean touch_ok = false;
    /**
     * Cached result of test_blue_rms: -1 not tested yet, 0 not available, 1 available.
     */
    int blue_detect = -1;
    int m_cur_o0;//хранение текущего пункта в главном меню
    /**
     * Last cursor of each menu mode, indexed by mode. load_menu saves the cursor of the menu being
     * left and restores that of the menu entered; negative modes are neither stored nor restored.
     */
    byte[] m_cur_om = new byte[100];
    /**
     * Fetched from Secur_Dem with the main menu; null hides main menu item 5.
     */
    String codeGame = null;
    boolean send_friend = false;
    long ofctm;
    static boolean stars = true;
    /**
     * Text typed on the on-screen keyboard. It is static so code outside this instance can read it
     * after inp_end.
     */
    static String inp_s = "";
    static boolean inp_autocont = false;
    /**
     * Key handshake. keyPressed clears krl and key_k sets it once the key has been handled. On
     * release, a handled key is cleared at once, while an unhandled one sets krl2 so key_kr clears
     * it after its single pass; a quick tap is therefore never lost.
     */
    boolean krl = false;
    boolean krl2 = false;
    /**
     * Marks a fresh press; run then waits the longer pause_pr before the first repeat instead of
     * pause_rp.
     */
    boolean krl3 = false;
    boolean inp_name = false;//набор имени
    boolean inp_numb = false;//набор цифр
    int inp_kx = 6;//кол-во символов в одной строке
    int inp_ky = 5;//кол-во строк
    char[] dsims;//набор символов
    /**
     * After inp_start these are indexes into dsims, 0 and dsims.length - 1. The two cells after
     * inp_en are the space cell and the delete cell from icsim.
     */
    int inp_st;//стартовый символ в алфавите
    int inp_en;//концовочный символ
    int inp_xcur;//текущий курсор в поле набора слов по х
    int inp_ycur;//текущий курсор в поле набора слов по у
    String inp_n;//надпись над строкой ввода-набора
    MyFont inp_fnt;//шрифт для буков
    int inp_col;
    int inp_dcol = 2;
    /**
     * Optional picture drawn behind the keyboard; inp_end and the run loop drop it.
     */
    Image inp_i;
    boolean or_no = false;
    /**
     * Delays counted in 3 ms sleeps of the run loop. pause_pr 70 gives about 210 ms before the
     * first repeat of a held key, and pause_rp 20 about 60 ms between repeats.
     */
    long pause = 7;
    long pause_pr = 70;
    long pause_rp = 20;
    /**
     * Keeps run's loop alive; clearing it leaves the menu for the game. Where the code quits, it
     * clears game.cikl_rn as well.
     */
    boolean cikl_rn = false;
    long startTimeMillis = 0;
    boolean list_str_u = false;
    boolean list_str_d = false;
    /**
     * Set by paint_list when a scrollbar part was touched this frame. rpnt then skips drag
     * handling and autoscroll wrapping once and clears it.
     */
    boolean lst_popl = false;
    /**
     * Blink flag that mul flips every 233 ms; it is static so other screens can read it.
     */
    static boolean w_mul = false;//моргание текста
    static long wmt = 0;
    /**
     * Pitch of one menu item in pixels, stored by paint; key_pnt converts a drag into item steps
     * with it.
     */
    int menu_cur_dy = 10;
    int m_cur_o = 0;
    /**
     * mode_menu_o is the menu the back key returns to. mode_menu is the menu on screen and also
     * the index into m_cur_om.
     */
    int mode_menu_o = 3;
    int mode_menu = 0;
    int record_menu_sdvig = 0;
    int mul_menu;
    long mul_menu_tm;
    /**
     * Part of the main menu text row offset; see sdv.
     */
    int sdv_d_a_g = 12;
    /**
     * Whether the keyboard frame gets its corner sprites and extra spacing; inp_start clears it
     * when no sprite sheet is loaded.
     */
    boolean inp_win_u = true;
    /**
     * mp_cont shows the continue item of menu 14. mp_sellev shows its level item, and load_menu
     * sets it false each time menu 14 is built.
     */
    boolean mp_cont;
    boolean mp_sellev;
    final int mode_opt = 2;//опции игры
    final int mode_lev = 4;//уровни игры
    /**
     * Set when the player chose a new game; after the slot choice, key_k calls nw_game before
     * cont_game.
     */
    boolean game_new = false;
    int dop_inp = 2;//кол-во доп. символов в инп. режиме
    final int st_m_txt = 10;
    /**
     * Armed by '#' in list 1; a digit pressed next starts counting in kdcn.
     */
    boolean kd = false;
    int[] kdcn = new int[10];//счетчики повторных нажатий цифр
    /**
     * rpnt raises this for a single frame every 1700 ms, and paint_list then fills the sprite
     * title box in a brighter green, giving a periodic flash.
     */
    static boolean fl_name = false;
    /**
     * When set, run opens list 1 right after the menu loads and then clears it.
     */
    static boolean fwin = false;
    static long fln_time;

    /**
     * font_init creates these once; font_list always points at font1.
     */
    static MyFont font1;
    static Font font2;
    static MyFont font_list;
    /**
     * Maps each visible item position to its original item number. key_k and paint switch on the
     * original number, so their cases stay the same after vikid_menu has hidden items.
     */
    static int[] index_cur;
    static int lprey;
    /**
     * Lines of the rcd text resource, loaded once by create_rcd; rcd[7] holds the letters and
     * rcd[9] the digits of the keyboards.
     */
    static String[] rcd;
    /**
     * Table from the rcd1 resource; rcd1[6][0] and rcd1[6][1] are the captions for digit entry and
     * name entry.
     */
    static String[][] rcd1;
    /**
     * Offset in Uni.buffer2 that n_inp_activisation sets to 1 and run_n_inp reads.
     */
    int adr_rms_activate = 15;
    /**
     * Digits typed in code entry; null while that entry is not active.
     */
    String n_inp_num;
    /**
     * Exact number of digits required; the OK soft key appears only when this many are typed.
     */
    int n_inp_kvo_dig = 11;
    /**
     * Prompt lines wrapped by create_n_inp; n_inp_soft holds the soft key labels taken from the
     * next allText row.
     */
    String[] n_inp_txt;
    String[] n_inp_soft;
    /**
     * key_k_ninp clears this when code entry should close, either after OK or when back is pressed
     * on an empty entry.
     */
    boolean n_inp_ckl = true;
    boolean n_inp_ok_en;//активация enter
    static boolean vbr = false;//включение видимости возможности выбора уровней
    /**
     * Main menu cursor saved when item 2 leaves the menu; run restores it on return and then
     * zeroes it.
     */
    static int st_mmcur = 0;

    public Menu2(Game game) {
        // The static game must be set first because var_init calls game.getWidth and
        // game.getHeight.
        Menu2.game = game;
        var_init();
        Game.no_menu = false;
    }

    /**
     * Fallback intro, used when the packed logo cannot be loaded: it shows the lz image with a
     * growing loader bar for about three seconds.
     */
    private final void playLogoAnimation() {
        try {
            logoImage = null;
            try {
                logoImage = Uni.createImage("lz");
            } catch (Exception e) {
                // Without the logo the intro cannot run, so both loops are cleared and run stops
                // right after this returns.
                cikl_rn = false;
                game.cikl_rn = false;
                return;
            }
            try {
                loadImage = Uni.createImage("ld");
            } catch (Exception e) {
            }
            logo_lz = true;

            backGround = 0;
            long d = System.currentTimeMillis();
            lz_n = 2;
            // Spreads 3000 ms over the bar steps. With Width 128 there are 32 - 2 = 30 steps, so
            // each frame targets 100 ms and sleeps for whatever rpnt left of it.
            int time = 3000 / ((Width >> 2) - lz_n);
            while (lz_n < Width >> 2) {
                rpnt();
                lz_n++;
                long curT = System.currentTimeMillis();
                if (curT - d < time) {
                    try {
                        Thread.sleep(time - (curT - d));
                    } catch (Exception e) {
                    }
                }
            }
            // A value of Width makes viv_lz stop drawing the bar and show only the centered logo.
            lz_n = Width;

            loadImage = null;
        } catch (Exception e) {
        }
        // logo_lz is cleared even after a failure, so paint stops calling viv_lz.
        logo_lz = false;

        logoImage = null;
    }

    /**
     * Reads a whole HTTP response into a 30000-byte buffer one byte at a time and returns a copy
     * trimmed to the bytes read. Any exception, including a body longer than the buffer, makes it
     * return null.
     */
    static byte[] NetOpenConnection(String urlString) {
        InputStream openInputStream = null;
        HttpConnection httpConn = null;
        byte[] res = null;
        byte[] resMax = new byte[30000];
        int resMaxi = 0;
        try {
            // Opens the connection read-only with the timeout flag set, so a stalled read can end
            // in an exception instead of waiting.
            httpConn = (HttpConnection) Connector.open(urlString, Connector.READ, true);

            openInputStream = httpConn.openInputStream();
            int ch;
            while ((ch = openInputStream.read()) != -1) {
                resMax[resMaxi] = (byte) ch;
                resMaxi++;
            }
            openInputStream.close();
            openInputStream = null;
            if (httpConn != null) {
                httpConn.close();
                httpConn = null;
            }
            // Copies only the bytes read, so res.length is the body length; an empty body gives a
            // zero-length array, not null.
            res = new byte[resMaxi];
            for (int i = 0; i < resMaxi; i++) {
                res[i] = resMax[i];
            }
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Clears the progress bytes 3, 4, 6, 7, 8, 9, 17 and 18 in both 1024-byte slots of the
     * single-player save. ver_cont tests bytes 4 and 9, so neither slot offers continue
     * afterwards.
     */
    static final void clr_game() {
        int i;
        byte[] mas = Uni.buffer2;
        int i1 = 0;
        for (i = 0; i < 2; i++) {
            mas[i1 + 6] = 0;
            mas[i1 + 7] = 0;
            mas[i1 + 3] = 0;
            mas[i1 + 4] = 0;
            mas[i1 + 8] = 0;
            mas[i1 + 9] = 0;
            mas[i1 + 17] = 0;
            mas[i1 + 18] = 0;
            i1 += 1024;
        }
    }

    /**
     * Applies the same clear to the multiplayer buffer Game.buffer3.
     */
    static final void clr_game_multi() {
        int i;
        byte[] mas = Game.buffer3;
        int i1 = 0;
        for (i = 0; i < 2; i++) {
            mas[i1 + 6] = 0;
            mas[i1 + 7] = 0;
            mas[i1 + 3] = 0;
            mas[i1 + 4] = 0;
            mas[i1 + 8] = 0;
            mas[i1 + 9] = 0;
            mas[i1 + 17] = 0;
            mas[i1 + 18] = 0;
            i1 += 1024;
        }
    }

    /**
     * Starts play from the menu. In multiplayer without a link, the host keeps restarting the
     * server until a client joins; a client, or a host who backs out, returns to a menu. Once
     * linked, or in single player, it ends the menu loop, and run then hands over to the game.
     */
    private final void cont_game() {
        if (Game.multi_player && !Game.B.connect) {
            //создание соединения для multiplayer игры
            key = 0;
            krl = true;
            krl2 = false;
            // The flags are reset only when no server thread is running, so a running one keeps
            // its state.
            if (!Game.B.run1) {
                Game.B.server_creating = false;
                Game.B.wrong_protocol = false;
            }
            // Only the host waits here. A client skips the loop and, still unlinked, goes back to
            // menu 15 below.
            while (Server && !Game.B.connect) {
                // Each time the server thread is not running it is restarted. A server_creating
                // report ends the wait, and a wrong_protocol report first switches the protocol
                // between 0 and 1.
                if (!Game.B.run1) {
                    if (Game.B.server_creating) {
                        break;
                    }
                    if (Game.B.wrong_protocol) {
                        Game.B.protocol++;
                        if (Game.B.protocol > 1) {
                            Game.B.protocol = 0;
                        }
                    }
                    // The old search is closed and 30 ms pass before the new server starts.
                    game.close_find();
                    try {
                        Thread.sleep(30);
                    } catch (Exception e) {
                    }
                    game.start_server();
                }
                // key changes during the wait through the touch handling in rpnt or through
                // keyPressed; back and '#' stop the search.
                if (key == FullCanvas.KEY_SOFTKEY2 || key == J2MECanvas.KEY_POUND) {
                    game.close_find();
                    game.create_blue_inf(-1);
                    break;
                }
                rpnt();
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                }
            }
            if (!Game.B.connect) {
                key = 0;
                krl = true;
                krl2 = false;
                // A host cancelled from the level menu stays there; everyone else gets the
                // multiplayer menu.
                if (Server && mode_menu == 5) {
                    return;
                }
                load_menu(15);
                return;
            }
        }
        // A linked game shows status 7, and a new hosted game (max_kill 0) asks for the player
        // name first.
        if (Game.multi_player && Game.B.connect) {
            game.create_blue_inf(7);
            if (Game.max_kill == 0) {
                st_inp_name();
            }
        }
        // Clearing cikl_rn ends run's loop once any name entry is finished. Single player reads
        // the save so play continues from stored progress.
        console.visible = false;
        cikl_rn = false;
        if (!Game.multi_player) {
            Uni.fl_read();
        }
    }

    /**
     * Ends the menu loop with the save read in and drops the menu labels.
     */
    private final void cont_gameo() {
        cikl_rn = false;
        Uni.fl_read();
        menu = null;
    }

    /**
     * Copies the string into the keyboard alphabet; a null string leaves dsims as it was.
     */
    private final void create_dsims(String s) {
        if (s == null) {
            return;
        }
        dsims = new char[s.length()];
        for (int i = 0; i < s.length(); i++) {
            dsims[i] = s.charAt(i);
        }
    }

    /**
     * Builds the code entry prompt from allText row n, wrapped to the screen width less two
     * spaces, and takes the soft labels from row n + 1.
     */
    private final void create_n_inp(int n) {
        String s = Game.allText[n][0];
        for (int i = 1; i < Game.allText[n].length; i++) {
            // Rows are joined with '\r', as in the other text this class passes to sorter.
            s = s + '\r' + Game.allText[n][i];
        }
        n_inp_txt = Uni.uni.sorter(s, font1, Width - font1.stringWidth(" ") * 2, true);
        try {
            // If row n + 1 does not exist, the exception is dropped and n_inp_soft keeps its old
            // value.
            n_inp_soft = Game.allText[n + 1];
        } catch (Exception e) {
        }
    }

    /**
     * Shows which extra controls the device has (Bluetooth and touch) and returns at once when it
     * has neither. The wait is 270 ms plus up to 190 checks of 10 ms, about 2.17 s in all, and any
     * key or touch ends it early.
     */
    private final void create_obn() {
        if (!test_touch() && !test_blue_rms()) {
            return;
        }
        // Records touch support for the rest of the game.
        Game.touch_detected = test_touch();
        game.create_loader();
        buttonImages = new Image[2];
        for (int i = 0; i < buttonImages.length; i++) {
            try {
                buttonImages[i] = Uni.createImage("/obn" + i + ".png");
            } catch (Exception e) {
                // A missing icon ends the method before viv_obn is set, so the screen is never
                // shown.
                return;
            }
        }
        // Icons are loaded for both slots and then dropped for absent features, so ris_obn only
        // draws rows for what the device has.
        if (!test_blue_rms()) {
            buttonImages[0] = null;
        }
        if (!Game.touch_detected) {
            buttonImages[1] = null;
        }
        viv_obn = true;
        Game.obrob_pnt();
        key = 0;
        if (Game.touch_detected) {
            game.vibra();
        }
        game.repaint();
        game.serviceRepaints();
        try {
            Thread.sleep(270);
            for (int ik = 0; ik < 19 * 10; ik++) {
                Thread.sleep(10);
                // key_pnt turns a touch into a key, so tapping also ends the wait.
                key_pnt();
                if (key != 0) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Clears the key that ended the wait so the menu does not act on it, and frees the images.
        key = 0;
        game.il = null;//освобождение памяти
        buttonImages = null;
        viv_obn = false;
        Game.obrob_pnt();
    }

    /**
     * Loads the keyboard text tables once. On failure both are nulled, so a later call tries
     * again.
     */
    private final void create_rcd() {
        try {
            if (rcd == null) {
                String s = Uni.uni.load_string("rcd");
                rcd = Uni.uni.sorter(s, font1, 10000, false);
            }
            if (rcd1 == null) {
                rcd1 = Uni.uni.load_mmstring("rcd1");//надписи
            }
        } catch (Exception e) {
            rcd = null;
            rcd1 = null;
        }
    }

    /**
     * Creates the shared fonts once; font_list always points at font1.
     */
    public static final void font_init() {
        if (font1 == null) {
            font1 = MyFont.getFont(0, 0, 8);
        }
        if (font2 == null) {
            font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        font_list = font1;
    }

    /**
     * Maps a keyboard cell index to its character. Indexes inside dsims give that letter, the
     * first index past it gives a space, and all later ones give '<', which the input code treats
     * as delete. With 26 letters, 26 is space and 27 is '<'.
     */
    private final char icsim(int k) {//символ для клавиатуры
        return k < dsims.length ? dsims[k] : k == dsims.length ? ' ' : '<';
    }

    /**
     * Finishes name entry: vibration feedback, Game.save_name stores the name, and key is cleared
     * so the confirming key does not also act on the menu.
     */
    private final void inp_end() {
        game.vibra_l = true;
        game.vibra_th();
        Game.save_name();
        inp_i = null;
        inp_name = false;
        key = 0;
    }

    /**
     * Draws the name keyboard: frame and soft labels, the caption and input box stacked at the
     * top, and an inp_kx by inp_ky grid of cells below, scrolled by rows when the screen is short.
     * Taps on cells are handled here during the paint: the cursor moves and KEY_NUM5 is posted,
     * which inp_nkey then turns into a keystroke.
     */
    private final void inp_name_p(Graphics g) {
        // Sprite 62 or 58 marks the left soft key, depending on touch use. Without a sprite sheet,
        // ris_m_fon returns false and text labels from allText[16] are drawn instead.
        if (!ris_m_fon(g, game.touch_used ? 62 : 58, 59, true)) {
            int h = font1.getHeight();
            String s = Game.allText[16][5];
            font1.drawString(g, Game.allText[16][4], 4, Height - h - 3, Graphics.TOP | Graphics.LEFT);
            font1.drawString(g, s, Width - inp_fnt.stringWidth(s) - 3, Height - h - 3, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, Width, Height);
        int w = inp_Width;
        int h = inp_Height;

        if (inp_i != null) {
            g.drawImage(inp_i, Width >> 1, Height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        int t = inp_st;
        int kx = (w - 4) / inp_kx;
        // Cells start at least as wide as the wide letter Щ plus one and as high as one font line
        // plus one; screens under 176 pixels high get one more pixel.
        int szx = inp_fnt.charWidth('\u0429') + 1;
        int szy = inp_fnt.getHeight() + 1;
        if (Height < 176) {
            szy++;
        }
        // Space reserved above the grid for the caption, the input box and a gap: three line
        // heights plus 4.
        int titleMin = szy + szy + szy + 4;//место под надпись и строку ввода
        int ky = (h - titleMin) / inp_ky;
        int lineH = szy;
        // Cells grow when the input area allows: kx and ky are the area divided by the grid size.
        if (szx < kx) {
            szx = kx;
        }
        if (szy < ky) {
            szy = ky;
        }
        // Grid origin centered on the screen. With Width 128 and 6 columns of 14 pixels, mx = (128
        // - 84) / 2 = 22.
        int mx = (Width - inp_kx * szx) >> 1;
        int my = (Height - inp_ky * szy) >> 1;
        int titleY = (my < titleMin ? titleMin : my) - lineH;
        int halfX = szx >> 1;
        int toz1 = 1;
        int tq = (szy - lineH) >> 1;
        if (toz1 < tq) {
            toz1 = tq;
        }
        int t1 = inp_kx * szx;
        int t2 = inp_ky * szy + toz1;
        int mx_ = (Width - t1) >> 1;
        // Corner overlap on a 0 to 8 scale: how far the frame's corner sprite reaches into the
        // grid margin. A 20-pixel corner and a 15-pixel margin give (20 - 15) * 8 / 20 = 2; a
        // margin at least as wide as the corner gives 0.
        int corner = (game.cc[2][64] - mx_) * 8 / game.cc[2][64];
        if (corner < 0) {
            corner = 0;
        }
        // With sprites the grid is pinned from the bottom instead: its height, a third of the
        // corner height and the overlap share of the corner are taken off Height.
        if (game.obg != null) {
            titleY = Height - t2 - game.cc[3][64] / 3 - (game.cc[3][64] * corner >> 3);
            if (inp_win_u) {
                titleY -= game.cc[3][69];
            }
        }
        // The input box aims for halfway above the grid and the caption for halfway above the box.
        // The box is then clamped to lie between 1 and 3 pixels below the caption's bottom.
        int inputY = (titleY - 3) >> 1;
        int nameY = (inputY - font1.getHeight()) >> 1;
        if (inputY < font1.getHeight() + nameY + 5) {
            inputY = font1.getHeight() + nameY + 5;
        }
        int nameBottom = inp_name_str(g, inp_n, nameY, false);
        if (inputY > nameBottom + 3) {
            inputY = nameBottom + 3;
        }
        if (inputY < nameBottom + 1) {
            inputY = nameBottom + 1;
        }
        // The input box is drawn with its frame. py1 is the first free y below it, lowered further
        // by three quarters of sprite 70's height when the sheet has that sprite.
        int py1 = inp_name_str(g, inp_s, inputY, true) + 4;
        try {
            py1 += (game.cc[3][70] * 6) >> 3;
        } catch (Exception e) {
        }
        g.setClip(0, 0, Width, Height);
        // Height kept free at the bottom: most of corner sprite 64 plus sprite 70. The try leaves
        // 0 when the sprite table is absent.
        int bottomH = 0;
        try {
            bottomH = game.cc[3][64] * 15 >> 4;
            bottomH += game.cc[3][70];
        } catch (Exception e) {
        }
        if (lineH < bottomH) {
            lineH = bottomH;
        }
        // Fits the grid into the space left; if all rows do not fit, fewer are shown. For freeH
        // 60, szy 14 and 5 rows, rowH is 12 < 14, and since the grid is then taller than 60, rows
        // = 60 / 14 = 4.
        int freeH = Height - lineH - py1 - 4;
        int rows = inp_ky;//видимых строк клавиатуры
        int rowH = freeH / inp_ky;
        if (rowH < szy && freeH < t2) {
            rows = freeH / szy;
            t2 = rows * szy + toz1;
            rowH = freeH / rows;
        }
        // Spare height adds up to 3 pixels to each row.
        if (rowH > szy + 1) {
            szy++;
            if (rowH > szy + 1) {
                szy++;
            }
            if (rowH > szy + 1) {
                szy++;
            }
            t2 = rows * szy + toz1;
        }
        // The frame adds half a cell on each side and is capped 3 pixels short of the screen
        // width, which re-centers it.
        int x1 = mx - halfX;
        int fw = t1 + (halfX + halfX);
        int maxW = Width - 3;
        if (fw > maxW) {
            fw = maxW;
            x1 = (Width - fw) >> 1;
        }
        // The grid top is centered in the space between the input box and the bottom reserve.
        int y1 = py1 + ((Height - py1 - lineH - 2 - t2) >> 1);
        int gridTop = y1 + (toz1 >> 1);
        // Filled grid area with a dark, a gold and a dark outline, the same three-line frame the
        // menu items use.
        g.setColor(0x008A12);
        g.fillRect(x1, y1, fw, t2);
        g.setColor(0x3d0000);
        g.drawRect(x1, y1, fw - 1, t2 - 1);
        g.drawRect(x1 - 2, y1 - 2, fw - 1 + 4, t2 - 1 + 4);
        g.setColor(0xffCD00);
        g.drawRect(x1 - 1, y1 - 1, fw - 1 + 2, t2 - 1 + 2);
        // Sprites 69 to 72 cap the four corners of the grid frame, each centered on its corner.
        if (inp_win_u && game.obg != null) {
            int i4 = 69;//уголки рамки клавиатуры
            game.ris_spr(g, i4, x1 - 2 - (game.cc[2][i4] >> 1), y1 - 2 - (game.cc[3][i4] >> 1));
            i4++;
            game.ris_spr(g, i4, x1 + fw + 1 - (game.cc[2][i4] >> 1), y1 - 2 - (game.cc[3][i4] >> 1));
            i4++;
            game.ris_spr(g, i4, x1 + fw - (game.cc[2][i4] >> 1), y1 + t2 + 1 - (game.cc[3][i4] >> 1));
            i4++;
            game.ris_spr(g, i4, x1 - 2 - (game.cc[2][i4] >> 1), y1 + t2 + 1 - (game.cc[3][i4] >> 1));
        }
        g.setClip(0, 0, Width, Height);

        // First visible row, shifted down until the cursor row fits, by at most 4 rows. With 3
        // visible rows and the cursor on row 4, tk ends at 2.
        int tk = 0;//первая видимая строка
        for (int n = 1; n < 5 && inp_ycur > tk + rows - 1; n++) {
            tk++;
        }
        int my_ = gridTop - tk * szy;
        // Vertical offset that centers a glyph in its cell, ignoring the font's extra line
        // spacing.
        int dy = (szy - (font1.getHeight() - font1.extraSpacingY)) >> 1;

        // t walks the cells in the same row-major order as the index inp_nkey computes, so the
        // highlighted cell holds the character that key 5 will type.
        for (int i = 0; i < inp_ky; i++) {
            for (int j = 0; j < inp_kx; j++) {
                // Rows outside the scroll window still advance t but are neither drawn nor
                // tappable.
                if (i >= tk && i - tk < rows) {
                    int ix = mx + j * szx,
                            iy = my_ + i * szy;
                    // A tap picks the cell and posts KEY_NUM5. krl2 makes key_kr drop the key
                    // after one pass, so the character is typed once.
                    if (Game.test_pnt_clik(ix, iy, szx, szy)) {
                        inp_xcur = j;
                        inp_ycur = i;
                        game.vibra_s = true;
                        key = J2MECanvas.KEY_NUM5;
                        krl2 = true;
                        Game.a_pnt = false;
                    }
                    if (j == inp_xcur && i == inp_ycur) {
                        g.setColor(0x00D11b);
                        g.fillRect(ix, iy, szx, szy);
                        g.setColor(0x1f0000);
                        g.drawRect(ix, iy, szx - 1, szy - 1);
                        g.setColor(0xFFCD00);
                        g.drawRect(ix + 1, iy + 1, szx - 1 - 2, szy - 1 - 2);
                    }
                    g.setColor(fontColor);
                    // The delete cell shows 'C' instead of '<'.
                    char k = icsim(t);
                    if (k == '<') {
                        k = 'C';
                    }
                    // Centers the glyph horizontally in its cell, leaving out the font's extra
                    // letter spacing.
                    font1.drawChar(g, k, ((szx - (font1.charWidth(k) - font1.extraSpacingX)) >> 1) + (j * szx + mx), i * szy + my_ + dy, Graphics.TOP | Graphics.LEFT);
                }

                t++;

                // Ends the row once t passes the delete cell.
                if (t > inp_en + 2) {
                    break;
                }
            }
        }
    }

    /**
     * Handles a key in name entry. Arrows and 2/4/6/8 move the cursor with wraparound, skipping
     * the empty tail of the last row; 5 and the select soft keys type a character, a space or a
     * delete; back or '#' trims trailing spaces and ends entry if any text remains.
     */
    private final void inp_nkey() {
        boolean pl_x = false;
        boolean min_x = false;
        boolean p_y = false;
        boolean m_y = false;
        switch (key) {

            case FullCanvas.KEY_RIGHT_ARROW:
            case J2MECanvas.KEY_NUM6:
                inp_xcur++;
                pl_x = true;
                break;
            case FullCanvas.KEY_LEFT_ARROW:
            case J2MECanvas.KEY_NUM4:
                inp_xcur--;
                min_x = true;
                break;
            case FullCanvas.KEY_DOWN_ARROW:
            case J2MECanvas.KEY_NUM8:
                inp_ycur++;
                p_y = true;
                break;
            case FullCanvas.KEY_UP_ARROW:
            case J2MECanvas.KEY_NUM2:
                inp_ycur--;
                m_y = true;
                break;
            default:
                break;

        }
        // Wraps around each edge of the grid.
        if (inp_xcur < 0) {
            inp_xcur = inp_kx - 1;
        }
        if (inp_xcur >= inp_kx) {
            inp_xcur = 0;
        }
        if (inp_ycur < 0) {
            inp_ycur = inp_ky - 1;
        }
        if (inp_ycur >= inp_ky) {
            inp_ycur = 0;
        }
        // Character index under the cursor: column 2 of row 3 with 6 columns gives 0 + 2 + 18 =
        // 20.
        int k = inp_st + inp_xcur + inp_kx * inp_ycur;
        // Past the last real cell (inp_en + dop_inp), moving right wraps to column 0, down to row
        // 0, up to the row above the last, and left to the last real cell. With inp_en 25, dop_inp
        // 2 and a 6 by 5 grid the last index is 27, so left lands on column 27 - 24 = 3.
        if (k > inp_en + dop_inp) {
            if (pl_x) {
                inp_xcur = 0;
            }
            if (p_y) {
                inp_ycur = 0;
            }
            if (m_y) {
                inp_ycur = inp_ky - 2;
            }
            if (min_x) {
                inp_xcur = (inp_en - inp_st + dop_inp) - inp_kx * (inp_ky - 1);
            }
        }
        if (key == J2MECanvas.KEY_NUM5 || key == FullCanvas.KEY_SOFTKEY1 || key == FullCanvas.KEY_SOFTKEY3) {
            // The delete cell removes the last character. k > inp_en holds only for the space and
            // delete cells, and icsim tells them apart.
            if (k > inp_en && icsim(k) != ' ') {
                if (inp_s != null && inp_s.length() > 0) {
                    inp_s = inp_s.substring(0, inp_s.length() - 1);
                }
            } else if (!(!inp_numb && inp_s.length() > 0) && icsim(k) == ' ') {
            } else {
                int width = inp_Width;
                if (inp_s != null) {
                    if (inp_s.length() > 0) {
                        // When the text plus two spaces would be wider than the input area, or it
                        // already has 22 characters, the last character is dropped first so the
                        // new one replaces it. The length therefore never exceeds 22.
                        if (font1.stringWidth(inp_s + "  ") > width || inp_s.length() >= 22) {
                            inp_s = (inp_s.substring(0, inp_s.length() - 1));
                        }
                    }
                }
                inp_s = inp_s + icsim(k) + "";
            }
        }
        // An empty or all-space name keeps the keyboard open.
        if (key == FullCanvas.KEY_SOFTKEY2 || key == J2MECanvas.KEY_POUND) {
            while (inp_s.length() > 0 && inp_s.charAt(inp_s.length() - 1) == ' ') {
                inp_s = inp_s.substring(0, inp_s.length() - 1);
            }
            if (inp_s.length() > 0) {
                inp_end();
            }
            return;
        }
    }

    /**
     * Variant key handler for the keyboard. It always allows two extra cells instead of dop_inp
     * and limits the text to 12 characters or three quarters of the input width. It uses the cell
     * index itself as the character code instead of going through icsim, and the index just past
     * inp_en becomes the space code.
     */
    private final void inp_nkey2() {
        boolean pl_x = false;
        boolean min_x = false;
        boolean p_y = false;
        boolean m_y = false;
        switch (key) {

            case FullCanvas.KEY_RIGHT_ARROW:
            case J2MECanvas.KEY_NUM6:
                inp_xcur++;
                pl_x = true;
                break;
            case FullCanvas.KEY_LEFT_ARROW:
            case J2MECanvas.KEY_NUM4:
                inp_xcur--;
                min_x = true;
                break;
            case FullCanvas.KEY_DOWN_ARROW:
            case J2MECanvas.KEY_NUM8:
                inp_ycur++;
                p_y = true;
                break;
            case FullCanvas.KEY_UP_ARROW:
            case J2MECanvas.KEY_NUM2:
                inp_ycur--;
                m_y = true;
                break;
            default:
                break;

        }
        if (inp_xcur < 0) {
            inp_xcur = inp_kx - 1;
        }
        if (inp_xcur >= inp_kx) {
            inp_xcur = 0;
        }
        if (inp_ycur < 0) {
            inp_ycur = inp_ky - 1;
        }
        if (inp_ycur >= inp_ky) {
            inp_ycur = 0;
        }
        int k = inp_st + inp_xcur + inp_kx * inp_ycur;
        if (k > inp_en + 2) {
            if (pl_x) {
                inp_xcur = 0;
            }
            if (p_y) {
                inp_ycur = 0;
            }
            if (m_y) {
                inp_ycur = inp_ky - 2;
            }
            if (min_x) {
                inp_xcur = (inp_en - inp_st + 2) - inp_kx * (inp_ky - 1);
            }
        }
        if (k == inp_en + 1) {
            k = ' ';
        }
        if (key == J2MECanvas.KEY_NUM5 || key == FullCanvas.KEY_SOFTKEY1 || key == FullCanvas.KEY_SOFTKEY3) {
            if (k > inp_en) {
                if (inp_s != null) {
                    if (inp_s.length() > 0) {
                        inp_s = inp_s.substring(0, inp_s.length() - 1);
                    }
                }
            } else {
                if (!(!inp_numb && inp_s.length() > 0) && k == ' ') {
                } else {
                    if (inp_s != null) {
                        if (inp_s.length() > 0) {
                            if (font1.stringWidth(inp_s + "  ") > (inp_Width * 3) >> 2 || inp_s.length() >= 12) {
                                inp_s = inp_s.substring(0, inp_s.length() - 1);
                            }
                        }
                    }
                    inp_s = inp_s + ((char) k) + "";
                }
            }
        }
        if (key == FullCanvas.KEY_SOFTKEY2 || key == J2MECanvas.KEY_POUND) {
            while (inp_s.length() > 0 && inp_s.charAt(inp_s.length() - 1) == ' ') {
                inp_s = inp_s.substring(0, inp_s.length() - 1);
            }
            if (inp_s.length() > 0) {
                inp_end();
            }
            return;
        }
    }
    /**
     * Defaults taken from the static size at construction; inp_start replaces both with the real
     * input area.
     */
    int inp_Width = Width / 2;
    int inp_Height = Height / 2;

    private final void inp_start() {
        inp_start(false);
    }

    /**
     * Opens the on-screen keyboard: loads the alphabet (digits or letters), sets the caption and
     * picks a grid close to the shape of the input area. For 26 letters on a 128 by 116 area, kvo
     * is 28 and isqrt gives 5 by 5, which scaling turns into 5 by 4. Three shifts then give 8 by
     * 1, and adding rows gives 8 by 4 = 32 cells.
     */
    private final void inp_start(boolean inp_numb) {
        create_rcd();
        int yh = Height;

        // The input area is the screen less one font line. With a sprite sheet, the side and
        // bottom corner sprites are also taken off, and sprite 69's height twice more when
        // inp_win_u is set.
        inp_Width = Width;
        inp_Height = yh - font1.getHeight();
        if (!(game.obg == null)) {
            inp_Width = Width - game.cc[2][64] * 2;
            inp_Height = yh - font1.getHeight() - game.cc[3][64];
            if (inp_win_u) {
                inp_Height -= game.cc[3][69] * 2;
            }
        } else {
            inp_win_u = false;
        }


        this.inp_numb = inp_numb;
        inp_name = true;
        if (this.inp_numb) {
            // The character code range is set first but replaced at once by 0-based indexes into
            // dsims, which is what icsim and the drawing expect.
            inp_st = '0';
            inp_en = '9';
            create_dsims(rcd[9]);
            inp_n = rcd1[6][0];
            inp_st = 0;
            inp_en = inp_st + dsims.length - 1;
        } else {
            inp_n = rcd1[6][1];
            inp_st = 'A';
            inp_en = 'Z';
            create_dsims(rcd[7]);
            inp_st = 0;
            inp_en = inp_st + dsims.length - 1;
        }
        // Cells needed: every symbol plus the space cell and the delete cell.
        int kvo = inp_en - inp_st + 2;
        inp_kx = sqr(kvo);
        if (inp_kx < 1) {
            inp_kx = 1;
        }
        inp_ky = kvo / inp_kx;
        // Scales columns and rows by the area's width and height over their mean, so a wide area
        // gets more columns.
        inp_kx = (inp_Width * inp_kx * 2) / (inp_Width + (inp_Height));
        inp_ky = (inp_Height * inp_ky * 2) / (inp_Width + (inp_Height));
        if (inp_kx < 1) {
            inp_kx = 1;
        }
        if (inp_ky < 1) {
            inp_ky = 1;
        }
        // Moves up to three rows into columns, favoring wide, short grids.
        for (int i = 0; i < 3; i++) {
            if (inp_ky > 1) {
                inp_kx++;
                inp_ky--;
            }
        }
        // Trims rows while the grid is larger than needed, then adds rows until every cell fits.
        while (inp_kx * (inp_ky) > kvo && inp_ky > 1) {
            inp_ky--;
        }
        while (inp_kx * (inp_ky) < kvo) {
            inp_ky++;
        }
        inp_fnt = font1;
        inp_xcur = 0;
        inp_ycur = 0;
        // Starts with empty text and the cursor on the first cell, and paints once so the keyboard
        // appears before the next key.
        inp_s = "";
        key = 0;
        rpnt();
    }

    /**
     * Code entry keys. A digit key appends while fewer than n_inp_kvo_dig digits exist;
     * subtracting '0' works because MIDP digit key codes equal their characters.
     */
    private final void key_k_ninp() {
        if (n_inp_num != null) {
            int k = key - '0';
            if (k >= 0 && k <= 9 && n_inp_num.length() < n_inp_kvo_dig) {
                n_inp_num = n_inp_num + k;
            }
        }
        // OK only counts after paint_n_inp has shown the OK label, which happens once all digits
        // are typed; it then runs activation and closes the entry.
        if (key == FullCanvas.KEY_SOFTKEY1 || key == FullCanvas.KEY_SOFTKEY3 || key == J2MECanvas.KEY_STAR) {
            if (n_inp_num != null && n_inp_ok_en) {
                n_inp_activisation();
                n_inp_num = null;
                n_inp_ckl = false;
            }
        }
        // Back deletes the last digit, and on an empty or inactive entry closes it.
        if (key == FullCanvas.KEY_SOFTKEY2 || key == J2MECanvas.KEY_POUND) {
            if (n_inp_num != null) {
                if (n_inp_num.length() > 0) {
                    n_inp_num = n_inp_num.substring(0, n_inp_num.length() - 1);
                } else {
                    n_inp_ckl = false;
                }
            } else {
                n_inp_ckl = false;
            }
        }
    }

    /**
     * Handles the held key once and then consumes the one-shot keys (select and back), so only the
     * arrows and 2/4/6/8 auto-repeat while held.
     */
    private final void key_kr() {
        key_k();
        switch (key) {
            case FullCanvas.KEY_SOFTKEY2:
            case FullCanvas.KEY_SOFTKEY1:
            case FullCanvas.KEY_SOFTKEY3:
            case J2MECanvas.KEY_POUND:
            case J2MECanvas.KEY_NUM5:
                key = 0;
                break;
            default:
                break;
        }
        // A key released before this pass (krl2) is cleared after its one handling.
        if (krl2) {
            key = 0;
            krl2 = false;
            pause = 0;
        }
        // In list mode pntprs is left alone, so list scrolling by touch keeps its key.
        if (pntprs && !listalka) {
            key = 0;
            krl2 = false;
            pause = 0;
            pntprs = false;
            Game.a_pnt = false;
        }
    }

    /**
     * Code entry takes every key exactly once, with no repeat.
     */
    private final void key_kr_ninp() {
        key_k_ninp();
        key = 0;
        krl2 = false;
        pause = 0;
    }

    /**
     * List keys. In list 1 outside demo, '#' arms a counter and three presses of the same digit
     * then set a hidden flag. The select keys, and '#' outside list 1, close the list; arrows only
     * set flags and leave the key for rpnt to scroll with.
     */
    private final void key_list() {
        // в списке n_lst == 1: '#' и затем трижды одна цифра включают скрытые режимы
        if (n_lst == 1 && key != 0 && !demo) {
            // Each digit case zeroes the other counters and counts its own only when '#' came just
            // before or it is already counting. '#', 2, 2, 2 raises kdcn[2] to 3 and sets vbr; the
            // sequence for kdcn[1] toggles Game.start_game, while the others only set their flag.
            switch (key) {
                case 35:
                    kd = true;
                    break;
                case 49:
                    for (int i = 0; i < kdcn.length; i++) {
                        if (i != 1) {
                            kdcn[i] = 0;
                        }
                    }
                    if ((kd || kdcn[1] > 0) && ++kdcn[1] == 3) {
                        Game.start_game = !Game.start_game;
                    }
                    kd = false;
                    break;
                case 50:
                    for (int i = 0; i < kdcn.length; i++) {
                        if (i != 2) {
                            kdcn[i] = 0;
                        }
                    }
                    if ((kd || kdcn[2] > 0) && ++kdcn[2] == 3) {
                        vbr = true;
                    }
                    kd = false;
                    break;
                case 55:
                    for (int i = 0; i < kdcn.length; i++) {
                        if (i != 7) {
                            kdcn[i] = 0;
                        }
                    }
                    if ((kd || kdcn[7] > 0) && ++kdcn[7] == 3) {
                        Game.god = true;
                    }
                    kd = false;
                    break;
                case 56:
                    for (int i = 0; i < kdcn.length; i++) {
                        if (i != 8) {
                            kdcn[i] = 0;
                        }
                    }
                    if ((kd || kdcn[8] > 0) && ++kdcn[8] == 3) {
                        Game.god2 = true;
                    }
                    kd = false;
                    break;
                case 57:
                    for (int i = 0; i < kdcn.length; i++) {
                        if (i != 9) {
                            kdcn[i] = 0;
                        }
                    }
                    if ((kd || kdcn[9] > 0) && ++kdcn[9] == 3) {
                        Game.god3 = true;
                    }
                    kd = false;
                    break;
                default:
                    // Any other key breaks every sequence.
                    kd = false;
                    for (int i = 0; i < kdcn.length; i++) {
                        kdcn[i] = 0;
                    }
                    break;
            }
        }
        switch (key) {
            case FullCanvas.KEY_SOFTKEY2:
            case FullCanvas.KEY_SOFTKEY1:
            case FullCanvas.KEY_SOFTKEY3:
            case J2MECanvas.KEY_NUM5:
                break;
            // Arrow keys return with key still set; rpnt reads it every frame and scrolls for as
            // long as it is held.
            case FullCanvas.KEY_DOWN_ARROW:
            case J2MECanvas.KEY_NUM8:
                key_down = true;
                k_down = true;
                return;
            case FullCanvas.KEY_UP_ARROW:
            case J2MECanvas.KEY_NUM2:
                key_up = true;
                k_up = true;
                return;
            // In list 1 '#' belongs to the key sequences, so it does not close the list there.
            case J2MECanvas.KEY_POUND:
                if (n_lst != 1) {
                    break;
                }
                return;
            default:
                return;
        }
        if (Game.tprsv) {
            game.vibra_l = true;
        }
        // Returns to the menu that was open before the list.
        re_menu();
    }

    /**
     * Turns pointer state into menu actions. List taps go to touch_lst, a drag in a menu scrolls
     * by whole items, and the bottom left and right corners act as the select and back soft keys.
     * A release follows keyReleased's key handshake, and exceptions, such as with no menu loaded,
     * are swallowed.
     */
    private final void key_pnt() {
        try {
            if (Game.pnt_pressed) {
                fist_prs = true;
            }
            if (fist_prs) {
                // Soft key zone: a quarter of the width and one font line high, unless sprite 67
                // gives its own size.
                int psx = Width >> 2;
                int psy = font1.getHeight() + 2;
                try {
                    if (game.cc[2][67] > 0) {
                        psx = game.cc[2][67];
                    }
                    if (game.cc[3][67] > 0) {
                        psy = game.cc[3][67];
                    }
                } catch (Exception e) {
                }

                // Top of the touch area: below one font line or the game's top bar, whichever is
                // taller.
                int top_pnty = font1.getHeight() + 2;
                if (top_pnty < game.razm_verh()) {
                    top_pnty = game.razm_verh();
                }
                int mid_pnty = ((Height - psy - top_pnty) >> 1);
                if (listalka) {
                    touch_lst();
                } else if (!inp_name) {
                    int g_ypnt = menu_cur_dy;
                    int ty = 0;

                    if (Game.pnt_presdrag) {
                        if (!Game.pnt_pressed) {
                            // Converts the drag into whole item steps of menu_cur_dy. With a
                            // 20-pixel pitch, moving 45 pixels up gives ty -2, old_g_ypnt moves 40
                            // and start_mp grows by 2; the 5-pixel rest carries over to the next
                            // frame.
                            int kd = Math.abs(Game.y_pnt - old_g_ypnt);
                            int sn = 1;
                            if (Game.y_pnt < old_g_ypnt) {
                                sn = -1;
                            }
                            while (kd >= g_ypnt) {
                                ty += sn;
                                kd -= g_ypnt;
                            }
                            old_g_ypnt += ty * g_ypnt;
                            start_mp -= ty;
                            if (ty > 0) {
                                key_down = true;
                                pnt_ok = 0;
                            }
                            if (ty < 0) {
                                key_up = true;
                                pnt_ok = 0;
                            }
                            // Keeps the window inside the menu, from 0 to menu.length - kvo_ptk.
                            if (start_mp < 0) {
                                start_mp = 0;
                            }
                            if (start_mp > menu.length - kvo_ptk) {
                                start_mp = menu.length - kvo_ptk;
                            }
                            if (start_mp != 0 && ty != 0) {
                                ustanov_mnu();
                            }
                        } else {
                            // A press starts the drag from the current pointer y.
                            old_g_ypnt = Game.y_pnt;
                            game.vibra_s = true;
                        }
                    }

                    if (listalka && Game.test_pnt_clik(0, top_pnty, Width, Height - psy - top_pnty)) {
                        game.vibra_l = true;
                        key = J2MECanvas.KEY_NUM5;
                        keyPressed(J2MECanvas.KEY_NUM5);
                    }
                }
                // The bottom left corner acts as select and the bottom right as back, both posted
                // through keyPressed so they follow the normal press path.
                if (Game.test_pnt_prs(0, Height - psy, psx, psy)) {
                    game.vibra_s = true;
                    key = J2MECanvas.KEY_NUM5;
                    keyPressed(J2MECanvas.KEY_NUM5);
                }
                if (Game.test_pnt_prs(Width - psx, Height - psy, psx, psy)) {
                    game.vibra_s = true;
                    key = FullCanvas.KEY_SOFTKEY2;
                    keyPressed(FullCanvas.KEY_SOFTKEY2);
                }
            }
            // A pointer release mirrors keyReleased.
            if (Game.pnt_released) {
                if (krl) {
                    key = 0;
                } else {
                    krl2 = true;
                }
                pause = 0;
                krl3 = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs after the first-run sound choice: saves the settings, loads the main menu, then opens
     * list 2 over it and records the main menu as the place to return to.
     */
    private final void l_m_e() {
        set_rms();
        load_menu(0);
        n_lst = 2;
        re_listalka();
        m_cur = 0;
        mode_menu_o = mode_menu;
        m_cur_o = m_cur;
    }
    Image imageList;

    /**
     * Builds menu n. It restores that menu's last cursor, applies the per-menu side effects, and
     * takes item labels from allText row n + 10 + sdv (menu 5 numbers the levels instead). It then
     * hides items that do not apply with vikid_menu and settles the scroll.
     */
    private final void load_menu(int n) {
        Game.obrob_pnt();
        kvo_ptk = 1;
        int m_cur__ = 0;
        // Negative modes have no saved cursor and start at 0.
        if (n >= 0 && n < m_cur_om.length) {
            m_cur__ = m_cur_om[n];
        }
        if (n == 0) {
            game.blue_txt = null;
        }
        // Entering the main or multiplayer menu hides the console and stops any device search.
        if (n == 0 || n == 15) {
            console.visible = false;
        }
        if (n == 0 || n == 15) {
            game.close_find();
        }
        if (mode_menu == 0) {
            m_cur_o0 = m_cur;
        }
        if (n == 14) {
            Game.multi_player = false;
        }
        if (n == 15) {
            Game.multi_player = true;
        }
        if (n == 15 || n == 7) {
            game.create_blue_inf(-1);
        }
        mode_menu_o = mode_menu;
        m_cur_o = m_cur;
        // Remembers the cursor of the menu being left.
        if (mode_menu >= 0 && mode_menu < m_cur_om.length) {
            m_cur_om[mode_menu] = (byte) m_cur;
        }
        mode_menu_o = mode_menu;
        m_cur_o = m_cur;
        try {
            sdv = 0;
            // The main menu reads its labels 17 rows further down and fetches the site, code and
            // friend settings that decide which items show.
            if (n == 0) {
                SiteURL = Secur_Dem.siteURL();
                codeGame = Secur_Dem.codeGame();
                send_friend = Secur_Dem.sendFriend_en();
                sdv += sdv_d_a_g;
                sdv += 5;
            }
            String[] s;
            // Level menu: one item per reachable level, labelled with the prefix from
            // allText[14][0] plus the number, with the cursor on the current level.
            if (n == 5) {
                int l1 = 0;
                l1 = Uni.level;
                // A level below 1 is replaced by the saved one, while Uni.level itself is left
                // unchanged.
                if (l1 < 1) {
                    int l_ = Uni.level;
                    Uni.fl_read();
                    l1 = Uni.level;
                    Uni.level = l_;
                }
                if (l1 < 1) {
                    l1 = 1;
                }
                int l2 = Uni.level_e;
                // With vbr every level up to Game.level_max is listed, otherwise only those up to
                // Uni.level_e; if none, the method returns with no new menu.
                if (vbr) {
                    l2 = Game.level_max;
                }
                if (l2 < 1) {
                    return;
                }
                s = new String[l2];
                for (int i = 0; i < s.length; i++) {
                    s[i] = Game.allText[14][0] + (i + 1);
                }
                m_cur__ = l1 - 1;
            } else {
                // Copied so the demo label swap and the filtering below do not alter the shared
                // text table.
                s = Game.allText[n + 10 + sdv];
                String[] s_ = new String[s.length];
                for (int i = 0; i < s_.length; i++) {
                    s_[i] = s[i];
                }
                s = s_;
                if (demo && n == 0 && not_actived) {
                    s[1] = Game.allText[34][0];
                }
                // Identity mapping before any filtering.
                index_cur = new int[s.length];
                for (int i = 0; i < index_cur.length; i++) {
                    index_cur[i] = i;
                }
                if (n == 0) {
                    // The Bluetooth object is created once, with the console shown and the
                    // protocol taken from save byte 15. Without the Bluetooth classes, multiplayer
                    // is turned off.
                    if (test_blue_rms()) {
                        if (Game.B == null) {
                            console.start(3);
                            console.y = 1;
                            Game.B = new blue(Game.razm_mas_blue);
                            game.create_ident();
                            if (Game.B != null) {
                                Game.B.protocol = Uni.buffer2[15];
                            }
                        }
                    } else {
                        multi_enable = false;
                        Game.multi_player = false;
                    }
                    // A stored name of at least two characters enables item 9.
                    boolean fl_name = false;
                    try {
                        String s_n = Game.load_name();
                        if (s_n != null) {
                            if (s_n.length() > 1) {
                                fl_name = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Main menu hide flags by original item: 1 without multiplayer, 2 outside
                    // demo, 3 without a site, 4 without friend sending, 5 without a code, 9
                    // without a stored name.
                    boolean[] bp = new boolean[10];
                    bp[1] = !multi_enable;
                    bp[2] = !demo;
                    bp[3] = SiteURL == null;
                    bp[4] = !send_friend;
                    bp[5] = codeGame == null;
                    bp[9] = !fl_name;
                    s = vikid_menu(s, bp);
                }
                if (n == 14) {
                    // Menu 14: continue shows only with a save outside demo, the level choice is
                    // hidden and the cursor starts on the first item.
                    mp_cont = ver_cont() && !demo;
                    mp_sellev = false;
                    s = vikid_menu(s, new boolean[]{!mp_cont, false, !mp_sellev});
                    m_cur__ = 0;
                }
                if (n == 15) {
                    // Menu 15: resume shows only when a multiplayer game can continue, and then
                    // the cursor starts on it; a remembered cursor on the hidden item falls back
                    // to 0.
                    boolean co = game.ver_cont_mul() && !demo;
                    s = vikid_menu(s, new boolean[]{false, false, !co});
                    if (!co && m_cur__ == 2) {
                        m_cur__ = 0;
                    }
                    if (co) {
                        m_cur__ = 2;
                    }
                }
                if (n == 16) {
                    // Menu 16 hides its first two items.
                    s = vikid_menu(s, new boolean[]{true, true});
                }
                if (n == 2) {
                    // Options hide background sound when it is not enabled, vibration when the
                    // device lacks it, and reset when nothing is saved or in demo.
                    boolean mut = !ver_cont() && !game.ver_cont_mul() || demo;
                    s = vikid_menu(s, new boolean[]{
                                false,
                                false,
                                !Game.podstilka_enable,
                                !Game.vibro_enable,
                                false,
                                mut
                            });
                }
            }
            // With no labels the method returns before anything is replaced, leaving the menu, the
            // mode and the scroll as they were.
            if (s == null || s.length < 1) {
                return;
            }
            // Mode 3 starts on item 1 and mode 16 on its last item.
            int m_cur_ = n == 3 ? 1 : m_cur__;
            m_cur_ = n == 16 ? (s.length - 1) : m_cur_;

            menu = s;
            mode_menu = n;
            m_cur = m_cur_;
            start_mp = 0;
            // A new menu needs its widths measured and, for the image style, a new slide-in.
            menu_s = true;
            x_menu = x_menu_start;
        } catch (Exception e) {
        }
        // Scrolls the window until the restored cursor is visible.
        ustanov_mnu();
    }

    /**
     * Loads the theme background through game.ldd_im(0), which leaves it in game.grl, and moves it
     * into logoImage; callers then hand it on to backgroundImage.
     */
    private final void load_or() {
        backgroundImage = null;
        logoImage = null;
        game.grl = null;
        game.ldd_im(0);
        logoImage = game.grl;
        game.grl = null;
    }

    public static final void lpr(Graphics g) {
        lpr(g, Game.allText[1][0], true);
    }

    /**
     * Draws the loading screen: gray fill, the game's loader background if present, and the or_f
     * image centered on the top quarter. Below it comes either s or, when levelShow is set and a
     * level is known, the level label and number.
     */
    public static final void lpr(Graphics g, String s, boolean levelShow) {
        g.setClip(0, 0, Width, Height);

        g.setColor(0, 145, 15);
        g.setColor(102, 118, 98);
        g.fillRect(0, 0, Width, Height);

        g.setColor(0xffff00);
        if (game.il != null) {
            game.ris_loader_fon(g);
        }
        int ys = Height >> 2;
        // Text y is a ninth of the height below the middle, pushed down to stay at least 2 pixels
        // under the image.
        int yh1 = Height2 + Height / 9 - font1.getHeight();
        int np = font1.getHeight() << 1;
        int np1 = np >> 1;
        try {
            g.setColor(0xc70300);
            g.setColor(0xff0000);
            if (loadingImage == null) {
                loadingImage = Image.createImage("/or_f.png");
            }
            // The image is centered on the quarter height and clamped to the top edge.
            int my = ys - (loadingImage.getHeight() >> 1);
            if (my < 0) {
                my = 0;
            }
            if (yh1 < my + loadingImage.getHeight() + 2) {
                yh1 = my + loadingImage.getHeight() + 2;
            }
            g.drawImage(loadingImage, Width >> 1, my, Graphics.HCENTER | Graphics.TOP);
            // On small-heap devices the image is reloaded for every draw instead of kept.
            if (!FullCanvas.big_heap_F) {
                loadingImage = null;
            }
        } catch (Exception e) {
        }
        g.setColor(0xc70300);
        g.setColor(0x9e0b0e);
        g.setColor(0xff0000);
        g.setFont(font2);

        s = (levelShow && Uni.level > 0) ? Game.allText[1][1] + String.valueOf(Uni.level) : s;

        int x = Width2;
        font1.drawString(g, s, x, yh1 + ((np - font1.getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);
    }

    static final void m_sound() {
        // Starts menu sound kvo_zv only when sound is on.
        if (Uni.sound) {
            Game.sound(Game.kvo_zv, true);
        }
    }

    /**
     * Flips w_mul every 233 ms; it is called once per rpnt frame.
     */
    private static final void mul() {
        long wmt_ = System.currentTimeMillis();
        if (wmt_ >= wmt + 233) {
            wmt = wmt_;
            w_mul = !w_mul;
        }
    }

    /**
     * Sends the typed code for checking and shows the result as a list. A reply of at least three
     * bytes that starts with a fixed three-byte marker stores 1 at adr_rms_activate, writes the
     * save, clears not_actived and shows allText row 35. Otherwise row 32 is shown when nothing
     * came back and row 33 when the reply did not match.
     */
    private final void n_inp_activisation() {
        // The request address is built from a fixed prefix, the typed digits and a fixed suffix.
        String h_o = "http://www.update-server.example/Update/st" + n_inp_num + ".txt";
        int act_en = 1;
        byte[] res = null;
        try {
            res = NetOpenConnection(h_o);
        } catch (Exception ex) {
        }
        String txt = null;
        not_actived = true;
        if (res != null) {
            if (res.length >= 3) {
                if (res[0] == 7 && res[1] == 3 && res[2] == 7) {
                    Uni.buffer2[adr_rms_activate] = 1;
                    Uni.rmsWrite = true;
                    Uni.fl_write();
                    not_actived = false;
                    act_en = 0;
                    if (act_en == 0) {
                        txt = Game.allText[35][0];
                    }
                }
            }
        }
        if (act_en == 1) {
            int i = 32 + (res != null ? 1 : 0);
            txt = Game.allText[i][0];
            for (int j = 1; j < Game.allText[i].length; j++) {
                txt = txt + '\r' + Game.allText[i][j];
            }
        }
        if (txt != null) {
            // Opens list 0 to enter list mode, then replaces its lines with the message, whose
            // first line becomes the title.
            n_lst = 0;
            re_listalka();
            mas_str = Uni.uni.sorter(txt, font1, Width - st_list_x * 2 - w_popl - xsm_popl - 1, true);
        }
    }

    /**
     * Runs nw_game with vbr off, which forces a full reset: level 1, name entry in single player
     * and cleared statistics.
     */
    static final void new_game() {
        boolean vbr_ = vbr;
        vbr = false;
        nw_game();
        vbr = vbr_;
    }

    /**
     * Resets progress for a new game in the active save buffer (multiplayer uses Game.buffer3). It
     * keeps the current level only when vbr is set and the level is at least 1, asks for a name in
     * single player, and unless vbr is set clears the statistics and progress bytes. The slot data
     * from byte 24 is cleared in every case.
     */
    static final void nw_game() {
        byte[] mas = Uni.buffer2;
        if (Game.multi_player) {
            mas = Game.buffer3;
        }
        game.game = false;
        // The save is read for its other fields while the current level is kept.
        int l_ = Uni.level;
        Uni.fl_read();
        Uni.level = l_;
        if (!vbr || Uni.level < 1) {
            Uni.level = 1;
        }
        if (!Game.multi_player && !vbr) {
            Game.load_name();
            Game.tek_koord_name = Game.plus_koord_name;
            // Name entry opens on the shared game's menu instance, the one run drives.
            NET_Lizard.game.menu2.inp_start();
        }
        NET_Lizard.game.menu2.rpnt();
        Uni.ld = 0;
        Uni.level_s = 0;
        if (!vbr) {
            for (int i = 0; i < Game.points2.length; i++) {
                Game.points2[i] = 0;
            }
            Game.win_cnt = 0;
            Game.loose_cnt = 0;
            if (mas != null) {
                int i1 = 0;
                // The second 1024-byte slot belongs to two_girls mode.
                if (Game.two_girls) {
                    i1 = 1024;
                }
                mas[i1 + 6] = 0;
                mas[i1 + 7] = 0;
                mas[i1 + 3] = 0;
                mas[i1 + 4] = 0;
                mas[i1 + 8] = 0;
                mas[i1 + 9] = 0;
                mas[i1 + 17] = 0;
                mas[i1 + 18] = 0;
            }
        }
        Game.details = 0;
        int i1 = 0;
        if (Game.two_girls) {
            i1 = 1024;
        }
        // Clears the slot from byte 24 to its end, stopping at the end of the save and 2 bytes
        // before Game.st_koord_name; with two_girls this covers 1048 to 2047 at most.
        for (int i = 24 + i1; i < 1024 + i1 && i < Uni.len_rms && i < Game.st_koord_name - 2; i++) {
            mas[i] = 0;
        }
        // Only single player writes to storage here.
        if (!Game.multi_player) {
            Uni.fl_write();
        }
    }

    /**
     * Draws the open list: the optional header image, a frame with the title and soft labels
     * (plain or from sprites), and the visible body lines at the current pixel offset. It also
     * draws a scrollbar, whose sprite version handles taps on its arrows and track.
     */
    private final void paint_list(Graphics g) {
        if (imageList != null) {
            stListY = imageList.getHeight();
            // The header image is drawn only on the first frame after opening or after a shutter
            // frame; a narrow image gets a colored band behind it.
            if (l_fst) {
                if (imageList.getWidth() < Width) {
                    g.setColor(0x65ff62);
                    g.fillRect(0, 0, Width, stListY);
                }
                g.drawImage(imageList, Width2, 0, Graphics.HCENTER | Graphics.TOP);
            }
            l_fst = false;
        }
        // Moves the origin to the top of the list area, whatever translation was active before.
        g.translate(-g.getTranslateX(), stListY - g.getTranslateY());
        try {
            int ny = Height - stListY;
            // Visible list height, capped by htList.
            ny = ny > htList ? htList : ny;
            int wi = Width;
            int sy = font_list.getHeight() + 1;
            int np = font1.getHeight() + 4;
            int top = np + 2;//верх области текста
            int bottom = ny - top;//низ области текста
            l_end = true;
            int total = mas_str.length - 1;

            // Plain frame: header and footer bands one font line plus 4 high; the thumb track
            // spans the height less two font lines plus 5 each.
            int ko = np + 1;
            ht_popl_max = ny - ko - ko;
            ysm_popl_max = ht_popl_max;

            int ypl1 = ko - 1;
            boolean spr = false;//рамка из спрайтов
            if (g != null) {
                if (!ris_m_fon(g, 59, 57, true)) {
                    g.setColor(8, 49, 0);
                    g.fillRect(0, 0, Width, ny);
                    g.setColor(14, 87, 0);
                    g.fillRect(0, 0, Width, ypl1);
                    g.fillRect(0, ny - ypl1, Width, ypl1);
                    g.setColor(25, 154, 0);
                    g.drawLine(0, ypl1 - 1, Width - 1, ypl1 - 1);
                    g.drawLine(0, ny - ypl1, Width - 1, ny - ypl1);

                    g.setColor(fontColor);
                    // The title is centered in the header band. The footer holds allText[11][2] on
                    // the left and, on the right, index 4 for list 2 and index 3 otherwise.
                    int yl = ypl1 - font1.getHeight() >> 1;
                    font1.drawString(g, mas_str[0], Width2, yl, Graphics.HCENTER | Graphics.TOP);
                    int ni = n_lst == 2 ? 3 + 1 : 3;
                    int nl = ny - ypl1 + 1 + (ypl1 - font_list.getHeight() >> 1);
                    font_list.drawString(g, Game.allText[11][2], 1, nl, Graphics.LEFT | Graphics.TOP);
                    font_list.drawString(g, Game.allText[11][ni], Width - 1, nl, Graphics.RIGHT | Graphics.TOP);
                } else {
                    spr = true;
                    g.setClip(0, 0, Width, ny);
                    // Sprite frame: a title box as high as sprite 56, placed at a sixteenth of the
                    // height plus 2, at least main_menu_mpw wide, with end caps 56 and 55. The
                    // text area then begins below it and ends above the bottom corner sprite.
                    int shi = game.cc[3][56];
                    int ws = font1.stringWidth(mas_str[0] + "  ") + 3;
                    if (ws < main_menu_mpw) {
                        ws = main_menu_mpw;
                    }
                    int sy_ = (ny >> 4) + 2;
                    int sx = (Width - ws) >> 1;
                    g.setColor(0x003600);
                    if (fl_name) {
                        g.setColor(0x00941c);
                    }
                    g.fillRect(sx, sy_, ws, shi);
                    g.setColor(0x0);
                    g.drawRect(sx, sy_, ws - 1, shi - 1);
                    g.drawRect(sx + 2, sy_ + 2, ws - 1 - 4, shi - 1 - 4);
                    g.setColor(0xf4d300);
                    g.drawRect(sx + 1, sy_ + 1, ws - 1 - 2, shi - 1 - 2);
                    game.ris_spr(g, 56, sx - game.cc[2][56] + 1, sy_);
                    game.ris_spr(g, 55, sx + ws - 1, sy_);
                    g.setClip(0, 0, Width, ny);

                    g.setColor(fontColor);
                    font1.drawString(g, mas_str[0], Width >> 1, sy_ + (shi - (font1.getHeight() - font1.extraSpacingY) >> 1), Graphics.HCENTER | Graphics.TOP);
                    top = sy_ + shi + sy_;
                    bottom = ny - 1 - game.cc[3][64];
                }
                g.setClip(0, 0, Width, ny);
            }
            int barY = ypl1 + 1;
            int viewH = bottom - sy - top;
            // Autoscroll adds one view height of empty space above the text, so the list drifts in
            // from the bottom; manual lists start at the top.
            int ny2 = bottom - sy - top;
            if (!list_autoscroll) {
                ny2 = 0;
            }
            g.setClip(0, top, Width, bottom - sy - top);

            // Splits the pixel offset into whole lines and a remainder. With sy 12 and st_line_pix
            // 30 that is 2 lines and 6 pixels, so st_line is 3 and drawing starts 6 pixels above
            // the top.
            int vsdv = st_line_pix - ny2;
            st_line = 1;
            if (vsdv >= sy) {
                int fr = (vsdv) / sy;
                vsdv -= fr * sy;
                st_line += fr;
            }
            int yl = top - vsdv;
            // In autoscroll the end is reached when the first drawn line is past the last line.
            if (ny2 > 0) {
                l_end = st_line >= mas_str.length;
            }
            for (int i = st_line; i < mas_str.length; i++) {
                int x = st_list_x;
                if (g != null) {
                    char b = '\0';
                    try {
                        // An empty line throws here and keeps b as '\0', so it is drawn
                        // left-aligned.
                        b = mas_str[i].charAt(0);
                    } catch (Exception e) {
                    }
                    int a = Graphics.LEFT;
                    // List 4 rows: the text before '!' is drawn from the left, and the text after
                    // it is right-aligned against the scrollbar.
                    if (n_lst == 4) {
                        int ik;
                        for (ik = 0; ik < mas_str[i].length(); ik++) {
                            char chr = mas_str[i].charAt(ik);
                            if (chr == '!') {
                                break;
                            }
                            x += font_list.drawChar(g, chr, x, yl, Graphics.LEFT | Graphics.TOP);
                        }

                        ik++;
                        x = Width - w_popl - font_list.substringWidth(mas_str[i], ik, mas_str[i].length() - ik) - font_list.stringWidth(" ");
                        for (; ik < mas_str[i].length(); ik++) {
                            char chr = mas_str[i].charAt(ik);
                            x += font_list.drawChar(g, chr, x, yl, Graphics.LEFT | Graphics.TOP);
                        }
                    } else {
                        boolean z1 = true;
                        // A leading '/' right-aligns the line and '|' centers it between the
                        // margin and the scrollbar; the marker itself is not drawn.
                        switch (b) {
                            case '/':
                                a = Graphics.RIGHT;
                                x = wi - 3 - w_popl;
                                z1 = false;
                                break;
                            case '|':
                                a = Graphics.HCENTER;
                                x = ((wi - st_list_x - w_popl - 3) >> 1) + st_list_x;
                                z1 = false;
                                break;
                            default:
                                break;
                        }
                        if (z1) {
                            font_list.drawString(g, mas_str[i], x, yl, Graphics.LEFT | Graphics.TOP);
                        } else {
                            font_list.drawSubstring(g, mas_str[i], 1, mas_str[i].length() - 1, x, yl, a | Graphics.TOP);
                        }
                    }
                }
                yl += sy;

                // Stops before a line would cross the bottom. Reaching this means more text lies
                // below, so l_end is false.
                if (yl > bottom - sy) {
                    l_end = false;
                    break;
                }

            }
            g.setClip(0, 0, Width, ny);
            if (spr) {
                ht_popl_max = ny - (game.cc[3][64] + 3 + game.cc[3][58]) * 2;
                ysm_popl_max = ht_popl_max;
            }
            int pix = st_line_pix;
            // Thumb size is the track times the view over the total height, capped at an eighth of
            // the track and kept at least ht_popl_min. A 100-pixel track, an 80-pixel view and 400
            // pixels of text give 20, capped to 12. A sprite thumb uses sprite 68's height
            // instead.
            int allH = total * sy + 0;
            boolean z = false;
            if (allH <= 0) {
                allH = 1;
                z = true;
            }
            int ph = ht_popl_max * viewH / allH;//высота ползунка
            if (ph > ht_popl_max >> 3) {
                ph = ht_popl_max >> 3;
            }
            if (ph < ht_popl_min) {
                ph = ht_popl_min;
            }
            if (ph > ht_popl_max) {
                ph = ht_popl_max;
            }
            if (spr) {
                ph = game.cc[3][68];
            }
            // Scrollable pixels. Zero or less means the text fits, which gives a full-height thumb
            // at the top and marks the end.
            int range = allH - viewH + ny2 * 2;
            if (range <= 0) {
                range = 1;
                z = true;
            }
            l_end = pix >= range | z;
            int track = ysm_popl_max - ph;
            // The thumb position is proportional to the offset: a track of 88, an offset of 160
            // and a range of 320 give 44.
            int py = track * pix / range;//позиция ползунка
            if (z) {
                ph = ht_popl_max;
                py = 0;
            }
            if (py < 0) {
                py = 0;
            }
            if (py > track) {
                py = track;
            }
            if (spr) {
                // Sprite scrollbar: up arrow 60 and down arrow 58 around a thin track, each arrow
                // nudged 2 pixels on the frame its key is pressed.
                int bx = Width - 3 - game.cc[2][68];
                int ax = bx + (game.cc[2][68] - game.cc[2][60] >> 1);
                int lw = game.cc[2][60] - 4;
                int lx = ax + (game.cc[2][60] - lw >> 1);
                int ly = game.cc[3][64] + 3 + game.cc[3][60] - (game.cc[3][60] >> 2);
                int lh = ny - ly - ly;
                g.setColor(0, 54, 0);
                g.drawRect(lx, ly, lw - 1, lh - 1);
                int upDy = 0;
                int downDy = 0;
                if (k_up) {
                    upDy = -2;
                }
                if (k_down) {
                    downDy = 2;
                }
                k_up = false;
                k_down = false;
                int cx = lx + (lw >> 1) - (game.cc[2][68] >> 1);
                // The tap zone for the track reaches from the right edge to twice the distance to
                // the thumb's center.
                int tw = (Width - cx) * 4 >> 1;
                int tx = Width - tw;
                int trackY = game.cc[3][64] + 3 + game.cc[3][60];
                int ah = game.cc[3][60];
                game.ris_spr(g, 60, ax, game.cc[3][64] + 3 + upDy);
                game.ris_spr(g, 58, ax, ny - 3 - game.cc[3][64] - game.cc[3][60] + downDy);
                // Holding an arrow posts KEY_NUM2 or KEY_NUM8 as a fresh press, so rpnt scrolls as
                // if the key were held. krl2 lets key_kr drop the key after one pass, and every
                // painted frame while the arrow is held posts it again.
                if (Game.test_pnt(ax, game.cc[3][64] + 3 + upDy, game.cc[2][60], game.cc[3][60])) {
                    key = J2MECanvas.KEY_NUM2;
                    krl = false;
                    pause = 0;
                    krl3 = true;
                    krl2 = true;
                    Game.time_pnt_prs = 0;
                    old_g_ypnt = Game.y_pnt;
                    lst_popl = true;
                } else if (Game.test_pnt(ax, ny - 3 - game.cc[3][64] - game.cc[3][60] + downDy, game.cc[2][58], game.cc[3][58])) {
                    key = J2MECanvas.KEY_NUM8;
                    krl = false;
                    pause = 0;
                    krl3 = true;
                    krl2 = true;
                    Game.time_pnt_prs = 0;
                    old_g_ypnt = Game.y_pnt;
                    lst_popl = true;
                } else if (Game.test_pnt(tx, ly - ah, tw, ah * 2 + lh)) {
                    Game.time_pnt_prs = 0;
                    old_g_ypnt = Game.y_pnt;
                    // A track tap jumps: the inverse of the thumb mapping turns the pointer y,
                    // less half a thumb, into a pixel offset.
                    st_line_pix = range * (Game.y_pnt - trackY - (game.cc[3][68] >> 1)) / track;
                    lst_popl = true;
                }
                game.ris_spr(g, 68, bx, trackY + py);
                g.setClip(0, 0, Width, ny);
            } else {
                g.setColor(25, 154, 0);
                // Plain scrollbar: a filled track with the thumb outlined in yellow.
                g.fillRect(Width - w_popl - xsm_popl, barY, w_popl - 1, ht_popl_max - 1);
                g.setColor(8, 49, 0);
                g.drawRect(Width - w_popl - xsm_popl, barY, w_popl - 1, ht_popl_max - 1);
                g.setColor(255, 255, 0);
                g.drawRect(Width - w_popl - xsm_popl, barY + py + 1, w_popl - 1, ph - 3);
            }
        } catch (Exception e) {
        }
        // Restores the untranslated origin for the drawing code that follows.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

    }

    /**
     * Draws code entry: the prompt lines, the typed digits under them and the soft labels. The OK
     * label and n_inp_ok_en appear only when all digits are typed.
     */
    private final void paint_n_inp(Graphics g) {
        try {
            g.setClip(0, 0, Width, Height);
            g.setColor(0xff00);
            // Line pitch is half the height shared among the lines, at least one font line. With
            // Height 128, 4 lines and a 12-pixel font it is 16, and the block starts at the
            // smaller of Height / 3 and the centered y, here 0.
            int sy = (Height >> 1) / n_inp_txt.length;
            if (sy < font1.getHeight()) {
                sy = font1.getHeight();
            }
            int h1 = Height / 3;
            int h2 = Height - (n_inp_txt.length + 4) * sy >> 1;
            int h_ = h1 > h2 ? h2 : h1;
            for (int i = 0; i < n_inp_txt.length; i++) {
                font1.drawString(g, n_inp_txt[i], Width >> 1, h_, Graphics.HCENTER | Graphics.TOP);
                h_ += sy;
            }
            if (n_inp_num != null) {
                font1.drawString(g, n_inp_num, Width >> 1, h_, Graphics.HCENTER | Graphics.TOP);
            }
            n_inp_ok_en = false;
            if (n_inp_soft != null) {
                if (n_inp_soft.length > 0) {
                    h_ = Height - sy;
                    if (n_inp_soft[0] != null) {
                        if (n_inp_soft[0].length() > 1) {
                            if (n_inp_num != null && n_inp_num.length() >= n_inp_kvo_dig) {
                                font1.drawString(g, n_inp_soft[0], 2, h_, Graphics.LEFT | Graphics.TOP);
                                n_inp_ok_en = true;
                            }
                        }
                    }
                    if (n_inp_soft.length > 1) {
                        if (n_inp_soft[1] != null) {
                            if (n_inp_soft[1].length() > 1) {
                                font1.drawString(g, n_inp_soft[1], Width - 2, h_, Graphics.RIGHT | Graphics.TOP);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void prn(Graphics g, String s, int y) {
        prn(g, s, y, 0);
    }

    /**
     * Draws s centered horizontally at y and shifted by dx; font1 both measures and draws it.
     */
    public static void prn(Graphics g, String s, int y, int dx) {
        g.setFont(font2);
        int textW = font1.stringWidth(s);
        int x = (Width - textW) / 2;
        font1.drawString(g, s, x + dx, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws one menu scroll arrow, bright when its key was just used. An up arrow's tip is moved
     * up by its height so the arrow ends at yl.
     */
    private final void risMenuStr(Graphics g, int yl, int ko, boolean b, boolean n) {
        if (g != null) {
            if (b) {
                g.setColor(0x9bff52);
            } else {
                g.setColor(0x8a12);
            }
            if (!n) {
                yl -= ko;
            }
            risStr(g, x_sred_str, yl, ko << 1, ko, n);
        }
    }

    /**
     * One shutter frame: the bars close in by 16 pixels per paint until gone, and the header image
     * is flagged for redrawing because the bars covered it.
     */
    private final void risShtor(Graphics g) {
        if (yShtor > 0) {
            if (yShtor > Height2) {
                yShtor = Height2;
            }
            risShtor(g, yShtor, Height - yShtor);
            yShtor -= 16;
            l_fst = true;
        }
    }

    /**
     * Fills black above t and below b and, while a gap remains, draws a three-line gold edge 4
     * pixels inside each bar.
     */
    private final void risShtor(Graphics g, int t, int b) {
        if (g != null) {
            g.setColor(0);
            g.fillRect(0, 0, Width, t);
            g.fillRect(0, b, Width, Height - b);
            if (t < b) {
                g.setColor(0xa77f00);
                t -= 4;
                b += 4;
                g.drawLine(0, t, Width - 1, t);
                g.drawLine(0, t + 2, Width - 1, t + 2);
                g.drawLine(0, b - 1, Width - 1, b - 1);
                g.drawLine(0, b - 3, Width - 1, b - 3);
                g.setColor(0xffc200);
                g.drawLine(0, t + 1, Width - 1, t + 1);
                g.drawLine(0, b - 2, Width - 1, b - 2);
            }
        }
    }

    /**
     * Draws a triangle from h horizontal lines. With l set it starts w wide, centered on x, and
     * narrows by 2c per line, pointing down; otherwise it starts 1 pixel wide at x and widens,
     * pointing up. c is half of w / h, at least 1; w 20 and h 10 give c 1, so the width changes by
     * 2 per line.
     */
    private final void risStr(Graphics g, int x, int y, int w, int h, boolean l) {
        if (l) {
            x -= w >> 1;
        }
        int dw = w / h;
        int c = dw < 1 ? 1 : dw;
        c >>= 1;
        if (c < 1) {
            c = 1;
        }
        dw = 2 * c;
        int dd = l ? c : -c;
        dw = l ? -dw : dw;
        if (!l) {
            w = 1;
        }
        for (int i = y; i < y + h; i++) {
            g.drawLine(x, i, x + w - 1, i);
            x += dd;
            w += dw;
        }
    }

    /**
     * Draws the common screen frame: an optional gray fill, a triple border and, with a sprite
     * sheet, the four corner sprites with icons num_t and num_b centered in the lower corners. It
     * returns true only when sprites were drawn, which tells callers to skip their own text soft
     * labels.
     */
    static final boolean ris_m_fon(Graphics g, int num_t, int num_b, boolean c_s_ch) {
        boolean prov = false;
        g.setClip(0, 0, Width, Height);
        g.setColor(102, 118, 98);
        if (c_s_ch) {
            g.fillRect(0, 0, Width, Height);
        }
        g.setColor(0x0);
        g.drawRect(0, 0, Width - 1, Height - 1);
        g.drawRect(2, 2, Width - 1 - 4, Height - 1 - 4);
        g.setColor(204, 211, 0);
        g.drawRect(1, 1, Width - 1 - 2, Height - 1 - 2);
        if (!(game.obg == null)) {
            int i = 64; // спрайты уголков рамки
            game.ris_spr(g, i, 2, 2);//верхн лев
            game.ris_spr(g, i + 1, Width - game.cc[2][i + 1] - 2, 2);//верхн прав
            game.ris_spr(g, i + 2, 2, Height - game.cc[3][i + 2] - 2);//нижн лев
            // The icon is centered in the inner part of a lower corner, past its first third.
            int wc = game.cc[2][i + 2] / 3 + 1;
            game.ris_spr(g, num_t, (game.cc[2][i + 2] - wc - game.cc[2][num_t] >> 1) + 3,
                    Height - game.cc[3][i + 2] - 2 + wc + (game.cc[3][i + 2] - wc - game.cc[3][num_t] >> 1));
            game.ris_spr(g, i + 3, Width - game.cc[2][i + 3] - 2, Height - game.cc[3][i + 3] - 2);//нижн прав
            game.ris_spr(g, num_b, Width - 2 - game.cc[2][num_b] - (game.cc[2][i + 3] - wc - game.cc[2][num_b] >> 1),
                    Height - game.cc[3][i + 3] - 2 + wc + (game.cc[3][i + 3] - wc - game.cc[3][num_b] >> 1));
            prov = true;
        }
        return prov;
    }

    /**
     * Draws create_obn's screen while viv_obn is set and returns whether it did: a caption and one
     * row per available icon, labelled from allText[3][5 + i]. A drawing failure posts KEY_NUM5,
     * which ends create_obn's wait.
     */
    private boolean ris_obn(Graphics g) {
        boolean z;
        if (!viv_obn) {
            z = false;
        } else {
            try {
                g.setColor(102, 118, 98);
                g.fillRect(0, 0, Width, Height);
                if (game.il != null) {
                    game.ris_loader_fon(g);
                }
                int razm_verh = game.razm_verh();
                int razm_niz = game.razm_niz();
                int y = (Height - razm_niz - razm_verh) / 3;
                font1.drawString(g, Game.allText[3][4], Width2, y, Graphics.TOP | Graphics.HCENTER);
                int th = font1.getHeight() - font1.extraSpacingY;
                int maxH = th;
                int maxW = 0;
                for (int i = 0; i < buttonImages.length; i++) {
                    if (buttonImages[i] != null) {
                        if (maxH < buttonImages[i].getHeight()) {
                            maxH = buttonImages[i].getHeight();
                        }
                        if (maxW < buttonImages[i].getWidth()) {
                            maxW = buttonImages[i].getWidth();
                        }
                    }
                }
                // Row pitch is one and a half times the tallest icon or text line.
                int step = maxH + (maxH >> 1);
                int yi = y + step;
                int x = (Width >> 4) + 3;
                int sw = font1.stringWidth("  ");
                for (int i = 0; i < buttonImages.length; i++) {
                    if (buttonImages[i] != null) {
                        g.drawImage(buttonImages[i], x, yi, Graphics.TOP | Graphics.LEFT);
                        font1.drawString(g, Game.allText[3][i + 5], x + maxW + sw,
                                yi + (buttonImages[i].getHeight() - th >> 1), Graphics.TOP | Graphics.LEFT);
                        yi += step;
                    }
                }
            } catch (Exception e) {
                key = J2MECanvas.KEY_NUM5;
            }
            z = true;
        }
        return z;
    }

    /**
     * One frame of the menu: the periodic flag for the title flash, vibration, touch handling, the
     * Bluetooth search steps, the repaint, frame pacing and list scroll easing.
     */
    private final void rpnt() {
        long t0 = System.currentTimeMillis();
        if (t0 > fln_time + 1700) {
            fln_time = t0;
            fl_name = true;
        }
        game.vibra_th();
        key_pnt();
        // Search step: a found game switches to connecting and starts the 177 ms delay; otherwise
        // status 5 is shown and the search runs again on the next frame.
        if (find_wait && Game.B != null) {
            if (game.find_game()) {
                game.create_blue_inf(1);
                ofctm = System.currentTimeMillis();
                lpfc = 0;
                find_connect = true;
                find_wait = false;
            } else {
                game.create_blue_inf(5);
            }
        }
        if (game != null) {
            try {
                // Connection step. After the delay, and while the search thread is idle, the
                // address must be seen on four more frames before connecting. A failed connect or
                // a missing address closes the search and starts searching again.
                if (find_connect && Game.B != null && !Game.B.run1 && System.currentTimeMillis() - ofctm > 177) {
                    if (Game.B.URL != null && lpfc > 3) {
                        if (game.connect()) {
                            start_client_game();
                            find_connect = false;
                            return;
                        }
                        game.close_find();
                        Game.B.URL = null;
                        find_wait = true;
                        find_connect = false;
                        try {
                            Thread.sleep(77);
                        } catch (Exception e) {
                        }
                        return;
                    }
                    if (Game.B.URL != null) {
                        lpfc++;
                    } else {
                        game.close_find();
                        find_wait = true;
                        find_connect = false;
                        try {
                            Thread.sleep(77);
                        } catch (Exception e) {
                        }
                    }
                }
                game.repaint();
                game.serviceRepaints();
                fl_name = false;
                long dt = System.currentTimeMillis() - t0;
                // Frames last at least 64 ms, or 47 ms in lists, so a 20 ms frame sleeps 44 ms
                // more.
                long frame = 64;
                if (listalka) {
                    frame = 47;
                }
                if (dt < frame) {
                    Thread.sleep(frame - dt);
                }
                if (listalka) {
                    long dt2 = System.currentTimeMillis() - t0;
                    // Scroll speeds scale with frame time. A 12-pixel font and a 64 ms frame give
                    // 15 pixels per frame for keys and 2 for autoscroll; the autoscroll speed is
                    // clamped to between 1 and the font height and zeroed when autoscroll is off.
                    list_pix_dy_1 = (int) (font_list.getHeight() * dt2 / 50);
                    list_pix_dy_0 = (int) (font_list.getHeight() * dt2 / 350);
                    if (list_pix_dy_0 < 1) {
                        list_pix_dy_0 = 1;
                    }
                    if (list_pix_dy_0 > font_list.getHeight()) {
                        list_pix_dy_0 = font_list.getHeight();
                    }
                    if (!list_autoscroll) {
                        list_pix_dy_0 = 0;
                    }
                    if (list_pix_dy_1 < 1) {
                        list_pix_dy_1 = 1;
                    }
                    // No scrolling happens while the shutter is still closing.
                    if (yShtor > 0) {
                        return;
                    }
                    int need_dy = list_pix_dy_0;//желаемая скорость прокрутки
                    list_str_u = false;
                    list_str_d = false;
                    // A held key replaces autoscroll: down or 8 scrolls forward, up or 2 scrolls
                    // back, and any other key stops.
                    if (key != 0) {
                        need_dy = 0;
                        switch (key) {
                            case FullCanvas.KEY_DOWN_ARROW:
                            case J2MECanvas.KEY_NUM8:
                                need_dy = list_pix_dy_1;
                                list_str_d = true;
                                break;
                            case FullCanvas.KEY_UP_ARROW:
                            case J2MECanvas.KEY_NUM2:
                                need_dy = -list_pix_dy_1;
                                list_str_u = true;
                                break;
                            default:
                                break;
                        }
                    }
                    // The speed approaches the target by 1 pixel per frame, giving a soft start
                    // and stop.
                    if (l_pix_dy != need_dy) {
                        int abs = Math.abs(l_pix_dy - need_dy);
                        if (abs > 1) {
                            abs = 1;
                        }
                        if (l_pix_dy < need_dy) {
                            l_pix_dy += abs;
                        } else {
                            l_pix_dy -= abs;
                        }
                    }
                    if (!lst_popl) {
                        // Drag: a press records y; while moving, the speed is set to the finger's
                        // movement so the text follows the finger, and the arrow offsets are set.
                        if (Game.pnt_presdrag) {
                            if (Game.pnt_pressed) {
                                old_g_ypnt = Game.y_pnt;
                                game.vibra_s = true;
                            } else {
                                l_pix_dy = -(Game.y_pnt - old_g_ypnt);
                                old_g_ypnt = Game.y_pnt;
                                if (l_pix_dy < 0) {
                                    k_up = true;
                                }
                                if (l_pix_dy > 0) {
                                    k_down = true;
                                }
                            }
                            int drag_dy = l_pix_dy < -list_pix_dy_1 ? -list_pix_dy_1 : l_pix_dy;
                            if (drag_dy > list_pix_dy_1) {
                                drag_dy = list_pix_dy_1;
                            }
                        } else {
                            // Outside a drag, the speed stays within the key scroll speed.
                            if (l_pix_dy < -list_pix_dy_1) {
                                l_pix_dy = -list_pix_dy_1;
                            }
                            if (l_pix_dy > list_pix_dy_1) {
                                l_pix_dy = list_pix_dy_1;
                            }
                        }
                    }
                    // Applies the speed: backward only down to 0, forward only until l_end; at the
                    // end, autoscroll starts over from the top.
                    if (l_pix_dy < 0) {
                        if (st_line_pix > 0) {
                            st_line_pix += l_pix_dy;
                        }
                        if (st_line_pix < 0) {
                            st_line_pix = 0;
                        }
                    } else if (!l_end) {
                        st_line_pix += l_pix_dy;
                    } else if (list_autoscroll && !lst_popl) {
                        st_line_pix = 0;
                    }
                    lst_popl = false;
                }
            } catch (Exception e) {
            }
        }
        mul();
    }

    /**
     * Reads the activation byte and clears not_actived.
     */
    private final void run_n_inp() {
        byte activated = Uni.buffer2[adr_rms_activate];
        not_actived = false;
    }

    /**
     * Saves the settings. It keeps the current values, reads the stored save (which overwrites
     * them), puts them back and writes. The level is restored only after the write, so the write
     * sees the level that fl_read left.
     */
    static final void set_rms() {
        boolean sound = Uni.sound;
        boolean vibro = Uni.vibro;
        boolean light = Uni.light;
        int n_tema = Game.n_tema;
        boolean podstilka_snd = Game.podstilka_snd;
        int volume = Snd2.volume;
        int level = Uni.level;
        Uni.fl_read();
        Uni.sound = sound;
        Uni.vibro = vibro;
        Uni.light = light;
        Game.n_tema = n_tema;
        Game.podstilka_snd = podstilka_snd;
        Snd2.volume = volume;
        Uni.fl_write();
        Uni.level = level;
    }

    /**
     * Integer square root by counting up: 28 gives 5 because 6 * 6 > 28, and a negative n gives 0.
     */
    private final int sqr(int n) {//целый квадратный корень
        int r = 0;
        for (int i = 0; i * i <= n; i++) {
            r = i;
        }
        return r;
    }

    /**
     * Loads the stored name and opens letter entry on the shared menu instance.
     */
    private final void st_inp_name() {
        Game.load_name();
        Game.tek_koord_name = Game.plus_koord_name;
        NET_Lizard.game.menu2.inp_start();
    }

    /**
     * Client start: uses the level chosen by the host, at least 1, then the normal start.
     */
    private final void start_client_game() {
        Uni.level = Game.my_mult_level;
        if (Uni.level < 1) {
            Uni.level = 1;
        }
        cont_game();
    }

    /**
     * List touch: a tap anywhere above the soft key bar, or on the bar's left third, posts select,
     * which closes the list; the right third posts back.
     */
    private final void touch_lst() {
        int niz_soft = game.niz_soft();
        if (Game.test_pnt_clik(0, 0, Width, Height - niz_soft - 0)) {
            game.vibra_s = true;
            key = J2MECanvas.KEY_NUM5;
            keyPressed(J2MECanvas.KEY_NUM5);
        }
        if (Game.test_pnt_prs(0, Height - niz_soft, Width / 3, niz_soft)) {
            game.vibra_s = true;
            key = J2MECanvas.KEY_NUM5;
            keyPressed(J2MECanvas.KEY_NUM5);
        }
        if (Game.test_pnt_prs(Width - Width / 3, Height - niz_soft, Width / 3, niz_soft)) {
            game.vibra_s = true;
            key = FullCanvas.KEY_SOFTKEY2;
            keyPressed(FullCanvas.KEY_SOFTKEY2);
        }
    }

    /**
     * Makes layout passes with a null Graphics until start_mp stops changing. Each pass can move
     * the window one item toward the cursor, so at most 7 passes are made.
     */
    private final void ustanov_mnu() {
        // холостая прорисовка, пока положение меню не установится
        int start = start_mp;
        for (int i = 0; i < 7; i++) {
            try {
                paint(null);
            } catch (Exception e) {
            }
            if (start_mp == start) {
                break;
            }
            start = start_mp;
        }
    }

    /**
     * True when either single-player slot holds a game to continue.
     */
    private final boolean ver_cont() {
        return ver_cont(0) || ver_cont(1);
    }

    /**
     * A slot can continue when its byte 4 or byte 9 is positive; slots above 1 never can.
     */
    private final boolean ver_cont(int n) {
        boolean z = false;
        if (n <= 1) {
            int adr = n * 1024;
            if (Uni.buffer2[adr + 4] > 0 || Uni.buffer2[adr + 9] > 0) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Returns the items whose hide flag is not set, keeping items beyond the flags, and rebuilds
     * index_cur to follow them. Hiding items 1 and 3 of five gives labels 0, 2, 4 and index_cur 0,
     * 2, 4. When index_cur differs in length from s it is first reset to identity.
     */
    static final String[] vikid_menu(String[] s, boolean[] hide) {
        if (index_cur == null || index_cur.length != s.length) {
            index_cur = new int[s.length];
            for (int i = 0; i < index_cur.length; i++) {
                index_cur[i] = i;
            }
        }
        int[] old = index_cur;
        int len = s.length;
        for (int i = 0; i < hide.length && i < s.length; i++) {
            if (hide[i]) {
                len--;
            }
        }
        String[] res = new String[len];
        index_cur = new int[len];
        int n = 0;
        for (int i = 0; i < s.length && n < res.length; i++) {
            if (i >= hide.length || !hide[i]) {
                res[n] = s[i];
                index_cur[n] = old[i];
                n++;
            }
        }
        return res;
    }

    /**
     * Passes scrolling on to Uni.viv_String_scroll, but turns it off once the text has scrolled at
     * least twice and sits within one letter width of its start.
     */
    static final void viv_String_scroll(Graphics g, MyFont font, String s, int x, int y, int w, int h,
            boolean scroll, int cx, int ty, int anchor) {
        Uni.viv_String_scroll(g, font, s, x, y, w, h,
                scroll && Uni.strscrlcnt >= 2 && Uni.strscrlsm >= 0 && Uni.strscrlsm <= font.charWidth('A') ? false : scroll,
                cx, ty, anchor);
    }

    /**
     * Resets the score table and the win and loss counts.
     */
    final void clr_statistik() {
        for (int i = 0; i < Game.points2.length; i++) {
            Game.points2[i] = 0;
        }
        Game.loose_cnt = 0;
        Game.win_cnt = 0;
    }

    /**
     * Draws s centered in a box at least a third of the screen wide and returns the y just below
     * it plus 4, so callers can stack boxes. With frame set, the box is filled (pink for a
     * multiplayer client), given a triple outline and end caps, and made as high as sprite 56 when
     * the sheet has it.
     */
    final int inp_name_str(Graphics g, String s, int y, boolean frame) {
        int w = inp_fnt.stringWidth(s);
        if (w < Width / 3) {
            w = Width / 3;
        }
        int x = (Width - w) >> 1;
        int dy = 1;
        int h = inp_fnt.getHeight() - inp_fnt.extraSpacingY + 2;
        if (frame) {
            g.setColor(0, 54, 0);
            g.setColor(0xbfdf73);
            if (Game.multi_player && !Game.B.Server) {
                g.setColor(0xf278bb);
            }
            if (game.obg != null && game.cc[3][56] != 0) {
                h = game.cc[3][56] - 2 - 6;
            }
            g.setClip(0, 0, Width, Height);
            // Centers the text vertically in the box.
            dy = h + 2 - (inp_fnt.getHeight() - inp_fnt.extraSpacingY) >> 1;
            g.fillRect(x - 5, y, w + 10 - 1, h + 2);
            g.setColor(0);
            g.drawRect(x - 5 - 1, y - 1, w + 10 - 1 - 1 + 2, h + 2 - 1 + 2);
            g.drawRect(x - 5 - 3, y - 3, w + 10 - 1 - 1 + 6, h + 2 - 1 + 6);
            g.setColor(255, 205, 0);
            g.drawRect(x - 5 - 2, y - 2, w + 10 - 1 - 1 + 4, h + 2 - 1 + 4);
            if (game.obg != null) {
                game.ris_spr(g, 56, x - 5 - 2 - game.cc[2][56], y - 3);
                game.ris_spr(g, 56 - 1, x - 5 + (w + 10 - 1) + 3 - 1, y - 3);
            }
        }
        g.setClip(0, 0, Width, Height);
        g.setColor(255, 255, 255);
        font1.drawString(g, s, Width - inp_fnt.stringWidth(s) >> 1, y + dy, Graphics.TOP | Graphics.LEFT);
        return y + h + 4;
    }

    protected final void keyPressed(int ii) {
        // Records a pressed key for run's loop: marked unhandled, with no delay before handling,
        // and flagged as a fresh press for repeat timing.
        key = ii;
        krl = false;
        pause = 0;
        krl3 = true;
    }

    protected final void keyReleased(int ii) {
        // A key already handled is cleared at once; otherwise krl2 lets the loop handle it once
        // before clearing it.
        if (krl) {
            key = 0;
        } else {
            krl2 = true;
        }
        pause = 0;
        krl3 = false;
    }

    /**
     * Dispatches one key to the active screen: list, keyboard or menu. In a menu, select, left and
     * right act on the current item, up and down move the cursor, and back returns to mode_menu_o.
     * While a device search runs only back works, and it stops the search.
     */
    public final void key_k() {
        // Any key restarts the scrolling of long labels.
        Uni.strscrlcnt = 0;//прокрутка текста
        krl = true;
        if (listalka) {
            key_list();
        } else if (inp_name) {
            inp_nkey();
        } else if (menu != null) {
            if (!find_connect && !find_wait || Game.B == null) {
                keys:
                switch (key) {
                    case FullCanvas.KEY_SOFTKEY2:
                    case J2MECanvas.KEY_POUND:
                        if (Game.tprsv) {
                            game.vibra_s = true;
                        }
                        // Back from the main menu opens the exit menu 7.
                        if (mode_menu == 0) {
                            load_menu(7);
                        } else {
                            // Adjusts the back target for menus that can be reached from several
                            // places before loading it.
                            if (mode_menu == 8 && mode_menu_o == 6) {
                                mode_menu_o = 0;
                                m_cur_o = 0;
                            }
                            // Menu 14 returns to the main menu on item 0, and menu 15 on item 1.
                            if (mode_menu == 14 || mode_menu == 15) {
                                mode_menu_o = 0;
                                m_cur_o = mode_menu - 14 + 0;
                            }
                            if (mode_menu == 16) {
                                mode_menu_o = 15;
                                m_cur_o = 0;
                            }
                            // Back on the first-run sound prompt means no sound.
                            if (mode_menu == 3) {
                                mode_menu_o = 0;
                                m_cur_o = 0;
                                Uni.sound = false;
                                set_rms();
                            }
                            int l_m = mode_menu_o;
                            int m_c = m_cur_o;
                            // Back from 16 to 15 restores menu 15's remembered cursor.
                            if (mode_menu == 16 && mode_menu_o == 15) {
                                if (l_m >= 0 && l_m < m_cur_om.length) {
                                    m_c = m_cur_om[l_m];
                                }
                            }
                            // load_menu restores the saved cursor, then the cursor computed here
                            // wins and the window is settled again.
                            load_menu(mode_menu_o);
                            m_cur = m_c;
                            ustanov_mnu();
                            if (l_m == -1 && mode_menu_o == -3) {
                                mode_menu_o = 0;
                                m_cur_o = m_cur_o0;
                            }
                            // After backing out of the reset, exit or reset-done menus, the next
                            // back target is the main menu.
                            if (mode_menu_o == 6 || mode_menu_o == 7 || mode_menu_o == 8) {
                                mode_menu_o = 0;
                                m_cur_o = m_cur_o0;
                            }
                        }
                        break;
                    case FullCanvas.KEY_SOFTKEY1:
                    case FullCanvas.KEY_SOFTKEY3:
                    // No break here: select falls into the left/right handling, so all of them act
                    // on the item; only the options menu tells left from right.
                    case J2MECanvas.KEY_NUM5:
                        if (Game.tprsv) {
                            game.vibra_l = true;
                        }
                    case FullCanvas.KEY_RIGHT_ARROW:
                    case FullCanvas.KEY_LEFT_ARROW:
                    case J2MECanvas.KEY_NUM4:
                    case J2MECanvas.KEY_NUM6:
                        switch (mode_menu) {
                            // Mode -3 (slot choice) saves, picks the slot from the cursor and
                            // switches mode. With vbr, the level menu 4 opens; otherwise the
                            // switch ends and the new-game check below starts play.
                            case -3:
                                Game.multi_player = false;
                                game.save();
                                Game.two_girls_old = Game.two_girls;
                                Game.two_girls = m_cur > 0;
                                game.sw_game_mod();
                                if (vbr) {
                                    load_menu(4);
                                    if (Uni.level < 1) {
                                        Uni.level = 1;
                                    }
                                    break keys;
                                }
                                break;
                            case -1:
                                // Mode -1 confirms a new game and opens the slot choice.
                                game_new = true;
                                load_menu(-3);
                                break keys;
                            case 0:
                                // Main menu actions, by original item number.
                                switch (index_cur[m_cur]) {
                                    case 0:
                                        // Play: a save or vbr opens menu 14; otherwise the slot
                                        // choice for a new game opens.
                                        if (ver_cont() || vbr) {
                                            load_menu(14);
                                        } else {
                                            game_new = true;
                                            load_menu(-3);
                                        }
                                        break;
                                    case 1:
                                        Game.B.URL = null;
                                        load_menu(15);
                                        break;
                                    case 2:
                                        // Without activation, run_n_inp is called and this press
                                        // does nothing more. Otherwise the menu ends with level -1
                                        // and Secur_Dem.startBuy, and the cursor is kept for the
                                        // return.
                                        if (not_actived) {
                                            run_n_inp();
                                            break;
                                        }
                                        st_mmcur = m_cur;
                                        cikl_rn = false;
                                        game.game = true;
                                        game.re_map = false;
                                        Uni.level = -1;
                                        game.level_o = Uni.level;
                                        game.wait_load = false;
                                        Game.menu = false;
                                        Secur_Dem.startBuy();
                                        break;
                                    case 3:
                                        boolean wh = false;
                                        try {
                                            Game.multi_player = false;
                                            // Opens the site through the platform, then waits up
                                            // to 500 ms for the game to be minimized. If it is, it
                                            // waits for the game to come back; otherwise the menu
                                            // and game loops end. A failure shows list 3 with the
                                            // address.
                                            NET_Lizard.instance.platformRequest(SiteURL);
                                            int ik;
                                            for (ik = 0; ik < 10 * 5; ik++) {
                                                try {
                                                    Thread.sleep(10);
                                                } catch (Exception e) {
                                                }
                                                if (game.minimizeGame) {
                                                    wh = true;
                                                    break;
                                                }
                                            }
                                            if (wh) {
                                                while (game.minimizeGame) {
                                                    try {
                                                        Thread.sleep(10);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            } else {
                                                cikl_rn = false;
                                                game.cikl_rn = false;
                                            }
                                        } catch (Exception e) {
                                            n_lst = 3;
                                            re_listalka();
                                        }
                                        break;
                                    case 4: // friend
                                        Secur_Dem.inpNumbFriend();
                                        break;
                                    case 6: //настройки
                                        load_menu(2);
                                        break;
                                    case 7: //правила
                                        load_menu(10);
                                        break;
                                    case 8: // о игре
                                        n_lst = 1;
                                        re_listalka();
                                        break;
                                    case 9:
                                        n_lst = 4;
                                        re_listalka();
                                        break;
                                    case 10:
                                        load_menu(7);
                                        break;
                                    default:
                                        break;
                                }
                                break keys;
                            // Options by original item: sound, volume, background sound,
                            // vibration, theme and reset. Item 4, and vibration without device
                            // support, fall through to the theme code below.
                            case mode_opt://настройки
                                switch (index_cur[m_cur]) {
                                    case 0:
                                        Uni.sound = !Uni.sound;
                                        set_rms();
                                        if (Uni.sound) {
                                            m_sound();
                                        } else {
                                            Game.sound_stop();
                                        }
                                        break keys;
                                    case 1:
                                        // Volume moves in steps of 10, and going past 100 wraps:
                                        // 100 + 10 gives 10, while 0 - 10 is clamped to 0.
                                        int v = Snd2.volume + (key == J2MECanvas.KEY_NUM4 || key == FullCanvas.KEY_LEFT_ARROW ? -10 : 10);
                                        v = v > 100 ? v - 100 : v;
                                        v = v > 100 ? 100 : v;
                                        v = v < 0 ? 0 : v;
                                        Snd2.volume = v;
                                        Snd2.setVolume();
                                        set_rms();
                                        break keys;
                                    case 2:
                                        Game.podstilka_snd = !Game.podstilka_snd;
                                        set_rms();
                                        break keys;
                                    case 3:
                                        if (Game.vibro_enable) {
                                            Uni.vibro = !Uni.vibro;
                                            set_rms();
                                            if (Uni.vibro) {
                                                game.vibra();
                                            }
                                            break keys;
                                        }
                                        break;
                                    case 4:
                                        break;
                                    case 5:
                                        load_menu(6);
                                        break keys;
                                    default:
                                        break keys;
                                }
                                // смена темы
                                if (key == J2MECanvas.KEY_NUM4 || key == FullCanvas.KEY_LEFT_ARROW) {
                                    Game.n_tema--;
                                } else {
                                    Game.n_tema++;
                                }
                                int today = 0;
                                if (Game.no_strip) {
                                    today = 1;
                                }
                                if (Game.n_tema < today) {
                                    Game.n_tema = game.temas_test() - 1;
                                }
                                if (Game.n_tema > game.temas_test() - 1) {
                                    Game.n_tema = today;
                                }
                                set_rms();
                                load_or();
                                backgroundImage = logoImage;
                                logoImage = null;
                                break keys;
                            // First-run prompt: item 0 turns sound on and item 1 off, then the
                            // main menu and list 2 follow.
                            case 3:
                                switch (m_cur) {
                                    case 0:
                                        Uni.sound = true;
                                        m_sound();
                                        l_m_e();
                                        break;
                                    case 1:
                                        Uni.sound = false;
                                        Game.sound_stop();
                                        l_m_e();
                                        break;
                                    default:
                                        break;
                                }
                                break keys;
                            // Mode 4 ends the inner switch, so the new-game check below can start
                            // play.
                            case mode_lev:
                                break;
                            // Level chosen: nw_game runs with vbr set so it keeps that level, then
                            // play starts.
                            case 5:// уровни
                                Uni.level = m_cur + 1;
                                boolean vb = vbr;
                                vbr = true;
                                nw_game();
                                vbr = vb;
                                cont_game();
                                break keys;
                            // Reset confirmed: both saves and the statistics are cleared and menu
                            // 8 is shown.
                            case 6:
                                clr_game();
                                clr_game_multi();
                                clr_statistik();
                                load_menu(8);
                                break keys;
                            // Exit menu: item 0 ends both loops.
                            case 7:
                                if (m_cur == 0) {
                                    cikl_rn = false;
                                    game.cikl_rn = false;
                                }
                                break keys;
                            case 8:
                                load_menu(0);
                                m_cur = 0;
                                break keys;
                            // Rules: the cursor picks the list resource, hl0 for item 0 and so on.
                            case 10:
                                n_lst = 0;
                                re_listalka("" + m_cur);
                                break keys;
                            // Menu 14 positions shift with mp_cont. With continue shown, 0 is
                            // continue and 1 is new game; without it, 0 is new game.
                            case 14://продолжить игру
                                Game.multi_player = false;
                                Uni.fl_read();
                                int lp = 0;
                                if (!demo && mp_cont) {
                                    lp++;
                                }
                                if (m_cur == 0 && !demo && mp_cont) {
                                    game_new = false;
                                    load_menu(-3);
                                    break keys;
                                }
                                // New game: with a save, menu -1 comes first, and its select sets
                                // game_new and opens the slot choice.
                                if (m_cur == lp) {
                                    if (ver_cont()) {
                                        load_menu(-1);
                                    } else {
                                        game_new = true;
                                        load_menu(-3);
                                    }
                                    break keys;
                                }
                                int lo = 2;
                                if (!mp_cont) {
                                    lo--;
                                }
                                if (m_cur == lo && !demo && mp_sellev) {
                                    load_menu(5);
                                }
                                break keys;
                            case 15://multi game
                                // Multiplayer. Item 0 hosts a new game (menu 16). Item 1 joins: it
                                // resets the win and loss counts and several client bytes, and
                                // starts a search unless an address is known. Item 2 resumes a
                                // hosted game from its saved level.
                                Game.multi_player = true;
                                Game.two_girls = false;
                                Uni.level = 1;
                                if (m_cur == 0) {
                                    game.multi_cont = false;
                                    game.close_find();
                                    Server = true;
                                    Game.max_kill = 0;
                                    Game.my_mult_level = 1;
                                    console.visible = true;
                                    load_menu(16);
                                } else if (m_cur == 1) {//подключение
                                    game.multi_cont = false;
                                    console.visible = true;
                                    Server = false;
                                    Game.win_cnt = 0;
                                    Game.loose_cnt = 0;
                                    byte[] mas = Game.buffer3;
                                    if (mas != null) {
                                        mas[6] = 0;
                                        mas[7] = 0;
                                        mas[3] = 0;
                                        mas[8] = 0;
                                        mas[17] = 0;
                                        mas[18] = 0;
                                    }
                                    if (Game.B.URL == null) {
                                        find_wait = true;
                                    }
                                } else if (m_cur == 2) {//возобновить игру
                                    game.multi_cont = true;
                                    game.close_find();
                                    Server = true;
                                    game.load_level_mul_cont();
                                    Game.my_mult_level = (byte) Uni.level;
                                    Game.max_kill = 1;
                                    load_menu(16);
                                }
                                break keys;
                            case 16:
                                // Menu 16: original item 2 cycles the protocol between 0 and 1,
                                // and item 3 starts play, from scratch unless resuming.
                                switch (index_cur[m_cur]) {
                                    case 2:
                                        if (Game.B != null) {
                                            Game.B.protocol++;
                                            if (Game.B.protocol > 1) {
                                                Game.B.protocol = 0;
                                            }
                                        }
                                        break;
                                    case 3:
                                        if (!game.multi_cont) {
                                            nw_game();
                                        }
                                        cont_game();
                                        break;
                                    default:
                                        break;
                                }
                                break keys;
                            default:
                                break keys;
                        }
                        // Reached only through the plain breaks above. A new game is reset first,
                        // and play starts when it is new or the chosen slot can continue.
                        if (game_new) {
                            nw_game();
                        }
                        if (game_new || ver_cont(m_cur)) {
                            cont_game();
                        }
                        break;
                    case FullCanvas.KEY_DOWN_ARROW:
                    case J2MECanvas.KEY_NUM8:
                        // Down: next item, scrolling when the cursor was on the last visible slot;
                        // from the last item it wraps to the top. In menu 4 it also raises the
                        // level up to Game.level_max.
                        if (m_cur < menu.length - 1) {
                            m_cur++;
                            if (n_s_c == m_e_s) {
                                start_mp++;
                            }
                        } else {
                            m_cur = 0;
                            start_mp = 0;
                        }
                        if (mode_menu == mode_lev) {
                            if (Uni.level < Game.level_max) {
                                Uni.level++;
                            }
                        }
                        ustanov_mnu();
                        if (Game.tprsv) {
                            game.vibra_s = true;
                        }
                        key_down = true;
                        pnt_ok = 0;
                        break;
                    case FullCanvas.KEY_UP_ARROW:
                    case J2MECanvas.KEY_NUM2:
                        // Up: previous item, scrolling when the cursor was on the first visible
                        // slot; from the first item it wraps to the end, with the window on the
                        // last kvo_ptk items.
                        if (m_cur > 0) {
                            m_cur--;
                            if (n_s_c == 0) {
                                start_mp--;
                            }
                        } else {
                            m_cur = menu.length - 1;
                            start_mp = m_cur - (kvo_ptk - 1);
                        }
                        if (mode_menu == mode_lev) {
                            if (Uni.level > 1) {
                                Uni.level--;
                            }
                        }
                        ustanov_mnu();
                        if (Game.tprsv) {
                            game.vibra_s = true;
                        }
                        key_up = true;
                        pnt_ok = 0;
                        break;
                    default:
                        break;
                }
                return;
            }
            // During a search, back stops it.
            if (key == FullCanvas.KEY_SOFTKEY2 || key == J2MECanvas.KEY_POUND) {
                game.close_find();
                game.create_blue_inf(-1);
                find_connect = false;
                find_wait = false;
            }
        }
    }

    /**
     * Draws the current screen. A null Graphics makes it a layout pass that only updates start_mp,
     * n_s_c, kvo_ptk and the widths, which ustanov_mnu relies on. Priority: the logo animation,
     * then the controls screen and logo, then the list, keyboard, code entry and menu.
     */
    public void paint(Graphics g) {
        try {
            if (g != null) {
                // Counts only real frames, for run's arrow highlight timeout.
                pnt_ok++;
            }
            if (g != null) {
                g.setClip(0, 0, Width, Height);
            }
            int fsy = font1.extraSpacingY;
            if (g != null && backGround >= 0) {
                g.setColor(backGround);
                g.fillRect(0, 0, Width, Height);
            }
            if (logoImage != null && logo_lz) {
                viv_lz(g);
            } else {
                ris_obn(g);
                if (logoImage != null) {
                    g.drawImage(logoImage, Width2, Height2, Graphics.HCENTER | Graphics.VCENTER);
                    if (frameImage != null) {
                        g.drawImage(frameImage, Width2, or_f_y, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                } else if (viv_menu) {
                    if (g != null) {
                        g.setFont(font2);
                    }
                    if (listalka) {
                        paint_list(g);
                        risShtor(g);
                    } else if (inp_name) {
                        inp_name_p(g);
                    } else if (n_inp_txt != null) {
                        paint_n_inp(g);
                    } else if (menu != null) {
                        int np = 4;//сдвиг текста в пункте по у
                        int np1 = 3;//отступ текста в пункте по х
                        int w0 = font1.getHeight() + 8;//высота пункта меню
                        int dy = 5;//расстояние между пунктами меню по у
                        if (Game.touch_detected) {
                            dy = 11;
                        }
                        // Image items take their height from the image, and sprite items from
                        // sprite 56.
                        if (menuBackImage != null) {
                            w0 = menuBackImage.getHeight();
                            np = (w0 - (font1.getHeight() - fsy) >> 1) - fsy;
                            np1 = 8;
                            dy = 0;
                        }
                        boolean is_spr = false;
                        if (game.obg != null && game.cc[3][56] > 0) {
                            w0 = game.cc[3][56];
                            np = w0 - (font1.getHeight() - fsy) >> 1;
                            is_spr = true;
                        }
                        int n_m = 0;//количество видимых пунктов
                        // ko is the y of item 0, moved up by start_mp pitches; top is the y of the
                        // first window slot, Height / 3 + 10. With Height 128, a pitch of 25 and
                        // start_mp 2: ko = 42 + 10 - 50 = 2 and top = 52.
                        int t = 10 - start_mp * (w0 + dy);
                        int t2 = t + start_mp * (w0 + dy);
                        int ys = 3;
                        // Arrow height is the gap above the window less 4, and 2 less on narrow
                        // screens.
                        int np_ys = t2 - 3 - 1;//высота стрелок прокрутки
                        if (Game.touch_detected) {
                            ys = 3 + 4;
                        }
                        if (Width < 176) {
                            np_ys -= 2;
                        }
                        int y = Height / 3;
                        int xs = 5;//максимум видимых пунктов
                        if (xs < 1) {
                            xs = 1;
                        }
                        int ko = t + y;
                        int top = t2 + y;
                        String[] s = null;
                        // Option values are appended to the labels, chosen by original item
                        // number.
                        if (mode_menu == 2) {
                            s = new String[menu.length];
                            for (int i = 0; i < s.length; i++) {
                                s[i] = "";
                            }
                            for (int m = 0; m < index_cur.length; m++) {
                                int n = 1;
                                if (Uni.sound) {
                                    n = 0;
                                }
                                if (index_cur[m] == 0) {
                                    s[m] += Game.allText[8][n];//звуки
                                }
                                if (index_cur[m] == 1) {
                                    s[m] += Snd2.volume + "%";
                                }
                                if (index_cur[m] == 2) {
                                    n = 1;
                                    if (Game.podstilka_snd) {
                                        n--;
                                    }
                                    s[m] += Game.allText[19][n];
                                }
                                if (index_cur[m] == 3) {
                                    n = 1;
                                    if (Uni.vibro) {
                                        n--;
                                    }
                                    s[m] += Game.allText[8][n];//вибро
                                }
                                if (index_cur[m] == 4) {
                                    n = 1;
                                    if (Uni.light) {
                                        n--;
                                    }
                                    s[m] += Game.allText[8][n];
                                    int n_tema = Game.n_tema;
                                    if (!Game.no_strip) {
                                        n_tema++;
                                    }
                                    // Theme label: above theme 0 the theme is shown as a number,
                                    // one higher when Game.no_strip is off; theme 0 takes a name
                                    // from allText[6].
                                    if (Game.n_tema > 0) {
                                        s[m] = "" + n_tema;
                                    } else {
                                        s[m] = Game.allText[6][Game.n_tema + Game.sm_tema];
                                    }
                                }
                            }
                        }
                        if (mode_menu == 16) {
                            s = new String[menu.length];
                            for (int i = 0; i < s.length; i++) {
                                s[i] = "";
                            }
                            for (int m = 0; m < index_cur.length; m++) {
                                if (index_cur[m] == 2 && Game.B != null) {
                                    s[m] += (Game.B.protocol + 1);
                                }
                            }
                        }
                        // Measures the widest label, with its value and padding, once per menu;
                        // the options menu gets one extra wide letter of room for changing values.
                        if (menu_s) {
                            int kd = ko;
                            int menuw = 1;
                            for (int i = 0; i < menu.length; i++) {
                                // Main menu item 2 is left out of the measurement when no_sel_lev
                                // is set outside demo.
                                if (!no_sel_lev || i != 2 || mode_menu != 0 || demo) {
                                    String st = menu[i];
                                    if (s != null && i < s.length) {
                                        st += s[i];
                                    }
                                    if (mode_menu == mode_lev) {
                                        st += Uni.level;
                                    }
                                    int w = font1.stringWidth(st + "  ") + np1 * 2;
                                    if (mode_menu == 2) {
                                        w += font1.stringWidth("\u042b");
                                    }
                                    if (menuw < w) {
                                        menuw = w;
                                    }
                                    kd += w0 + dy;
                                }
                            }
                            if (mode_menu == 0) {
                                main_menu_mpw = menuw;
                            }
                            emy = kd;
                            menu_w = menuw;
                            menu_s = false;
                        }

                        // First-run menu: the space below the menu, at least 80 pixels, is stored
                        // in Game.level0_sm, and shutter bars frame it.
                        if (mode_menu == 3 && emy < Height) {
                            int level0_sm_o = Game.level0_sm;
                            int nn = font1.getHeight() + 1 + 2;
                            int tn2 = Height - nn - 2;
                            int tn1 = tn2;
                            int w_ = emy;
                            if (w_ < Height4) {
                                emy = Height4;
                            }
                            if (tn2 > Height - Height4) {
                                tn2 = Height - Height4;
                            }
                            if (tn2 - w_ < 80) {
                                tn2 = w_ + 80;
                            }
                            if (tn2 > tn1) {
                                tn2 = tn1;
                                w_ -= (tn2 - tn1);
                            }
                            if (w_ < emy) {
                                w_ = emy;
                            }
                            Game.level0_sm = Height - tn2;
                            if (tn2 - w_ < 80) {
                                Game.level0_sm -= 80 - (tn2 - emy);
                            }
                            if (Game.level0_sm < 0) {
                                Game.level0_sm = 0;
                            }
                            if (Game.level0_sm != level0_sm_o) {
                                if (g != null) {
                                    g.setColor(0);
                                }
                                if (g != null) {
                                    g.fillRect(0, w_, Width, tn2 - w_);
                                }
                            }
                            risShtor(g, w_ + 2, tn2 - 3);
                            if (Height - tn2 >= Height4 && g != null) {
                                g.setColor(0);
                            }
                        }

                        if (g != null) {
                            if (backgroundImage != null) {
                                g.drawImage(backgroundImage, Width2, Height2, Graphics.HCENTER | Graphics.VCENTER);
                            } else {
                                g.setColor(19, 150, 19);
                                g.fillRect(0, 0, Width, Height);
                            }
                            // The frame image shows only when it fits above the window, with at
                            // least 9/8 of its height free; once it does not fit, it is dropped.
                            if (frameImage != null && (mode_menu == 3 || !game.test_strip())) {
                                if (mode_menu != 3) {
                                    int w_ = top - ys;
                                    if (w_ < frameImage.getHeight() * 9 >> 3) {
                                        frameImage = null;
                                    } else {
                                        or_f_y = (w_ >> 1) + (frameImage.getHeight() >> 1);
                                    }
                                }
                                if (frameImage != null) {
                                    g.drawImage(frameImage, Width2, or_f_y, Graphics.HCENTER | Graphics.BOTTOM);
                                }
                            }
                        }
                        int y_last = top;//у последнего видимого пункта
                        n_s_c = -1;
                        int nn = menu_w;
                        // The block is at most three quarters of the screen wide and leaves room
                        // for three end caps plus 8.
                        int t1 = Width * 6 >> 3;
                        try {
                            if (t1 > Width - game.cc[2][55] * 3 - 8) {
                                t1 = Width - game.cc[2][55] * 3 - 8;
                            }
                        } catch (Exception e) {
                        }
                        if (nn > t1) {
                            nn = t1;
                        }
                        int x = Width2 - (nn >> 1);
                        if (left_manu_pos >= 0) {
                            x = left_manu_pos;
                        }
                        x_sred_str = (nn >> 1) + x;
                        // Image items slide in: the base moves 64 pixels left each frame and each
                        // item starts 32 pixels further right, clamped at x_menu_end, so the items
                        // arrive one after another.
                        if (menuBackImage != null) {
                            menu_w = menuBackImage.getWidth();
                            nn = menu_w;
                            x = x_menu;
                            int xmin = x_menu_end - menu.length * 64;
                            x_menu -= 64;
                            if (x_menu < xmin) {
                                x_menu = xmin;
                            }
                        }
                        int sup = font_list.getHeight() + 4;//высота нижней панели
                        for (int i = 0; i < menu.length; i++) {
                            String st = menu[i];
                            if (s != null && i < s.length) {
                                st += s[i];
                            }
                            if (mode_menu == mode_lev) {
                                st += Uni.level;
                            }
                            // An item is shown when it starts inside the window, leaves room for
                            // the soft bar and fewer than five items are shown.
                            boolean c_tmp = n_m < xs;
                            if (ko >= y && ko < Height - w0 - sup && c_tmp) {
                                y_last = ko;
                                n_m++;
                                if (menuBackImage != null) {
                                    x = x_menu + i * 32;
                                    if (x < x_menu_end) {
                                        x = x_menu_end;
                                    }
                                    if (g != null) {
                                        if (i == m_cur) {
                                            n_s_c = n_m - 1;
                                            g.drawImage(menuSelectedImage, x, ko, Graphics.LEFT | Graphics.TOP);
                                        } else {
                                            g.drawImage(menuBackImage, x, ko, Graphics.LEFT | Graphics.TOP);
                                        }
                                        g.setColor(fontColor);
                                        viv_String_scroll(g, font1, st, x + np1, 0, nn - np1 * 2, Height, i == m_cur, Width >> 1, ko + np, Graphics.LEFT | Graphics.TOP);
                                    }
                                } else {
                                    if (g != null) {
                                        g.setColor(0x003600);
                                    }
                                    boolean f = false;
                                    // In the slot choice, a slot with nothing to continue is
                                    // grayed unless a new game was chosen.
                                    if (mode_menu == -3 && !game_new && !ver_cont(i)) {
                                        if (g != null) {
                                            g.setColor(0x808080);
                                        }
                                        f = true;
                                    }
                                    if (i == m_cur) {
                                        if (g != null) {
                                            g.setColor(0x00941c);
                                        }
                                        n_s_c = n_m - 1;
                                        if (f && g != null) {
                                            g.setColor(0xcfcfcf);
                                        }
                                        if (g != null) {
                                            g.fillRect(x, ko, nn, w0);
                                        }
                                    }
                                    if (g != null) {
                                        game.fillRectAlfaM(g, x, ko, nn, w0, g.getColor(), 0x80);
                                        g.setColor(0);
                                        g.drawRect(x, ko, nn - 1, w0 - 1);
                                        g.drawRect(x + 2, ko + 2, nn - 1 - 4, w0 - 1 - 4);
                                        g.setColor(0xf4d300);
                                        g.drawRect(x + 1, ko + 1, nn - 1 - 2, w0 - 1 - 2);
                                        if (is_spr) {
                                            game.ris_spr(g, 56, x - game.cc[2][56] + 1, ko);
                                            game.ris_spr(g, 55, x + nn - 1, ko);
                                            g.setClip(0, 0, Width, Height);
                                        }
                                        g.setColor(fontColor);
                                        viv_String_scroll(g, font1, st, x + 4, 0, nn - 8, Height, i == m_cur, Width >> 1, ko + np, Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                                if (g != null) {
                                    int mwdx = dy >> 1;
                                    // A press highlights an item. A click selects it: the left
                                    // half posts KEY_NUM4 and the right half KEY_NUM5, handled as
                                    // one tap via krl2.
                                    if (Game.test_pnt_prs(0, ko - mwdx, Width, w0 + dy)) {
                                        if (i != m_cur) {
                                            m_cur = i;
                                        }
                                        game.vibra_s = true;
                                    }
                                    if (Game.test_pnt_clik(0, ko - mwdx, Width, w0 + dy)) {
                                        if (i != m_cur) {
                                            m_cur = i;
                                        }
                                        game.vibra_l = true;
                                        key = J2MECanvas.KEY_NUM5;
                                        if (Game.x_pnt < Width >> 1) {
                                            key = J2MECanvas.KEY_NUM4;
                                        }
                                        krl = false;
                                        pause = 0;
                                        krl3 = true;
                                        krl2 = true;
                                        pause = 0;
                                        krl3 = false;
                                    }
                                }
                            } else {
                                // At the first hidden item after the visible cursor slot, n_s_c
                                // takes the sentinel so that a down key scrolls.
                                if (n_m > 0 && n_s_c == n_m - 1) {
                                    n_s_c = m_e_s;
                                }
                                // When the cursor item lies outside the window, the window moves
                                // one step toward it; ustanov_mnu repeats passes until this stops.
                                if (i == m_cur) {
                                    if (ko <= 0) {
                                        start_mp--;
                                    } else {
                                        start_mp++;
                                    }
                                }
                            }
                            ko += w0 + dy;
                        }
                        if (kvo_ptk < n_m) {
                            kvo_ptk = n_m;
                        }
                        menu_cur_dy = w0 + dy;
                        if (n_m > 1 && g != null) {
                            boolean key_up = this.key_up;
                            boolean key_down = this.key_down;
                            // Up arrow above the window and down arrow below the last shown item.
                            // Taps in the middle half of the screen below or above act as 8 or 2.
                            risMenuStr(g, top - ys, np_ys, key_up, false);
                            risMenuStr(g, y_last + w0 + ys, np_ys, key_down, true);
                            int aw = Width * 2 >> 2;
                            int ax = Width - aw >> 1;
                            int ay = y_last + w0 + ys;
                            if (g != null) {
                                if (Game.test_pnt_clik(ax, ay, aw, Height - ay)) {
                                    key = J2MECanvas.KEY_NUM8;
                                    krl = false;
                                    pause = 0;
                                    krl3 = true;
                                    krl2 = true;
                                    pause = 0;
                                    krl3 = false;
                                    game.vibra_s = true;
                                }
                                if (Game.test_pnt_clik(ax, 0, aw, top - ys)) {
                                    key = J2MECanvas.KEY_NUM2;
                                    krl = false;
                                    pause = 0;
                                    krl3 = true;
                                    krl2 = true;
                                    pause = 0;
                                    krl3 = false;
                                    game.vibra_s = true;
                                }
                            }
                        }
                        // Soft key bar: without a sprite sheet, boxes with the left label and,
                        // except in mode 3, the right label, whose text differs in the main menu.
                        int softY = Height - sup + (sup - font_list.getHeight() >> 1);
                        if (g != null) {
                            g.setColor(8, 54, 0);
                        }
                        boolean showBack = mode_menu != 3;
                        if (g != null && !ris_m_fon(g, 59, 57, false)) {
                            g.fillRect(0, Height - sup, font_list.stringWidth(Game.allText[11][0]) + 5, sup);
                            String sr = Game.allText[11][1];
                            if (mode_menu == 0) {
                                sr = Game.allText[11][5];
                            }
                            int wr = font_list.stringWidth(sr) + 5;
                            if (showBack) {
                                g.fillRect(Width - wr, Height - sup, wr, sup);
                            }
                            g.setColor(29, 193, 0);
                            g.drawRect(0, Height - sup, font_list.stringWidth(Game.allText[11][0]) + 5 - 1, sup - 1);
                            if (showBack) {
                                g.drawRect(Width - wr, Height - sup, wr - 1, sup - 1);
                            }
                            g.setColor(fontColor);
                            font_list.drawString(g, Game.allText[11][0], 2, softY, Graphics.LEFT | Graphics.TOP);
                            if (showBack) {
                                font_list.drawString(g, sr, Width - 3, softY, Graphics.RIGHT | Graphics.TOP);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    final void re_listalka() {
        re_listalka("");
    }

    /**
     * Opens a list. It loads the text (list 3 uses the site address, list 4 the stored name) and,
     * when none is found, returns and keeps the current screen. It then wraps the text, saves the
     * game flag and background, and for list 2 loads a header image, falling back to a half-height
     * list area if the image is missing.
     */
    final void re_listalka(String add_s) {
        boolean no = false;
        String txt = null;
        try {
            if (n_lst == 3) {
                txt = Game.allText[15][0] + '\r' + Game.allText[15][1] + SiteURL;
            } else if (n_lst == 4) {
                txt = Game.allText[15][6] + '\r' + Game.load_name();
            } else {
                txt = Uni.uni.load_string(lst[n_lst] + add_s);
            }

            if (txt == null) {
                no = true;
            } else if (txt.length() < 1) {
                no = true;
            }
        } catch (Exception ea) {
            no = true;
        }
        if (no) {
            return;
        }

        l_fst = true;
        // The left margin is a space plus 2; a sprite scrollbar's width replaces the plain bar
        // width.
        st_list_x = font1.stringWidth(" ") + 2;
        if (!(game.obg == null)) {
            int c = game.cc[2][68];
            if (c > 0) {
                w_popl = c;
            }
        }
        mas_str = Uni.uni.sorter(txt, font_list, Width - st_list_x - w_popl - xsm_popl - 1 - 2, true);
        list_autoscroll = (n_lst == 1);
        st_line = 1;
        st_line_pix = 0;
        listalka = true;
        key = 0;
        game_o = game.game;
        back_o = backGround;
        game.game = false;
        backGround = -1;
        // Clears pending touches so the tap that opened the list does not act in it.
        Game.touchClear();
        stListY = 0;
        htList = Height;
        imageList = null;
        if (n_lst == 2) {
            stListY = Height >> 1;
            try {
                imageList = Uni.createImage("/il.png");
                stListY = imageList.getHeight();
            } catch (Exception e) {
                game.game = game_o;
                stListY = 0;
                htList = (Height >> 1);
            }
        }
    }

    /**
     * Closes the list and restores the state re_listalka saved.
     */
    final void re_menu() {
        imageList = null;
        mas_str = null;
        listalka = false;
        key = 0;
        game.game = game_o;
        backGround = back_o;
    }

    /**
     * Menu thread body: the intro on first run, then the menu loop until cikl_rn ends it with no
     * list or keyboard open. It then saves, frees the images and starts the game with game.game().
     */
    public final void run() {
        Secur_Dem.mas_str = null;
        Secur_Dem.dtime_start = 0;
        viv_menu = false;
        boolean lizard_ = lizard;
        if (lizard) {
            game.game = false;
            try {
                backGround = 0;
                // First intro step: the lp image on black for 1.5 s.
                logoImage = Uni.createImage("/lp.png");
                rpnt();
                Thread.sleep(1500);
            } catch (Exception e) {
            }
            cikl_rn = true;
            try {
                logoImage = null;
                // Second intro step: the first two of three header bytes from the lz pack give the
                // offset and the third the length of an image block, whose first 3 bytes are
                // skipped. On failure, the animated fallback runs.
                byte[] mas = Uni.uni.load_pack("lz", 3);
                byte[] mas1 = Uni.uni.load_pack("lz", Game.rp256(mas[0], mas[1]) + 3, mas[2] - 3);
                logoImage = Image.createImage(mas1, 3, mas1.length - 3);
                backGround = 0xFFFFFF;
                rpnt();
                Thread.sleep(2500);
            } catch (Exception e) {
                playLogoAnimation();
            }
            // Without a logo, game.cikl_rn is cleared and run returns without opening the menu.
            if (!cikl_rn) {
                game.cikl_rn = false;
                return;
            }
            game.game = false;
            Uni.sound = false; // выключает звук, но не вибро
        } else {
            m_sound();
        }
        if (lizard) {
            // Shows the controls screen once after the intro.
            create_obn();
        }
        if (!lizard) {
            try {
                frameImage = Uni.createImage("/or_f.png");
                or_f_y = Height + frameImage.getHeight();
            } catch (Exception e) {
            }
        }
        if (lizard) {
            try {
                logoImage = null;
                backGround = 0;
                load_or();
                rpnt();
                if (lizard) {
                    Thread.sleep(1000);
                }
                // The frame image rises from below the screen by a quarter of its height every 7
                // ms until it rests above the soft bar; a 40-pixel image starts at Height + 40 and
                // moves 10 pixels per step.
                frameImage = Uni.createImage("/or_f.png");
                loadingImage = frameImage;
                or_f_y = Height + frameImage.getHeight();
                int to_or_y = Height - font_list.getHeight() - 4;
                int d_or_y = frameImage.getHeight() / 4;
                d_or_y = d_or_y < 1 ? 1 : d_or_y;
                while (or_f_y > to_or_y) {
                    rpnt();
                    Thread.sleep(7);
                    or_f_y -= d_or_y;
                }
                if (or_f_y < to_or_y) {
                    or_f_y = to_or_y;
                }
                rpnt();
                if (lizard) {
                    Thread.sleep(2000);
                }
            } catch (Exception e) {
            }
        }
        // Loads the theme background for the menus.
        logoImage = null;
        backGround = 0;
        load_or();
        Game.touchClear();
        backGround = -1;
        if (backgroundImage == null && logoImage != null) {
            backgroundImage = logoImage;
        }
        logoImage = null;
        lizard = false;
        // Image-style items are used only if mi.png loads; otherwise drawn boxes are used.
        if (menuBackImage == null) {
            try {
                menuBackImage = Image.createImage("/mi.png");
                x_menu_start = Width;
                x_menu_end = Width - menuBackImage.getWidth();
                x_menu = x_menu_start;
                menuSelectedImage = Image.createImage("/mi1.png");
            } catch (Exception ec) {
            }
        }
        run_n_inp();
        // After the intro the sound prompt (mode 3) comes first; otherwise the main menu opens
        // with the cursor saved in st_mmcur.
        int mv = 0;
        if (lizard_) {
            mv = 3;
        }
        load_menu(mv);
        mode_menu_o = mv;
        if (mv == 0) {
            m_cur = st_mmcur;
        }
        st_mmcur = 0;
        int t_ = 3;
        key = 0;
        cikl_rn = true;
        viv_menu = true;
        if (fwin) {
            n_lst = 1;
            re_listalka();
            fwin = false;
        }
        long time_cl_down = 0;
        long time_cl_start = 0;
        // Runs while the menu is active or a keyboard or list is still open.
        while (cikl_rn || inp_name || listalka) {
            if (pnt_ok >= 2 && (key_up || key_down)) {
                key_up = false;
                key_down = false;
            }
            try {
                if (key != 0) {
                    // Key repeat: the delay left is the pause minus the time since the last
                    // handling, in 3 ms units. After a press, pause 70 with 100 ms elapsed leaves
                    // (210 - 100) / 3 = 36 sleeps, and a release or a new press ends the wait
                    // early.
                    long k = System.currentTimeMillis();
                    long k_ = k - time_cl_start;
                    if (k_ >= pause * 3) {
                        pause = 0;
                    } else {
                        pause = ((pause * 3) - (k - time_cl_start)) / 3;
                    }
                    // Lists handle keys on every pass so scrolling stays smooth.
                    if (!listalka) {
                        for (int i = 0; i < pause; i++) {
                            try {
                                Thread.sleep(3);
                            } catch (Exception e) {
                            }
                            if (key == 0 || krl3) {
                                break;
                            }
                        }
                    }
                    if (key != 0) {
                        key_kr();
                    }
                    pause = pause_rp;
                    if (krl3) {
                        krl3 = false;
                        pause = pause_pr;
                    }
                    time_cl_start = System.currentTimeMillis();
                }
                // Frames are drawn only while Game.menu is set or a keyboard is open.
                if (cikl_rn && Game.menu || inp_name) {
                    rpnt();
                }
                Thread.sleep(t_);
                // Multiplayer name entry keeps the link serviced and clears the status text 2.1 s
                // after connecting. When the link drops, entry ends and the main menu loads.
                if (inp_name && Game.multi_player && Game.B != null) {
                    game.loop_blue_tt0();
                    if (time_cl_down <= 0 || !Game.B.connect) {
                        time_cl_down = System.currentTimeMillis();
                    }
                    if (Game.B.connect && game.blue_txt != null && System.currentTimeMillis() - time_cl_down > 2100) {
                        game.blue_txt = null;
                    }
                    if (!(Game.B.connect && Game.B.run1)) {
                        inp_i = null;

                        inp_name = false;
                        key = 0;
                    } else {
                        continue;
                    }
                    if (!cikl_rn) {
                        cikl_rn = true;
                        load_menu(0);
                    }
                    continue;
                }
                time_cl_down = 0;
            } catch (Exception e) {
            }
        }
        // Leaving the menu: saves, frees the menu images and starts the game.
        Uni.fl_write();
        logoImage = null;
        frameImage = null;
        mas_str = null;
        menu = null;
        backgroundImage = null;//освобождение памяти
        menuBackImage = null;
        menuSelectedImage = null;
        game.game();
    }

    final void start_start() {
    }

    /**
     * Checks once whether the Connector and Bluetooth DiscoveryAgent classes exist and caches the
     * answer in blue_detect. Throwable is also caught, so class loading errors count as absent.
     */
    final boolean test_blue_rms() {
        boolean z = true;
        if (blue_detect >= 0) {
            if (blue_detect <= 0) {
                z = false;
            }
        } else {
            blue_detect = 0;
            try {
                Class.forName("javax.microedition.io.Connector");
                Class.forName("javax.bluetooth.DiscoveryAgent");
                blue_detect = 1;
                return z;
            } catch (Exception e) {
            } catch (Throwable e) {
            }
            z = false;
        }
        return z;
    }

    /**
     * Asks the canvas whether it reports pointer events; any failure counts as no touch.
     */
    final boolean test_touch() {
        boolean b = true;
        try {
            b = game.hasPointerEvents();
            touch_ok = b;
        } catch (Exception e) {
            touch_ok = false;
            b = false;
        } catch (Throwable t) {
            touch_ok = false;
            b = false;
        }
        return b;
    }

    /**
     * Copies the canvas size into the static fields and refreshes the halves and the quarter.
     */
    final void var_init() {
        Width = game.getWidth();
        Height = game.getHeight();
        Width2 = Width >> 1;
        Height2 = Height >> 1;
        Height4 = Height2 >> 1;
    }

    /**
     * Draws the fallback intro: a black screen, the logo at three eighths of the height, an
     * optional loader image, and a bar 1.5 times lz_n wide with dots fading outward on each side.
     * Once lz_n reaches Width, only the centered logo is drawn.
     */
    final void viv_lz(Graphics g) {
        try {
            g.setClip(0, 0, Width, Height);
            g.setColor(0);
            g.fillRect(0, 0, Width, Height);

            if (lz_n < Width) {
                int y = (Height >> 3) * 3 - (logoImage.getHeight() >> 1);
                y = loadImage != null || lz_n >= 0 ? y : (Height - logoImage.getHeight()) >> 1;
                g.drawImage(logoImage, (Width >> 1) - (logoImage.getWidth() >> 1), y, Graphics.LEFT | Graphics.TOP);
                if (lz_n >= 0) {
                    if (loadImage != null) {
                        g.drawImage(loadImage, (Width >> 1) - (loadImage.getWidth() >> 1), Height - (Height >> 3) - (loadImage.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(185, 185, 185);
                    g.fillRect((Width >> 1) - (lz_n >> 1) - (lz_n >> 2), Height - (Height >> 4), lz_n + (lz_n >> 1), 1);
                    // Fade: the color starts at 185 scaled by 4 and drops by 640 / lz_n per dot,
                    // ending near 25; with lz_n 20 each dot loses 32, which is 8 after the shift.
                    int rd1 = 640 / lz_n;
                    int gd1 = 640 / lz_n;
                    int bd1 = 640 / lz_n;
                    int r = 185 * 4;
                    int g_ = 185 * 4;
                    int b = 185 * 4;
                    for (short i = 0; i < lz_n; i++) {
                        r -= rd1;
                        g_ -= gd1;
                        b -= bd1;
                        g.setColor(r >> 2, g_ >> 2, b >> 2);
                        g.fillRect((Width >> 1) - (lz_n >> 1) - i - 1, Height - (Height >> 4), 1, 1);
                        g.fillRect((Width >> 1) + (lz_n >> 1) + i, Height - (Height >> 4), 1, 1);
                    }
                }
            } else {
                g.drawImage(logoImage, (Width >> 1) - (logoImage.getWidth() >> 1), (Height >> 1) - (logoImage.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
            }
        } catch (Exception e) {
        }
    }
}
