/*
 * Plays a 36-card trump game on a full-screen canvas: the player against one or two computer
 * seats, or against a second device over the link object B. Every card is a column of mas_kard,
 * and kvo_kard counts the cards in each location (seats 1 to 3, 4 the deck, table_tp the table, 0
 * the discard). A move therefore changes a card's location rows and starts a flight that
 * move_kards animates. The thread in run calls main_load to set up or restore a game, then calls
 * Rpnt once per frame; Rpnt reads input, deals through start_takes, moves cards, lets main_hod
 * play for the computer and repaints through paint2. Keys and taps both end up as a code in key,
 * which key_k turns into moves. In a two-player game send_mas queues each move for the peer and
 * loop_blue replays the peer's commands, mapping seat numbers with replace_targ.
 */
package us.elvavik.durak3;

import java.util.Random;

public class Game extends FullCanvas implements Runnable {
    /**
     * Read once when the object is built; every layout in this class works from these two values.
     */
    int Width = getWidth(),
            Height = getHeight();
    /**
     * Screen size and card size of the device that saved a game, read back by lod.
     * correct_start_multi_ld uses them to rescale table positions to this screen.
     */
    int Width_og, Height_og;
    int spr_w_og, spr_h_og;
    /**
     * Card sprite size. main_load replaces these defaults with the size of sprite 0 in cc and
     * recomputes the halves spr_w2 and spr_h2.
     */
    int spr_w = 20, spr_h = 28;
    int kard_ne = 36; // number of cards in the game
    /**
     * Row 0 is the suit (0..3) and row 1 the rank (0..8). Row 2 is the current location and row 3
     * the target location. Rows 4-5 are the current x,y and rows 6-7 the target x,y. Row 8 is the
     * previous location, and row 9 a flag that becomes nonzero once the card is dealt to the
     * player or played. While a card flies to a hand or the discard, row 2 holds table_tp and row
     * 3 its destination.
     */
    int[][] mas_kard; // state table of all cards in the game
    Image[] obg;
    Image[] iplayers;
    /**
     * Sprite table with seven bytes per sprite: rows 0-1 are the sprite's offset within its sheet,
     * rows 2-3 its width and height, and row 6 the index of its sheet in obg. Entry 0 is the card
     * back that rubashka_select copies in, and entries 1..36 are the faces that ris_krt picks.
     */
    byte[][] cc;
    /**
     * Same layout for the portrait sheets in iplayers. viv_mas_spr also uses rows 4-5 as a drawing
     * offset, and the first four rows are stored unsigned.
     */
    short[][] cp;
    /**
     * One column per talk category: row 0 is the first phrase index in txtm, row 1 the number of
     * phrases, and row 2 the chance in percent that talk shows one.
     */
    int[][] tlkm;
    Image[] tcon;
    String[] load_text;


    /**
     * This is both the number of rows in mas_kard and the size of kvo_kard, which is indexed by
     * location, so location numbers must stay below 10.
     */
    int kard_xe = 10;
    int[] kvo_kard = new int[kard_xe];
    int kvo_obg = 42;
    int kvo_kon = 10;
    boolean con_menu = false;
    boolean vibra_s, vibra_l;
    /**
     * Menu look: c_af dims the game behind the menu, c_mask outlines row labels in black, and c_4
     * limits that outline to the four straight neighbours.
     */
    boolean c_mask = false, c_4 = true, c_af = true;
    boolean mul_str;
    boolean con_you_sure = false;
    int con_cur = 0;
    /**
     * Number of menu rows that key_con navigates; the hide-flag arrays are built one entry longer.
     */
    int cmenu_len = 10;
    int cwd_max = 0;
    /**
     * Set by re_scr after a fresh game frame, so con_menu darkens the background once, instead of
     * darkening it further on every frame the menu stays open.
     */
    boolean con_rmp = true;
    int cwd_txt = 0;
    int st_line_max_con;
    boolean end_scr_ok;
    static MyFont font2;

    static String[][] allText;
    static int x_pnt;
    static boolean interfase2 = false;
    static boolean dialog = true;
    /**
     * One score per seat (player, first opponent, second opponent). Each game that ends with a
     * seat holding no cards adds one to that seat's score.
     */
    static byte[] points2 = new byte[3];
    /**
     * Theme index. Theme 0 uses one picture per level (test_strip), and higher themes use one
     * picture for every level. sm_tema offsets the theme name shown for theme 0.
     */
    static int n_tema = 0;
    static int sm_tema = 0;
    static boolean multi_player = false;
    /**
     * The two seats in the current exchange; the seat to move is q_hod. When the player is
     * involved, our_c is 1. When the two computers play each other, contr_avt keeps the mover in
     * enemy_c, because main_hod only moves for enemy_c.
     */
    static int enemy_c = 2;
    static int our_c = 1;
    /**
     * Location number of the table. replace_targ leaves it alone, so it is the same on both
     * devices.
     */
    static int table_tp = 7;

    int y_game = 0, gHeight = Height;


    /**
     * Seat marked with the move arrow. It follows the seat that opened the exchange, while q_hod
     * flips between attacker and defender.
     */
    static int active_hod = 1;


    /**
     * Menu rows to hide, in two-player games and in every game respectively; con_menu and key_con
     * skip a row flagged in either array.
     */
    static boolean[] not_menu_mulgame;
    static boolean[] not_cmenu;



    /**
     * Shown as a quoted "a vs b" line on the loader and on the results of a two-player game.
     */
    static String my_name = null, opponent_name = null;

    /**
     * Cards the defender still expects before the move passes on. main_hod lowers it for each card
     * beaten.
     */
    int kvo_pdk;

    /**
     * Seat to receive the next card during the opening deal.
     */
    int st_q;
    /**
     * pdk_enm allows the third seat one throw-in attempt per hand-over, and end_hod1 re-arms it.
     * wait_pdk: the defender gave up and waits for more throw-ins before taking. wait_ok: a card
     * was played but the turn stays. podkid: the seat to move attacks, rather than defends.
     */
    boolean pdk_enm, wait_pdk, wait_ok, podkid;
    /**
     * s_hod is the seat whose attack was lent to another seat for a throw-in, or 0 when none;
     * contr_q and vosst_perehv_podkid give the turn back to it. q_hod is the seat to move.
     */
    int s_hod, q_hod;

    int y_s_kol, x_s_kol;

    static boolean no_strip = true;

    /**
     * These delay the end screen. rezultat first sets endh, then waits until the next finished
     * move sets endhod, or until 555 ms have passed.
     */
    boolean endhod, endh;
	static byte loose_cnt;
	static byte win_cnt;
	/**
	 * Seat numbers of the first and second opponent. enemy_m_tp is the highest seat in play: 2, or
	 * 3 with two opponents.
	 */
	static int enemy_tp = 2;
	static int enemy2_tp = 3;
	static int enemy_m_tp = Game.enemy_tp;
	static int level_max = 9;
	static boolean menu = false;
	static boolean two_girls;
	static boolean tprsv;
	static boolean pnt_pressed;
	static boolean pnt_released;
	static byte[] buffer3;
	static int st_koord_name;
	static int tek_koord_name;
	static int plus_koord_name;
	boolean cur_rlo;
	Image end;
	String[] end_names;
	String[] end_points;
	int fillAlfa;
	int fillColor;
	int fillH;
	int fillW;
	int fillX;
	int fillY;
	boolean il_viv;
	int key_pnt;
	Image text;
	int xsmln;
	boolean end_lv = false;
	boolean end_lv2 = false;
	boolean end_lv3 = false;
	boolean start_mul = true;
	int kard_cur = 0;
	boolean kur_m = false;
	private Random myRandom = new Random();
	boolean cur_l = false;
	boolean cur_r = false;
	int krt_xsm = 0;
	long tm_enlv2 = 0L;
	int end_x = 0;
	int end_y = 0;
	boolean animate_end = false;
	int fillCol;
	boolean re_map;
	boolean fist_prs;
	long old_mig;
	boolean win;
	boolean fwin;
	boolean cur_moved;
	long pause;
	boolean game;
	boolean cikl_rn;
	boolean no_pdk;
	int k_podk;
	boolean girl;
	int KEY_EXIT;
	boolean k_prs;
	int key;
	boolean krl3;
	boolean krl;
	boolean krl2;
	boolean re_game;
	boolean quit;
	boolean save;
	boolean multi_cont;
	byte[] buf_mnames;
	String m_names_name;

  /**
   * Rows of the touch hand layout, kept within 1 and a screen-height maximum by viv_mkart. re_scr
   * grows the bottom strip by one card height per extra row.
   */
  static int k_ryads = 1;

    int spr_w2 = spr_w / 2, spr_h2 = spr_h / 2;

    /**
     * z_fon draws a background picture; c_fon fills with the plain colour fonR, fonG, fonB
     * instead.
     */
    boolean z_fon = true;
    boolean c_fon = false;


    boolean down_pr;

    /**
     * p_dur_stat keeps the bias that main_load derives from the level, and main_hod resets the
     * working copy p_dur from it before each move. Positive values favour the computers in dealing
     * and card choice; negative values favour the player.
     */
    int p_dur_stat;
    int p_dur = 0;
    int y_st_tbl;        //верхняя вертикальная координата интервала мест для раскладки на столе
    int y_en_tbl;        //нижняя вертикальная координата интервала мест для раскладки на столе


    /**
     * Set once the trump is chosen; viv_krt draws the trump only after that.
     */
    boolean kozir_viv = false;//количество карт у игроков

    /**
     * Index of the trump card in mas_kard, -1 before the deal. Selection moves the trump to the
     * last index kard_pr, and swap_kard keeps this index in step.
     */
    int kozir = -1;
    /**
     * Translucent copy of the trump built by AcozirImage. viv_krt keeps drawing it at the deck
     * after the trump itself has been dealt.
     */
    Image i_kozir = null;

    boolean zagr_koz = true;


    boolean viv_act_hod = false;

    /**
     * Margin below the hand: 5 on screens at least 240 wide, 3 otherwise.
     */
    int pole_scr = 3;

    /**
     * mas_kard index of the card under the cursor, which main_hod plays for the player.
     */
    int cur = 0;
    boolean krt_l, krt_r;


    static boolean pnt_presdrag;

    static blue B;

    int ht;

    int ysmln;

    Image ar;

    static String[][] txtm;
    static boolean[] ustx;
    /**
     * The low four bits hold the difficulty step, which rezultat advances from 0 to 2 and wraps;
     * the higher bits are carried through that change.
     */
    static byte details = 0;
    static boolean a_pnt;
    static boolean obrob_pnt;
    static boolean rls_pnt;
    static int razm_mas_blue;
    static int correct_send_len;
    static int correct_receive_len;
    String[] aforizmi;
    boolean[] aforizmi_b;
    int dx_mkrt_o;
    Image grl;
    Image il;
    Menu2 menu2;
    int n_load;
    int n_w_mul;
    boolean receive_save_situation;
    boolean sw_lose;
    boolean sw_win;
    boolean many_pdk = false;
    boolean ris_ld;
    boolean w_mul;
    long wmt;
    boolean w_mul2;
    long wmt2;
    int n_load_max;
    int flash_winner;
    boolean lose;
    long ver_lft;
    int demo_level;
    boolean gm_started;
    boolean start_multi;
    int old_lv;
    long start_time;
    long time;
    long stt_tmo;
    int st_c;
    int g_to_g_podk_ver;
    int our_buf;
    /**
     * Count of finished exchanges, raised by clr_stl. rezultat ignores the game until two
     * exchanges have passed, and razr_podk limits the first exchange to five throw-ins.
     */
    int hod;
    /**
     * Next table slot: x_tbl,y_tbl is the current slot, x_tbl_e the end of the attack row, x_tbl_s
     * its start, and y_tbl_t the row's y.
     */
    int x_tbl_e;
    int x_tbl_s;
    int y_tbl_t;
    int x_tbl;
    int y_tbl;
    /**
     * Set by a refill and cleared once every card has stopped moving; the move arrows are hidden
     * meanwhile.
     */
    boolean popolneted;
    /**
     * Seats that ended the last game with no cards. start_hod uses them to choose the first mover,
     * and sav stores them as bits 1-3 of save byte 8.
     */
    boolean[] wins;
    /**
     * Swaps which device deals: BServer returns B.Server XOR this flag.
     */
    boolean inverse_serv;
    /**
     * adr_com_blue is the number of bytes queued in com_blue for the peer. last_adr_sinc is
     * nonzero while a wait loop drains that queue, which keeps sinc_game_blue from queuing more.
     */
    int adr_com_blue;
    int last_adr_sinc;
	/**
	 * Percent chance per frame that podk_enemy considers a throw-in by the other computer; it is
	 * also the floor of pr_podk in podkid_hod.
	 */
	static int podkid_pr = 77;
	static byte points_w = 0;
	static byte points_l = 0;
	static boolean god2 = false;
	int q_hod_of;
	boolean sj = true;
	boolean end_game = false;
	int fonR = 0;
	int fonG = 100;
	int fonB = 255;
	int kor_krt_y = 0;
	/**
	 * Height of the bottom hand strip, recomputed by re_scr on every redraw.
	 */
	int visnum = 32;
	boolean please_wait;
	long so;
	long enho;
	long to;
	static int max_kill;

	int delta_load;
	Image il2;
	int krt_our_y;
	int md_sgb;
	byte[] sendbytes;
	/**
	 * Last card index. The trump is swapped here, and tp_k_rnd skips the last deck card while
	 * others remain, so the trump stays at the bottom of the deck.
	 */
	int kard_pr = kard_ne - 1;
	int[] sprs, sprs_mc;
	int rzmj;
	boolean kur_s;
	int nw_l, nh_l;
    static int pntsmx;
    static int pntsmy;
    static int sm_y_pnt;
    static byte[] smtl;
    static long time_pnt_prs;
    static long time_pnt_rls;
    static int x_pnt_prs;
    static int y_pnt;
    static int y_pnt_prs;
    /**
     * Number of sound effects; sound index kvo_zv itself is the music.
     */
    static int kvo_zv = 3;
    /**
     * Outgoing command queue. loop_blue moves whole commands from its front into each packet.
     */
    static byte[] com_blue;
    int krtxsm_stp = 1;

    int old_x_tmscr, old_y_tmscr;
    int old_x_tmscr2;
    boolean ris_ld_bk;

    int x_mkrt_sm;
    int y_nizkrt;
 /**
  * Time of the last card movement that ver_mul saw while two computers played, used to pause
  * between their moves.
  */
 long atps=0;
 static boolean sort2=true;
 long auto_pause;
    static boolean touch_detected;
    Image[] bti;
    int i_x;
    int i_y;
    int x_enmkrt;
    int x_stmkrt = 300;
    int y_tconc;
    /**
     * Set by a pointer press and cleared by a key press; viv_krt uses it to choose the touch
     * layout of the hand.
     */
    boolean touch_used;
    boolean opros_alfa;
	long tim0;

	/** heap is small*/
	static boolean small_heap = false;

	String[] blue_txt;
	int bti_cnt;
	int bti_i;
	int bti_xsm;
	int bti_dx;
	int last_binf;
	int mkart_dxsm;
	int mkart_xpnt;
	int mkart_xsm;
  /**
   * Size of the two-player save buffers buffer3 and buffer4.
   */
  static int len_rms=3072;
  static boolean stpnt;
  static boolean d_buf;

  byte buffer4[];
  long opponent_paint_time;
  
  boolean minimizeGame;
  Thread thread;
    
    boolean k_prs_ds;

   String name_rms_mul;
 int screen_buffer;
 Graphics g_bf;
 Image scr_bf;

long paint_time;
long pause_pr;
long pause_rp;

static boolean no_menu=true;
boolean touch_ok;
Image sml;
boolean vibra_m;
boolean vibra_xl;
boolean str_pnt;
int tp_fly;
int rzm_vrh_o;
int rzm_niz_o;
int kvt;
int tst_alfamem;


    /**
     * Draws the in-game settings menu over the game and turns taps on it into key codes for
     * key_con. It shows cmenu_len rows minus the hidden ones, or a single row while asking for
     * confirmation. Rows stretch to fill up to 11/16 of the height, at most two font heights each,
     * and the list scrolls so con_cur stays in view.
     */
    private final void con_menu(Graphics g) {
        try {

            g.setClip(0, 0, Width, Height);
            int font_1_h, kt = allText[2].length;
            String volume_adjust = allText[5][0];
            // The widest item label is measured only once, since cwd_max stays positive
            // afterwards; it is then widened to fit both footer labels plus two spaces.
            if (cwd_max <= 0) {
                for (int i = 0; i < kt; i++) {
                    int r = Menu2.font1.stringWidth(allText[2][i]);
                    if (r > cwd_max) {
                        cwd_max = r;
                    }
                }
            }
            if (cwd_txt == 0) {
                cwd_txt = cwd_max;
            }
            int r = Menu2.font1.stringWidth(allText[11][0] + allText[11][1] + "  ");
            if (r > cwd_max) {
                cwd_max = r;
            }

            font_1_h = Menu2.font1.getHeight() + 2;
            // no_str marks hidden rows. Its length covers the longer hide array so the index
            // checks below stay in range, and lenx ends as the number of visible rows.
            int lenx = cmenu_len, ll = not_menu_mulgame.length < lenx ? lenx : not_menu_mulgame.length;
            ll = ll < not_cmenu.length ? not_cmenu.length : ll;
            ll = ll < lenx ? lenx : ll;
            boolean[] no_str = new boolean[ll];
            for (int xxx = 0; xxx < no_str.length; xxx++) {
                if (multi_player && (xxx < not_menu_mulgame.length) && not_menu_mulgame[xxx]) {
                    no_str[xxx] = true;
                } else if (xxx < not_cmenu.length && not_cmenu[xxx]) {
                    no_str[xxx] = true;
                }
                if (no_str[xxx]) {
                    lenx--;
                }
            }
            if (con_you_sure) {
                lenx = 1;
            }
            // Example: Height 320 and a font height of 18 give rows of 20 and mwd 216. With 8 rows
            // the list is only 160 high, so rows become 216/8 = 27, which is under the cap of 40.
            int mwd = (Height * 11 >> 4) - 4, mwds = font_1_h * 2;
            if ((font_1_h * lenx) < mwd) {
                font_1_h = mwd / lenx;
            }
            if (font_1_h > mwds) {
                font_1_h = mwds;
            }
            int mht = font_1_h * lenx, mwd1 = cwd_max, px = (Width - mwd1) / 2;


            // Dims the game once per fresh frame: 50% black when alpha works, otherwise black
            // diagonal lines on every second pixel in both directions.
            if (con_rmp && c_af) {
                g.setColor(0);
                if (!test_alfa()) {
                    int mm_hw = Width;
                    if (mm_hw < Height) {
                        mm_hw = Height;
                    }
                    for (int i = 0; i < Width; i = i + 2) {
                        g.drawLine(i, 0, i + mm_hw, mm_hw);
                    }
                    for (int i = 0; i < Height; i = i + 2) {
                        g.drawLine(0, i, mm_hw, i + mm_hw);
                    }
                } else {
                    fillRectAlfaF(g, 0, 0, Width, Height, g.getColor(), 128);
                }

            }

            // Falls back to plain font-height rows when the stretched list would not fit the game
            // area.
            if (mht >= gHeight) {
                font_1_h = Menu2.font1.getHeight() + 2;
                mht = font_1_h * lenx;
            }
            int cont_h = font_1_h;
            // The 7-pixel border on both sides counts here; without room, the footer labels and
            // their taps disappear.
            if ((mht + 7 + 7 + cont_h) >= gHeight) {
                cont_h = 0;
            }
            int py = y_game + (gHeight - (mht + cont_h)) / 2;
            g.setFont(Menu2.font2);
            g.setClip(0, y_game, Width, gHeight);


            // Panel rectangle: the rows plus the footer, with a 7-pixel border on every side.
            int pxx1 = px - 7, pyy1 = py - 7, dmwd = mwd1 + 7 + 7, dmht = mht + cont_h + 7 + 7;

            int opy = g.getColor();
            g.setColor(102, 118, 98);
            g.fillRect(pxx1, pyy1 , dmwd, dmht );

            g.setColor(255, 247, 36);
            int ppmy = py + mht + 7 - 1;
            g.drawRect(pxx1, pyy1 , dmwd-1, dmht-1 );
if(cont_h>0){
            g.drawRect(pxx1, ppmy  , dmwd-1, cont_h  );
}
            g.setColor(0);
            g.drawRect(pxx1 - 1, pyy1 - 1, dmwd - 1 + 2, dmht - 1 + 2);


            int ofgpt = pyy1 + dmht;


            int mmp1 = Width - dmwd >> 1;
            // A press above the panel is sent as KEY_NUM2, and one below it as KEY_NUM8.
            if (test_pnt_prs(mmp1, razm_verh(), dmwd, pyy1 - 1 - razm_verh())) {
                vibra_s = true;
                keyPressedP(KEY_NUM2);
            }
            int ssw = Menu2.font1.getHeight() + 2;
            int ssy = ofgpt;
            if (test_pnt_prs(mmp1, ssy, dmwd, Height - ssy)) {
                vibra_s = true;
                keyPressedP(KEY_NUM8);
            }

            // Text height without the font's extra line spacing, used to centre labels vertically
            // in their rows.
            int font_h = Menu2.font1.getHeight() - Menu2.font1.extraSpacingY + 2;

            g.setColor(Menu2.fontColor);

            if (cont_h > 0) {
                ppmy   += 2;
                Menu2.font1.drawString(g, allText[11][0], pxx1 + 3, ppmy + (cont_h - font_h >> 1), Graphics.TOP | Graphics.LEFT);
                Menu2.font1.drawString(g, allText[11][1], pxx1 + dmwd - 3 - Menu2.font1.stringWidth(allText[11][1]), ppmy + (cont_h - font_h >> 1), Graphics.TOP | Graphics.LEFT);
                // Tapping the left footer label sends KEY_NUM5, and the right one sends KEY_POUND.
                if (test_pnt_clik(pxx1 + 3, ppmy, Menu2.font1.stringWidth(allText[11][0]), cont_h)) {
                    vibra_l = true;
                    keyPressedP(KEY_NUM5);
                }
                if (test_pnt_clik(pxx1 + dmwd - 3 - Menu2.font1.stringWidth(allText[11][1]), ppmy, Menu2.font1.stringWidth(allText[11][1]), cont_h)) {
                    vibra_s = true;
                    keyPressedP(KEY_POUND);
                }
            }
            // Inset of the highlight bar from the panel edge, two pixels more when mul_str is set.
            int bbks = 2;
            if (mul_str) {
                bbks += 2;
            }
            boolean fr = false;
            if (!con_you_sure) {
                // scroll the visible window until the current item fits in it
                if (st_line_max_con > con_cur) {
                    st_line_max_con = con_cur;
                }
                st_line_max_con--;
                // Each pass counts visible rows from st_line_max_con. It stops when con_cur is
                // reached within lenx of them, or when the start has passed the last row.
                do {
                    st_line_max_con++;
                    int ks = 0;
                    for (int mm = st_line_max_con; mm < cmenu_len && ks < lenx; mm++) {
                        if (mm == con_cur) {
                            fr = true;
                            break;
                        }
                        if (mm < 0 || mm > no_str.length) {
                            ks++;
                        } else if (!no_str[mm]) {
                            ks++;
                        }
                    }
                } while (!fr && (st_line_max_con < cmenu_len));
            }
            int ss = 0;
            for (int jj = con_you_sure ? 0 : st_line_max_con; ss < lenx && jj < cmenu_len; jj++) {
                if ((jj < 0 || jj > no_str.length ||
                        no_str[jj] != true)) {
                    ss++;
                    String cskl = "";
                    int o = jj;
                    // Rows 1 to 4 are toggles. Their label comes from the last four entries of
                    // allText[2] instead of the row's own when the sound is off, vibration is off,
                    // interfase2 is on or dialogs are off; for example, sound off shows entry
                    // kt-3.
                    if (jj == 1 && !Uni.sound) {
                        o = kt - 3;
                    }
                    if (jj == 2 && !Uni.vibro) {
                        o = kt - 4;
                    }
                    if (jj == 3 && interfase2) {
                        o = kt - 1;
                    }
                    if (jj == 4 && !dialog) {
                        o = kt - 2;
                    }
                    // Row 5 appends the theme: its number for themes above 0 (one higher when
                    // no_strip is off), or a name from allText[6] for theme 0.
                    if (jj == 5) {
                        int nn_tema = n_tema;
                        if (!no_strip) {
                            nn_tema++;
                        }
                        if (n_tema > 0) {
                            cskl = "" + nn_tema;
                        } else {
                            cskl = allText[6][n_tema + sm_tema];
                        }
                    }

                    g.setColor(0);
                    String ppx = allText[2][o] + cskl;
                    // While asking for confirmation, the single row shows allText[5][0] instead.
                    if (con_you_sure) {
                        ppx = volume_adjust;
                    }
                    if (con_rmp && c_mask) {
                        for (int yy = -1; yy <= 1; yy++) {
                            for (int ff = -1; ff <= 1; ff++) {
                                // Draws the label shifted one pixel in each direction before the
                                // real label, to give it a black outline.
                                if ((ff != 0 || yy != 0) && (!c_4 || (ff == 0 || yy == 0))) {
                                    Menu2.font1.drawString(g, ppx, (Width >> 1) - (Menu2.font1.stringWidth(ppx) >> 1) + ff, py + yy,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                    if (jj == con_cur) {
                        g.setColor(0, 209 , 27);
                        g.fillRect(px - 7 + bbks, py - 1, dmwd - 0 - bbks - bbks, font_1_h - 1);
                        g.setColor(0);
                        g.drawRect(px - 7 + bbks, py - 2, dmwd - 1 - 0 - bbks - bbks, font_1_h);
                    }
                    g.setColor(Menu2.fontColor);
                    Menu2.viv_String_scroll(g, Menu2.font1, ppx, (Width >> 1) - (mwd1 >> 1), 0, mwd1, Height, jj == con_cur,
                            Width >> 1, py + (font_1_h - font_h >> 1), Graphics.TOP | Graphics.HCENTER);




                    // A finger resting on a row moves the selection there, except while asking for
                    // confirmation.
                    if (test_pnt(mmp1, py - 2 + 2, dmwd, font_1_h)) {
                        vibra_s = true;
                        if (jj != con_cur && !con_you_sure) {
                            con_cur = jj;
                        }
                    }
                    if (test_pnt_clik(mmp1, py - 2 + 2, dmwd, font_1_h)) {
                        vibra_l = true;
                        if (jj != con_cur && !con_you_sure) {
                            con_cur = jj;
                        }
                        // Tapping a row selects it, then sends KEY_NUM4 for the left half of the
                        // screen and KEY_NUM5 for the right half.
                        if (x_pnt < (Width >> 1)) {
                            keyPressedP(KEY_NUM4);
                        } else {
                            keyPressedP(KEY_NUM5);
                        }
                    }
                    py += font_1_h;
                }
            }
            g.setColor(opy);
            con_rmp = false;
        } catch (Exception e) {
        }
    }

    /**
     * Hands the move on after a take or a discard. A lent attack first goes back to its owner;
     * then the turn advances one seat, and once more if that seat has no cards. Example with two
     * seats: after seat 2 takes, q_hod goes from 2 to 1, so seat 1 attacks again; after seat 1's
     * attack is discarded, seat 2 attacks.
     */
    private final void contr_q() {
        if (s_hod > 0) {
            q_hod = s_hod;
        }
        s_hod = 0;
        inc_hod();
        if (kvo_kard[q_hod] <= 0) {
            inc_hod();
        }
        heroandenemy(true);
        active_hod = q_hod;


        contr_avt();
    }

    /**
     * When the two computers play each other and the mover sits in our_c, swaps the pair so the
     * mover is enemy_c, the only seat main_hod moves for.
     */
    private final void contr_avt() {
        if (enemy_c != 1 && our_c != 1 && q_hod == our_c) {
            our_c = enemy_c;



            enemy_c = q_hod;
        }
    }

    /**
     * Loads the portrait table and sheets once; later calls keep whatever is already loaded.
     */
    private final void create_iplayers() {
        if (cp == null) {
            create_cp();
        }
        if (iplayers == null) {
            iplayers = create_ispr(iplayers, "p", 8);
        }
    }

    /**
     * Fills only the empty slots of img11 from name+index+".png", creating the array when it is
     * null. An image that fails to load stays null and is tried again on the next call.
     */
    private final Image[] create_ispr(Image[] img11, String name, int len) {
        if (img11 == null) {
            img11 = new Image[len];
        }
        for (int i = 0; i < img11.length; i++) {
            try {
                if (img11[i] == null) {
                    img11[i] = Uni.createImage(Uni.file_name(name + i + ".png"));
                }
            } catch (Exception ee) {

            }
        }
        return img11;
    }

    /**
     * Adapts a saved two-player game received from the peer, whose seat 1 is this device's seat 2.
     * Seat numbers, per-seat counts and the first two scores are swapped. Table cards are moved
     * onto this screen, and a pending throw-in wait shows its message again.
     */
    private final void correct_start_multi_ld() {
        for (int i = 0; i < kard_ne; i++) {
            mas_kard[2][i] = replace_targ(mas_kard[2][i]);
            mas_kard[3][i] = replace_targ(mas_kard[3][i]);
            mas_kard[8][i] = replace_targ(mas_kard[8][i]);
            if (mas_kard[2][i] == table_tp || mas_kard[3][i] == table_tp) {
                // Rescales each table card's centre from the saving screen to this one and mirrors
                // its y about the middle of the area above the hand, because the peer saw the
                // table from the other side. Example: with Width_og 240 and Width 320, a centre at
                // x 120 moves to 160.
                int xxf = mas_kard[4][i] + (spr_w_og >> 1), yyf = mas_kard[5][i] + (spr_h_og >> 1);
                int xxf2 = Width * xxf / Width_og, yyf2 = (Height - spr_h - 4) * yyf / (Height_og - spr_h_og - 4);

                int register = Height - spr_h - 4;
                mas_kard[4][i] = xxf2 - (spr_w >> 1);
                mas_kard[5][i] = (register >> 1) - (yyf2 - (register >> 1)) - (spr_h >> 1);
            }
        }
        // replace_targ swaps seats 1 and 2 in every stored seat number, because each device is
        // seat 1 for itself.
        q_hod = replace_targ(q_hod);
        active_hod = replace_targ(active_hod);
        st_q = replace_targ(st_q);
        int[] tmmp_kvo = new int[kvo_kard.length];
        for (int i = 0; i < kvo_kard.length; i++) {
            tmmp_kvo[replace_targ(i)] = kvo_kard[i];
        }
        kvo_kard = tmmp_kvo;
        byte vb1 = points2[0];
        points2[0] = points2[1];
        points2[1] = vb1;
        if (wait_pdk && q_hod == 1) {
            podkinesh_ese();
        }
        if (wait_pdk && q_hod != 1) {
            podojdite_sopernika();
        }
    }

    private final void correct_start_multi() {

    }

    // compares two characters, optionally ignoring the case of Latin and Cyrillic letters
    static final boolean cpChar(char ch1, char ch2, boolean ignoreCase) {
        return ch1 == ch2 || ignoreCase && (ch1 >= 'A' && ch1 <= 'Z' && ch2 >= 'a' && ch2 <= 'z' && ch1 - 65 == ch2 - 97
                || ch1 >= 'a' && ch1 <= 'z' && ch2 >= 'A' && ch2 <= 'Z' && ch1 - 97 == ch2 - 65
                || ch1 >= '\u0410' && ch1 <= '\u042f' && ch2 >= '\u0430' && ch2 <= '\u044f' && ch1 - 1040 == ch2 - 1072
                || ch1 >= '\u0430' && ch1 <= '\u044f' && ch2 >= '\u0410' && ch2 <= '\u042f' && ch1 - 1072 == ch2 - 1040);
    }

    /**
     * Loads the sprite sheets /l0.png onward into empty slots. clr_obg frees only the first eight,
     * so later calls reload just those.
     */
    private final void create_obg() {
        create_cc();
        if (obg == null) {
            obg = new Image[kvo_kon];
        }
        for (int i = 0; i < obg.length; i++) {
            if (obg[i] == null) {
                try {
                    obg[i] = Uni.createImage("/l" + i + ".png");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads the two touch-control pictures. viv_tcon draws picture 0 steadily and blinks picture 1
     * during the first seconds of a game.
     */
    private final void create_tcon() {
        if (tcon == null) {
            tcon = new Image[2];
        }
        for (int i = 0; i < tcon.length; i++) {
            try {
                tcon[i] = Uni.createImage("/con" + (i + 1) + ".png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The 21 bytes are stored category by category, three values each, so byte 3k+j lands in
     * tlkm[j][k].
     */
    private final void create_tlkm() {
        if (tlkm == null) {
            tlkm = new int[3][7];
            byte[] buff = Uni.uni.load_pack("tlkm", tlkm[0].length * tlkm.length);
            for (int i1 = 0, i2 = 0; i2 < tlkm[0].length; i2++) {
                for (int i3 = 0; i3 < tlkm.length; i3++, i1++) {
                    tlkm[i3][i2] = Uni.asms(buff[i1]);
                }
            }
        }
    }

    /**
     * Replaces the loader's aphorism with the two player names, quoted and wrapped to the screen
     * width less three spaces.
     */
    private final void create_multi_names() {
        String hj = "\"";
        if (my_name != null && opponent_name != null) {
            load_text = Uni.uni.sorter(hj + m_name(my_name) + hj + " vs " + hj + m_name(opponent_name) + hj, Menu2.font1,
                    Width - Menu2.font1.stringWidth("   "), true);
        }
    }

    /**
     * Seven bytes per sprite, one sprite after another: byte 7s+r goes to cc[r][s], and kvo_obg
     * becomes the sprite count.
     */
    private final void create_cc() {
        if (cc == null) {
            byte[] buff = Uni.uni.load_pack("cc", -1);
            kvo_obg = buff.length / 7;
            cc = new byte[7][buff.length + 2];
            int i = 0;
            for (int i2 = 0; i2 < kvo_obg; i2++) {
                for (int i3 = 0; i3 < 7; i3++, i++) { // cc loading
                    cc[i3][i2] = buff[i];
                }
            }
        }
    }

    // run-length decoding: a non-negative value is followed by its repeat count,
    // a negative value stands for its negation once
    public static byte[] depacker(byte[] packed) {
        int len = packed.length;
        // Output is capped at 4096 bytes. Example: {3,3,-5,0,1} expands to {3,3,3,5,0}, which
        // reverses packer.
        byte[] buff = new byte[4096];
        int pos = 0;
        int out = 0;
        int end = 0;
        while (pos < len) {
            byte val = packed[pos];
            byte count;
            if (val >= 0) {
                // A non-negative value in the last byte has no count byte and is dropped.
                if (++pos >= len) {
                    break;
                }
                count = packed[pos];
                pos++;
            } else {
                val = (byte) -val;
                pos++;
                count = 1;
            }
            end = out + count;
            for (; out < end; out++) {
                buff[out] = val;
            }
        }
        // end is where the last run stopped, so the result has exactly the decoded length.
        byte[] result = new byte[end];
        for (int i = 0; i < end; i++) {
            result[i] = buff[i];
        }
        return result;
    }

    /**
     * Does its work once per game; end_scr_ok stays set until main_load clears it.
     */
    private final void end_scr(Graphics g1) {
        if (end_scr_ok) {
            return;
        }
        end_scr_ok = true;
    }

    /**
     * Puts all 36 cards in the deck at the deck corner. Card i gets suit i/9 and rank i%9,
     * location 4 as its current, target and previous place, and flag 0.
     */
    private final void create_kol() {
        kvo_kard[0] = 0;
        kvo_kard[1] = 0;
        kvo_kard[2] = 0;
        kvo_kard[3] = 0;
        kvo_kard[4] = 36;
        kvo_kard[5] = 0;
        kvo_kard[6] = 0;
        kvo_kard[7] = 0;
        byte a = 0, b = 0;

        for (int i = 0; i < kard_ne; i++) {
            mas_kard[0][i] = b;
            mas_kard[1][i] = a;
            mas_kard[2][i] = 4;
            mas_kard[3][i] = 4;
            mas_kard[4][i] = x_s_kol;
            mas_kard[5][i] = y_s_kol;
            mas_kard[8][i] = 4;
            mas_kard[9][i] = 0;
            a++;

            if (a > 8) {
                a = 0;
                b++;
            }
            if (b > 3) {
                b = 0;
            }
        }



    }

    private final void create_cp() {
        cp = create_cspr("cp");
    }

    /**
     * Reads seven values per entry, one entry after another, into row order; the entry count is
     * length/7, and reading stops at the last byte.
     */
    private final short[][] create_cspr(String nz) {
        short[][] cp1 = null;
        byte[] buff = Uni.uni.load_pack(nz, -1);
        cp1 = new short[7][buff.length / 7];
        int b = 0;

        for (int i = 0; i < cp1[0].length; i++) {
            for (int j = 0; j < 7; j++) {
                try {
                    cp1[j][i] = buff[b];
                    // the first four columns are unsigned bytes
                    if (j >= 0 && j <= 3 && cp1[j][i] < 0) {
                        cp1[j][i] += 256;
                    }
                } catch (Exception ee) {
                    return cp1;
                }
                b++;
                if (b >= buff.length) {
                    return cp1;
                }
            }
        }
        return cp1;
    }

    /**
     * If the chosen card maxx is not in enemy_c's hand, exchanges it with the weakest card of that
     * hand that the player has not had (flag not above 0). swap_dur trades their places, so maxx
     * ends in the hand and the weak card takes its old spot. Returns maxx, or -1 when no hand card
     * can be exchanged; a card already in the hand, or -1, comes back unchanged.
     */
    private final int dur_sw(int maxx) {
        if (maxx >= 0 && mas_kard[2][maxx] != enemy_c) {

            int min = -1, ks = 100;
            for (int i = 0; i < kard_ne; i++) {
                if (mas_kard[2][i] == enemy_c) {
                    if (mas_kard[3][i] == enemy_c && mas_kard[9][i] <= 0 && sila(i) < ks) {
                        ks = sila(i);
                        min = i;
                    }
                }
            }
            if (maxx >= 0 && min >= 0) {
                swap_dur(maxx, min);
                return maxx;
            } else {
                return -1;
            }

        } else {
            return maxx;
        }

    }

    /**
     * Theme 0 stays allowed by default. When the packed resource "nostrp.png" loads and its first
     * byte is above 32, no_strip turns on, menu row 4 (dialogs) is hidden, and theme 0 is skipped
     * by moving to theme 1. A load failure keeps the default.
     */
    private final void enable_strp() {
        no_strip = false;
        sm_tema = 0;
        byte[] buff;
        try {
            buff = Uni.uni.load_pack("nostrp.png", -1);
            if (buff.length > 0 && buff[0] != 0 && buff[0] > 32) {
                no_strip = true;
                not_cmenu[4] = true;

            }
            if (n_tema == 0 && no_strip) {
                n_tema++;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Finishes this side's move and mirrors it. Command 49 makes the peer run end_hod1 too; then
     * 57 and 52 overwrite the peer's turn fields and throw-in flag with this side's, so both
     * devices agree even if end_hod1 started from different states.
     */
    private final void end_hod() {

        end_hod1();
        send_mas(49, 0, 0, 0);
        send_mas(57, q_hod, s_hod, active_hod);
        send_mas(52, podkid ? 1 : 0, wait_ok ? 1 : 0, kvo_pdk);
    }

    /**
     * Passes the move between the two seats of the pair and flips between attack and defence. A
     * throw-in lent to another seat is returned first, pdk_enm lets the third seat try one
     * throw-in again, contr_avt keeps a computer mover in enemy_c, and talk may show a phrase.
     */
    private final void end_hod1() {

        vosst_perehv_podkid();

        pdk_enm = true;
        if (q_hod == enemy_c) {
            q_hod = our_c;
        } else {
            q_hod = enemy_c;
        }
        podkid = !podkid;
        contr_avt();
        talk();
        if (endh) {
            endhod = true;
        }
        wait_ok = false;
    }

	/**
	 * Draws the end of a game in two phases. First, 8-pixel columns grow one pixel per frame once
	 * animate_end is set, which run does on a key or tap; when they pass 8 pixels, end_lv2 starts
	 * and the time is noted. From then on the results screen is drawn, and its name and score
	 * lists are built only once, marked by the 1x1 end image.
	 */
	private final void end_str(Graphics g) {
		g.setClip(0, y_game, Width, gHeight);
		try {
			if (end_lv2) {
				if (end == null) {
					end = Image.createImage(1, 1);
					end_y = y_game + 3;
					end_x = 0;
					if (!fwin) re_map = false;
					clr_obg();
					create_loader();
					if (multi_player) {
						// In two-player games the rows show the game counts of both devices;
						// otherwise they show the stored name and each seat's score.
						end_names  = new String[]{m_name(my_name), m_name(opponent_name)};
						end_points = new String[]{""+(int)win_cnt, ""+(int)loose_cnt};
					} else {
						String loaded = my_name;
						if (loaded == null) loaded = load_name();
						if (two_girls) end_names = new String[]{m_name(loaded), allText[4][4], allText[4][5]};
						else end_names = new String[]{m_name(loaded), allText[4][4]};
						end_points = new String[]{""+Uni.asms(points2[0]),""+Uni.asms(points2[1]), ""+Uni.asms(points2[2])};
					}
				}
				ris_loader_fon(g);
				if (end_lv3) Menu2.ris_m_fon(g, 59, 74, !il_viv);
				else Menu2.ris_m_fon(g, 74, 74, !il_viv);
				ris_end_game(g);
				if (text != null) text = null;
			}
			// Any tap on the end screen acts as KEY_NUM5.
			if (test_pnt_clik(0, 0, Width, Height)) {vibra_s = true; keyPressedP(KEY_NUM5);}
			if (!end_lv2) {
				g.setColor(0x66, 0x76, 0x62);
				if (!fwin) for (int i = 0; i < Width; i += 8) g.fillRect(i, 0, end_x, Height);
				if (animate_end) end_x ++;
				if (end_x > 8) {tm_enlv2 = System.currentTimeMillis(); end_lv2 = true; re_map = true;}
			}
		} catch (Exception e) {}
	}

	/**
	 * Draws the flash rectangle and fades it by 80 alpha per frame. Without alpha support it is
	 * solid while alpha is above 127, and the line pattern below that.
	 */
	private final void fill_flash(Graphics g) {
		if (fillAlfa > 0) {
			try {
				if (test_alfa()) fillRectAlfaF(g, fillX, fillY, fillW, fillH, fillColor, fillAlfa);
				else {
					int co = g.getColor();
					g.setColor(fillColor);
					if (fillAlfa > 127) g.fillRect(fillX, fillY, fillW, fillH);
					else fillRectAlfaM1(g, fillX, fillY, fillW, fillH, fillColor, fillAlfa);
					g.setColor(co);
				}
			} catch (Exception e) {}
			fillAlfa -= 80;
		}
	}

	private final void flashWhite() {
		fillCol = 0xffffff;
		long mg = System.currentTimeMillis(), ml = mg + 777L;
		// fade from white over 777 ms, stopping once the shade drops below 64
		while (mg < ml) {
			repaint();
			serviceRepaints();
			mg = System.currentTimeMillis();
			try {
				Thread.sleep(7);
				// The shade falls linearly from 255: with 388 ms left it is 388*255/777 = 127,
				// grey 0x7f7f7f. paint2 fills the screen with fillCol while it is not -1.
				int cl = (int)(ml-mg);
				cl *= 255;
				cl /= 777;
				if (cl < 0) cl = 0; if (cl > 255) cl = 255;
				if (cl < 64) break;
				fillCol = cl*256*256+cl*256+cl;
			} catch (Exception e) {break;}
		}
		fillCol = -1;
	}

	/**
	 * Throw-in limit for a computer, rolled again on each call: a base of level*5/level_max+2 plus
	 * a random 0..base-1. Example: level 9 of 9 gives base 7 and a limit of 7..13; level 1 of 9
	 * gives 2..3.
	 */
	private final int girl_kpdk() {
		int r = Uni.level*5/level_max+2 + Math.abs(myRandom.nextInt() % (Uni.level*5/level_max+2));
		if (r < 1) r = 1;
		return r;
	}

	/**
	 * Sets the pair for the seat q_hod. The player faces the first opponent, or the second when
	 * the first is out in a three-seat game. A computer mover goes into enemy_c against the next
	 * seat; when that seat has no cards and calc is set, the mover faces the seat after it
	 * instead.
	 */
	private final void heroandenemy(boolean calc) {
		if (q_hod == 1) {our_c = q_hod; enemy_c = enemy_tp;if (kvo_kard[enemy_c] <= 0 && calc && two_girls) enemy_c = enemy2_tp;}
		if (q_hod == enemy_tp) {enemy_c = q_hod; our_c = enemy2_tp; if (kvo_kard[our_c] <= 0 && calc) our_c = 1;}
		if (q_hod == enemy2_tp) {enemy_c = q_hod; our_c = 1; if (kvo_kard[our_c] <= 0 && calc) our_c = enemy_tp;}
	}
	/**
	 * Seats run from 1 to enemy_m_tp and wrap; with two seats, 2 is followed by 1.
	 */
	private final void inc_hod() {
		q_hod ++;
		if (q_hod > enemy_m_tp) q_hod = 1;
	}

	/**
	 * Each int becomes one char, truncated to 16 bits.
	 */
	static final String int_to_string(int[] symbols) {
		char[] chars = new char[symbols.length];
		for (int i = 0; i < chars.length; i++) chars[i] = (char)symbols[i];
		return new String(chars);
	}

	/** Converts an unsigned byte value (0..255) to a signed byte. */
	static final byte jav(int value) {
		return (byte)(value > 127 ? value - 256 : value);
	}

	/**
	 * Feeds a key from a tap into the same fields keyPressed sets, so the run loop handles it like
	 * a press. A shown message is dismissed, and the face icon is hidden by moving its cell off
	 * the sheet (xsmln -16).
	 */
	private final void keyPressedP(int key) {
		if (text != null) {
			text = null;
			xsmln = -16;
		}
		krl = false;
		this.key = key;
		krl2 = true;
		krl3 = true;
		pause = 0;
		k_prs = true;
	}

	/**
	 * Marks no key pending and the key as released, so no repeat fires.
	 */
	private final void key_clear() {
		key = 0;
		krl = true;
		krl2 = false;
	}

	/**
	 * Handles keys while the in-game menu is open. 8 and 2 move the selection, skipping hidden
	 * rows and wrapping at both ends; 4, 6 and 5 activate the row. Rows 0-5 act at once; rows 6-10
	 * set con_you_sure first and act on the second press.
	 */
	private final void key_con() {
		game = false;
		switch (key) {
		case KEY_NUM8: con_cur ++;
		while (multi_player && con_cur >= 0 && con_cur < not_menu_mulgame.length && not_menu_mulgame[con_cur]) con_cur++;
		while (con_cur >= 0 && con_cur < not_cmenu.length && not_cmenu[con_cur]) con_cur++;
		if (con_cur >= cmenu_len) con_cur = 0; break;
		case KEY_NUM2: con_cur --;
		while (multi_player && con_cur >= 0 && con_cur < not_menu_mulgame.length && not_menu_mulgame[con_cur]) con_cur--;
		while (con_cur >= 0 && con_cur < not_cmenu.length && not_cmenu[con_cur]) con_cur--;
		if (con_cur < 0) con_cur = cmenu_len-1; break;
		case KEY_NUM4: 
		case KEY_NUM6:
		case KEY_NUM5: save = true;
		switch (con_cur) {
			case 0: con_menu = false; break; 
			case 1: Uni.sound=!Uni.sound; if (!Uni.sound)sound_stop(); break; 
			case 2: Uni.vibro=!Uni.vibro; save(); break; 
			case 3: interfase2=!interfase2; save(); break; 
			case 4: dialog=!dialog; save(); break; 
			// switch_tema steps back when the key was 4 and forward otherwise.
			case 5: switch_tema(); save(); break; 
			
			case 6: if (con_you_sure) {
				con_menu = false; con_you_sure = false;
				sav();
				con_menu = false;
			} else con_you_sure = true; break; 
			
			case 7: if (con_you_sure) {
				con_menu = false; con_you_sure = false;
				main_load(false);
				con_menu = false;
			} else con_you_sure = true; break; 
			
			case 8: if (con_you_sure) {
				con_menu = false; con_you_sure = false;
				// A new deal: the flag byte 8 of the active save slot is zeroed, removing the bit
				// 0 that lod needs to restore a game, before main_load(true).
				Uni.ld = 0;
				byte[] buf = Uni.buffer2;
				(multi_player ? buffer3 : buf)[(two_girls ? 1024 : 0) + 8] = 0;
				main_load(true);
				con_menu = false;
			} else con_you_sure = true; break; 
			
			case 9: if (con_you_sure) {
				con_menu = false; con_you_sure = false;
				sav();
				quit = false;
				re_game = false;
				flashWhite();
				menu();
				return;
			} else con_you_sure = true; break; 
			
			case 10: if (con_you_sure) {
				con_menu = false; con_you_sure = false;
				sav();
				// Ends the outer run loop, which then writes the saves and quits.
				cikl_rn = false;
				return;
			} else con_you_sure = true; break;
			
		}
		re_map = true;
		break;
		}
	}

	/**
	 * Handles one key during a game. A shown message takes the first key, and passes it on only on
	 * the final end screen, for KEY_NUM2 while waiting for throw-ins, or for exit. On the end
	 * screen, 5 or exit starts the next game or the menu. Otherwise star toggles the bare
	 * background, exit toggles the menu, and in play the digit keys move the cursor and make
	 * moves, refused while cards fly (ver_mul).
	 */
	private final void key_k() {
		krl = true;
		Uni.strscrlcnt = 0;
		if (text != null) { 
			text = null; xsmln = -16; 
			if (!end_lv3 && !(key == KEY_NUM2 && wait_pdk) && key != KEY_EXIT) return;
		}
		if (end_lv) {
			// After a single-player win, re_game decides between the next game and the menu, while
			// a loss always starts a new game; in two-player games only 5 starts one.
			if (end_lv3 && (key == 53 || key == KEY_EXIT)) 
				if (Menu2.demo && !Secur_Dem.vivBuy()) {
					Secur_Dem.startBuy(); 
					Secur_Dem.dtime_start = 3L;
				} else {
				multi_cont = false;
				if (multi_player){
					if (key == 53) main_load(true);
				} else {
					if (win) {
						if (re_game) main_load(true);
						else menu();	
					} else main_load(true);
				}
			}
		} else {
		boolean prev_girl = girl;
		// The first star shows the background alone; the next key of any kind only restores the
		// table.
		if (key == KEY_STAR && !girl) {girl = true;} else {girl = false; if (prev_girl) return;}
		if (key == KEY_EXIT && con_menu && con_you_sure) {con_you_sure = false;}
		else {
		if (key == KEY_EXIT) {con_you_sure = false; con_menu = !con_menu;}
		if (con_menu) key_con();
		else {
		re_map = true;
		// Keys are grouped by keypad column and row: 1, 4, 7 go left; 3, 6, 9 go right; 1, 2, 3
		// stop or discard; 7, 8, 9 take; 5 plays the card.
		boolean left  = key == KEY_NUM1 || key == KEY_NUM4 || key == KEY_NUM7;
		boolean dw    = key == KEY_NUM1 || key == KEY_NUM2 || key == KEY_NUM3;
		boolean right = key == KEY_NUM3 || key == KEY_NUM6 || key == KEY_NUM9;
		boolean up    = key == KEY_NUM7 || key == KEY_NUM8 || key == KEY_NUM9;
		boolean hod   = key == KEY_NUM5;
		if (game && !start_mul) {
		if (left ) {
			kard_cur --; old_mig = System.currentTimeMillis();
			kur_m = true; cur_moved = true;
		}
		if (right) {
			kard_cur ++; old_mig = System.currentTimeMillis();
			kur_m = true; cur_moved = true;
		}
		
		if (!ver_mul() && q_hod == 1) {
		// While attacking, the down row either ends the wait for throw-ins and hands the move on,
		// or discards the table. A discard needs at least one throw-in, no wait_ok, and no
		// computer throw-in taking over first.
		if (dw && podkid) {
			if (wait_pdk) {no_pdk = true; wait_pdk = false; vost_pl(); end_hod();
				if (multi_player) send_mas(55, 0,0,0);
			} else if (podkid && k_podk > 0 && !wait_ok && !podk_enemy()) {
				otboy(1);
				if (tprsv) vibra_s = true;
			}
		}
		// While defending, the up row takes the table. In a two-player game where the peer can
		// still throw in, the move first goes to the peer and this side waits (wait_pdk).
		if (up && !podkid) {
			if (multi_player && ver_pdk(2)) {
				send_mas(54, 0,0,0);
				podojdite_sopernika();
				end_hod(); kvo_pdk = 0; wait_pdk = true; 
			} else zabor(1);
		}
		// 5 plays the selected card. If that ends a throw-in wait and the move has left this side,
		// the peer is told with command 56.
		if (hod) {
			boolean pdk_ch = wait_pdk && podkid;
			main_hod(1);
			if (pdk_ch && q_hod != 1 && !podkid) if (multi_player) send_mas(56, 0,0,0);
		}
		
		} else if (hod && podkid && q_hod != 1 && our_c!=1 && enemy_c!=1 && kvo_kard[table_tp] > 0) { // дал подкинуть
			// Lets the player throw in while the two computers play. For one main_hod the player
			// becomes the attacker against the defending computer; then the pair is put back and
			// end_hod passes the move to the defender.
			int t_q_hod = q_hod, prv_our = our_c, prv_enemy = enemy_c;
			q_hod = 1; enemy_c = our_c; our_c = 1;
			podkid = true;
			main_hod(1);
			q_hod = t_q_hod; our_c = prv_our; enemy_c = prv_enemy;
			podkid = true;
			end_hod();
		}
		// Re-sorts the hand after any move key, since cards may have arrived or left.
		if (dw||up||hod) usort();
		}
		}}}
	}
	
	/**
	 * Handles the key, then clears it if it was already released (krl2), so a short tap acts once.
	 */
	private final void key_kr() {
	key_k();
	if (krl2) {key = 0; krl2 = false; pause = 0;}
	}
	/**
	 * Maps pointer input to keys each frame. While the menu or end screen is shown, a press in the
	 * bottom-left soft-key area gives 5 and one in the bottom-right area gives KEY_POUND. The area
	 * is a quarter of the width by one text line, unless cc sprite 67 gives other sizes. A release
	 * clears the key, and during play touch_mscr turns drags and swipes into keys.
	 */
	private final void key_pnt() {
		try {
		if (pnt_pressed) fist_prs = true;
		if (fist_prs) {
			int d_w = Width >> 2, d_h = Menu2.font1.getHeight() + 2;
			try {
				if (cc[2][67] > 0) d_w = cc[2][67];
				if (cc[3][67] > 0) d_h = cc[3][67];
			} catch (Exception e) {}
			int ds = Menu2.font1.getHeight() + 2; if (ds < razm_verh()) ds = razm_verh();
			int y_d = (Height-d_h-ds) >> 1;
			if (con_menu || end_lv) {
				if (test_pnt_prs(0,       Height-d_h, d_w, d_h)) {
					key = KEY_NUM5; keyPressedP(KEY_NUM5);}
				if (test_pnt_prs(Width-d_w, Height-d_h, d_w, d_h)) {
					key = KEY_POUND; keyPressedP(KEY_POUND);}
			}
		}
		if (pnt_released) {
			if (krl) key = 0;
			else krl2 = true;
			pause = 0; krl3 = false;
			key_clear();
		}
		} catch (Exception e) {}
		if (game && !con_menu) touch_mscr();
	}

	/**
	 * Keeps kard_cur inside the hand: after a cursor move it wraps around, and otherwise, when the
	 * hand has shrunk, it is clamped. cur_l and cur_r step the hand offset toward a cursor that is
	 * off screen.
	 */
	private final void kor_cur() {
		if (cur_moved) {
			if (kard_cur < 0) kard_cur = kvo_kard[1]-1;
			if (kard_cur >= kvo_kard[1]) kard_cur = 0;
		} else {
			if (kard_cur < 0) kard_cur = 0;
			if (kard_cur >= kvo_kard[1]) kard_cur = kvo_kard[1]-1;
		}
		cur_moved = false;
		cur_rlo = false;
		if (cur_l) {krt_xsm --; cur_rlo = true;}
		if (cur_r) {krt_xsm ++; cur_rlo = true;}
	}

	/**
	 * Reads the names table after st_koord_name in the settings buffer and returns its records,
	 * one per line, as name!scores, in ascending order of a key built from the scores. Each record
	 * is a name, a zero byte and three score bytes; a zero byte where a name should start ends the
	 * table. The last name read becomes the default input name, and tek_koord_name comes from the
	 * two bytes before the table, at least st_koord_name.
	 */
	static final String load_name() {
		byte[] buf = Uni.buffer2;
		String res = null;
		if (buf.length > Game.st_koord_name) {
			tek_koord_name = rp256(buf[Game.st_koord_name-2], buf[Game.st_koord_name-1]);
			if (tek_koord_name < Game.st_koord_name) tek_koord_name = Game.st_koord_name;
		} else return null;
		String st = "";
		String name = "";
		String tp = "";
		String inp_s = "";
		int cnt = 0;
		int[] val = new int[64];
		int sp = 0;
		boolean pdk = true;
		for (int i = Game.st_koord_name; i < buf.length; i++) {
			int ib = buf[i];
			if (ib < 0) ib += 256;
			if (pdk) {
				if (ib == 0) {
					if(name.length() > 0) {pdk = false; sp = i; } else {Game.plus_koord_name = i; break;}
				} else {
				// map single-byte Cyrillic codes to Unicode
				if (ib >= 0xc0) ib += 0x350;
				name = name + (char)(ib);
				}
			} else {
				// A score byte of 255, which save_name writes when there is no second opponent, is
				// left out of the text but still enters the key.
				if (ib < 0xff) tp += ib + "/";
				// Sort key: the first score, then times 100 minus each following score; while the
				// key is still 0 the byte is added instead. Example: scores 3, 1, 255 give 3, 299
				// and 29645.
				val[cnt] *= 100; if (val[cnt] == 0) val[cnt] += ib; else val[cnt] -= ib; 
				if (i >= sp+3) {
					if (cnt < val.length-1) cnt++;
					String coef = tp.substring(0, tp.length()-1);
					st = st + name+"!"+coef + '\r';
					inp_s = new String(name);
					name = new String("");
					tp = new String("");
					pdk = true;
				}
			}
		}
		if (inp_s != null && inp_s.length() > 0) Menu2.inp_s = inp_s;

		String[] chars = Uni.uni.sorter(st, Menu2.font1, Menu2.Width, false);
		String gstr[] = new String[chars.length];
		// order the entries by ascending value
		for (int u = 0; u < gstr.length; u ++) {
			int min = 20000;
			int mnx = -1;
			for (int i = 0; i < chars.length; i ++) {
				if (val[i] < min) {min = val[i]; mnx = i;}
			}
			if (mnx >= 0) {
				gstr[u] = chars[mnx];
				val[mnx] = 32000;
			}
		}
		res = "";
		for (int u = 0; u < gstr.length; u ++) res += gstr[u] + (char)('\r');
		return res;
	}
	
	/**
	 * Picks the save to restore: the settings buffer in single-player games; in two-player games
	 * buffer3 when continuing, and none otherwise.
	 */
	private final boolean lod() {
		Uni.fl_read();
		byte[] buf= Uni.buffer2;
		if (multi_player) buf = multi_cont?buffer3:null;
		return lod(buf);
	}
	/**
	 * The names store has two halves, each a two-byte big-endian length followed by that many
	 * bytes of little-endian UTF-16 (see sav_mnames). A zero length gives an empty name, and an
	 * error leaves the names unchanged.
	 */
	private final void lod_mnames() {
		buf_mnames = Uni.db_read1(m_names_name, buf_mnames);
		String mn[] = new String[2];
		try {
			for (int i = 0, ps = 0; i < mn.length; i ++) {
				int sz = rp256(buf_mnames[ps], buf_mnames[ps+1]);
				if (sz > 0) {
					ps += 2;
					byte[] b = new byte[sz];
					for (int u = 0; u < b.length; u ++) b[u] = buf_mnames[u+ps];
					mn[i] = Short_to_String(Byte_to_Short(b));
				} else mn[i] = "";
				ps = buf_mnames.length >> 1;
			}
			my_name = mn[0];
			opponent_name = mn[1];
		} catch (Exception e) {}
	}
	/**
	 * Cuts a names-table record down to its name: the text after the last line break before the
	 * last '!', up to that '!'. Example: "x", a line break, then "abc!2/5" gives "abc".
	 */
	private final String m_name(String nm) {
		if (nm != null) {
			int pos = 0, end = nm.length();
			for (int i = 0; i < nm.length(); i ++) if (nm.charAt(i) == '!') end = i;
			for (int i = 0; i < nm.length(); i ++) if ((nm.charAt(i) == '\n' || nm.charAt(i) == '\r') && i < end) pos = i+1;
			if (end > pos) nm = nm.substring(pos, end);
		}
		return nm;
	}

    /**
     * Makes one move when no card is flying. Rpnt calls it each frame with enemy_c, so the
     * computer moves whenever enemy_c is to move; key_k calls it with 1 to play the player's
     * selected card. In a two-player game only the local player's calls act, and only after both
     * sides have loaded; each accepted move is sent to the peer.
     */
    private final void main_hod(int q_qhod) {
        if (multi_player) {
            if (!gm_started || q_qhod != 1) {
                return;
            }
        }

        // Between two computers, the throw-in bias is divided by level+1, so p_dur 30 at level 4
        // becomes 6.
        int delta_lv = Uni.level + 1;
        if (delta_lv < 1) {
            delta_lv = 1;
        }

        p_dur = p_dur_stat;
        if (our_c != 1 && enemy_c != 1) {
            if (podkid) {
                p_dur /= delta_lv;
            }
        }

        if (!ver_mul()) {

            if (q_qhod == q_hod || multi_player) {
                boolean udeso = false, bit_pl = false;

                // ход компьютера
                if (q_hod == enemy_c && !multi_player) {
                    bit_pl = true;

                    if (podkid) {

                        // An attacking computer throws in if it may. Failing that, in a three-seat
                        // game where the player still holds cards, it lends the attack to the
                        // player, with s_hod remembering the owner; otherwise it discards the
                        // table.
                        if (razr_podk()) {
                            udeso = podkid_hod();
                        }

                        if (!udeso) {
                            if ((enemy_c != 1 && our_c != 1)&&!no_pdk && kvo_kard[1] > 0) {
                                if (s_hod <= 0) {
                                    s_hod = q_hod;
                                }
                                enemy_c = our_c;
                                our_c = 1;
                                q_hod = our_c;

                                podkinesh_ese();
                            } else {
                                otboy(enemy_c);
                            }
                        } else {
                            k_podk++;
                        }

                    } else {

                        // A defending computer tries to beat the open card. If it cannot and the
                        // player holds a matching rank, it waits for that throw-in (wait_pdk) with
                        // the player as attacker; otherwise it takes the table.
                        if (!no_pdk && !wait_pdk) {
                            udeso = udar_hod();
                        }

                        if (udeso == false) {

                            if (ver_pdk(1) && !no_pdk) {
                                our_buf = our_c;
                                our_c = 1;
                                wait_pdk = true;
                                podkinesh_ese();
                                udeso = true;
                            } else {
                                vost_pl();
                                zabor(enemy_c);
                                kvo_pdk = 0;
                                no_pdk = false;
                                wait_pdk = false;
                            }
                        }
                    }
                }

                // ход игрока выбранной картой
                boolean uar_v = false;

                // The player's card counts only when the cursor is on a card resting in that
                // seat's hand.
                if (q_hod == our_c && !bit_pl && kvo_kard[q_qhod] > 0
                        &&cur>=0&&cur<kard_ne
                        && mas_kard[2][cur] == mas_kard[3][cur]
                        && mas_kard[2][cur] == q_qhod) {
                    uar_v = true;

                    if (podkid) {

                        // An attack needs a free throw-in and a rank already on the table, or an
                        // empty table; a defence needs a card that beats the open one.
                        if (razr_podk() && ver_stl(cur)) {
                            if (tprsv) {
                                vibra_s = true;
                            }

                            na_stol(cur);
                            udeso = true;
                            k_podk++;

                            if(multi_player){
                                wait_pdk=false;
                            }
                        }
                    } else {

                        if (ver_ud(cur)) {
                            if (tprsv) {
                                vibra_s = true;
                            }
                            na_stol(cur);
                            udeso = true;
                            udar_end();
                        }
                    }
                }

                // After a card is played, an attack passes the move to the defender. A defence
                // lowers kvo_pdk and passes the move when it reaches zero; until then the turn
                // stays (wait_ok) because more cards are expected.
                if (udeso) {
                    if (q_hod == 1 && podkid && many_pdk) {
                        wait_ok = true;

                        kvo_pdk++;
                    } else {
                        if (podkid) {
                            end_hod();
                        } else {
                            kvo_pdk--;

                            if (kvo_pdk <= 0) {
                                end_hod();
                                kvo_pdk = 0;
                            } else {
                                wait_ok = true;
                            }
                        }
                    }
                }

                if (udeso && q_hod == 1) {
                    clr_kadr_cur();
                }

                // After the card itself (sent by na_stol), the peer receives the new turn state,
                // the throw-in flag and count, and the full turn fields, in that order.
                if(multi_player){
                    if (uar_v && udeso) {

                        int p_rez = 0;

                        if (viv_act_hod) {
                            p_rez = 1;
                        }

                        send_mas(46, q_hod, active_hod, p_rez);

                        send_mas(52, podkid ? 1 : 0, wait_ok ? 1 : 0, kvo_pdk);
                        send_mas(53, k_podk, 0, 0);

                        send_mas(57, q_hod, s_hod,
                                 active_hod);
                    }
                }
            } else {
                // When the call is not for the seat to move, the other computer may throw in:
                // always when the player holds no matching rank, otherwise on a 27% roll each
                // frame.
                if (!ver_pdk(1) || rnd() < 27) {
                    podk_enemy();
                }
            }

        }

    }

    private final void main_hod_multi(int q_qhod) {

        if (q_qhod == q_hod) {
        }
    }


    /**
     * Starts a game. It picks a loader text, sets the difficulty from the level, resets all game
     * state, builds a fresh deck, and restores a saved game when the save allows it. It then loads
     * dialogs and graphics, runs the progress bar, waits for a tap while text is shown, loads the
     * background and starts play. In a two-player game it also synchronises with the peer and
     * returns to the menu when the link fails; uar_nw discards any saved game first.
     */
    private final void main_load(boolean uar_nw) {

        pole_scr = 3;
        if (Width >= 240) {
            pole_scr = 5;
        }

        if (Uni.level < 1) {
            Uni.level = 1;
        }

        // выбор афоризма для экрана загрузки
        load_text = null;
        // Picks a random aphorism that has not been shown yet among the first ii entries, where ii
        // stops at the last entry longer than three characters; after 100 tries all are marked
        // unshown again.
        if (aforizmi != null && aforizmi.length > 0) {
            int ii = aforizmi.length;
            for (; ii > 0; ii--) {
                if (aforizmi[ii - 1] != null) {
                    if (aforizmi[ii - 1].length() > 3) {
                        break;
                    }
                }
            }

            int example = 0;
            for (int i = 0; ++i < 128;) {
                example = Math.abs(myRandom.nextInt() % ii);
                if (example > ii - 1) {
                    example = ii - 1;
                }
                    if (i>100){
                for(int k=0;k<aforizmi_b.length;k++){
                    aforizmi_b[k]=false;
                }

                    }
                if (!aforizmi_b[example]) {
                    aforizmi_b[example] = true;
                    break;
                }
            }

            load_text = Uni.uni.sorter(aforizmi[example],
                                           Menu2.font1,
                                           Width -
                                           Menu2.font1.stringWidth("   "),
                                           true);
        }

        // Two-player games and themes other than 0 show no aphorism.
        if (multi_player || !test_strip()) {

            load_text = new String[1];
            load_text[0] = "";

        }

        key = 0;
        krl = true;
        krl2 = false;

        if (two_girls) {
            enemy_m_tp = enemy2_tp;
        } else {
            enemy_m_tp = enemy_tp;
        }


        // Only the low four bits of details count as the difficulty step.
        int ddd = details;
        if (ddd >= 16) {
            ddd -= 16;
        }

        int level = Uni.level;
        if (Menu2.demo) {
            level = demo_level;
        }

        if (multi_player) {
            level = 1;
        }

        // Difficulty bias, for example at level 5 with details 0: one opponent on theme 0 gives
        // 4*18-24 = 48, and on another theme 4*6-16 = 8. Level 1 gives a negative value in all
        // four formulas, which favours the player.
        if (!two_girls) {
            if (test_strip()) {
                p_dur = (level - 1) * 18 - 24 + ddd * 20;
                level_max = 9;
            } else {
                p_dur = (level - 1) * 6 - 16 + ddd * 20;
                level_max = 20;
            }
        } else {

            if (test_strip()) {
                p_dur = (level - 1) * 18 - 8 + ddd * 20;
                level_max = 9;
            } else {
                p_dur = (level - 1) * 7 - 5 + ddd * 20;
                level_max = 20;

            }
        }

        if (multi_player) {
            p_dur = 0;
        }


        p_dur_stat = p_dur;


        {
            // Chance in percent that the other computer takes up a throw-in: level 1 of 9 gives
            // 8*87/9 = 77, and the top level gives 0, raised to the minimum of 7.
            g_to_g_podk_ver = (level_max - level) * 87 / (level_max);

            if (g_to_g_podk_ver < 7) {
                g_to_g_podk_ver = 7;
            }
        }


        // определение переменных
        {
            xsmln = 0;
            ysmln = 0;
            if (Menu2.font1 == null || Menu2.font2 == null) {
                Menu2.font_init();
            }
            opponent_name = null;

            // multi
            sw_lose = false;
            sw_win = false;

           // Clears the outgoing queue and assumes full-size packets both ways until the handshake
           // measures them.
           adr_com_blue=0;
            last_adr_sinc=0;
            correct_receive_len=razm_mas_blue;
            correct_send_len=razm_mas_blue;

            inverse_serv = false;

            receive_save_situation = false;
                for (int i = 0; i < wins.length; i++) {
                wins[i] = false;
            }
            krt_xsm = 0;

            zagr_koz = true;
            i_kozir = null;

            text = null;
            txtm = null;
            mas_kard = null;
            kvo_kard = null;
            krt_l = false;
            krt_r = false;

            game = false;
            re_map = false;
            con_menu = false;
            down_pr = true;
            re_game = false;
            quit = false;
            save = true;
            end_lv = false;
            end_lv2 = false;
            end_lv3 = false;


            endh = false;
            endhod = false;
            win = false;
            fwin = false;
            lose = false;

            // blue
            gm_started = false;


            end_scr_ok = false;

            end_x = 0;
            end_y = 0;

            tm_enlv2 = 0l;

            end = null;
            dx_mkrt_o = 0;


            ver_lft = System.currentTimeMillis() + 999L;

            Uni.fl_read();


            start_mul = true;
            kozir_viv = false;
            kard_cur = 0;
            kur_m = false;

            kvo_kard = new int[kard_xe];
            kozir = -1;


            // A fresh game starts in the attack state with no seat to move; start_hod picks the
            // first mover after the deal.
            podkid = true;
            q_hod = 0;

            stt_tmo = 0l;

            st_c = 6;
            st_q = 1;

            // clr_stl advances hod, so hod is reset right after it.
            clr_stl();
            hod = 0;


        }


        // Sprite sheets are dropped when the level changes, so the sheets are loaded afresh
        // further on.
        if (level != old_lv|| obg == null) {
            clr_obg();
            grl = null;

            old_lv = level;
        }


        create_cc();

        // Card size comes from sprite 0 in cc. The deck corner sits one card width from the right
        // edge and one card height above ht.
        spr_w = cc[2][0];
        spr_h = cc[3][0];
        spr_w2 = spr_w / 2;
        spr_h2 = spr_h / 2;
        x_s_kol = Width - spr_w;
        y_s_kol = ht - spr_h;


        mas_kard = new int[kard_xe][kard_ne];

        create_kol();

        // Clears bits 0 and 7 of save byte 8 in the slot in use; bit 0 is what lod needs, so the
        // following lod starts a new deal.
        if (uar_nw) {
            byte bb[] = Uni.buffer2;
            if (multi_player) {
                bb = buffer3;
            }
            int n = 0;
            if (two_girls) {
                n += 1024;
            }
            bb[n + 8] &= 0x7e;
        }


        {
            // Restores a saved game over the fresh deck when the save slot allows it.
            lod();
        }


        // DIALOGS
        {
            try {
                if (txtm == null) {
                    grl = null;
                    txtm = Uni.uni.load_mmstring("tlk");
                }
                if(ustx == null)ustx=new boolean[txtm.length];
            } catch (Exception e) {
            }
            // проверка на наличие слов
            if (txtm == null || txtm.length <= 1) {
                // With fewer than two phrases, the dialog setting is hidden and turned off.
                not_cmenu[4] = true;
                dialog = false;
            }
        }

        if (grl == null && z_fon) {
            clr_obg();
        }

        create_tlkm();


        create_cc();


        create_tcon();

        if (ar == null) {
            try {
                ar = Image.createImage("/ar.png");
            } catch (Exception eq) {
            }
        }

        // Raises ht so the strip below it is at most one card height plus four pixels.
        if (cc[3][0] + 4 < Height - ht) {
            ht = (Height - (cc[3][0] + 4));
        }

        viv_act_hod = !start_mul;
        active_hod = q_hod;
        // After a restore into the defence phase, q_hod moves to enemy_c; in attack, a lent turn
        // keeps its owner's move arrow.
        if (!podkid) {
            q_hod = enemy_c;
        } else {
            if (s_hod > 0) {
                active_hod = s_hod;

            }
        }

        // The card back follows the level, or the theme when one above 0 is chosen.
        int rubase = level;
        if (n_tema > 0) {
            rubase = n_tema;
        }

        rubashka_select(rubase);


        clr_obg();


        iplayers = null;
        grl = null;


        create_loader();
        {
            if (multi_player && B.Server) {
                if(multi_cont){

                lod_mnames();
                }

            }


        if (multi_player) {
            create_multi_names();
        }

            // Two-player: the handshake runs while the loader is drawn. Without a link or a
            // completed start, the menu comes back; once linked, the names are exchanged.
            boolean normal = true;
            if (multi_player && normal) {
                ris_ld = true;
                sinc_start_multi();
                ris_ld = false;

                if (!B.connect || !start_multi) {
                    menu();
                    return;
                }

                send_my_name();
            }

            if (multi_player) {
                create_multi_names();
            }
        }

        // Runs the progress bar to its end, about 1700 ms, while keeping the link serviced.
        while (n_load <= n_load_max) {
            ris_loader();

            loop_blue();
        }

        key = 0;
        krl = true;
        krl2 = false;

        if (load_text != null) {
            if (load_text.length > 0) {
                n_load = n_load_max;
                ris_loader();
            }
        }

        // ожидание нажатия на экране загрузки
        while (true) {
            // Polls input every 33 ms. A key or a tap anywhere leaves the loop, and a lost link in
            // a two-player game goes to the menu.
            if (load_text != null) {
                if (load_text.length > 0) {

                    try {
                        Thread.sleep(33);
                    } catch (Exception e) {
                    }
                    key_pnt();
                    if (key == 0) {
                        if (!test_pnt_clik(0, 0, Width, Height)) {
                            if (multi_player && !B.connect) {
                                menu();
                                return;
                            }
                            loop_blue();
                            n_load = n_load_max;
                            ris_loader();
                            continue;
                        } else {
                            vibra_s = true;
                        }
                    }
                }
            }
            key = 0;
            krl = true;
            krl2 = false;

            il = null;

            if (z_fon) {
                ldd_im(level - 1);
                c_fon = false;
            } else {
                c_fon = true;
            }

            create_obg();
            create_iplayers();

            k_ryads = 1;
            create_blue_inf( -1);

            key = 0;
            key_clear();
            touchClear();

            re_map = true;
            game = true;
            start_time = System.currentTimeMillis();
            time = start_time;
            stt_tmo = start_time;

            n_w_mul = 0;

            // Command 59 tells the peer this side has loaded. A device accepts moves only after
            // receiving it (gm_started), so play starts when both sides are ready.
            if (multi_player) {
                if(B!=null)
                Uni.buffer2[15]=(byte)B.protocol;
                send_mas(59, 0, 0, 0);
            }
            return;
        }
    }

    /**
     * Leaves the game for the main menu: frees game images, closes any link, writes settings when
     * save is set, and starts Menu2, creating it on first use.
     */
    private final void menu() {
        tcon = null;
        iplayers = null;
        grl = null;

        clr_obg();

        {
            if (B != null) {
                if (B.connect) {
                    close_find();
                }
            }
        }

        if (save) {
            save();
        }

        if (menu2 == null) {
            menu2 = new Menu2(this);
        } else {
            menu2.var_init();
        }

        menu = true;
        menu2.start_start();
    }

    /**
     * Steps every flying card toward its target each frame by at most b_sc pixels per axis: half a
     * card on screens under 176 wide, a full card otherwise. Example: 50 pixels to go at 20 per
     * frame takes 20, 20, then 10. On arrival the card takes its target location, the counts move
     * with it and the hand is re-sorted; a card landing on the table plays sound 0.
     */
    private final void move_kards() {
        if (kvo_kard[table_tp] > 0) {

            boolean move_ok = false;

            int b_sc = spr_w2;
            if (Width >= 176) {
                b_sc = spr_w;
            }

            // Cards leaving the table (previous location table_tp) must land before cards from the
            // deck (previous location 4) start moving, so a refill waits for a discard or a take
            // to clear.
            int not_in = -1;

            for (int i = 0; i < kard_ne; i++) {

                if (mas_kard[8][i] == table_tp && mas_kard[2][i] ==
                    table_tp) {
                    if (mas_kard[2][i] != mas_kard[3][i] ||
                        mas_kard[4][i] != mas_kard[6][i] ||
                        mas_kard[5][i] != mas_kard[7][i]) {
                        not_in = 4;
                    }
                }
            }

            for (int i = 0; i < kard_ne; i++) {
                if (mas_kard[8][i] != not_in) {

                    if (mas_kard[2][i] == table_tp &&
                        (mas_kard[2][i] != mas_kard[3][i] ||
                         mas_kard[4][i] != mas_kard[6][i] ||
                         mas_kard[5][i] != mas_kard[7][i])) {

                        move_ok = true;

                        int disx, disy;

                        disx = mas_kard[6][i] - mas_kard[4][i];
                        disy = mas_kard[7][i] - mas_kard[5][i];

                        // шаг не больше b_sc по каждой оси
                        if (disx > 0) {
                            if (disx > b_sc) {
                                disx = b_sc;
                            }
                        } else {
                            if (disx < -b_sc) {
                                disx = -b_sc;
                            }
                        }

                        if (disy > 0) {
                            if (disy > b_sc) {
                                disy = b_sc;
                            }
                        } else {
                            if (disy < -b_sc) {
                                disy = -b_sc;
                            }
                        }

                        mas_kard[4][i] += disx;
                        mas_kard[5][i] += disy;

                        if (mas_kard[4][i] == mas_kard[6][i] &&
                            mas_kard[5][i] == mas_kard[7][i]
                            ) { //если дошла до цели
                            int x = mas_kard[2][i];
                            mas_kard[2][i] = mas_kard[3][i];
                            if (x != mas_kard[2][i]) {
                                kvo_kard[x]--;
                                kvo_kard[mas_kard[2][i]]++;

                                usort();

                            }

                            if (mas_kard[3][i] == table_tp) {
                                sound(0);
                            }

                        }
                    }
                }
            }

            // popolneted ends once nothing moves; while cards move, ver_lft keeps rezultat from
            // checking for the end.
            if (!move_ok) {
                popolneted = false;
            }
            if (move_ok) {
                ver_lft = System.currentTimeMillis();
            }
        } else {
            popolneted = false;
        }

    }

    /**
     * Blink clock: flips w_mul every 533 ms, counts full blinks in n_w_mul, and advances
     * flash_winner while it is not negative.
     */
    private final void mul() {


        long time = System.currentTimeMillis();

        if (time >= wmt + 533l) {
            wmt = time;
            if (flash_winner >= 0) {
                flash_winner++;
            }
            w_mul = !w_mul;
            if (w_mul) {
                n_w_mul++;
            }
        }

    }

    /**
     * Faster blink clock with a 133 ms period.
     */
    private final void mul2() {
        long time = System.currentTimeMillis();


        if (time >= wmt2 + 133l) {
            wmt2 = time;
            w_mul2 = !w_mul2;
        }
    }



    /**
     * Plays card n to the table. In a two-player game the card goes to the peer as suit and rank,
     * because card indices differ between devices after sorting and swaps.
     */
    private final void na_stol(int n) {

        if (multi_player) {
            send_mas(48, mas_kard[0][n], mas_kard[1][n], 0);
        }


        na_stol1(n);
    }

    private final void na_stol(int x, int y) {

        na_stol1(search_card(x, y));
    }

    private final void na_stol1(int n) {
        mas_kard[9][n] = table_tp;

        int vert_off = spr_h2;

        int from = mas_kard[2][n];

        kvo_kard[from]--;
        kvo_kard[table_tp]++;

        mas_kard[8][n] = from;
        if (mas_kard[2][n] == enemy_c) {
            vert_off = -vert_off;
        }

        if (podkid) {
            y_tbl = y_tbl_t;
            if (x_tbl < x_tbl_e) {
                x_tbl = x_tbl_e;
            }

            x_tbl += spr_w;

            if (x_tbl >= Width - spr_w - spr_w2) {
                x_tbl = x_tbl_s + spr_w;
                // найти верхнюю и нижнюю
                int max = y_tbl, min = y_tbl;
                for (int i = 0; i < kard_ne; i++) {
                    if (mas_kard[2][i] == table_tp &&
                        mas_kard[3][i] == table_tp) {
                        if (max > mas_kard[5][i]) {
                            max = mas_kard[5][i];
                        }
                        if (min < mas_kard[5][i]) {
                            min = mas_kard[5][i];
                        }
                    }
                }
                int tp_xe = (spr_h >> 3) + 1, sm_y = tp_xe + spr_h + (spr_h >> 1);

                int dx_mi = -sm_y;

                int cntr = min + dx_mi;

                // не выходят ли за пределы стола
                if (max + dx_mi < y_st_tbl + tp_xe) {
                    dx_mi = y_st_tbl + tp_xe - max;
                }
                if (cntr > y_en_tbl - tp_xe - spr_h) {
                    dx_mi = y_en_tbl - tp_xe - spr_h - min;
                }

                sm_y += dx_mi;

                for (int i = 0; i < kard_ne; i++) {
                    if (mas_kard[2][i] == table_tp &&
                        mas_kard[3][i] == table_tp) {
                        mas_kard[5][i] += dx_mi;
                        mas_kard[7][i] += dx_mi;

                    }
                }

                y_tbl += sm_y;

                if (y_tbl > y_en_tbl - tp_xe - spr_h) {
                    y_tbl = y_en_tbl - tp_xe - spr_h;
                }

                y_tbl_t = y_tbl;
            }
            x_tbl_e = x_tbl;
        } else {
            if (wait_ok) {
                x_tbl -= spr_w;
            } else {
                y_tbl += vert_off;
            }
        }

        mas_kard[2][n] = table_tp;
        mas_kard[3][n] = table_tp;
        mas_kard[6][n] = x_tbl;
        mas_kard[7][n] = y_tbl;

        for (int i = n; i < kard_ne; i++) {
            if (mas_kard[2][i] == table_tp && mas_kard[3][i] == table_tp) {
                if (i > n) {
                    swap_kard(n, i);
                    n = i;
                }
            }

        }

    }

    static final void obrob_pnt() {

        if(pnt_released)pnt_presdrag=false;
        pnt_pressed = false;
        pnt_released = false;
        obrob_pnt = true;

        if (rls_pnt) {
            a_pnt = false;
        }
    }

    private final void otboy(int who_) {

        if (!multi_player || gm_started) {
            otboy1(who_);
            if (multi_player) {
                send_mas(51, who_, 0, 0);
            }
        }
    }

	private final void otboy1(int be_down) { // Отбой
		if (be_down == q_hod) {
			for (int i = 0; i < kard_ne; i++) {
				if (mas_kard[2][i] == table_tp && mas_kard[3][i] == table_tp)
					take_kard(0, i);
			}
			clr_stl();

			popoln(true);

			podkid = true;
			if (endh)
				endhod = true;

			contr_q();
		}
	}

	private final void otkaz_podk() {
		zabor(1);
		kvo_pdk = 0;
		no_pdk = false;
		wait_pdk = false;
	}

	// Пакуем массив
	public static byte[] packer(byte[] a) {
		int i = a.length;
		for (int j = 0; j < i; j++)
			if (a[j] < (byte) 0)
				a[j] = (byte) 0;
		byte[] aa = new byte[i * 2 + 7];
		int o = 0;
		int p = 0;
		for (int j = 0; j < i && i > 0 && p < i; j = p) {
			byte b = a[j];
			// Длина серии одинаковых байтов (не больше 125)
			for (; (p < i) && (p - j < 126) && b == a[p]; p++) {
			}
			if (p - j <= 1 && b != 0) {
				aa[o] = (byte) -b;
				o++;
			} else {
				aa[o] = b;
				o++;
				aa[o] = (byte) (p - j);
				o++;
			}
		}
		byte[] c = new byte[o];
		for (int l = 0; l < o; l++)
			c[l] = aa[l];
		return c;
	}

	private final boolean podk_enemy() { // Компьютер старается подкинуть если
		// может.
		boolean b = false;

		if (q_hod != 1)
			return false;

		if (podkid && rnd() < podkid_pr) {
			int q = enemy_tp;
			if (enemy_tp == enemy_c)
				q = enemy2_tp;
			if (enemy_c != 1 && our_c == 1 && !no_pdk) {

				if (ver_pdk(q) && pdk_enm) { // q - кого проверить
					pdk_enm = false;
					if (rnd() < g_to_g_podk_ver) {
						if (s_hod <= 0)
							s_hod = q_hod;
						our_c = enemy_c;
						enemy_c = q;
						q_hod = enemy_c;
						podkid = true;
						b = true;
					}
				}
			}
		}
		return b;
	}

	private final boolean podkid_hod() { // Подкидывает
		boolean b = false;

		top: {
			int t = -1;
			int t2 = 100; // Самая слабая

			byte[] v = vikus_type();
			int v_l = v.length;
			boolean bv = (v_l > 0);

			int q = enemy_tp;
			if (enemy_tp == enemy_c)
				q = enemy2_tp;

			byte[] h_stol = vikus_type(our_c);

			byte[] s_stol = vikus_type(1);

			// Затрудняет игроку (чем больше в руке тем легче)
			int _ppr = p_dur + 36 - (kvo_kard[1] << 1) - kvo_kard[4];

			int pr_podk = podkid_pr;
			if (pr_podk < _ppr)
				pr_podk = _ppr;
			int kvo_rest = 18 - kvo_kard[4] + kvo_kard[table_tp];
			int _pprm = _ppr * (kvo_rest < 0 ? 0 : kvo_rest) / 18;
			if (_pprm > _ppr)
				_pprm = _ppr;

			if (!two_girls && test_strip())
				_pprm = (Uni.level + 20) * _pprm / 30;
			if (two_girls)
				_pprm = (Uni.level + 20) * _pprm / 16;

			// Первый проход (f < 0) с дополнительными запретами
			int f_start = 0;
			if (our_c == 1 && _ppr > 0 && rnd() < _pprm)
				f_start = -1;
			if (two_girls && our_c != 1 && enemy_c != 1 && _ppr > 0 && rnd() < _pprm)
				f_start = -1;

			boolean pr = (rnd() < pr_podk);

			for (int f = f_start; f < 2; f++) {
				for (int i = 0; i < kard_ne; i++) {

					if ((ver_dur(i, pr, true))) {

						if (f < 0 && two_girls && our_c != 1 && enemy_c != 1) {
							boolean b1 = false;
							for (int j = 0; j < s_stol.length; j++)
								if (mas_kard[1][s_stol[j]] == mas_kard[1][i]) {
									if ((kozir < 0) || (mas_kard[0][kozir] != mas_kard[0][s_stol[j]])) {
										b1 = true;
										break;
									}
								}
							if (b1)
								continue;
						}

						if (our_c == 1 && f < 0) {
							boolean b2 = false;
							for (int m = 0; m < h_stol.length; m++)
								if (mas_kard[0][h_stol[m]] == mas_kard[0][i] && mas_kard[1][h_stol[m]] > mas_kard[1][i]) {
									b2 = true;
									break;
								}
							if (b2)
								continue;
						}

						int tp = sila(i);
						if (tp < t2) {
							boolean b1 = !bv;
							if (bv)
								for (int j = 0; j < v_l; j++) {
									if (mas_kard[1][v[j]] == mas_kard[1][i]) {
										b1 = true;
										break;
									}
								}
							if (b1) {
								t2 = tp;
								t = i;
							}
						}
					}
				}
				if (t >= 0 && ((mas_kard[2][t] != enemy_c && mas_kard[2][t] != q) || kvo_kard[table_tp] <= 0 || mas_kard[2][t] == our_c)) {
					int tm = dur_sw(t);
					t = tm;
				}

				// The search ends once a pass has found a card, index 0 included; otherwise the
				// next pass looks again with fewer filters.
				if (t >= 0) {
					break;
				}
			}

			if (t < 0) {
				break top;
			}

			if (kvo_kard[table_tp] > 1) {
				int tt_rand = 30;
				try {
					if (our_c == 1)
						tt_rand = ((level_max - Uni.level) * 32 / level_max - 1);
					else {
						tt_rand = ((kvo_kard[table_tp] + Uni.level - 2) * 32);
						tt_rand = sila(t) * tt_rand / 8;
						if (tt_rand > 85)
							tt_rand = 85;
					}
				} catch (Exception e) {
				}
				if (rnd() < tt_rand) {
					break top;
				}
			}
			na_stol(t);
			b = true;
		}

		return b;
	}

	private final void podkinesh_ese() {
		text = null;
		try {
			text = drawString(new String[] { allText[4][7] }, Menu2.font1);
		} catch (Exception e) {
		}
	}

	private final void podojdite_sopernika() {
		text = null;
		try {
			text = drawString(new String[] { allText[4][6] }, Menu2.font1);
		} catch (Exception e) {
		}
	}

	private final void popoln(boolean b) {
		popolneted = true;
		int q_pl = 0;
		int q_ai = 0;
		int q_ai2 = 0;
		for (int i = 0; i < kard_ne; i++) {
			if (mas_kard[3][i] == 1)
				q_pl++;
			if (mas_kard[3][i] == enemy_tp)
				q_ai++;
			if (mas_kard[3][i] == enemy2_tp)
				q_ai2++;
		}

		int[] q = new int[3];
		q[0] = 6 - q_pl;
		q[1] = 6 - q_ai;
		q[2] = 6 - q_ai2;

		int b_ = (b && (q_hod == enemy_c)) ? 1 : 0; // Это разъбор при
		// поднять отбой. Кому первому
		// брать.

		for (int j = 0; j < 3; j++) {
			int qq = q[b_];
			if ((b_ + 1) <= enemy_m_tp) {
				for (int i = 0; i < qq; i++) {
					if (!multi_player || BServer()) {
						sj = false;
						so = System.currentTimeMillis();

						int tt = tp_k_rnd(4, b_ + 1);

						if (tt >= 0) {
							take_kard(b_ + 1, tt);
						}

						if (multi_player && tt >= 0) {
							send_mas(45, b_ + 1, mas_kard[0][tt],
									mas_kard[1][tt]);
						}
					}

				}

			}
			b_++;
			if (b_ > 2)
				b_ = 0;
		}
	}

	private final boolean razr_podk() { // Можно ли подкинуть ещё
		boolean b = hod != 0 || k_podk < 5;
		if ((q_hod != 1 && !multi_player && k_podk >= girl_kpdk()))
			return false;
		if (kvo_kard[our_c] <= 0 || kvo_kard[enemy_c] <= 0)
			return false;
		return b;
	}

	// Своя отрисовка
	private final void re_scr(Graphics g) {
		if (end_lv2 || end_game)
			return;
		con_rmp = true;

		if (con_menu)
			re_map = false;

		g.setClip(0, 0, Width, Height);

		if (c_fon) {
			g.setColor(fonR, fonG, fonB);
			g.fillRect(0, 0, Width, Height);
		}
		if (z_fon) {
			try {
				g.drawImage(grl, 0, 0, Graphics.LEFT | Graphics.TOP);
			} catch (Exception e) {
			}

			int t = cc[3][0] + 8 + pole_scr + 2;
			if (k_ryads > 1)
				t += (k_ryads - 1) * cc[3][0];
			if (t < Height - ht)
				t = Height - ht;
			visnum = t;

			g.setColor(19, 150, 19);
			if (!test_strip())
				g.setColor(0);

			int _tmp = 0;

			try {
				_tmp = Height - grl.getHeight();
				if (_tmp > 0)
					g.fillRect(0, Height - _tmp, Width, _tmp);
				if (visnum > _tmp)
					_tmp = visnum;
				visnum = _tmp;
			} catch (Exception error) {
			}

			if (girl)
				return;
			if (interfase2)
				fillRectAlfaF(g, 0, Height - _tmp, Width, _tmp, 0, 128);
			else
				fillRectAlfaM(g, 0, Height - _tmp, Width, _tmp, g.getColor(), 155);

			if (grl == null)
				g.fillRect(0, 0, Width, Height);
		}

		if (!girl) {
			// Если сменились игроки нуно нарисовать прямоугольник
			if (q_hod_of != q_hod && q_hod == 1) {
				start_flash(0, Height - visnum, Width, visnum, 0xffffff, 60);
			}

			g.setClip(0, 0, Width, Height);

			if (st_c <= 0) {
				int kko = 4;

				try {
					if (q_hod == enemy_tp)
						kko++;

					if (kvo_kard[enemy_tp] > 0) {
						viv_iplayers(g, kko, 0, 0, Graphics.LEFT | Graphics.TOP);
					}
					if (two_girls) {
						kko = 7;
						if (q_hod == enemy2_tp)
							kko++;
						if (kvo_kard[enemy2_tp] > 0) {
							viv_iplayers(g, kko, Width, 0, Graphics.RIGHT | Graphics.TOP);
						}
					}
				} catch (Exception error) {
				}
			}

			int cc_5;
			int spr_w2;

			if (!interfase2) {
				g.setColor(87, 36, 36);
				g.drawRect(0, 0, Width - 1, Height - 1);
				g.drawRect(2, 2, Width - 1 - 4, Height - 1 - 4);

				int y = Height - visnum;
				g.drawLine(0, y, Width, y);
				int y1 = y + 2;
				g.drawLine(0, y1, Width, y1);
				g.setColor(255, 247, 36);
				g.drawRect(1, 1, Width - 1 - 2, Height - 1 - 2);
				y1--;
				g.drawLine(0, y1, Width, y1);
				y_en_tbl = y1;

				try {
					// Рамка: уголки и разделители
					ris_spr(g, 48, 0, 0);

					ris_spr(g, 48 + 5, cc[2][48], 0);

					ris_spr(g, 48 + 1, 0, Height - cc[3][48 + 1]);
					ris_spr(g, 48 + 5, cc[2][48 + 1], Height
							- cc[3][48 + 5]);

					ris_spr(g, 48 + 2, Width - cc[2][48 + 2], 0);
					ris_spr(g, 48 + 5 + 1, Width - cc[2][48 + 2] - cc[2][48 + 5 + 1], 0);
					ris_spr(g, 48 + 3, Width - cc[2][48 + 3], Height - cc[3][48 + 3]);
					ris_spr(g, 48 + 5 + 1, Width - cc[2][48 + 3] - cc[2][48 + 5 + 1], Height - cc[3][48 + 5 + 1]);

					cc_5 = cc[3][48 + 7] - 3;
					ris_spr(g, 48 + 7, 0, y - (cc_5 >> 1));

					ris_spr(g, 48 + 5, cc[2][48 + 7], y);

					spr_w2 = cc[2][48 + 7 + 1];
					cc_5 = cc[3][48 + 7 + 1] - 3;
					ris_spr(g, 48 + 7 + 1, Width - spr_w2, y - (cc_5 >> 1));

					ris_spr(g, 48 + 5 + 1, Width - spr_w2 - cc[2][48 + 5 + 1], y);

					ris_spr(g, 52, (Width - cc[2][52]) >> 1, Height - cc[3][52]);

					kor_krt_y = -2;

					g.setClip(0, 0, Width, Height);
				} catch (Exception e) {
				}
			}
			g.setColor(0, 150, 255);
			g.setColor(0);

			viv_krt(g);

			int x_string = spr_w;
			int mcg_y1 = Height - visnum;
			g.setClip(0, 0, Width, Height);
			viv_tcon(g);
			ris_str(g);
		}
	}

	private final void receive_my_name(byte[] data) {
		my_name = Short_to_String(Byte_to_Short(data));
		create_multi_names();
	}

	private final void receive_opponent_name(byte[] data) {
		opponent_name = Short_to_String(Byte_to_Short(data));
		create_multi_names();
	}

	private final void receive_save_situation() {
		for (byte a = 0; a < 3 && !receive_save_situation && B.connect; a++) {
			send_mas(33, 0, 0, 0);
			while (adr_com_blue > 0 && B.connect) {
				last_adr_sinc = 1;
				loop_blue();
				try {
					Thread.sleep(3);
				} catch (Exception err) {
				}
			}
		}
		if (receive_save_situation && B.connect) {
			please_wait();
		}

		while (receive_save_situation && B.connect) {
			send_mas(33, 0, 0, 0);
			while (adr_com_blue > 0 && B.connect) {
				last_adr_sinc = 1;
				loop_blue();
				try {
					Thread.sleep(3);
				} catch (Exception err) {
				}
			}
		}
	}

	private final void rezultat() {
		if (hod < 2 || mas_kard == null || kvo_kard == null)
			return;
		if (st_c > 0)
			return;

		long time = System.currentTimeMillis();
		if (time - ver_lft < 355)
			return;
		if (con_menu || end_lv || end_game)
			return;
		ver_lft = time;

		if (Menu2.demo && !Secur_Dem.vivBuy() && hod > 2 && kvo_kard[4] <= 1) {
			Secur_Dem.startBuy();
			Secur_Dem.dtime_start = 3;
			return;
		}

		int k4 = 0;
		int k1 = 0;
		int k2 = 0;
		int k3_c = 0;

		// In that mode keys 1 and 3 force a loss or a win.
		if ((Menu2.vbr || god2) && (key == KEY_NUM1 || key == KEY_NUM3)) {
			if (key == KEY_NUM1)
				k4++;
			else
				k1++;
		} else {

			if (kvo_kard[4] > 0)
				return;

			for (int i = 0; i < kard_ne; i++) {

				if (mas_kard[2][i] == 1 || mas_kard[3][i] == 1) {
					if (k4 <= 0)
						k4++;
				}
				if (mas_kard[2][i] == enemy_tp || mas_kard[3][i] == enemy_tp) {
					if (k1 <= 0)
						k1++;
				}
				if (mas_kard[2][i] == enemy2_tp || mas_kard[3][i] == enemy2_tp) {
					if (k2 <= 0)
						k2++;
				}
				if (mas_kard[2][i] == 4 || mas_kard[3][i] == 4)
					k3_c++;
			}

		}
		if (k3_c > 0)
			return;
		if (k4 > 0 && k1 > 0 && k2 > 0)
			return;
		if (k4 + k1 + k2 <= 1) {
			// Тут выводим конец игры

			if (k4 <= 1 && k1 <= 1 && k2 <= 1)
			{
				if (endh) {
					if (!endhod && time < enho + 555)
						return;
				} else {
					if (!endhod) {
						endh = true;
						enho = time;
						return;
					}
				}
			}

			to = 0;

			// Устанавливаем победу и проигрыш
			win = ((k1 > 0 || k2 > 0) && k4 <= 0);
			lose = (k4 > 0 && k1 <= 0 && k2 <= 0);

			for (int i = 0; i < wins.length; i++) {
				wins[i] = false;
			}

			if (k4 <= 0) {
				points2[0]++;
				wins[0] = true;
			}
			if (k1 <= 0) {
				points2[1]++;
				wins[1] = true;
			}
			if (two_girls) {
				if (k2 <= 0) {
					points2[2]++;
					wins[2] = true;
				}
			}

			flash_winner = -1;
			animate_end = false;

			save_name();

			if (win || lose)
				text = null;

			for (int o = 0; o < 17; o++) {
				if (win)
					talk(3);
				if (lose)
					talk(4);
			}

			con_menu = false;
			end_lv = true;

			if (lose) {
				loose_cnt++;
				points_l++;
				if (!multi_player) {
					if (Uni.level > 1)
						Uni.level--;
				}
				vibra();
				sound(2);
			}
			if (win) {
				win_cnt++;
				points_w++;
				sound(1);

				if (!multi_player)
					Uni.level++;

				if (Uni.level > Uni.level_e)
					Uni.level_e = Uni.level;

				if (Uni.level_e > 1 && Uni.level_e <= level_max && test_strip() && !test_tema_image(Uni.level - 1, 0))
					level_max = Uni.level_e - 1;

				if (Uni.level_e > level_max) {
					Uni.level_e = level_max;
					Uni.level = Uni.level_e;

					// Делаем игру с начала
					Uni.ld = 0;
					Uni.level = 1;
					Uni.level_s = 0;

					int sel_1 = details / 16;
					details -= sel_1 * 16;
					details++;
					if (details > 2) {
						details = 0;
						fwin = true;
						re_game = false;
					} else {
						fwin = false;
						re_game = true;
					}
					details += sel_1 * 16;
				} else {
					fwin = false;
					re_game = true;
				}
			} else {
				re_game = true;
			}

			Uni.rmsWrite = true;
			save = true;
			sav();
		}
	}

	private final void ris_end_game(Graphics g) {
		g.setClip(0, 0, Width, Height);
		try {
			int yy = (Height >> 3) + 4;

			if (menu2 != null && menu2.inp_fnt == null)
				menu2.inp_fnt = Menu2.font1;

			if (menu2 != null)
				yy += menu2.inp_name_str(g, allText[4][0], yy, true);

			if (flash_winner < 0)
				flash_winner = 0;
			MyFont f = Menu2.font1;

			int w = (Width - 2 - rzmj * 2) * 15 >> 4;
			int x_n = Width - w >> 1;

			int w_t = w - (rzmj * 2 + 2);
			int x_t = x_n + 1 + rzmj, dw = (w_t >> 4) + 1, x_x = x_t + dw;
			int x_x1 = x_x;
			try {
				x_x1 += cp[2][0] + dw;
			} catch (Exception e) {
			}

			int x_p = x_t + (w_t * 3 >> 2), x_pp;
			x_pp = ((Width - w >> 1) + w - dw - f.stringWidth("00"));
			String end_names[] = this.end_names, end_points[] = this.end_points;
			int[] a_sprs = sprs;
			if (multi_player && !B.Server)
				a_sprs = sprs_mc;
			for (int i = 0; i < 3 && i < sprs.length && i < end_names.length; i++) {
				// odd flash_winner values blank out the winners' rows
				if (flash_winner >> 1 << 1 != flash_winner
						&& flash_winner < 7 && wins[i])
					yy = ris_end_name(g, f, a_sprs[i], "", "", yy, w, x_t,
							x_x1, x_pp)
							+ 2;
				else
					yy = ris_end_name(g, f, a_sprs[i], end_names[i],
							end_points[i], yy, w, x_t, x_x1, x_pp) + 2;
			}
		} catch (Exception ex1) {
		}
	}

	private final int ris_end_name(Graphics g, MyFont f, int n_spr, String name,
			String points, int yy, int w, int x_t, int x_x, int x_p) {
		int h_t = f.getHeight() - f.extraSpacingY, h1 = h_t;

		if (cp != null && n_spr >= 0)
			if (h1 < cp[3][n_spr])
				h1 = cp[3][n_spr];
		int h = h1 + 4 + rzmj * 2 + 2 + (h1 * 2 >> 2);
		int x_n = Width - w >> 1;

		g.setColor(0);
		g.fillRect(x_n, yy, w, h);

		g.setColor(244, 211, 00);
		g.fillRect(x_n + 1, yy + 1, w - 2, h - 2);

		int w_t, h_t_n;
		w_t = w - 2 - rzmj * 2;
		h_t_n = h - 2 - rzmj * 2;

		g.setColor(0);
		g.fillRect(x_n + 1 + rzmj, yy + 1 + rzmj, w_t, h_t_n);

		w_t = w - 2 - 2 - rzmj * 2;
		h_t_n = h - 2 - 2 - rzmj * 2;

		g.setColor(23, 65, 22);
		g.fillRect(x_n + 1 + 1 + rzmj, yy + 1 + 1 + rzmj, w_t, h_t_n);

		// name
		int sh = f.stringWidth(name) + f.stringWidth(points);

		sh -= f.extraSpacingX * 2;
		int summ_w = w_t - sh;
		if (cp != null)
			summ_w = w_t - (cp[3][n_spr] + sh);
		int dw = summ_w >> 2 >> 1;
		if (dw < 1)
			dw = 1;
		try {
			viv_iplayers(g, n_spr, x_t, yy + 1 + 1 + rzmj
					+ (h_t_n - cp[3][n_spr] >> 1), Graphics.TOP | Graphics.LEFT);
		} catch (Exception ex2) {
		}

		Uni.viv_String_scroll(g, f, name, x_x, 0, x_p - x_x
				- f.charWidth(' '), Height, false, x_x, yy + 1 + 1 + rzmj
				+ (h_t_n - h_t >> 1), Graphics.TOP | Graphics.LEFT);

		f.drawString(g, points, x_p, yy + 1 + 1 + rzmj
				+ (h_t_n - h_t >> 1), Graphics.TOP | Graphics.LEFT);
		return yy + h + 1;
	}

	private final void ris_krt(Graphics g, int i_kard, int x, int y) {
		try {
			int n = mas_kard[0][i_kard] * 9 + 1 + mas_kard[1][i_kard];
			ris_spr_cl(g, n, x, y);
		} catch (Exception ex) {
		}
	}

	private final void ris_loader() {
		try {
			long time = System.currentTimeMillis();
			ris_ld = true;
			repaint();
			serviceRepaints();
			ris_ld = false;
			long ms_spr = 1700 / (n_load_max / delta_load);
			Thread.sleep(2);
			time = System.currentTimeMillis() - time;
			if (time < ms_spr)
				Thread.sleep(ms_spr - time);
		} catch (Exception ex) {
		}
		n_load += delta_load;
	}

	private final void ris_loader(Graphics g) {
		ris_loader_fon(g);

		if (load_text == null || load_text.length <= 0 || n_load < n_load_max
				- 2)
			Menu2.ris_m_fon(g, 74, 74, !il_viv);
		else
			Menu2.ris_m_fon(g, 59, 74, !il_viv);

		g.setClip(0, 0, Width, Height);

		MyFont f = Menu2.font1;
		int dx = (Width >> 3) + 3;

		int y2 = Height - (Height >> 3) - nh_l;

		int cr = f.getHeight() + 2 >> 2, h = f.getHeight() - f.extraSpacingY
				+ cr + cr + 1, yy = (Height >> 1) - (h >> 1);

		f.stringWidth(" ");
		if (y2 < (h >> 1) + yy + cr)
			y2 = (h >> 1) + yy + cr;
		int ww = Width - dx * 2, ny_spr = nw_l + 1;
		int full_span_w = ww / ny_spr * ny_spr, ww2 = full_span_w - 1,
				ww_full = ww2, x_spr = Width - ww2 >> 1;
		int w_ris = (n_load) * ww_full / n_load_max, x_ris = x_spr, h_ris = 32;

		if (n_load > n_load_max)
			w_ris = (n_load_max) * ww_full / n_load_max;

		g.setColor(46, 76, 112);

		if (cc != null && cc[3][56] > 0)
			h_ris = cc[3][56];

		int y_spr = Height >> 1, yx = 0;
		int font2h = Menu2.font1.getHeight() + 1;
		int w_text = 0;
		if (load_text != null && load_text.length > 0) {
			if (y_spr - f.getHeight() * 2 > Height / 6 + 3)
				y_spr = Height / 6 + 3 + f.getHeight() * 2;
			for (int yyy = 0; yyy < load_text.length; yyy++) {
				if (load_text[yyy] != null && load_text[yyy].length() > 0) {
					int waa = Menu2.font1.stringWidth(load_text[yyy]);
					if (w_text < waa)
						w_text = waa;
				}
			}
			yx = Height - Menu2.font1.getHeight()
					- (font2h) * load_text.length;
			int xxx = Width - w_text >> 1;
			int dxx = cc[2][64] - xxx, xxx_n = (dxx * 8)
					/ cc[2][64];

			if (xxx_n < 0)
				xxx_n = 0;
			if (yx + (font2h) * load_text.length >= Height
					- cc[3][64]) {
				int yx_max = Height - (font2h) * load_text.length
						- cc[3][64] / 3
						- (cc[3][64] * xxx_n >> 3);
				if (yx > yx_max)
					yx = yx_max;
			}
			// keep the progress bar and its captions above the text
			if (y_spr > yx - h_ris - Menu2.font1.getHeight() * 2 - 3)
				y_spr = yx - h_ris - Menu2.font1.getHeight() * 2 - 3;
			else {
				yx = ((Height - ((y_spr) + h_ris + Menu2.font1.getHeight()
						* 2 + 3)) - (font2h) * load_text.length >> 1)
						+ (y_spr) + h_ris + Menu2.font1.getHeight() * 2 + 3;
				if (yx + (font2h) * load_text.length >= Height
						- cc[3][64]) {
					int yx_max = Height - (font2h) * load_text.length
							- cc[3][64] / 3 - (cc[3][64]
							* xxx_n >> 3);
					if (yx > yx_max)
						yx = yx_max;
				}
			}
		}
		g.setColor(0, 54, 00);
		g.fillRect(x_ris, y_spr, ww_full, h_ris);

		g.setClip(x_ris, y_spr, w_ris, h_ris);

		// filled part of the progress bar
		if (il2 != null)
			for (int xx_spr = x_spr; xx_spr < x_spr + w_ris; xx_spr += il2
					.getWidth())
				g.drawImage(il2, xx_spr, y_spr
						+ (h_ris >> 1), Graphics.LEFT | Graphics.VCENTER
				);
		else {
			g.setColor(254, 252, 20);
			g.fillRect(x_ris, y_spr, w_ris, h_ris);
		}
		g.setClip(0, 0, Width, Height);

		g.setColor(0);
		g.drawRect(x_ris, y_spr, ww2 - 1, h_ris - 1);

		g.drawRect(x_ris + 2, y_spr + 2, ww2 - 1 - 4, h_ris - 1 - 4);

		g.setColor(244, 211, 00);
		g.drawRect(x_ris + 1, y_spr + 1, ww2 - 1 - 2, h_ris - 1 - 2);

		ris_spr(g, 56, x_spr - cc[2][56] + 1, y_spr);
		ris_spr(g, 55, x_spr + ww2 - 1, y_spr);

		g.setClip(0, 0, Width, Height);
		int xf;
		String sx1 = "";

		xf = (Width >> 1);
		sx1 = allText[1][1] + Uni.level;
		if (!test_strip() || multi_player)
			sx1 = allText[1][7] + Uni.level;

		if (!multi_player)
			f.drawString(g, sx1, xf, y_spr - f.getHeight() * 2,
					Graphics.TOP | Graphics.HCENTER);
		sx1 = allText[1][6];
		if (!test_strip() || multi_player) {
			sx1 = allText[1][0];
		}
		f.drawString(g, sx1, (Width >> 1), f.getHeight()
				+ (y_spr + h_ris), Graphics.TOP | Graphics.HCENTER);

		if (yx > 0) {
			yy = yx;
			int xxx = Width - w_text >> 1;
			if (load_text != null)
				for (int yyy = 0; yyy < load_text.length; yyy++) {
					Menu2.font1.drawString(g, load_text[yyy], xxx, yy, Graphics.TOP | Graphics.LEFT);
					yy += (font2h);
				}
		}
	}

	private final void ris_str(Graphics g) {
		int delta_siddewall_x_str_l = 0, delta_siddewall_x_str_r = 0;
		if (kur_s) {
			delta_siddewall_x_str_l = -2;
			delta_siddewall_x_str_r = 2;
		}

		int delta_siddewall_y_str = cc[3][37] >> 1;

		try {
			if (krt_l)
				ris_spr(g, 37, 5 + delta_siddewall_x_str_l, krt_our_y
						+ spr_h2 - delta_siddewall_y_str);
			if (krt_r)
				ris_spr(g, 38, Width - cc[2][38] - 5
						+ delta_siddewall_x_str_r, krt_our_y + spr_h2
						- delta_siddewall_y_str);
			g.setClip(0, 0, Width, Height);
		} catch (Exception ex) {
		}
	}

	static final int rp(byte a, byte b) {
		return Uni.asms(a) * 256 + Uni.asms(b);
	}

	static final byte[] rp(int a) {
		byte[] store = new byte[2];
		int aa = a / 256;
		store[0] = jav(aa);
		store[1] = jav(a - aa * 256);
		return store;
	}

	// unsigned 16-bit value
	static final int rp256(byte a, byte b) {
		return Uni.asms(a) * 256 + Uni.asms(b);
	}

	static final byte[] rp256(int a) {
		byte[] store = new byte[2];
		int aa = a / 256;
		store[0] = jav(aa);
		store[1] = jav(a - aa * 256);
		return store;
	}

	// signed 16-bit value
	static final int rp_(byte a, byte b) {
		int w = Uni.asms(a) * 256 + Uni.asms(b);
		if (w > 32767)
			w -= 65536;
		return w;
	}

	static final byte[] rp_(int a) {
		if (a < 0)
			a += 65536;
		byte[] store = new byte[2];
		int aa = a / 256;
		store[0] = jav(aa);
		store[1] = jav(a - aa * 256);
		return store;
	}

	private final void rubashka_select(int t2) {
		int t = t2 - 1;
		while (t < 0)
			t += 6;
		while (t >= 6)
			t -= 6;
		while (cc[2][t + 42] == 0 || cc[3][t + 42] == 0) {
			t++;
			while (t >= 6)
				t -= 6;
		}
		for (int i = 0; i < 7; i++)
			cc[i][0] = cc[i][t + 42];
	}

	private final void sav() {
		if (multi_player) {
			sav_multi();
		} else {
			byte[] buf2 = Uni.buffer2;
			if (multi_player)
				buf2 = null;
			sav((buf2));
			Uni.fl_write();
			save = false;
		}
	}

	private final void sav_mnames() {
		byte[] b1 = Short_to_Byte(String_to_Short(my_name)), b2 =
				Short_to_Byte(String_to_Short(opponent_name));

		int k = 0;
		byte[] ba;
		for (int i = 0; i < 2; i++) {
			ba = b1;
			if (i > 0)
				ba = b2;

			byte[] b = rp256(ba.length);

			buf_mnames[k] = b[0];
			k++;
			buf_mnames[k] = b[1];
			k++;
			for (int j = 0; j < ba.length; j++) {
				buf_mnames[k] = ba[j];
				k++;
			}
			buf_mnames[k] = 0;
			k++;
			buf_mnames[k] = 0;
			k++;
			// the opponent's name goes into the second half of the buffer
			k = buf_mnames.length >> 1;
		}

		Uni.db_write1(m_names_name, buf_mnames);
	}

	static final void save_name() {
		my_name = new String(Menu2.inp_s);
		byte[] buffer2 = Uni.buffer2;
		if (buffer2.length <= st_koord_name)
			return;
		byte[] ba = rp256(tek_koord_name);
		buffer2[st_koord_name - 2] = ba[0];
		buffer2[st_koord_name - 1] = ba[1];

		int tn = tek_koord_name;
		for (int i = 0; i < Menu2.inp_s.length(); i++) {
			int n = Menu2.inp_s.charAt(i);
			if (n >= 848)
				n -= 848;
			buffer2[tn] = (byte) n;
			tn++;
		}
		buffer2[tn] = 0;
		tn++;
		buffer2[tn] = points2[0];
		tn++;
		buffer2[tn] = points2[1];
		tn++;
		buffer2[tn] = points2[2];
		if (!two_girls)
			buffer2[tn] = -1;
		Uni.buffer2 = buffer2;
	}

	private final int search_card(int a, int b) {
		int result = 0, i;
		for (i = 0; i < kard_ne; i++)
			if (mas_kard[0][i] == a && mas_kard[1][i] == b) {
				result = i;
				break;
			}
		return result;
	}

	static final boolean search_string(String a, String b,
			boolean ignoreregister) {
		boolean result = false;
		if (a != null && b != null && a.length() >= b.length()) {
			int best = 0;
			for (int i = 0; i < a.length(); i++) {
				if (best >= b.length())
					break;
				if (!cpChar(a.charAt(i), b.charAt(best), ignoreregister)) {
					// a failed match starts again one char after its first char
					i -= best;
					best = 0;
				}
				else {
					best++;
					if (best >= b.length()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	private final void select_kozir() {
		if (kozir < 0 && (!multi_player || BServer())) {
			// pick a random card whose state in mas_kard[2] is 4
			int i_kard = 0;
			do {
				i_kard = Math.abs(myRandom.nextInt() % kard_ne);
				if (i_kard > kard_pr)
					i_kard = kard_pr;
			} while (mas_kard[2][i_kard] != 4);
			if (multi_player) {
				if (!BServer())
					return;
				send_mas(43, mas_kard[0][i_kard], mas_kard[1][i_kard], 0);
			}
			select_kozir(i_kard);
		}
	}

	private final void select_kozir(int i_kard) {
		swap_kard(i_kard, kard_pr);
		kozir = kard_pr;
	}

	private final void select_kozir(int a, int b) {
		int i_kard = search_card(a, b);
		swap_kard(i_kard, kard_pr);
		kozir = kard_pr;
		kozir_viv = true;
		start_mul = false;
	}

	private final boolean send_mas(int a, int b, int c, int l) {
		return send_mas(a, b, c, l, false);
	}

	private final boolean send_mas(int a, int b, int c, int l, boolean ignore) {
		if (!multi_player)
			return true;
		int[][] ad = null;
		byte[][] add = null;
		byte[] adb = null;
		if (a >= 1 && a <= 4 || a == 22)
			if (l > correct_send_len - 4)
				l = correct_send_len - 4;
		if (a == 1) {
			adb = sendbytes;
			if (adb == null)
				l = 0;
			else if (adb.length < l)
				l = adb.length;
		}
		if (a == 22) {
			add = new byte[][] { buffer3 };
			if (c >= 256)
				b = c / 256;
		}

		byte[] mas;
		if (l >= 0)
			mas = new byte[l + 4];
		else
			mas = new byte[4];

		if (a == 11)
			mas = new byte[4];
		if (!(a >= 1 && a <= 4) && a != 22)
			mas = new byte[4];
		if (a == 20) {
			byte[] buf = rp(correct_receive_len);
			b = buf[0];
			c = buf[1];
		}

		mas[0] = (byte) a;
		mas[1] = (byte) b;
		mas[2] = (byte) c;
		mas[3] = (byte) l;
		if (a == 1)
			b = 0;
		if (a < 10) {
			if (ad != null)
				for (int i = 0; i < l; i++)
					mas[i + 4] = (byte) ad[i + c][b];
			else if (add != null)
				for (int i = 0; i < l; i++)
					mas[i + 4] = add[i + c][b];
			else if (adb != null)
				for (int i = 0; i < l; i++)
					mas[i + 4] = adb[i + c];
		}
		if (a == 22) {
			for (int i = 0; i < l; i++)
				mas[i + 4] = add[0][i + c];
		}
		if (ignore)
			return add_com_blue_fist(mas);
		else
			return add_com_blue(mas);
	}

	private final void send_my_name() {
		if (multi_cont || max_kill != 0)
			if (B.Server) {
				send_opponent_name();
			} else
				return;
		sendbytes = Short_to_Byte(String_to_Short(my_name));
		send_mas(1, 1, 0, sendbytes.length);
	}

	private final void send_opponent_name() {
		sendbytes = Short_to_Byte(String_to_Short(opponent_name));
		send_mas(1, 2, 0, sendbytes.length);
	}

	private final int sila(int i) {
		int a = mas_kard[1][i] + 1;
		if (kozir >= 0 && mas_kard[0][i] == mas_kard[0][kozir])
			a += 9;
		return a;
	}

	private final void sinc_game_blue() {
		if (last_adr_sinc <= 0 && !receive_save_situation) {
			try {
				send_mas(6, 0, 0, 0);
				if (!BServer()) {
					md_sgb++;
					if (md_sgb > 3)
						md_sgb = 0;
					return;
				} else {
					if (md_sgb == 1)
						send_mas(5, 0, 0, 0);
				}
			} catch (Exception ex) {
			}

			md_sgb++;
			if (md_sgb > 7)
				md_sgb = 0;
		}
	}

    private final void sinc_start_multi() {
	int i=0;
	int j;
	long t,tw;
	t=System.currentTimeMillis();
	boolean bb;
	bb=ris_ld;
	start_multi=false;
	boolean esc=false;
	if(menu && menu2!=null){menu2.key=0; menu2.krl =true; menu2.krl2 =false;}else key_clear();
	console.visible=true;

	while(!B.connect || !start_multi){
	    int q=key;
	    if(menu && menu2!=null)q=menu2.key;
	    if(q==KEY_POUND || q==KEY_SOFTKEY2){
		i++;
		tw=System.currentTimeMillis()-t;
		// a second press of the exit key after the start delay cancels the wait
		if(i>=2 && tw>2300){esc=true;}
		else{
		    key=0;
		    if(menu && menu2!=null)menu2.key=0;
		}
	    }
	    if(esc || !B.run1 || !B.connect){
		if(!B.run1)create_blue_inf(3); else create_blue_inf(-1);
		if(B!=null && B.connect)this.close_find();
		return;
	    }

	    if(end_lv && !B.connect){break; }

	    if(B.connect && B.pack_ok && B.connect){
		for (j=0; j<com_blue.length; j++) {
		    com_blue[j] = 0;
		}
		for (j=0; j<B.data_send.length; j++) {
		    B.data_send[j] = 0;
		}
		B.data_send[0] = 127;
		for (j=0; j<B.data_send.length; j++) {
		    B.data_send[j] = 127;
		}
		if (B.data_receive[0] == 127) {
		    start_multi = true;
		    correct_receive_len = B.data_receive.length;
		    for (j=0; j<B.data_receive.length; j++) {
			if (B.data_receive[j] != 127) {
			    correct_receive_len = j;
			    break;
			}
		    }
		}
		if(B.connect && B.data_receive[0] == 125 && B.Server){
		    this.close_find();
		    break;
		}
		B.pack_ok=false;
	    }

	    key_pnt();

	    if(!B.connect || !start_multi){ris_ld_bk=true;}

	    repaint(); serviceRepaints(); ris_ld_bk=false;

	    try {Thread.sleep(7);} catch(Exception e){}
	}

	console.visible=false;
	if(menu && menu2!=null){menu2.key=0; menu2.krl =true; menu2.krl2 =false;}else key_clear();

	B.data_receive[0]=0;
	for (i=0; i<B.data_receive.length; i++) {B.data_receive[i] = 0;}
	com_blue[0]=0;
	for (i=0; i<com_blue.length; i++) {com_blue[i] = 0;}

	if(B.connect && correct_receive_len<razm_mas_blue && !end_lv){
	    send_mas(20,0,0,0);
	    if(!B.Server){
		send_mas(21,0,0,0);
		inverse_serv=true;
	    }
	    last_adr_sinc=1;
	}

	if (B.connect && !end_lv ){
	    while(adr_com_blue>0 && B.connect){
		last_adr_sinc=1; loop_blue();
		try {Thread.sleep(3);} catch(Exception e){}}

	    send_my_name();
	    while(adr_com_blue>0 && B.connect){
		last_adr_sinc=1; loop_blue();
		try {Thread.sleep(3);} catch(Exception e){}}
	}

	if (B.connect && !end_lv && multi_cont )translate_save_situation();
	if (B.connect && !end_lv && !multi_cont && !B.Server)
	    {receive_save_situation();}
	if (B.connect && !end_lv){boolean srv=B.Server;}

	try{Thread.sleep(47);} catch(Exception e){}
    }

    private final void sortm(final int pl) {
	final int[] sm = new int[5];
	sm[1] = 1; sm[2] = 2; sm[3] = 3;
	sm[4] = 4;
	// trump suit is sorted last
	if (kozir >= 0)
	    sm[mas_kard[0][kozir]] = 7;
	for (int i = 0, j; i < kard_ne; i++)
	    if (mas_kard[2][i] == pl) {
		int mi = -1;
		int mv = 100000;
		for (j = i; j < kard_ne; j++)
		    if (mas_kard[2][j] == pl) {
			final int ss = sm[mas_kard[0][j]] * 10 + mas_kard[1][j];
			if (ss < mv) {mv = ss; mi = j;}
		    }
		if (mi >= 0) swap_kard(i, mi);
	    }
    }

    private final void sortn(final int pl) {
	final int[] sm = new int[5];
	sm[1] = 1; sm[2] = 2; sm[3] = 3;
	sm[4] = 4;
	// trump cards are sorted after all others of the same value
	if (kozir >= 0)
	    sm[mas_kard[0][kozir]] = 1000;
	for (int i = 0, j; i < kard_ne; i++)
	    if (mas_kard[2][i] == pl) {
		int mi = -1;
		int mv = 100000;
		for (j = i; j < kard_ne; j++)
		    if (mas_kard[2][j] == pl) {
			final int ss = mas_kard[1][j] * 10 + sm[mas_kard[0][j]];
			if (ss < mv) {mv = ss; mi = j;}
		    }
		if (mi >= 0) swap_kard(i, mi);
	    }
    }

    public static final void sound(final int snd) {
	sound(snd, false);
    }

    public static final void sound(final int snd, final boolean music) {
	if ((Uni.level >= 1 || snd >= kvo_zv) && (music || snd < kvo_zv) && Uni.sound) {
	    if (Snd2.snd2 == null) {
		final boolean wasMenu = menu;
		menu = false;
		NET_Lizard.game.please_wait();
		menu = wasMenu;
		Snd2.soundStart(NET_Lizard.game);
	    }
	    Snd2.sound(music ? kvo_zv : snd);
	}
    }

    public static void sound_close() {
	Snd2.soundClose();
    }

    public static void sound_stop() {
	Snd2.soundStop();
    }

    static final boolean test_pnt(final int x, final int y, final int w, final int h) {
	return a_pnt && x_pnt >= x && x_pnt < x + w && y_pnt >= y && y_pnt < y + h;
    }

    static final boolean test_pnt_clik(final int x, final int y, final int w, final int h) {
	return pnt_released && x_pnt_prs >= x && x_pnt_prs < x + w && y_pnt_prs >= y && y_pnt_prs < y + h
	    && x_pnt >= x && x_pnt < x + w && y_pnt >= y && y_pnt < y + h && Math.abs(x_pnt - x_pnt_prs) <= 10
	    && Math.abs(y_pnt - y_pnt_prs) <= 10 && time_pnt_rls - time_pnt_prs <= 400L;
    }

    static final boolean test_pnt_prs(final int x, final int y, final int w, final int h) {
	return a_pnt && pnt_pressed && x_pnt_prs >= x && x_pnt_prs < x + w && y_pnt_prs >= y && y_pnt_prs < y + h;
    }

    static void touchClear() {
	a_pnt = false;
	obrob_pnt = false;
	rls_pnt = false;
	pnt_pressed = false;
	pnt_released = false;
	pnt_presdrag = false;
    }

    private static final void touchPointer(final int x, final int y,
	boolean pressed, final boolean released, final boolean dragged) {
	if (pressed) tprsv = true;
	if (pressed || dragged) {
	    if (!pnt_presdrag) pressed = true;
	    pnt_presdrag = true;
	    x_pnt = x; y_pnt = y + sm_y_pnt;
	    if (y_pnt < 0) {
		sm_y_pnt += -y_pnt;
		y_pnt = y + sm_y_pnt;
	    }
	    try {
		final int yps = NET_Lizard.game.Height - 1;
		if (yps > 0 && y_pnt > yps) {
		    sm_y_pnt -= y_pnt - yps;
		    y_pnt = y + sm_y_pnt;
		}
	    } catch (final Exception e) {}
	    if (pressed) {
		a_pnt = true;
		obrob_pnt = false;
		rls_pnt = false;
		pnt_pressed = true;
		pntsmx = 0;
		pntsmy = 0;
	    }
	    if (pressed) {
		x_pnt_prs = x_pnt;
		y_pnt_prs = y_pnt;
		time_pnt_prs = System.currentTimeMillis();
	    }
	}
	if (released) {
	    pnt_released = true;
	    time_pnt_rls = System.currentTimeMillis();
	    if (obrob_pnt) a_pnt = false;
	    else rls_pnt = true;
	}
    }

    private final void touch_mscr() {
	if (pnt_pressed) {
	    old_y_tmscr = y_pnt;
	    old_x_tmscr = x_pnt;
	    old_x_tmscr2 = x_pnt;
	} else {
	    y_nizkrt = Height - 2 - visnum;
	    // dragging along the bottom row scrolls the player's cards
	    if (pnt_presdrag && y_pnt >= y_nizkrt && old_y_tmscr >= y_nizkrt) {
		int steps = 0;
		int dist = Math.abs(x_pnt - old_x_tmscr2);
		int dir = 1;
		if (x_pnt < old_x_tmscr2) dir = -1;
		final int stepW = x_mkrt_sm;
		for (; dist >= stepW && stepW > 0; dist -= stepW) steps += dir;
		old_x_tmscr2 += steps * stepW;
		if (steps > 0 && krt_l || steps < 0 && krt_r)
		    krt_xsm -= (1 << krtxsm_stp) * steps;
	    }
	    // swipes are turned into key presses
	    if (pnt_released && old_y_tmscr >= 0 && old_y_tmscr < Height && y_pnt >= 0 && y_pnt < Height) {
		int size = Width;
		if (size > y_nizkrt) size = y_nizkrt;
		final int swy = size * 2 >> 4;
		final int minY = swy < 4 ? 4 : swy;
		// The vertical move must exceed the horizontal one. A down swipe above the card row gives
		// KEY_NUM8, an up swipe from the row gives KEY_NUM5, any other up swipe gives KEY_NUM2.
		if (Math.abs(old_y_tmscr - y_pnt) >= minY && Math.abs(old_y_tmscr - y_pnt) > Math.abs(old_x_tmscr - x_pnt)) {
		    if (y_pnt > old_y_tmscr) {
			if (old_y_tmscr < y_nizkrt) keyPressedP(KEY_NUM8);
		    } else if (old_y_tmscr >= y_nizkrt) keyPressedP(KEY_NUM5);
		    else keyPressedP(KEY_NUM2);
		}
		final int swx = size * 2 >> 4;
		final int minX = swx < 4 ? 4 : swx;
		if (old_y_tmscr < y_nizkrt && y_pnt < y_nizkrt && Math.abs(old_x_tmscr - x_pnt) >= minX
		    && x_pnt <= old_x_tmscr)
		    keyPressedP(KEY_NUM2);
	    }
	}
    }

    private final void start_flash(final int xt, final int yt, final int dx, final int dy, final int time, final int ptc) {}

    private final void start_hod() {
	final int[] mmsa = new int[enemy_m_tp];
	final int k = mas_kard[0][kozir];
	mmsa[0] = 100; mmsa[1] = 100;
	if (enemy_m_tp >= 3) mmsa[2] = 100;
	// lowest trump of each player decides who moves first
	for (int i = 0, j; i < mmsa.length; i++) {
	    final byte[] cards = vikus_type(i + 1);
	    for (j = 0; j < cards.length; j++) {
		final int m = cards[j];
		if (mas_kard[0][m] == k && mas_kard[1][m] < mmsa[i])
		    mmsa[i] = mas_kard[1][m];
	    }
	    // The last card dealt is still flying to its taker (row 3) and counts as held.
	    for (j = 0; j < kard_ne; j++)
		if (mas_kard[2][j] == table_tp && mas_kard[3][j] == i + 1 && mas_kard[0][j] == k && mas_kard[1][j] < mmsa[i])
		    mmsa[i] = mas_kard[1][j];
	}
	if (mmsa[0] < mmsa[1]) q_hod = 1;
	else q_hod = 2;
	if (3 <= enemy_m_tp && mmsa[2] < mmsa[0] && mmsa[2] < mmsa[1])
	    q_hod = 3;
	if ((wins[0] || wins[1] || (wins[2] && enemy_m_tp >= 3)) &&
	    (!wins[0] || !wins[1] || (!wins[2] && enemy_m_tp >= 3))) {
	    if (enemy_m_tp == 2) {
		if (!wins[0]) q_hod = 2;
		if (!wins[1]) q_hod = 1;
	    }
	    if (enemy_m_tp == 3) {
		if (!wins[0]) q_hod = 3;
		if (!wins[1]) q_hod = 1;
		if (!wins[2]) q_hod = 2;
	    }
	}
	s_hod = 0;
	heroandenemy(true);
	active_hod = q_hod;
	contr_avt();
	active_hod = q_hod;
	viv_act_hod = true;
	if (multi_player && BServer())
	    send_mas(47, q_hod, active_hod, 0);
    }

    private final void start_takes() {
	if (multi_player && !gm_started) return;
	if (st_c > 0 && time >= stt_tmo + 377) {
	    stt_tmo = time;
	    talk(5);
	    if (!multi_player || BServer()) {
		final int kard = take_rnd(st_q);
		if (kard >= 0) {
		    take_kard(st_q, kard);
		    if (multi_player && BServer())
			send_mas(45, st_q, mas_kard[0][kard],
			    mas_kard[1][kard]);
		}
		st_q++;
		if (st_q < 1 || st_q > enemy_m_tp) {
		    st_q = st_q > enemy_m_tp ? 1 : enemy2_tp;
		    st_c--;
		    if (st_c <= 0) {
			if (kozir < 0) select_kozir();
			kozir_viv = true;
			start_mul = false;
			start_hod();
		    }
		}
		send_mas(44, st_c, st_q, 0);
	    }
	}
    }

    private final void swap_dur(final int a, final int b) {
	int[] mt = new int[4];
	int i=0;
	for(i=0; i <mt.length;i++){mt[i] = mas_kard[i+2][a];}
	for(i=0; i <mt.length;i++){mas_kard[i+2][a] = mas_kard[i+2][b];}
	for(i=0; i <mt.length;i++){mas_kard[i+2][b] = mt[i];}
    }

    private final void swap_kard(final int a, final int b) {
	if (a == b) return;
	int i;
	final int mt[] = new int[kard_xe];
	for (i = 0; i < kard_xe; i++) mt[i] = mas_kard[i][a];
	for (i = 0; i < kard_xe; i++) mas_kard[i][a] = mas_kard[i][b];
	for (i = 0; i < kard_xe; i++) mas_kard[i][b] = mt[i];
	if (kozir == a || kozir == b)
	    kozir = kozir == a ? b : a;
    }

    private final void switch_tema() {
	int strp;
	if(key==KEY_NUM4)n_tema--; else n_tema++;
	strp=0; if(no_strip)strp=1;
	if(n_tema<strp){n_tema=temas_test()-1;}
	if (n_tema > temas_test() - 1) {n_tema=strp;}
	grl=null;
	ldd_im(Uni.level-1);
	rubashka_select(n_tema);
    }

    private final int take_rnd(final int wt) {
	sj=false;
	so = System.currentTimeMillis();
	return tp_k_rnd(4, wt);
    }

    private final void take_kard(final int wt) {
	sj=false;
	so = System.currentTimeMillis();
	final int kard = tp_k_rnd(4, wt);
	if(kard>=0)take_kard(wt, kard);
    }

    private final void take_kard(final int wt, final int kard) {
	sj=false;
	so = System.currentTimeMillis();
	if (wt == table_tp) return;
	final int loc = mas_kard[2][kard]; int x = -spr_w, y = Height / 2 - spr_h2;
	if (wt == 1) {
	    x = Width / 2; y = Height - spr_h - 2 - pole_scr + kor_krt_y;
	}
	if (wt == enemy_tp) {
	    x = spr_w2; y = 2;
	} if (wt == enemy2_tp) {x = Width - spr_w - spr_w2; y = 2;}
	mas_kard[3][kard] = wt; mas_kard[2][kard] = table_tp;
	mas_kard[6][kard] = x; mas_kard[7][kard] = y;
	kvo_kard[loc]--; mas_kard[8][kard] = loc;
	kvo_kard[table_tp]++; if (wt == 1) mas_kard[9][kard] = 1;
    }

    private final void talk() {
	final int mt = kvo_kard[1], wt = kvo_kard[2];
	boolean be = true;
	if (mt > 0 && wt > 0) {
	    if (kvo_kard[4] <= 0 &&
		wt > mt && (wt >= (mt << 1) || wt >= mt + 2)
		)
		{be=false;talk(6);}
	}
	if (be) {
	    talk(0);
	}
    }

    private final void talk(int tt) {
	if(text!=null || txtm==null || ustx==null)return;
	long u;
	u = System.currentTimeMillis();
	if(u<to + 1000)return;
	to = u;
	if(dialog && test_strip() && !multi_player){
	    final MyFont f0 = Menu2.font1;
	    int tt11=tt*11;
	    create_tlkm();
	    int w1=tlkm[0][tt];
	    int w2=tlkm[1][tt];
	    int w3=tlkm[2][tt];
	    if(rnd()<=w3){
		int w=0; boolean b=true;
		int tries=0;
		// pick a phrase not used yet; reset the group when all were used
		while(b){
		    w=Math.abs(myRandom.nextInt()%w2);
		    if(w>=w2)w=w2-1;
		    w+=w1;
		    try{b=ustx[w];}catch(Exception e){};
		    tries++;
		    if(b && tries>w2*2)
			for(int k=w1; k<w1+w2; k++){
			    try{ustx[k]=false;}catch(Exception e){};
			}
		}
		try{
		    String[] gt=txtm[w];
		    if(gt.length==1)
			gt=Uni.uni.sorter(gt[0],f0,Width-4-(Width>>3)-
			    f0.stringWidth(" "),true);
		    text=drawString(gt,f0);
		}catch(Exception e){}
		try{ustx[w]=true;}catch(Exception e){};
		try{
		    w=Uni.asms(smtl[w]);
		    xsmln=w/16; ysmln=w-xsmln*16;
		}catch(Exception e){}
	    }
	}
    }
 private final int tp_k_rnd(int tpm,int plname){
   int m_c=-1;
   byte[] buffer=vikus_type(tpm);
   byte[] buffer5=vikus_type(plname);
   int count=buffer.length;
   if(tpm==4 && count>1 && kozir>=0)count--;
   int d=p_dur;
   if(tpm==4){
       int aaa_k=36-((two_girls)?(12+6):12);
       aaa_k=(aaa_k+(aaa_k>>1))>>1;
       int d1=((aaa_k-kvo_kard[4])*100)/aaa_k;
       int d2=((36-(kvo_kard[4]>>1))*100)/36;
       if(d1<31)d1=31;
       if(d2<43)d2=43;
       d=(p_dur*d1)/100;
       if(plname!=1)d=(p_dur*d2)/100;
   }
   if(!two_girls){
       p_dur+=((Uni.level-(level_max>>1))*2*16)/level_max;
   }
   if(count>0){
      if((plname==1 || plname==2 || plname==3) && rnd()<Math.abs(d) && multi_player==false){
          boolean p1=(plname!=1);
          p1=p1 ^(d<0);
          int best_sila=100;
          if(p1)best_sila=-1;
          int best=-1;
          for(int i=0;i<count;i++){
              int sila_i=sila(buffer[i]);
              if(p1){
                 if(sila_i>best_sila){
                  best=i;
                  best_sila=sila_i;
                 }
              }else{
                 if(sila_i<best_sila){
                  best=i;
                  best_sila=sila_i;
                 }
              }
          }
          if(best>=0){
              if(plname==1){
                 int first_best=best;
                 int first_sila=best_sila;
                 best_sila=100;
                 if(p1)best_sila=-1;
                 best=-1;
                 for(int i=0;i<count;i++){
                   boolean p2=true;
                   for(int j=0;j<buffer5.length;j++){
                      if(mas_kard[1][buffer[i]]!=mas_kard[1][buffer5[j]])continue;
                      p2=false;
                      break;
                   }
                   if(p2){
                       int sila_i=sila(buffer[i]);
                       if(p1){
                          if(sila_i>best_sila){
                            best=i;
                            best_sila=sila_i;
                          }
                       }else{
                          if(sila_i<best_sila){
                            best=i;
                            best_sila=sila_i;
                          }
                       }
                   }
                 }
                 if(best<0 || Math.abs(best_sila-first_sila)>1){
                   best=first_best;
                 }
              }
              if(best>=0){
                  m_c=buffer[best];
              }
          }
          return m_c;
      }
      d=Math.abs(myRandom.nextInt()%count);
      if(d>=count)d=count-1;
      m_c=buffer[d];
   }
   return m_c;
 }
 private final void tr_ex(Graphics g){
    if(ar!=null){
       g.setClip(0,0,Width,Height);
    }
 }
 private final void translate_save_situation(){
   please_wait();
   int l=0;
   send_mas(23,0,0,0);
   while(true){
     if(l>=buffer3.length || B.connect==false)break;
     int m=32;
     if(l+32>buffer3.length){m=buffer3.length-l;}
     boolean send_b=send_mas(22,0,l,m);
     if(!send_b){
          while(adr_com_blue>0 && B.connect){
            last_adr_sinc=1;
            loop_blue();
            try{
               Thread.sleep(3);
            }catch (Exception e){
            }
          }
          send_mas(22,0,l,m);
     }
     l+=32;
   }
   while(adr_com_blue>0 && B.connect){
      last_adr_sinc=1;
      loop_blue();
      try{
         Thread.sleep(3);
      }catch (Exception e){
      }
   }
   send_mas(23,1,0,0);
   while(adr_com_blue>0 && B.connect){
      last_adr_sinc=1;
      loop_blue();
      try{
         Thread.sleep(3);
      }catch (Exception e){
      }
   }
   try{
     Thread.sleep(47);
   }catch (Exception e){
   }
 }
 private final void udar_end(){
  for(int i=kard_pr;i>=0;i--){
      if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp && mas_kard[8][i]!=q_hod && mas_kard[8][i]!=table_tp){
          mas_kard[8][i]=table_tp;
          break;
      }
  }
 }
 private final boolean udar_hod(){
  boolean bool=false;
  int min_sila=100;
  int card=-1;
  int chance=p_dur;
  if(our_c!=1){
      chance/=2;
  }else{
      if(two_girls){
          chance=(chance*3)>>1;
      }
  }
  boolean p=false;
  if(chance>0 && rnd()<chance)p=true;
  for(int j=0;j<2;j++){
      for(int i=0;i<kard_ne;i++){
          if(ver_dur(i,p,false) && ver_ud(i)){
              if(sila(i)<min_sila){min_sila=sila(i);card=i;}
          }
      }
      card=dur_sw(card);
      if(card>0)break;
      if(j>0)p=false;
  }
  if(card>=0){
      na_stol(card);
      bool=true;
  }
  if(bool)udar_end();
  return bool;
 }
 private final void usort(){
   sortm(1);
   if(sort2){
     sortn(1);
   }
 }
 private final boolean ver_dur(int y,boolean p,boolean p2){
  boolean bool=false;
  if(mas_kard[2][y]==mas_kard[3][y]){
      if(mas_kard[2][y]==enemy_c){
        bool=true;
      }else{
        int enemy_tp_3=enemy_tp;
        if(enemy_tp_3==enemy_c)enemy_tp_3=enemy2_tp;
        if(p2 && mas_kard[2][y]==enemy_tp_3 && kvo_kard[table_tp]>0 && our_c==1){
           bool=true;
        }else if(p && (mas_kard[2][y]!=4 || y!=kozir) && mas_kard[9][y]<=0 && (mas_kard[2][y]==enemy_tp_3 || mas_kard[2][y]==4)){
           bool=true;
        }
      }
  }
  return bool;
 }
 private final boolean ver_mul(){
   boolean bool=false;
   for(int i=0;i<kard_ne;i++){
     if(mas_kard[2][i]==table_tp && (mas_kard[2][i]!=mas_kard[3][i] || mas_kard[4][i]!=mas_kard[6][i] || mas_kard[5][i]!=mas_kard[7][i])){
       bool=true;
       break;
     }
   }
   long auto_p=auto_pause;
   if(kvo_kard[4]<=0 && kvo_kard[1]<=0)auto_p=170;
   if(our_c!=1 && enemy_c!=1){
      if(bool)atps=System.currentTimeMillis();
      else if(System.currentTimeMillis()<(atps+auto_p)){
         bool=true;
      }
   }
   return bool;
 }
 private final boolean ver_pdk(int y){
  boolean bool=false;
  if(kvo_kard[y]>0){
      int q_hod2=q_hod;
      if(podkid){
        q_hod2=enemy_c;
        if(q_hod2==q_hod)q_hod2=our_c;
      }
      if((q_hod2==y || kvo_kard[q_hod2]>0)){
          if(q_hod2==y || kvo_kard[q_hod2]>(k_podk*2)-kvo_kard[table_tp]){
              for(int i=0;i<kard_ne;i++){
                  if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp){
                     for(int j=0;j<kard_ne;j++){
                         if(mas_kard[2][j]==y && mas_kard[3][j]==y && mas_kard[1][j]==mas_kard[1][i]){
                            bool=true;
                            break;
                         }
                     }
                  }
                  if(bool)break;
              }
          }
      }
  }
  return bool;
 }

 private final boolean ver_perev(int y){
  boolean bool=false;
  if(k_podk==kvo_kard[table_tp] && kvo_kard[y]>0){
      int q_hod2=q_hod;
      if(podkid){
        q_hod2=enemy_c;
        if(q_hod2==q_hod)q_hod2=our_c;
      }
      if((q_hod2==y || kvo_kard[q_hod2]>0)){
          if(q_hod2==y || kvo_kard[q_hod2]>(k_podk*2)-kvo_kard[table_tp]+1){
              for(int i=0;i<kard_ne;i++){
                  if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp){
                     for(int j=0;j<kard_ne;j++){
                         if(mas_kard[2][j]==y && mas_kard[3][j]==y && mas_kard[1][j]==mas_kard[1][i]){
                            bool=true;
                            break;
                         }
                     }
                  }
                  if(bool)break;
              }
          }
      }
  }
  return bool;
 }
 
 private final boolean ver_stl(int y){
  boolean bool=false;
  boolean p=false;
  for(int j=0;j<kard_ne;j++){
     if(mas_kard[2][j]==table_tp && mas_kard[3][j]==table_tp){
       if(mas_kard[1][j]==mas_kard[1][y]){
           bool=true;
           break;
       }
       p=true;
     }
  }
  if(!p)bool=true;
  return bool;
 }
 private final boolean ver_ud(int card){
  int col=-1;
  boolean bool=false;
  for(int i=kard_pr;i>=0;i--){
          if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp && mas_kard[8][i]!=q_hod && mas_kard[8][i]!=table_tp){
            col=i;
            break;
          }
  }
  if(col>=0 && card>=0 && sila(card)>sila(col) && (mas_kard[0][col]==mas_kard[0][card] || mas_kard[0][card]==mas_kard[0][kozir])){
     bool=true;
  }
  return bool;
 }
 
 private final static byte[] vikus(byte[] buffer,int s1,int s2){
    byte[] buffer2=new byte[s2];
    int l=0;
    while(l<s2){
      try{
        buffer2[l]=buffer[l+s1];
      }catch (Exception e){
        break;
      }
      l++;
    }
    return buffer2;
 }
 
 private final byte[] vikus_type(int tt){
    byte[] ll=new byte[kvo_kard[tt]];
    int l=0;
    for(byte i=0;i<kard_ne;i++){
        if(mas_kard[2][i]==tt){
             ll[l]=i;
             l++;
             if(l>=ll.length)break;
        }
    }
   return ll;
 }
 
 private final byte[] vikus_type(){
    int l=0;
    int table_tp2=table_tp;
    for(byte i=0;i<kard_ne;i++){
        if(mas_kard[2][i]==table_tp2 && mas_kard[3][i]==table_tp2){
             l++;
        }
    }
    byte[] ll=new byte[l];
    l=0;
    for(byte i=0;i<kard_ne;i++){
        if(mas_kard[2][i]==table_tp2 && mas_kard[3][i]==table_tp2){
             ll[l]=i;
             l++;
             if(l>=ll.length)break;
        }
    }
   return ll;
 }
 private final void viv_iplayers(Graphics g,int cellIndex,int x,int y,int anchor){
  viv_mas_spr(g,iplayers,cp,cellIndex,x,y,anchor);
 }

    private final void viv_krt(Graphics g) {
        int s = pole_scr + 3;
        int x_ostkrt = Width /2 + 3;
        int x = Width - spr_w - spr_w2 - s - 2;
        int xe = Width - spr_w - s - 2;
        g.setClip(0, 0, Width, Height);
        int rsm = xe - x;
        int kk = kvo_kard[4];
        int st = 2;
        int y = Height - visnum - spr_h - 3;
        boolean d = true;
        // trump card under the deck
        if (kozir >= 0 && kozir_viv && (mas_kard[2][kozir] == 4 || zagr_koz)) {
            if (mas_kard[2][kozir] == 4){
                d = false;
                ris_krt(g, kozir, x, y);
                mas_kard[4][kozir] = x;
                mas_kard[5][kozir] = y;
            }
            if (opros_alfa && i_kozir == null) {
                i_kozir = AcozirImage(kozir);
                i_x = x;
                i_y = y;
            }
            x += spr_w2;
            kk--;
        }
        g.setClip(0, 0, Width, Height);
        if (d && i_kozir != null && (kvo_kard[1] > 0 || kvo_kard[4] > 0)) {
            g.drawImage(i_kozir, i_x, y, Graphics.TOP | Graphics.LEFT);
        }
        // deck
        if (kk > 0) {
            st = rsm / kk;
            if (st < 2) {
                st = 2;
            }
            int xu = x + (st * kk);
            if (xu > xe) {
                xu = xe;
            }
            byte i;
            for (i = 0; i < kard_ne; i++) {
                if (mas_kard[2][i] == 4) {
                    if (x + st <= xe && kk - 1 > 0) {
                        g.setClip(x, 0, st + 3, Height);
                    } else {
                        g.setClip(0, 0, Width, Height);
                    }
                    ris_spr_cl(g, 0, x, y);
                    mas_kard[4][i] = xu;
                    mas_kard[5][i] = y;
                    x += st;
                    kk--;
                    if (x > xe || kk <= 0) {
                        break;
                    }
                }
            }
            for (; i < kard_ne; i++) {
                if (mas_kard[2][i] == 4) {
                    mas_kard[4][i] = xu;
                    mas_kard[5][i] = y;
                }
            }
        }
        g.setClip(0, 0, Width, Height);

        int ykdei = y - 2 - Menu2.font1.getHeight();
        if (kvo_kard[4] > 0) {
            Menu2.font1.drawString(g, "" + kvo_kard[4], x - st + spr_w2, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        int yke = (y - 2 - (Menu2.font1.getHeight() - Menu2.font1.extraSpacingY));
        // first enemy's cards
        xe = (Width * 3 >> 3) - spr_w - 1;
        if (sj) {
            xe = s + spr_w + spr_w2;
        }
        rsm = xe - s;
        kk = kvo_kard[enemy_tp];
        x = s;
        x_ostkrt = s;
        y = s;
        if (kk > 0) {
            st = rsm / kk;
            if (st < 2) {
                st = 2;
            }
            if (sj && st > 2) {
                st = 2;
            }
            byte i;
            for (i = 0; i < kard_ne; i++) {
                if (mas_kard[2][i] == enemy_tp) {
                    if (x + st <= xe && kk - 1 > 0) {
                        g.setClip(x, 0, st + 3, Height);
                    } else {
                        g.setClip(0, 0, Width, Height);
                    }
                    x_ostkrt = x + spr_w;
                    ris_spr_cl(g, 0, x, y);
                    mas_kard[4][i] = x;
                    mas_kard[5][i] = y;
                    x += st;
                    kk--;
                    if (x > xe || kk <= 0) {
                        break;
                    }
                }
            }
            for (; i < kard_ne; i++) {
                if (mas_kard[2][i] == enemy_tp) {
                    mas_kard[4][i] = s;
                    mas_kard[5][i] = y;
                }
            }
        }
        g.setClip(0, 0, Width, Height);
        if (q_hod_of != q_hod && q_hod == enemy_tp && x_ostkrt - s > 0) {
            start_flash(s, y, x_ostkrt - s, spr_h, 0xFFFFFF, 60);
        }
        y_st_tbl = y + spr_h;
        int sm = spr_w>>2;
        int rlop = -1;
        if (mul_str)
            {rlop = 1;}
        if (viv_act_hod && !popolneted && active_hod == enemy_tp && kvo_kard[enemy_tp] > 0)
        {
            if (kvo_kard[enemy2_tp] <= 0 && kvo_kard[4] <= 0 || !two_girls)
            {
                ris_spr(g, 58, (spr_w - cc[2][58] >> 1) + x, spr_h + y + sm + rlop);
            }
            else
            {
                ris_spr(g, 61, spr_w + x + sm + rlop, (spr_h - cc[3][61] >> 1) + y);
            }
        }
        // second enemy's cards
        int xs2 = (Width * 5 >> 3) + spr_w2;
        xe = Width - spr_w - 1 - 3;
        if (sj) {
            xs2 = xe - spr_w - spr_w2;
        }
        rsm = xe - xs2;
        kk = kvo_kard[enemy2_tp];
        x = xs2;
        g.setClip(0, 0, Width, Height);
        if (kk > 0) {
            st = rsm / kk;
            if (st < 2) {
                st = 2;
            }
            if (sj && st > 2) {
                st = 2;
            }
            if (xs2 < xe - kk * st) {
                xs2 = xe - kk * st;
            }
            x = xs2;
            byte i;
            for (i = 0; i < kard_ne; i++) {
                if (mas_kard[2][i] == enemy2_tp) {
                    if (x + st <= xe && kk - 1 > 0) {
                        g.setClip(x, 0, st + 3, Height);
                    } else {
                        g.setClip(0, 0, Width, Height);
                    }
                    x_ostkrt = x + spr_w;
                    ris_spr_cl(g, 0, x, y);
                    mas_kard[4][i] = x;
                    mas_kard[5][i] = y;
                    x += st;
                    kk--;
                    if (x > xe || kk <= 0) {
                        break;
                    }
                }
            }
            for (; i < kard_ne; i++) {
                if (mas_kard[2][i] == enemy2_tp) {
                    mas_kard[4][i] = xs2;
                    mas_kard[5][i] = y;
                }
            }
        }
        g.setClip(0, 0, Width, Height);
        if (q_hod_of != q_hod && q_hod == enemy2_tp && x_ostkrt - xs2 > 0) {
            start_flash(xs2, y, x_ostkrt - xs2, spr_h, 0xFFFFFF, 60);
        }
        fill_flash(g);
        if (viv_act_hod && !popolneted && active_hod == enemy2_tp && kvo_kard[enemy2_tp] > 0)
        {
            ris_spr(g, 58, (spr_w - cc[2][58] >> 1) + x, spr_h + y - (cc[3][58] >> 1) + rlop);
        }

        //Text
        int[] idps = new int[2];
        idps[0] = 76;
        idps[1] = 77;
        String s1 = Uni.asms(points2[0]) + "/" + Uni.asms(points2[1]);
        int yshpc = 0;
        if (two_girls)
        {
            idps = new int[3];
            idps[0] = 76;
            idps[1] = 77;
            idps[2] = 78;
            s1 += "/" + Uni.asms(points2[2]);
            y += spr_h - (cc[3][58]>>1) + 2 + cc[3][58];
        }
        else
        {
            int dy = cc[3][50] - y;
            if (dy > 0)
            {
                y += dy;
                yshpc += dy;
            }

        }
        int ny3 = y + 2 + 2;
        if (!multi_player)
        {
            int sps = Menu2.font1.stringWidth(s1);
            int stp = 0;
            for (int i = 0; i < idps.length; i++)
            {
                stp += cc[2][idps[i]];
            }
            int xx = (sps - stp) / (idps.length - 1);
            if (xx < 1) {xx = 1;}
            int xw = stp + (idps.length -1)*xx;
            if (xw < sps) {xw = sps;}
            int xnew = spr_w + xe - xw - yshpc;
            int xnew3 = xnew;
            if (cc[3][idps[0]] + y + 2 + Menu2.font1.getHeight() + 2 < ykdei)
            {
                for (int i = 0; i < idps.length; i++)
                {
                    ris_spr(g, idps[i], xnew, y);
                    xnew += cc[2][idps[i]] + xx;
                }
                g.setClip(0, 0, Width, Height);
                int xstr = xnew3;
                if (sps < xw)
                {
                    xstr = xstr + ((xw-sps)>>1);
                }
                int ystr = y + (cc[3][idps[0]] + 2);
                Menu2.font1.drawString(g, s1, xstr, ystr, Graphics.TOP | Graphics.LEFT);
                ny3 = ystr + (Menu2.font1.getHeight() - Menu2.font1.extraSpacingY);
            }
        }
        else
        {
            int can_sm = 2;
            if (two_girls)
            {
                can_sm = 3;
            }
            int sps = Menu2.font1.stringWidth(s1);
            int stp = 0;
            for (int i = 0; i < can_sm; i++)
            {
                stp += cp[2][0];
            }
            int xx = (sps - stp) / (can_sm - 1);
            if (xx < 2) {xx = 2;}
            int xw = stp + (can_sm -1)*xx;
            if (xw < sps) {xw = sps;}
            int xnew3 = spr_w + xe - xw - yshpc;
            int[] can_nomc = sprs;
            if (multi_player && !B.Server)
            {
                can_nomc = sprs_mc;
            }
            if (cp[3][0] + 0 + 2 + Menu2.font1.getHeight() + 2 < ykdei)
            {
                int nx1 = Width - xw;
                if (multi_player)
                {
                    nx1 -= bti[0].getWidth() + 2;
                }
                int nx2n = nx1;
                for (int i = 0; i < can_sm; i++)
                {
                    viv_iplayers(g, can_nomc[i], nx1, 0, Graphics.TOP | Graphics.LEFT);
                    nx1 += cp[2][can_nomc[i]] + xx;
                }
                g.setClip(0, 0, Width, Height);
                int xstr = nx2n;
                if (sps < xw)
                {
                    xstr = xstr + ((xw-sps)>>1);
                }
                int ystr = cp[3][can_nomc[0]] + 2;
                Menu2.font1.drawString(g, s1, xstr, ystr, Graphics.TOP | Graphics.LEFT);
                ny3 = ystr + (Menu2.font1.getHeight() - Menu2.font1.extraSpacingY);
            }
        }

        y_tconc = ((yke - ny3)>>1) + ny3;
        // player's hand
        int xn = 2;
        xe = Width - spr_w - 2;
        int xefinalSek = spr_w2;
        if (touch_detected)
        {
            xn = 2 + (spr_w - 2);
            xe -= spr_w - 2;
            xefinalSek = spr_w;
        }
        int xefinal = xe - xn;
        kk = kvo_kard[1];
        y = Height - spr_h - 2 - pole_scr + kor_krt_y;
        krt_our_y = y;
        int y_our = y;
        int ckur = 0;
        //попределить y_nizkrt
        y_nizkrt = y;
        krt_l = false; krt_r = false; cur_l = false; cur_r = false;
        if (kk > 0 && touch_used)
        {
            viv_mkart(g);
        }
        else if (kk > 0)
        {
            krt_l = false; krt_r = false; cur_l = false; cur_r = false;
            int edge = xn * 2 >> 2;
            xefinal -= 2;
            st = xefinal / kk;
            int kkstart = kk;
            if (st < xefinalSek)
            {
                st = xefinalSek;
                if ((spr_w + ((kkstart - 1) * st) > Width - spr_w - edge - edge)&&((kkstart>>1)*2 != kkstart))
                {
                    kkstart++;
                }
            }
            int xkur = krt_xsm * st >> krtxsm_stp;
            x = (Width - (spr_w + (kkstart - 1) * st) >> 1) - xkur;
            boolean first = true;
            boolean clik = false;
            int x_loc = -1;
            int x_m_loc = -1;
            int x_first = -1;
            int x_last = -1;
            x_mkrt_sm = st;
            boolean pr3 = true;
            for (byte i = 0; i < kard_ne; i++)
            {
                if (mas_kard[2][i] == 1)
                {
                    y = y_our;
                    if (ckur == kard_cur)
                    {
                        cur = i;
                        if (q_hod == 1)
                        {
                            if (kur_m)
                            {
                                y -= 2;
                            }
                            else
                            {
                                y += 2;
                            }
                        }
                    }
                    if (x >= edge && x <= Width - spr_w - edge)
                    {
                        if (x_loc < 0)
                        {
                            x_loc = x;
                        }
                        x_m_loc = x;
                        if (x + st <= xe && kk - 1 > 0)
                        {
                            g.setClip(x, 0, st + 3, Height);
                        }
                        else
                        {
                            g.setClip(0, 0, Width, Height);
                            if (x_enmkrt < spr_w + x){x_enmkrt = spr_w + x;}
                        }

                        if (pr3 && x_stmkrt > x) {x_stmkrt = x;}
                        pr3 = false;
                        if (x_first < 0)
                        {
                            x_first = x;
                        }
                        x_last = x;
                        ris_krt(g, i, x, y);
                        if (test_pnt(x, y, spr_w, spr_h) && ckur != kard_cur)
                        {
                            kard_cur = ckur;
                            old_mig = System.currentTimeMillis();
                            kur_m = true;
                            cur_moved = true;
                            kor_cur();
                            cur = i;
                        }
                        if (test_pnt_clik(x, y, spr_w, spr_h))
                        {
                            vibra_s = true;
                            if (ckur != kard_cur)
                            {
                                kard_cur = ckur;
                                old_mig = System.currentTimeMillis();
                                kur_m = true;
                                cur_moved = true;
                                kor_cur();
                                cur = i;
                            }
                            clik = true;
                        }
                        if (first)
                        {
                            xn = x;
                        }
                        first = false;
                    }
                    else
                    {
                        if (x < Width /2)
                        {
                            krt_l = true;
                        }
                        else
                        {
                            krt_r = true;
                        }
                        if (ckur == kard_cur)
                        {
                            if (x < Width /2)
                            {
                                cur_l = true;
                            }
                            else
                            {
                                cur_r = true;
                            }
                        }
                        //проверка на прорисовку
                        if ((cur_l || cur_r || cur_rlo) && spr_w + x >= edge && x <= Width - edge)
                        {
                            g.setClip(x_stmkrt, 0, x_enmkrt - x_stmkrt, Height);
                            ris_krt(g, i, x, y);
                        }
                    }
                    mas_kard[4][i] = x;
                    mas_kard[5][i] = y;
                    x += st;
                    ckur++;
                    if (--kk <= 0)
                    {
                        break;
                    }
                }
            }
            // hidden cards only on one side: point the cursor arrow there
            if (x_first >= 0 && x_last >= 0 && !cur_l && !cur_r)
            {
                if (x_first >= edge + st && !krt_l && krt_r)
                {
                    cur_r = true;
                }
                if (x_last <= Width - spr_w - edge - st && !krt_r && krt_l)
                {
                    cur_l = true;
                }
            }
            if (clik)
            {
                keyPressedP(KEY_NUM5);
            }
            // taps left and right of the visible cards scroll the hand
            if (x_loc >= 0 && x_m_loc >= 0)
            {
                // Taps left of the first visible card send KEY_NUM4; taps right of the last
                // send KEY_NUM6.
                if (test_pnt_clik(0, y, x_loc, spr_h))
                {
                    vibra_s = true;
                    keyPressedP(KEY_NUM4);
                }
                int x_right = x_m_loc + spr_w;
                if (test_pnt_clik(x_right, y, Width - x_right, spr_h))
                {
                    vibra_s = true;
                    keyPressedP(KEY_NUM6);
                }
            }
        }

        g.setClip(0, 0, Width, Height);
        if (viv_act_hod && !popolneted && active_hod == 1 && kvo_kard[1] > 0)
        {
            ris_spr(g, 60, (spr_w - cc[2][60] >> 1) + xn, Height - visnum - cc[3][60] - sm - rlop);
        }
        g.setClip(0, 0, Width, Height);
        // table cards
        int kwk = kvo_kard[table_tp];
        if (kwk > 0)
        {
            if (st < spr_w2)
            {
                st = spr_w2;
            }
            for (byte i = 0; i < kard_ne; i++)
            {
                if (mas_kard[2][i] == table_tp)
                {
                    int xtp = mas_kard[4][i];
                    int ytp = mas_kard[5][i];
                    if (mas_kard[3][i] == table_tp)
                    {
                        ris_krt(g, i, xtp, ytp);
                        if (test_pnt_clik(xtp, ytp, spr_w, spr_h) && q_hod == 1)
                        {
                            vibra_s = true;
                            if (podkid)
                            {
                                key = KEY_NUM2;
                            }
                            else
                            {
                                key = KEY_NUM8;
                            }
                            krl = false;
                            krl3 = true;
                            pause = 0;
                            krl2 = true;
                            k_prs = true;
                        }
                    }
                    else
                    {
                        ris_spr(g, 0, xtp, ytp);
                    }
                    kwk--;
                }
            }
        }
        g.setClip(0, 0, Width, Height);
    }

    /**
     * Draws one cell of a sprite sheet. Rows 2 and 3 of cellParams hold the cell's width and
     * height, rows 4 and 5 its drawing offset, and row 6 the index into sptr. The RIGHT, BOTTOM,
     * HCENTER and VCENTER flags in anchor shift x and y by the full or half cell size.
     */
    private final void viv_mas_spr(Graphics g, Image[] sptr, short[][] cellParams, int cellIndex, int x, int y, int anchor) {
        if (g != null) {
            int baseClipX = g.getClipX();
            int baseClipY = g.getClipY();
            int baseClipW = g.getClipWidth();
            int baseClipH = g.getClipHeight();
            try {
                if ((anchor & Graphics.RIGHT) != 0) {
                    x -= cellParams[2][cellIndex];
                }

                if ((anchor & Graphics.BOTTOM) != 0) {
                    y -= cellParams[3][cellIndex];
                }

                if ((anchor & Graphics.HCENTER) != 0) {
                    x -= cellParams[2][cellIndex] >> 1;
                }

                if ((anchor & Graphics.VCENTER) != 0) {
                    y -= cellParams[3][cellIndex] >> 1;
                }


                int cellX = x + cellParams[4][cellIndex];
                int cellY = y + cellParams[5][cellIndex];

                int cellW = cellParams[2][cellIndex];
                int cellH = cellParams[3][cellIndex];

                int clipX = cellX;
                int clipY = cellY;

                if (clipX < baseClipX) {
                    cellW -= (baseClipX - clipX);
                    clipX = baseClipX;
                }

                if (clipY < baseClipY) {
                    cellH -= (baseClipY - clipY);
                    clipY = baseClipY;
                }

                if (clipX + cellW > baseClipX + baseClipW) {
                    cellW = baseClipX + baseClipW - clipX;
                }

                if (clipY + cellH > baseClipY + baseClipH) {
                    cellH = baseClipY + baseClipH - clipY;
                }

                if ((cellW > 0) && (cellH > 0) && (cellX >= -cellW)) {
                    g.setClip(clipX, clipY, cellW, cellH);
                    g.drawImage(sptr[cellParams[6][cellIndex]], cellX - cellParams[0][cellIndex], cellY - cellParams[1][cellIndex], Graphics.TOP | Graphics.LEFT);
                }
            } catch (Exception e) {
            }

            g.setClip(baseClipX, baseClipY, baseClipW, baseClipH);
        }
    }


	private final void viv_mkart(Graphics graphics) {
		final int[][] mas_kard = this.mas_kard;
		int kvo_kard_cur = 0;
		for (int nomer_kard = 0; nomer_kard < kard_ne; nomer_kard++) {
			if (mas_kard[2][nomer_kard] == 1) {
				kvo_kard_cur++;
			}
		}
		if (kvo_kard_cur > 0) {
			final int analiz_otkr_kart = 2 + cc[2][37] * 2;
			final int virezka_otkr_kart = 2 + this.pole_scr;
			final int wdth_sems = ((this.Width - (analiz_otkr_kart << 1)) / this.spr_w) * this.spr_w;
			final int wdth_sems_dx = (this.Width - wdth_sems) >> 1;
			int wdth_sems_dy = this.Height - this.spr_h - virezka_otkr_kart + this.kor_krt_y - ((Game.k_ryads - 1) * this.spr_h);
			int rey = Game.k_ryads;
			final int px = this.spr_w;
			// all cards fit into one row: center that row vertically
			if (kvo_kard_cur <= wdth_sems / this.spr_w) {
				final int obrezka = this.spr_h >> 1;
				final int vidnahya_polov = this.spr_h * Game.k_ryads >> 1;
				final int rasstaney_ot_vershini_synca = vidnahya_polov - obrezka;
				wdth_sems_dy += rasstaney_ot_vershini_synca;
				rey = 1;
			}
			int ryad = 0;
			int tx = px;

			if (kvo_kard_cur < (wdth_sems / this.spr_w) && kvo_kard_cur > 1) {
				tx = ((wdth_sems - kvo_kard_cur * px) / (kvo_kard_cur - 1)) + px;
			}

			int x = wdth_sems_dx;

			if (kvo_kard_cur == 1) {
				x += (wdth_sems - this.spr_w) >> 1;
			}

			int y = wdth_sems_dy;

			graphics.setClip(wdth_sems_dx, 0, wdth_sems, this.Height);

			int js = 0;
			int dx = 0;
			int xx = x - mkart_xsm;

			for (int nomer_kard = 0; nomer_kard < kard_ne; nomer_kard++) {
				if (mas_kard[2][nomer_kard] == 1) {
					int x22 = xx;
					int w = this.spr_w;
					if (x22 < wdth_sems_dx) {
						x22 = wdth_sems_dx;
						w -= wdth_sems_dx - xx;
					}
					if (x22 + w > wdth_sems_dx + wdth_sems) {
						w -= x22 + w - (wdth_sems_dx + wdth_sems);
					}
					js++;
					if (w > 0) {
						ris_krt(graphics, nomer_kard, xx, y);
						if (test_pnt(x22, y, w, this.spr_h)) {
							kard_cur = nomer_kard;
							old_mig = System.currentTimeMillis();
							kur_m = true;
							cur_moved = true;
							kor_cur();
							cur = nomer_kard;
						}
						if (test_pnt_clik(x22, y, w, this.spr_h)) {
							vibra_s = true;
							kard_cur = nomer_kard;
							old_mig = System.currentTimeMillis();
							kur_m = true;
							cur_moved = true;
							kor_cur();
							cur = nomer_kard;
							dx++;
						}
					}

					mas_kard[4][nomer_kard] = xx;
					mas_kard[5][nomer_kard] = y;
					int xx2 = 0;
					// a card cut at the right edge is drawn again at the start of the next row
					if (xx + this.spr_w - 1 >= wdth_sems_dx + wdth_sems) {
						nomer_kard--;
						xx2 = this.spr_w;
					}
					xx += tx;
					if (xx >= wdth_sems_dx + wdth_sems) {
						xx -= wdth_sems + xx2;
						y += this.spr_h;
						if (++ryad >= rey) {
							break;
						}
					}
				}
			}
			if (dx > 0) {
				keyPressedP(KEY_NUM5);
			}

			graphics.setClip(0, 0, this.Width, this.Height);

			int dx3 = 0;
			// dragging the row of cards with the pointer
			if (test_pnt(0, wdth_sems_dy, this.Width, this.spr_h * Game.k_ryads)) {
				if (pnt_pressed) {
					mkart_xpnt = x_pnt;
				} else {
					int tw = x_pnt - mkart_xpnt;
					dx3 = 1;
					if (tw != 0) {
						dx3 = 1;
						mkart_xsm -= tw;
						mkart_dxsm = -tw;
						mkart_xpnt = x_pnt;
					}
				}
			}

			int dx4 = (kvo_kard_cur - rey * wdth_sems / this.spr_w) * this.spr_w;
			if (dx4 < 0) {
				dx4 = 0;
			}
			if (dx3 == 0) {
				int xsm = (mkart_xsm / this.spr_w) * this.spr_w;
				if (mkart_xsm != xsm) {
					if (mkart_dxsm > 0) {
						xsm += this.spr_w;
					}
					if (xsm < 0) {
						xsm = 0;
					}
					if (xsm > dx4) {
						xsm = dx4;
					}
					if (mkart_xsm < xsm) {
						mkart_xsm += spr_w2;
						if (mkart_xsm > xsm) {
							mkart_xsm = xsm;
						}
					}
					if (mkart_xsm > xsm) {
						mkart_xsm -= spr_w2;
						if (mkart_xsm < xsm) {
							mkart_xsm = xsm;
						}
					}
				}
			}

			if (mkart_xsm != 0 && dx3 == 0) {
				if (dx4 >= 0 && mkart_xsm > dx4) {
					mkart_xsm -= spr_w2;
					mkart_dxsm = -spr_w2;
					if (mkart_xsm < dx4) {
						mkart_xsm = dx4;
					}
				}
				if (mkart_xsm < 0) {
					mkart_xsm += spr_w2;
					mkart_dxsm = spr_w2;
					if (mkart_xsm > 0) {
						mkart_xsm = 0;
					}
				}
			}

			if (kvo_kard_cur > Game.k_ryads * wdth_sems / this.spr_w) {
				Game.k_ryads++;
			}
			if (kvo_kard_cur <= (Game.k_ryads - 1) * wdth_sems / this.spr_w) {
				Game.k_ryads--;
			}
			int kvo_k_ryad_max = 1;
			if (this.Height >= 320) {
				kvo_k_ryad_max = 2;
			}
			if (this.Height >= 400) {
				kvo_k_ryad_max = 3;
			}
			if (Game.k_ryads < 1) {
				Game.k_ryads = 1;
			}
			if (Game.k_ryads > kvo_k_ryad_max) {
				Game.k_ryads = kvo_k_ryad_max;
			}
			if (kvo_kard_cur > Game.k_ryads * wdth_sems / this.spr_w) {
				int sp = 37;
				int sp2 = 38;

				int ry = wdth_sems_dy + (Game.k_ryads * this.spr_h >> 1) - (cc[3][sp] >> 1);
				int dxr = wdth_sems_dx - 2;
				final int dxr_2 = (dxr >> 1) + 2;
				ris_spr(graphics, sp, dxr_2 - (cc[2][sp] >> 1), ry);
				ris_spr(graphics, sp2, this.Width - dxr_2 - (cc[2][sp2] >> 1), ry);
				if (test_pnt_clik(0, wdth_sems_dy, wdth_sems_dx, this.spr_h * Game.k_ryads)) {
					mkart_xsm += spr_w2;
					if (mkart_xsm > dx4) {
						mkart_xsm = dx4;
					}
					mkart_dxsm = spr_w2;
				}
				if (test_pnt_clik(this.Width - wdth_sems_dx, wdth_sems_dy, wdth_sems_dx, this.spr_h * Game.k_ryads)) {
					mkart_xsm -= spr_w2;
					if (mkart_xsm < 0) {
						mkart_xsm = 0;
					}
					mkart_dxsm = -spr_w2;
				}
			}
		}
	}

	private final void viv_tcon(Graphics graphics) {
		if (con_menu || end_lv || !re_map) {
			return;
		}
		if (touch_detected) {
			try {
				int ns = 0;
				if (tim0 - start_time <= 2500 || n_w_mul <= 5) {
					ns = 1;
				}
				Image ti = tcon[ns];
				if (ti == null) {
					if (ns <= 0) {
						ns++;
					} else {
						ns--;
					}
					ti = tcon[ns];
				}
				int xp = this.Width - ti.getWidth();
				int yp = y_tconc - (ti.getHeight() >> 1);
				if (ns == 0 || w_mul) {
					graphics.drawImage(ti, xp, yp, Graphics.TOP | Graphics.LEFT);
				}
				int dw = ti.getWidth() << 1;
				if (test_pnt(this.Width - dw, yp, dw, ti.getHeight())) {
					vibra_s = true;
					keyPressedP(KEY_POUND);
				}
			} catch (Exception e) {
			}
		}
	}

	private final void vivr(Graphics graphics, String text, int x2, int y2, boolean add) {
		int dx = Menu2.font1.stringWidth(text);
		x2 -= dx;
		if (add) {
			y2 -= Menu2.font1.getHeight();
		}
		Menu2.font1.drawString(graphics, text, x2, y2, Graphics.TOP | Graphics.LEFT);
	}

	private final void vosst_perehv_podkid() {
		if (podkid) {
			if (s_hod == 1 && q_hod != 1) {
				if (q_hod == enemy_c) {
					q_hod = s_hod;
					s_hod = 0;
					heroandenemy(true);
				}
			}
		}
	}

	private final void vost_pl() {
		if (our_buf > 0) {
			our_c = our_buf;
		}
		our_buf = 0;
	}

	private final void wait_podk() {
		wait_pdk = true;
		podkinesh_ese();
	}

	private final void while_loader() {
		while (n_load <= n_load_max) {
			ris_loader();
		}
	}

	private final void zabor(int q) {
		if (!multi_player || gm_started) {
			zabor1(q);
			if (multi_player) {
				send_mas(50, q, 0, 0);
			}
		}
	}

	private final void zabor1(int q) {
		if (q == q_hod) {
			for (int c = 0; c < kard_ne; c++) {
				if (mas_kard[2][c] == table_tp && mas_kard[3][c] == table_tp) {
					take_kard(q, c);
				}
			}
			if (q_hod == 1) {
				vibra();
			}
			clr_stl();
			popoln(false);
			podkid = true;
			if (s_hod > 0) {
				s_hod = q_hod;
			}
			if (q == 1) {
				talk(1);
			} else {
				talk(2);
			}
			if (endh) {
				endhod = true;
			}
			contr_q();
		}
	}

	private final void zabor_step2() {
		kvo_pdk = 0;
		no_pdk = false;
		wait_pdk = false;
		if (multi_player) {
			if (ver_pdk(2)) {
				send_mas(54, 0, 0, 0);
				podojdite_sopernika();
				end_hod();
				kvo_pdk = 0;
				wait_pdk = true;
				return;
			}
		}
		zabor(1);
	}

	final Image AcozirImage(int index) {
		boolean alpafok = false;
		Image cozir = AcozirImageM2(index);
		if (cozir == null) {
			cozir = Image.createImage(this.spr_w, this.spr_h);
			Graphics g = cozir.getGraphics();
			g.setColor(0);
			g.fillRect(0, 0, cozir.getWidth(), cozir.getHeight());
			ris_krt(g, index, 0, 0);
			g.setColor(0x7f7f7f);
			for (int pp = 0; pp < this.spr_h + this.spr_w; pp += 2) {
				g.drawLine(pp, 0, pp - this.spr_h, this.spr_h);
			}

			opros_alfa = cozir != null ? true : alpafok;

		}
		return cozir;
	}

	final Image AcozirImageM2(int index) {
		final int ws = this.spr_w, hs = this.spr_h;
		Image image = null;
		Image w_image = null;

		image = Image.createImage(ws, hs);
		w_image = Image.createImage(ws, hs);

		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, ws, hs);
		ris_krt(g, index, 0, 0);

		Graphics w_g = w_image.getGraphics();
		w_g.setColor(0xffffff);
		w_g.fillRect(0, 0, ws, hs);
		ris_krt(w_g, index, 0, 0);

		int[] image_rgb = new int[ws * hs];
		image.getRGB(image_rgb, 0, ws, 0, 0, ws, hs);

		int[] w_image_rgb = new int[ws * hs];
		w_image.getRGB(w_image_rgb, 0, ws, 0, 0, ws, hs);

		int f1 = 0;
		try {
			f1 = Display.getDisplay(NET_Lizard.instance).numAlphaLevels() > 2 ? 1
					: 0;
		} catch (Exception e) {
		}
		// pixels dark on black and light on white are the background
		for (int i = 0; i < image_rgb.length; i++) {
			if ((image_rgb[i] & 0xffffff) <= 0x202020
					&& (w_image_rgb[i] & 0xffffff) >= 0xdfdfdf) {
				image_rgb[i] = 0;
			} else {
				if (f1 == 1) {
					image_rgb[i] &= 0xffffff;
					image_rgb[i] |= (155 << 24);
				}

			}
		}
		// without alpha support: checkerboard transparency
		if (f1 == 0) {
			int m = 0;
			for (int y = 0; y < hs; y++) {
				for (int x = m; x < ws; x += 2) {
					final int nl = y * ws + x;
					if (nl >= 0 && nl < image_rgb.length) {
						image_rgb[nl] = 0;
					}
				}
				if (m == 0) {
					m = 1;
				} else {
					m = 0;
				}

			}

		}

		return Image.createRGBImage(image_rgb, ws, hs, true);
	}

	final boolean BServer() {
		return B.Server ^ inverse_serv;
	}

	void blue_inf(Graphics graphics, MyFont font_m) {

		boolean con = B != null && B.connect;

		graphics.setClip(0, 0, this.Width, this.Height);
		if (blue_txt != null && blue_txt.length > 0
				&& (last_binf != 5 && last_binf != 6 || B == null || B.run1)) {
			con = true;
			final int h1 = font_m.getHeight();
			int cy0 = h1 * blue_txt.length + 2;
			int cx0 = 2;
			int py3 = 2;
			try {
				cx0 = 2 + cc[2][64];
				py3 = 2 + cc[3][53];
			} catch (Exception e) {
			}
			fillRectAlfaM(graphics, 0, 0, this.Width, cy0 + py3, 0, 128);

			for (int i = 0; i < blue_txt.length; i++) {
				if (blue_txt[i] != null) {
					font_m.drawString(graphics, blue_txt[i], cx0, py3,
							Graphics.TOP | Graphics.LEFT);
				}
				py3 += font_m.getHeight();
			}
		}
		if (bti != null && bti[0] != null && bti[1] != null && con) {
			int i = 0;
			if (B != null) {
				if (B.connect) {
					i = 1;
				} else {
					if ((last_binf == 1 || last_binf == 0) && B.run1) {
						bti_cnt++;
						if (bti_cnt > 3) {
							bti_cnt = 0;
							bti_i++;
							if (bti_i > 1) {
								bti_i = 0;
							}
						}
						i = bti_i;
					}
				}
			}
			int sx = this.Width - bti[i].getWidth();
			if (i == 0 && last_binf == 5) {
				bti_xsm += bti_dx;
				if ((bti_xsm) >= bti[i].getWidth()) {
					bti_dx = -Math.abs(bti_dx);
					bti_xsm += bti_dx;
				}
				if ((bti_xsm) < 0) {
					bti_dx = Math.abs(bti_dx);
					bti_xsm += bti_dx;
				}
				sx += bti_xsm;
			}

			if (sx < this.Width) {
				graphics.drawImage(bti[i], sx, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	void close_find() {
		if (multi_player) {
			boolean bpack_send = false;
			if (B != null) {
				if (B.connect && !B.Server) {
					final long time = System.currentTimeMillis();
					while (B.connect) {
						if (B.pack_ok && B.connect) {
							B.data_send[0] = 125;
							B.pack_ok = false;
							bpack_send = true;
						}
						try {
							Thread.sleep(7);
						} catch (Exception e) {
						}
						if (System.currentTimeMillis() - time > 777) {
							break;
						}
					}
				}
			}

			if (B != null) {
				B.data_receive[0] = 0;
				B.data_send[0] = 0;
			}

			close_find_A();

			if (bpack_send) {
				create_blue_inf(-1);
			}

		}
	}

	void close_find_A() {
		if (B.connect) {
			create_blue_inf(3);
		}
		B.kill();
		console.visible = false;
		B.server_device = null;
		B.URL = null;
	}

	final void clr_obg() {
		if (obg != null) {
			for (int i = 0; i < 8; i++) {
				if (i < obg.length) {
					obg[i] = null;
				}
			}
		}
	}

	boolean connect() {
		boolean bcon = false;

		if (multi_player) {
			if (B.run1 == false) {
				if (B.URL != null) {
					B.Server = false;
					B.info = 0;
					B.start();
					if (!B.Server) {
						if (menu && menu2 != null) {
							menu2.key = 0;
							menu2.krl = true;
							menu2.krl2 = false;
						} else {
							key_clear();
						}
						// wait for the connection until cancelled by key or failure
						while (true) {
							try {
								Thread.sleep(7);
							} catch (Exception e) {
							}
							if (B.info == 1) {
								if (B.connect) {
									if (menu && menu2 != null) {
										menu2.key = 0;
										menu2.krl = true;
										menu2.krl2 = false;
									} else {
										key_clear();
									}
									break;
								}
							}

							int k = key;
							if (menu && menu2 != null) {
								k = menu2.key;
							}
							if (k == KEY_POUND || k == KEY_SOFTKEY2) {
								close_find();
								create_blue_inf(-1);

								return bcon;
							}
							if (B.info == -1) {
								return bcon;
							}
							if (B.find) {
								repaint();
								serviceRepaints();
								try {
									Thread.sleep(33);
								} catch (Exception ex) {
								}
							}
						}
					}
					console.visible = false;
				}
			}
			bcon = B.connect;
		}
		return bcon;
	}

	final void create_blue_inf(int i) {
		if (bti == null) {
			bti = new Image[2];
			for (int vv = 0; vv < bti.length; vv++) {
				try {
					bti[vv] = Uni.createImage("/bt" + vv + ".png");
				} catch (Exception e) {
				}
			}
		}
		last_binf = i;
		if (last_binf < 0) {
			blue_txt = null;
		} else {
			i += 60;
			int delta_text = 4;
			try {
				delta_text = cc[2][64];
			} catch (Exception e) {
			}
			try {
				int a_width = Width - 4;
				if (bti != null && bti[0] != null) {
					a_width -= bti[0].getWidth();
				}
				if (a_width > Width - 4 - delta_text) {
					a_width = Width - 4 - delta_text;
				}
				blue_txt = Uni.uni.sorter(allText[i][0], Menu2.font1, a_width - 4 - delta_text, true);
			} catch (Exception e) {
				blue_txt = null;
			}
		}
	}

	void create_ident() {
		create_ident("f109");
	}

	void create_ident(String ident_str) {
		if (B != null && ident_str != null && ident_str.length() > 0) {
			String _ident_str_ = ident_str;
			char[] cha = new char[_ident_str_.length()];
			// reduce to lowercase hex digits
			for (int i = 0; i < cha.length; i++) {
				char cc = _ident_str_.charAt(i);
				if (cc < '0') {
					cc = '0';
				}

				if (cc >= 'A' && cc <= 'F') {
					cc = (char) ('a' + (cc - 'A'));
				}
				if (cc > 'f') {
					cc = 'f';
				}
				if (cc > '9' && cc < 'a') {
					cc = 'a';
				}
				cha[i] = cc;
			}
			_ident_str_ = new String(cha);
			if (_ident_str_.length() > 32) {
				_ident_str_ = _ident_str_.substring(0, 32);
			}
			B.CONNECT = B.CONNECT.substring(0, B.CONNECT.length() - _ident_str_.length()) + _ident_str_;
		}
	}

	final void create_loader() {
		if (small_heap) {
			clr_obg();
		}
		if (il == null) {
			try {
				il = Uni.createImagePJ("/il0.png");
			} catch (Exception ex) {
			}
		}
		if (il2 == null) {
			try {
				il2 = Uni.createImagePJ("/il2.png");
			} catch (Exception ex) {
			}
		}
		il_viv = il != null;
		n_load = 0;
		delta_load = nw_l + 1;
	}

	public final Image drawString(String[] text, MyFont font) {
		int inter_line = 1;
		if (Width >= 240) {
			inter_line = 2;
		}
		String txt = "";
		for (int i = 0; i < text.length; i++) {
			txt += text[i];
			if (i < text.length - 1) {
				txt += '\r';
			}
		}
		String[] strs = Uni.uni.sorter(txt, font, (Width * 6 >> 3) - 4, true);
		int sl = strs.length;
		int dx_max = 0;
		int dxb = 3;
		int dyb = 3;
		if (Width >= 176) {
			dxb++;
			dyb++;
		}
		if (Width >= 240) {
			dxb++;
			dyb++;
		}
		if (Width >= 360) {
			dxb++;
			dyb++;
		}
		int dy = (font.getHeight() + inter_line) * sl - inter_line - font.extraSpacingY;
		for (int i = 0; i < sl; i++) {
			final int kv_dx = font.stringWidth(strs[i]);
			if (dx_max < kv_dx) {
				dx_max = kv_dx;
			}
		}
		Image bstr = Image.createImage(dxb * 2 + dx_max, dyb * 2 + dy);
		Graphics g = bstr.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, bstr.getWidth(), bstr.getHeight());
		g.setColor(0);
		g.drawRect(0, 0, bstr.getWidth() - 1, bstr.getHeight() - 1);
		int dy_pnt = 0;
		for (int i = 0; i < sl; i++) {
			font.drawString(g, strs[i], dxb, dyb + dy_pnt, Graphics.TOP | Graphics.LEFT);
			dy_pnt += font.getHeight() + inter_line;
		}
		return bstr;
	}
  
  final void light(){

   }
  
  final String name_tema_level(int level,int tema){
   String s;
   if(test_strip(tema)){
    s="/s"+level+".png"; 
}
   else{
    s="/th"+tema+".png";
   }
   
  return s;
  }
  
  final void fillRectAlfaM(Graphics g,int x,int y,int w,int h,int color,int alfa){
   if (w>0&&h>0&&alfa>0){
    if (test_alfa()){
     fillRectAlfaF(g,x,y,w,h,color,alfa);
    }
    else{
     fillRectAlfaM1(g,x,y,w,h,color,alfa);
    }
   }
  }

  // Полупрозрачность без альфа-канала: заливка через линию по диагонали.
  final void fillRectAlfaM1(Graphics g,int x,int y,int w,int h,int color,int alfa){
   if (w>0&&h>0&&alfa>0){
    try{
     int cx=g.getClipX();
     int cy=g.getClipY();
     int cw=g.getClipWidth();
     int ch=g.getClipHeight();
     int x0=x;
     int y0=y;
     if (x<cx){
      w-=cx-x;
      x0=cx;
     }
     if (y<cy){
      h-=cy-y;
      y0=cy;
     }
     if (x0+w>cx+cw){
      w=cx+cw-x0;
     }
     if (y0+h>cy+ch){
      h=cy+ch-y0;
     }
     if (w>0&&h>0&&x0>=-w){
      g.setClip(x0,y0,w,h);
      // the lines start from the trimmed corner, which the trimmed size belongs to
      x=x0;
      y=y0;
      int dx=0,dy=0;
      if (((y&1)^(x&1))!=0){
       dx=1;
       dy=1;
      }
      int diag=w;
      if (diag>h){
       diag=h;
      }
      g.setColor(color);
      for (int xx=x+dx;xx<x+w;xx+=2){
       g.drawLine(xx,y,xx+diag,y+diag);
      }
      for (int yy=y+dy;yy<y+h;yy+=2){
       g.drawLine(x,yy,x+diag,yy+diag);
      }
     }
     g.setClip(cx,cy,cw,ch);
    }catch(Exception e){
    }
   }
  }
  
  final void ldd_im(int level){
  if (grl==null){ 
  Image image;
  if(level<0)
      level=0;
  boolean had_obg=(obg!=null);

   
   if(had_obg){
    
   clr_obg();
   }
       grl = null;


        System.gc();
        try { Thread.sleep(30); } catch (Exception e) { }
   
  
   image=null;
   boolean mp3_a=false;
   
   String name_tema=name_tema_level(level,n_tema);

   String name=Uni.uni.file_name(name_tema);

   if (!mp3_a){
    try{
     image = Uni.createImagePJ(name);

        }
    catch (Exception e) {
      

    }}
   
    try{
     if (ht>image.getHeight()){
       ht =image.getHeight();
     }
     
    } catch (Exception e) {}
   if(image!=null){
    if (!d_buf){
     grl=image;
    }
    else{
     grl= Image.createImage(Width, image.getHeight()>Height?Height:image.getHeight() );
     grl.getGraphics().drawImage(image,Width/2,0,Graphics.TOP|Graphics.HCENTER );
    }
   }

   if (had_obg){
   create_obg();}

  }
  
  }

 final void load_buffer3(){
  buffer3=Uni.uni.db_read1( name_rms_mul,buffer3,false);
 }
 
 final void load_level_mul_cont(){
  Uni.level=buffer3[9];
 }
 
 // Загрузка сохранённой партии из буфера; false - если партия восстановлена.
 final boolean lod(byte[] buf){
  boolean ok=true;
  if (buf!=null){
   int base=0;
   if (two_girls){
    base=1024;
   }
   byte level=(byte)Uni.level;
   byte lev=multi_player?(byte)1:level;
   points2[0]=buf[base+6];
   points2[1]=buf[base+7];
   points2[2]=buf[base+3];
   win_cnt=buf[base+17];
   loose_cnt=buf[base+18];
   lodwins(buf[base+8]);
   if (buf[base+9]==lev&&(buf[base+8]&1)!=0){
    zagr_koz=true;
    int p=base+24;
    for (int y=0;y<kard_ne;y++){
     for (int x=0;x<kard_xe;x++){
      byte lo=buf[p];
      p++;
      byte hi=buf[p];
      p++;
      mas_kard[x][y]=rp_(lo,hi);
     }
    }
    for (int x=0;x<kard_xe;x++){
     byte lo=buf[p];
     p++;
     byte hi=buf[p];
     p++;
     kvo_kard[x]=rp_(lo,hi);
    }
    kozir=buf[p++];
    kard_cur=buf[p++];
    p_dur=buf[p++];
    q_hod=buf[p++];
    kozir_viv=buf[p++]>0;
    kur_m=buf[p++]>0;
    start_mul=buf[p++]>0;
    podkid=buf[p++]>0;
    hod=Uni.asms(buf[p++]);
    k_podk=buf[p++];
    st_c=buf[p++];
    st_q=buf[p++];
    byte lo=buf[p++];
    byte hi=buf[p++];
    x_tbl=rp_(lo,hi);
    lo=buf[p++];
    hi=buf[p++];
    y_tbl=rp_(lo,hi);
    kvo_pdk=buf[p++];
    wait_ok=buf[p++]>0;
    wait_pdk=buf[p++]>0;
    no_pdk=buf[p++]>0;
    viv_act_hod=buf[p++]>0;
    active_hod=buf[p++];
    st_q=buf[p++];
    popolneted=buf[p++]>0;
    our_c=buf[p++];
    enemy_c=buf[p++];
    win_cnt=buf[p++];
    loose_cnt=buf[p++];
    Width_og=buf[p++]<<2;
    if (Width_og<0){
     Width_og+=1024;
    }
    Height_og=buf[p++]<<2;
    if (Height_og<0){
     Height_og+=1024;
    }
    spr_w_og=buf[p++];
    spr_h_og=buf[p++];
    if (wait_pdk&&q_hod==1){
     podkinesh_ese();
    }
    if (wait_pdk&&q_hod!=1){
     podojdite_sopernika();
    }
    return false;
   }
  }
  return ok;
 }
 
 final boolean lod_multi(){
  return lod(buffer3);
 }
 
 final void lodwins(int flags){
  wins[0]=(flags&2)!=0;
  wins[1]=(flags&4)!=0;
  wins[2]=(flags&8)!=0;
 }

    boolean find_game(){
     boolean ok_=false;
     
     if(multi_player){ if (!B.run1){
      create_blue_inf(1);
      B.Server=false;
      B.server_device=null;
      B.URL=null;
      B.find=true;
      B.start();
      ok_=true;
     }
     else{
      create_blue_inf(5);};}
     return ok_;
    }
  
  final void game(){
    menu=false;};
    
  final void game_start(){
   Display.getDisplay(NET_Lizard.instance).setCurrent(this);
   cikl_rn=true;
   thread.start();
  }
  
  void loop_blue(){

   if(multi_player){
    if (game&&re_map&&!B.connect){
     sav_multi();
    menu();
    create_blue_inf(3);
    }



    if(B.pack_ok&&B.connect){
     if (B.data_receive[0]==125&&B.Server){
      close_find();
     }
     else{
      try{
       byte[]rec_buf=B.data_receive;

       int z2=rec_buf.length;
       if(z2>correct_receive_len){
        z2=correct_receive_len;
       }
       // Команда: код, три параметра, затем данные.
       for(int i=0;i<z2;i++){
        byte op_code=rec_buf[i];
        if (op_code==0){
         break;
        }
        int p1,p2,p3;
        if(op_code>=120){
         break;//неизвестный код
        }
        i++;
        p1=rec_buf[i];
        i++;
        p2=rec_buf[i];
        i++;
        p3=rec_buf[i];
        i++;
        int [][] mas_int=null;
        byte [][] mas=null;
        byte [] mas11=buffer4;
        if(op_code==1){
         if(p3<0){
          p3+=256;
         }
         mas11=new byte[p3];
        }
        if (op_code==22){
         mas=new byte[1][];
         mas[0]=buffer4;
         if(p2<0){
          p2+=256;
         }
         if(p1<0){
          p1+=256;
         }
         if(p3<0){
          p3+=256;
         }
         if (p1>0){
          p2+=p1*256;
         }
        }
        if (op_code==6){
         opponent_paint_time=rp((byte)p1,(byte)p2);
        }
        if (op_code==20){
        correct_send_len=rp((byte)p1,(byte)p2);
        }
        if (op_code==21){
         inverse_serv=true;
         adr_com_blue=0;
         last_adr_sinc=0;

         if (!BServer()){
          for(int i5=0;i5<com_blue.length;i5++){

           com_blue[i5]=0;
          }}}
        int i3=i;
        if(op_code<20&&(mas_int!=null||mas!=null||mas11!=null)){
         if(p1<0){
          p1+=256;
         }
         if(p2<0){
          p2+=256;
         }
         if(p3<0){
          p3+=256;
         }
         int row=p1;
         if (op_code==1){
          row=0;
         }
         for (;i<i3+p3;i++){
          int pos=p2+i-i3;
          if(mas_int!=null){
           mas_int[pos][row]=rec_buf[i];
          }
          if(mas!=null){
           mas[pos][row]=rec_buf[i];
          }
          if(mas11!=null){
           mas11[pos]=rec_buf[i];
          }
         }
        }

        if (op_code==1){
         if (p1==1){
          receive_opponent_name(mas11);
         }
         if (p1==2){
          receive_my_name(mas11);
         }
        }
         if (op_code==23){
          receive_save_situation=p1==0;
          if (receive_save_situation){
           buffer4=new byte[len_rms];
          }
          if (!receive_save_situation){
           lod(buffer4);
           buffer4=null;
           
           correct_start_multi_ld();
           byte z=win_cnt;
           win_cnt=loose_cnt;
           loose_cnt=z;
          }
         }
        if(op_code==22){
         for (;i<i3+p3;i++){
          mas[0][p2+i-i3]=rec_buf[i];
         }
        }
         if(op_code==43){
          select_kozir(p1, p2);
         }
         if(op_code==44){
          st_c=p1;
          st_q=replace_targ(p2);
         }
         if(op_code==45){
          take_kard(p1, p2, p3);
         }
         if(op_code==46){
          q_hod=replace_targ(p1);
          active_hod=replace_targ(p2);
          viv_act_hod=p3>0;
          if (q_hod==1){
           clr_kadr_cur();
          }
         }
         if(op_code==47){
          q_hod=replace_targ(p1);
         active_hod=q_hod;
         viv_act_hod=true;
         }
         if(op_code==48){
          na_stol(p1, p2);
         }

         if(op_code==49){
          end_hod1();
         }
         if(op_code==50){
          zabor1(replace_targ(p1));
         }
         if(op_code==51){
          otboy1(replace_targ(p1));
         }
         if(op_code==52){
          podkid=p1>0;
         }
         if(op_code==53){
          k_podk=p1;
         }
         if(op_code==54){
        	 wait_podk();
         }
         if(op_code==55){
        	 otkaz_podk();
         }
         if(op_code==56){
        	 zabor_step2();
         }
         if(op_code==57){
        	 q_hod=replace_targ(p1);
        	 s_hod=replace_targ(p2);
        	 active_hod=replace_targ(p3);
         }
         if (op_code==59){
          gm_started=true;
         }
         i--;
        }
   }catch(Exception e){
   }
   try{
    clear_end_bm();
   }catch(Exception e){
   }
   try{

   byte[]send_buf=B.data_send;
   int pos=0,pos1=0;
   int z2=send_buf.length;
   if(z2>correct_send_len){
    z2=correct_send_len;
   }
   
   if (com_blue.length==z2){
    pos1=z2;
    for (int i=0;i<pos1;i++){
     send_buf[i]=com_blue[i];
    }
   } 
   else{
    // Переносим только целые команды, помещающиеся в пакет.
    boolean op_code=false;
    int op_code1=0;
    for(int p2z=0;p2z<z2;p2z++){
     if(!op_code){
      if (com_blue[p2z]==0){
       pos1=p2z;
       break;
      }

      if (com_blue[p2z]>=120){
       pos1=p2z;
       break;//неизвестный код
      }

      if ((com_blue[p2z]>=1&&com_blue[p2z]<=4)||com_blue[p2z]==22){
       if ((p2z+3)<com_blue.length){
        op_code1+=Uni.asms(com_blue[p2z+3]);
       }
      }
      op_code1+=4; 
      if(p2z+op_code1>z2){

       pos1=p2z;
       break;
      }

      op_code=true;
      pos1=p2z+op_code1;
     }
     send_buf[p2z]=com_blue[p2z];
     op_code1--;
     if(op_code1==0){
      op_code=false;
     }
    }}
   pos=-1;
   for(int p2z=pos1;p2z<z2;p2z++){
    pos=pos+1;
    if(pos<8){
     send_buf[p2z]=0;
    }
   
   }
   for(int p2z=pos1;p2z<send_buf.length;p2z++){
    send_buf[p2z]=0;
   }
   // Сдвигаем неотправленный остаток очереди в начало.
   if(pos1>0){
    byte []c=new byte[com_blue.length];
    System.arraycopy(com_blue, pos1, c, 0, Math.max(0, adr_com_blue-pos1));
    com_blue=c;

   }
   if (pos1==0){
    adr_com_blue=0;
    last_adr_sinc=0;
   }
   
   adr_com_blue-=pos1;
   if(adr_com_blue<0){
    adr_com_blue=0;
   }
   last_adr_sinc-=pos1;
   if(last_adr_sinc<0){
    last_adr_sinc=0;
   }
    
   }catch(Exception e){
   
   }
    B.pack_ok=false;
  }}}
  }
  void loop_blue_tt0(){
 if(multi_player&&B.pack_ok&&B.connect){
   byte rec_buf[]=B.data_receive;
   for(int i=0;i<rec_buf.length;i++){
    rec_buf[i]=0;
   }
   byte send_buf[]=B.data_send;
   for(int i=0;i<send_buf.length;i++){
    send_buf[i]=0;
   }
   B.pack_ok=false;
 }
  }
 
  final int niz_soft(){
   try{
	   if (cc[3][67]>Menu2.font1.getHeight()){
	    return cc[3][67];
	   }
	   return Menu2.font1.getHeight();
   }catch(Exception e){
    try{
       return Menu2.font1.getHeight();
    }catch(Exception e1){
    }
   }  
   return 10;
  }

 public final void paint(Graphics g0) {
 if (!stpnt)
 try{
  if(screen_buffer<0){
   screen_buffer=0;
   if (test_fly_port()&&!isDoubleBuffered()){
    screen_buffer=1;   }
  }
 if(screen_buffer>0){
  if(scr_bf==null){
   scr_bf=Image.createImage(Width, Height);

  }
  if(g_bf==null){
   g_bf=scr_bf.getGraphics();
  }
 paint0(g_bf);
 g0.drawImage(scr_bf, 0,0,Graphics.TOP|Graphics.LEFT);
}else{
 paint0(g0);   
}
 }catch(Exception e){
  
 }
 }
 public final void paint0(Graphics g) {
  paint2(g);
 q_hod_of=q_hod;
 obrob_pnt();
 if(multi_player){
 try{
  blue_inf(g, Menu2.font1);
   
 }catch(Exception e){
 }
 }
 }

  public void hideNotify() {
	     if (!multi_player){
	    	 minimizeGame=true;
	     }
   key = 0;
   krl = true;
   krl2 = false;
   try{
    menu2.key = 0;
    menu2.krl = true;
   menu2.krl2 = false;
   }catch (Exception e) {
   }
    sound_stop();
 
   super.hideNotify();              
  }

  protected final void keyPressed(int key) {
   key=keyCalcF(key);
   touch_used=false;
   
	  minimizeGame=false;
  
   if(!Secur_Dem.keyPressed(key))
   if (menu) {
    
    if(menu2!=null)
    menu2.keyPressed(key);
   }
   
   else {
   if (key==KEY_UP_ARROW)
    key = KEY_NUM2;
   if (key==KEY_DOWN_ARROW)
    key = KEY_NUM8;

   if (key==KEY_LEFT_ARROW)
    key = KEY_NUM4;

   if (key==KEY_RIGHT_ARROW)
    key = KEY_NUM6;

   if (key==KEY_SOFTKEY1||key==KEY_SOFTKEY3)
    key = KEY_NUM5;

   if (key==KEY_SOFTKEY2)
    key = KEY_EXIT;

   if ((key == KEY_NUM5 || key == KEY_STAR || key == KEY_EXIT) || con_menu) {
    k_prs = true;
    k_prs_ds = false;
   }
   else{
    k_prs_ds = true;
    k_prs = false;


   }
   krl = false;
   this.key = key;
   touchClear();
   krl3=true;
   pause=0;
 }}

  protected final void keyReleased(int key) {
  key=keyCalcF(key);
  if(!Secur_Dem.keyReleased(key))
   if (menu){
    if (menu2!=null){
     menu2.keyReleased(key);}
   }
   else{
    if (krl) {
     this.key = 0;pause=0;
    }
    else
     krl2 = true;
   krl3=false;
   pause=0;
   }
 }

public final void paint2(Graphics g) {
try{
   if(stpnt||Secur_Dem.vivDemoTxt(g)) return;
   if(fillCol>=0) {g.setColor(fillCol); g.fillRect(0,0,Width,Height); return;}

   if(str_pnt||please_wait) {
    try{
     if(str_pnt) Menu2.lpr(g);
     if(please_wait) Menu2.lpr(g,allText[1][8],false);
    }catch(Exception e){}
    str_pnt=false;
    please_wait=false;
    if(!ris_ld) return;
   }

   if(menu) {
    try{
     menu2.paint(g);
    }catch(Exception e){}
    return;
   }

   if(end_game) return;
   if(ris_ld){ris_loader(g); return;}

   if(re_map) re_scr(g);
   if(con_menu) con_menu(g);
   if(end_lv) end_str(g);
   if(end_lv2) end_scr(g);
   if(end_lv3) tr_ex(g);

   g.setClip(0,0,Width,Height);
   if(text!=null){
    int xx=Width-text.getWidth()>>1;
    int yy=Height-text.getHeight()>>1;
    g.drawImage(text,Width>>1,Height>>1,Graphics.HCENTER|Graphics.VCENTER);
    if(test_pnt_clik(xx,yy,text.getWidth(),text.getHeight())){
     vibra_s=true;
     keyPressedP(KEY_NUM5);
    }
   }

   int xx,yy;
   xx=Width-15;
   yy=Height-visnum-Menu2.font1.getHeight()-1-15;
   try{
    g.setClip(xx,yy,15,15);
    g.drawImage(sml,xx-(xsmln-1)*15,yy-(ysmln-1)*15,Graphics.TOP|Graphics.LEFT);
   }catch(Exception exc){}

   g.setClip(0,0,Width,Height);

}catch(Exception e){}
}

final void please_wait(){
   please_wait=true;
   repaint();
   serviceRepaints();
}

protected final void pointerDragged(int x_pnt,int y_pnt){touchPointer(x_pnt,y_pnt,false,false,true);}
protected final void pointerPressed(int x_pnt,int y_pnt) {touch_used=true; touchPointer(x_pnt,y_pnt,true,false,false); touch_detected=true;}
protected final void pointerReleased(int x_pnt,int y_pnt){touchPointer(x_pnt,y_pnt,false,true,false);}


final int razm_niz(){
 return rzm_niz_o;
}
final int razm_verh(){
 return rzm_vrh_o;
}
final int replace_targ(int tp){
   if(tp==2) tp=1; else if(tp==1) tp=2;
   return tp;
}

final void ris_loader_fon(Graphics g){
   if(il_viv&&il!=null) {

    if(il.getWidth()<Width||il.getHeight()<Height){
     g.setColor(102,118,98);
     g.fillRect(0,0,Width,Height);
    }
    g.drawImage(il,Width>>1,Height>>1,Graphics.HCENTER|Graphics.VCENTER);
   }
   if(small_heap){il=null;}
}

final void ris_spr(Graphics g,int num,int xx,int yy){
try{
   g.setClip(xx,yy,cc[2][num],cc[3][num]);
   g.drawImage(obg[cc[6][num]],xx-Uni.asms(cc[0][num] ),yy-Uni.asms(cc[1][num]),Graphics.TOP|Graphics.LEFT);
}catch(Exception e){}
}

final void ris_spr_cl(Graphics g,int num,int x,int y){
if(g==null) return;
int xx1=g.getClipX();
int yy1=g.getClipY();
int w1=g.getClipWidth();
int h1=g.getClipHeight();
try{
  // sprite rectangle cut to the current clip
  int sx=cc[2][num];
  int sy=cc[3][num];
  int ix=x;
  int iy=y;
  if(x<xx1){ sx-=(xx1-x); ix=xx1;}
  if(y<yy1){ sy-=(yy1-y); iy=yy1;}
  if(ix+sx>xx1+w1) sx=xx1+w1-ix;
  if(iy+sy>yy1+h1) sy=yy1+h1-iy;
  if(sx>0&&sy>0){
   g.setClip(ix,iy,sx,sy);
   g.drawImage(obg[cc[6][num]],x-Uni.asms(cc[0][num] ),y-Uni.asms(cc[1][num]),Graphics.TOP|Graphics.LEFT);
  }
}catch(Exception e){}
g.setClip(xx1,yy1,w1,h1);
}

final int rnd(){
  return Math.abs(myRandom.nextInt()%100);
}
public final void run(){
      cikl_rn=true;
      Menu2.font_init();
      try{
       if(Menu2.font1.font.getWidth()>128) Menu2.font1.extraSpacingX=-1; if(Width>=240) Menu2.font1.extraSpacingY=2;
      }catch(Exception err){}
      Secur_Dem.createSecur(this,null);
      Menu2.demo=Secur_Dem.testMainDemo(Menu2.demo);

      if(Secur_Dem.exitGame()) {NET_Lizard.quitApp();return;}

      enable_strp();
      Secur_Dem.tchscr=test_touch();

      allText=Uni.uni.load_mmstring("st");
      try{
       aforizmi=Uni.uni.sorter(Uni.uni.load_string("afr",'='),Menu2.font1,Width,false);
       aforizmi_b=new boolean[aforizmi.length];
      }catch(Exception ee){}

      Uni.fl_read();

      load_name();
      stpnt=false;
      two_girls=Uni.buffer2[11]>0;

      create_cc();
      create_obg();
      if(menu){
       save=false; menu(); save=true;
       menu2.run();
      }

      boolean bl_old=menu;
      long tm2=0;
  while(cikl_rn){
    if(Uni.level>=0) main_load(false);
    if(Menu2.demo&&Uni.level==1) Uni.level=demo_level;

    tm2=0;

    while(cikl_rn){
     if(Menu2.demo&&Secur_Dem.dkey_while_iter(menu)) menu();
     if(menu) {bl_old=menu; menu2.run(); continue;}
     if(menu!=bl_old) {bl_old=menu; break;}

try{
     Thread.sleep(7);
}catch(Exception e){}

     boolean ret_key=false;
     if(key!=0){
      long tm1=System.currentTimeMillis()-tm2;

      if(tm1>=(pause*3)) pause=0;
      else pause=(pause*3-tm1)/3;

      for(int i=0;i<pause;i++){
       try{
        Thread.sleep(3);
       }catch(Exception e){}
       if(key==0) {break;}
       if(krl3) break;
      }

      if(key!=0){
       if(k_prs||k_prs_ds){
        key_kr();
        k_prs=false;
        ret_key=true;
       }
      }
      pause=pause_rp;
      if(krl3) {krl3=false; pause=pause_pr;}
      tm2=System.currentTimeMillis();
     }

     if(!Secur_Dem.startingBuy()){
      if((ret_key||pnt_pressed)&&end_lv) animate_end=true;

      rezultat();
      game=!(con_menu||girl);
      if(end_lv2) {game=false; if(!end_lv3&&System.currentTimeMillis()>tm_enlv2+777) end_lv3=true;}
      if(end_game) break;

      if(Uni.level>=0&&mas_kard!=null&&Secur_Dem.mas_str==null) {Rpnt(); continue;}

      long tm_b=System.currentTimeMillis();
      repaint();
      serviceRepaints();

      paint_time=System.currentTimeMillis()-tm_b;
      if(paint_time<77) {  try{Thread.sleep(77-paint_time);}catch(Exception e){}}
     }
    }
    if(end_game) break;
  }

try{
 if(Game.B!=null)  Uni.buffer2[15]=(byte)B.protocol;
}catch(Exception ee){}
 save_name();
 Uni.buffer2[11]=two_girls?(byte)1:(byte)0;
 if(menu2!=null) {menu2.frameImage=null; menu2.frameImage=null; menu2.logoImage=null; menu2.backgroundImage=null;}
 clr_obg();
 create_loader();
 please_wait();
 try{
 Thread.sleep(7);
 }catch(Exception e){}

 if(B!=null&&B.connect) close_find();

try{
 Uni.rmsWrite=true;
 Uni.fl_write();
 Uni.db_write1(name_rms_mul,buffer3);
}catch(Exception e){}
 Game.sound_close();
 NET_Lizard.quitApp();
}

final void sav(byte[] buffer){

   if(buffer==null) return;
 int level=Uni.level;

   if(multi_player) level=1;

   int sh=0;
   if(two_girls) sh=1024;

   for(int i=sh+24;i<sh+1024;i++) {
         if(i>=Uni.len_rms) break;
         if(i>=st_koord_name-2) break;
     buffer[i]=0;
   }

   buffer[sh+6]=(byte)points2[0];
   buffer[sh+7]=(byte)points2[1];

   buffer[sh+3]=(byte)points2[2];
   buffer[4+sh]=(byte)level;
   buffer[4+sh+4]=(byte)(1);
   buffer[4+sh+4+1]=(byte)level;

   if(two_girls) Uni.buffer2[12+sh]=1; else Uni.buffer2[12+sh]=0;

   buffer[4+sh+13]=win_cnt;
   buffer[4+sh+13+1]=loose_cnt;

   if(!(end_lv)){
    int ind=sh+4+20;

    for(int j=0;j<kard_ne;j++) for(int i=0;i<kard_xe;i++) {
     byte bt[]=rp_(mas_kard[i][j]);
     buffer[ind++]=bt[0];
     buffer[ind++]=bt[1];
    }
    for(int i=0;i<kard_xe;i++){
     byte bt[]=rp_(kvo_kard[i]);
     buffer[ind++]=bt[0];
     buffer[ind++]=bt[1];
    }
    buffer[ind++]=(byte)kozir;
    buffer[ind++]=(byte)kard_cur;
    buffer[ind++]=(byte)p_dur;
    buffer[ind++]=(byte)q_hod;
    buffer[ind++]=(byte)( kozir_viv?1:0);
    buffer[ind++]=(byte)( kur_m?1:0);
    buffer[ind++]=(byte)( start_mul?1:0);
    buffer[ind++]=(byte)( podkid?1:0);
    buffer[ind++]=(byte)hod;
    buffer[ind++]=(byte)k_podk;
    buffer[ind++]=(byte)st_c;
    buffer[ind++]=(byte)st_q;
    byte bt[]=rp_(x_tbl);
    buffer[ind++]=bt[0];
    buffer[ind++]=bt[1];
    bt=rp_(y_tbl);
    buffer[ind++]=bt[0];
    buffer[ind++]=bt[1];
    buffer[ind++]=(byte)kvo_pdk;
    buffer[ind++]=(byte)( wait_ok?1:0);
    buffer[ind++]=(byte)( wait_pdk?1:0);
    buffer[ind++]=(byte)( no_pdk?1:0);
    buffer[ind++]=(byte)( viv_act_hod?1:0);
    buffer[ind++]=(byte)active_hod;
    buffer[ind++]=(byte)st_q;
    buffer[ind++]=(byte)(popolneted?1:0);
    buffer[ind++]=(byte)(our_c);
    buffer[ind++]=(byte)(enemy_c);
    buffer[ind++]=(byte)(win_cnt);
    buffer[ind++]=(byte)(loose_cnt);
    buffer[ind++]=(byte)(Width>>2);
    buffer[ind++]=(byte)(Height>>2);
    buffer[ind++]=(byte)(spr_w);
    buffer[ind++]=(byte)(spr_h);
     if(!multi_player){
      Uni.level_s=Uni.level;
      Uni.ld=1;
     }
    return;
   }

   buffer[4+sh+4]=savwins();
   {
     if(!multi_player){
      Uni.level_s=Uni.level;
      Uni.ld=0;
     }
   }
}
final void sav_multi(){
byte []buffer=buffer3;
   if(B.Server){
    sav(buffer);
    if(buffer!=null) Uni.db_write1(name_rms_mul,buffer);
    sav_mnames();
   }
}

final void save(){save=false;  Uni.fl_write();}
final byte savwins(){
byte c=0;
   if(wins[0]) c=2;
   if(wins[1]) c|=4;
   if(wins[2]) c|=8;
 return c;
}
public void showNotify(){
 super.showNotify();
 minimizeGame=false;
 if(con_menu) re_map=true;
 try{
  if(menu){ repaint(); serviceRepaints();}
  else Rpnt();
 }catch(Exception err){}
}

void start_client(){
 if(multi_player) {
  if(!B.run1){ B.Server=false; B.start();}
  else create_blue_inf(5);
 }
}

void start_server(){
 if(multi_player){
  if(!B.run1){  create_blue_inf(0);
   B.Server=true;
   B.start();
  }
  else create_blue_inf(5);
 }
}

final void sw_game_mod(){
 Uni.fl_read();
}

final void take_kard(int tp,int vl,int pos){
 take_kard(replace_targ(tp),search_card(vl,pos));
}

final int temas_test(){
   if(this.kvt<0){
    please_wait();
    for(int i=0;i<32;i++){
     if(!test_tema_image(0,i)){ this.kvt=i; break;}
    }
   }
   int kvt=this.kvt;
   if(kvt>allText[6].length) kvt=allText[6].length;
   return kvt<0?this.kvt:kvt;
}

final boolean test_alfa(){
   if(tst_alfamem<0){
    tst_alfamem=0;
    try{
     // half-transparent black over white: a mid value means alpha blending works
     Image img=Image.createImage(1,1);
     Graphics g=img.getGraphics();
     g.setColor(16777215);
     g.fillRect(0,0,1,1);
     fillRectAlfaF(g,0,0,1,1,0,127);
     int[] rgb=new int[1];
     img.getRGB(rgb,0,1,0,0,1,1);
     int bl=rgb[0]&0xff;
     if(bl>96&&bl<160) tst_alfamem=1;
    }catch(Exception e){}
   }
   return tst_alfamem>0;
}

final boolean test_fly_port(){
   if(tp_fly<0){
    tp_fly=0;
    if(search_string("Nokia_S60.5_360x640_Touch","Fly",false)) tp_fly=1;
   }
   return tp_fly>0;
}

final boolean test_strip(){
 return test_strip(n_tema);
}

final boolean test_strip(int tema){
 return tema==0;
}

final boolean test_tema_image(int bal,int lev){
   boolean found=false;
   String name=Uni.file_name(name_tema_level(bal,lev));
   try{
    if(Uni.uni.getFileSize(name.substring(0,name.length()-4)+".png")>0) found=true;
   }catch(Exception e){}
   if(!found){
    try{
     if(Uni.uni.getFileSize(name.substring(0,name.length()-4)+".jpg")>0) found=true;
    }catch(Exception e){}
   }
   return found;
}

final boolean test_touch(){
   boolean hasPointerEvents;
   try{
    hasPointerEvents=hasPointerEvents();
    touch_ok=hasPointerEvents;
    touch_used=hasPointerEvents;
   }catch(Throwable e){
    touch_ok=false;
    hasPointerEvents=false;
   }
   return hasPointerEvents;
}

final boolean ver_cont_mul(){
 byte[] buffer=buffer3;
 return !no_menu&(buffer[4]>0||buffer[9]>1);
}

final void vibra(){
   if(Uni.vibro){
    try{
     Snd2.vibro();
    }catch(Exception e){}
   }
}

final void vibra_th(){
   if(vibra_s||vibra_m||vibra_l||vibra_xl){
    tprsv=false;
    int len=36;
    if(vibra_l) len=77;
    if(vibra_xl) len=130;
    if(Uni.vibro){
     try{
      Snd2.vibro(35,len);
     }catch(Exception e){}
    }
    vibra_xl=false;
    vibra_l=false;
    vibra_m=false;
    vibra_s=false;
   }
}

/** Name of the settings store; Uni reads it in its static initialiser. */
static final String name_rms="durak3";
static final byte details_max=2;
static boolean start_game, podstilka_snd, god, god3, two_girls_old;
/** The backing track is not played anywhere, so its setting stays hidden. */
static boolean podstilka_enable=false;
static boolean vibro_enable=true;
static byte my_mult_level;
static int level0_sm;
int level_o;
boolean wait_load;

Game(){
 thread=new Thread(this);
 // The names table follows both 1024-byte save slots, with its pointer in the two bytes before it.
 st_koord_name=2050;
 wins=new boolean[3];
 not_cmenu=new boolean[cmenu_len+1];
 not_menu_mulgame=new boolean[cmenu_len+1];
 KEY_EXIT=35;
 name_rms_mul=name_rms+"m";
 m_names_name=name_rms+"n";
 buffer3=new byte[len_rms];
 buf_mnames=new byte[256];
 razm_mas_blue=128;
 com_blue=new byte[razm_mas_blue];
 kvt=-1;
 tst_alfamem=-1;
 tp_fly=-1;
 fillCol=-1;
 pause_pr=70;
 pause_rp=20;
 n_load_max=100;
 nw_l=9;
 // The computers pause between their moves against each other, less once the player is out.
 auto_pause=777;
 // Portraits in the results rows: the player, the first and the second opponent; a client lists itself first.
 sprs=new int[]{0,4,7};
 sprs_mc=new int[]{4,0,7};
}

/** A name as UTF-16 code units; null gives none. */
static final short[] String_to_Short(String s){
 if(s==null) return new short[0];
 short[] r=new short[s.length()];
 for(int i=0;i<r.length;i++) r[i]=(short)s.charAt(i);
 return r;
}

/** Two bytes a unit, low byte first, as Uni.to_unicode reads them. */
static final byte[] Short_to_Byte(short[] a){
 byte[] r=new byte[a.length*2];
 for(int i=0;i<a.length;i++){r[i*2]=(byte)a[i]; r[i*2+1]=(byte)(a[i]>>8);}
 return r;
}

static final short[] Byte_to_Short(byte[] b){
 short[] r=new short[b.length/2];
 for(int i=0;i<r.length;i++) r[i]=(short)(Uni.asms(b[i*2])|Uni.asms(b[i*2+1])<<8);
 return r;
}

static final String Short_to_String(short[] a){
 char[] c=new char[a.length];
 for(int i=0;i<a.length;i++) c[i]=(char)a[i];
 return new String(c);
}

/** Ends a bout: nothing thrown in yet, the next bout counted, the table layout started again. */
private final void clr_stl(){
 k_podk=0;
 hod++;
 x_tbl=x_tbl_e=x_tbl_s;
 y_tbl=y_tbl_t=(Height>>1)-spr_h+(spr_h>>2);
}

/** The player's turn starts: the cursor is put back on the hand and its blink restarts. */
private final void clr_kadr_cur(){
 kor_cur();
 kur_m=true;
 old_mig=System.currentTimeMillis();
}

/** Queues one command for the peer; false when the queue has no room for it. */
private final boolean add_com_blue(byte[] mas){
 if(adr_com_blue+mas.length>com_blue.length) return false;
 System.arraycopy(mas,0,com_blue,adr_com_blue,mas.length);
 adr_com_blue+=mas.length;
 return true;
}

/** Puts one command at the front of the queue. */
private final boolean add_com_blue_fist(byte[] mas){
 if(adr_com_blue+mas.length>com_blue.length) return false;
 System.arraycopy(com_blue,0,com_blue,mas.length,adr_com_blue);
 System.arraycopy(mas,0,com_blue,0,mas.length);
 adr_com_blue+=mas.length;
 return true;
}

/** The received packet has been handled. */
private final void clear_end_bm(){
 byte[] d=B.data_receive;
 for(int i=0;i<d.length;i++) d[i]=0;
}

/**
 * One frame of a running game: input, dealing, moving cards, the computer's moves, then the
 * picture. Only the game thread steps the game; a call from elsewhere (showNotify) only repaints.
 */
final void Rpnt(){
 long tm_b=System.currentTimeMillis();
 boolean step=Thread.currentThread()==thread;
 if(step){
  time=tim0=tm_b;
  key_pnt();
  vibra_th();
  if(multi_player){loop_blue(); sinc_game_blue();}
  start_takes();
  move_kards();
  mul();
  mul2();
  if(game&&!start_mul&&!con_menu&&!end_lv) main_hod(enemy_c);
 }
 repaint();
 serviceRepaints();
 paint_time=System.currentTimeMillis()-tm_b;
 if(step&&paint_time<77) {try{Thread.sleep(77-paint_time);}catch(Exception e){}}
}
}
