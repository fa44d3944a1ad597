package us.elvavik.durak3;
import java.util.Random;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {

    static blue B;
    static int pntsmx;
    static int pntsmy;
    static int sm_y_pnt;
    static byte[] smtl;
    static long time_pnt_prs;
    static long time_pnt_rls;
    static int x_pnt;
    static int x_pnt_prs;
    static int y_pnt;
    static int y_pnt_prs;
    static boolean no_strip = true;
    static boolean dialog = true;
    static int n_tema = 0;
    static boolean multi_player = false;
    static int enemy_tp = 2;
    static int enemy2_tp = 3;
    static int enemy_m_tp = enemy_tp;
    static int table_tp = 7;
    static int kvo_zv = 3;
    static boolean menu = false;
    static int active_hod = 1;
    static boolean a_pnt;
    static boolean obrob_pnt;
    static boolean rls_pnt;
    static boolean tprsv;
    static boolean pnt_pressed;
    static boolean pnt_released;
    static boolean pnt_presdrag;
    static int razm_mas_blue;
    static int correct_receive_len;
    static byte[] com_blue;
    int key_pnt;
    int[][] mas_kard;
    Menu2 menu2;
    Image text;
    int[][] tlkm;
    boolean sj = true;
    boolean end_lv = false;
    boolean start_mul = true;
    boolean kozir_viv = false;
    int Width = getWidth();
    int Height = getHeight();
    int spr_w = 20;
    int spr_h = 28;
    int spr_w2 = spr_w / 2;
    int spr_h2 = spr_h / 2;
    int kard_xe = 10;
    int kard_ne = 36;
    int[] kvo_kard = new int[kard_xe];
    int kozir = -1;
    private Random myRandom = new Random();
    int pole_scr = 3;
    int kor_krt_y = 0;
    boolean krt_l = false;
    boolean krt_r = false;
    int krt_xsm = 0;
    int krtxsm_stp = 1;
    int visnum = 32;
    long so;
    boolean gm_started;
    boolean start_multi;
    long time;
    long to;
    long stt_tmo;
    int st_c;
    int st_q;
    int s_hod;
    int q_hod;
    int key;
    boolean[] wins;
    boolean multi_cont;
    boolean inverse_serv;
    int adr_com_blue;
    int last_adr_sinc;

    boolean please_wait;

    int old_x_tmscr, old_y_tmscr;
    int old_x_tmscr2;
    boolean viv_act_hod=false, ris_ld, ris_ld_bk, receive_save_situation;

    static String[][] txtm;

    static boolean[] ustx;

    int xsmln, ysmln, x_mkrt_sm;
    Image grl;
    int y_nizkrt;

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
	    if(q==35 || q==-7){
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
		// The side counts as started only when its first received byte is 127. correct_receive_len
		// keeps the length of the leading run of 127s, and later decides whether packets 20/21 are
		// sent.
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
		// A 125 received on the server ends the wait without starting.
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
	    // The outgoing queue is drained before and after send_my_name, so the name never shares a
	    // round with the start packets.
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
			// Sort key is suit weight * 10 + value, so cards group by suit. For example, suit 2
			// value 5 gives 25, and a trump of value 3 gives 73.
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
			// Sort key is value * 10 + suit weight. A trump of value 3 gives 1030, above any
			// non-trump key below 1000.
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
	// Effects (snd < kvo_zv) play only with music false and level >= 1; music always plays index
	// kvo_zv. Snd2 is started on first use.
	if ((Uni.level >= 1 || snd >= kvo_zv) && (music || snd < kvo_zv) && Uni.sound) {
	    if (Snd2.snd2 == null) {
		final boolean wasMenu = menu;
		menu = false;
		NET_Lizard.notifyDestroyed.please_wait();
		menu = wasMenu;
		Snd2.soundStart(NET_Lizard.notifyDestroyed);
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
	// A tap needs press and release inside the box, at most 10 px of travel on each axis, and at
	// most 400 ms between them.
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
	    // The first press or drag after touchClear is handled as a press, even when it arrives
	    // only as a drag.
	    if (!pnt_presdrag) pressed = true;
	    pnt_presdrag = true;
	    x_pnt = x; y_pnt = y + sm_y_pnt;
	    // sm_y_pnt shifts input so y_pnt stays within 0..Height-1. For example, y = -3 with offset
	    // 0 sets the offset to 3 and y_pnt to 0.
	    if (y_pnt < 0) {
		sm_y_pnt += -y_pnt;
		y_pnt = y + sm_y_pnt;
	    }
	    try {
		final int yps = NET_Lizard.notifyDestroyed.Height - 1;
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
	    // A release of a press already handled drops the touch. Otherwise rls_pnt keeps it for
	    // later handling.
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
		// Only whole steps of x_mkrt_sm count and the anchor moves by whole steps. With width 12
		// and a 30 px drag, that gives 2 steps, 24 px used and 6 px carried over. A width of 0
		// gives no steps.
		for (; dist >= stepW && stepW > 0; dist -= stepW) steps += dir;
		old_x_tmscr2 += steps * stepW;
		// Each step moves krt_xsm by 1 << krtxsm_stp, which is 2 when krtxsm_stp is 1.
		if (steps > 0 && krt_l || steps < 0 && krt_r)
		    krt_xsm -= (1 << krtxsm_stp) * steps;
	    }
	    // swipes are turned into key presses
	    if (pnt_released && old_y_tmscr >= 0 && old_y_tmscr < Height && y_pnt >= 0 && y_pnt < Height) {
		int size = Width;
		if (size > y_nizkrt) size = y_nizkrt;
		// Swipe threshold is one eighth of the smaller of Width and y_nizkrt, at least 4 px. For
		// example, 240 gives 30 px.
		final int swy = size * 2 >> 4;
		final int minY = swy < 4 ? 4 : swy;
		// The vertical move must exceed the horizontal one. A down swipe above the card row gives
		// 56, an up swipe from the row gives 53, any other up swipe gives 50.
		if (Math.abs(old_y_tmscr - y_pnt) >= minY && Math.abs(old_y_tmscr - y_pnt) > Math.abs(old_x_tmscr - x_pnt)) {
		    if (y_pnt > old_y_tmscr) {
			if (old_y_tmscr < y_nizkrt) keyPressedP(56);
		    } else if (old_y_tmscr >= y_nizkrt) keyPressedP(53);
		    else keyPressedP(50);
		}
		final int swx = size * 2 >> 4;
		final int minX = swx < 4 ? 4 : swx;
		if (old_y_tmscr < y_nizkrt && y_pnt < y_nizkrt && Math.abs(old_x_tmscr - x_pnt) >= minX
		    && x_pnt <= old_x_tmscr)
		    keyPressedP(50);
	    }
	}
    }

    private final void start_flash(final int xt, final int yt, final int dx, final int dy, final int time, final int ptc) {}

    private final void start_hod() {
	final int[] mmsa = new int[enemy_m_tp];
	final int k = mas_kard[0][kozir];
	// 100 marks a player holding no trump.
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
	}
	// A tie, or no trumps on either side, gives the first move to player 2. Player 3 moves first
	// only with a strictly lowest trump.
	if (mmsa[0] < mmsa[1]) q_hod = 1;
	else q_hod = 2;
	if (3 <= enemy_m_tp && mmsa[2] < mmsa[0] && mmsa[2] < mmsa[1])
	    q_hod = 3;
	// The override applies only when wins is mixed. Later checks take precedence, so in a
	// three-player game !wins[2] decides.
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
	// Set again after contr_avt so the turn always starts with q_hod.
	active_hod = q_hod;
	viv_act_hod = true;
	if (multi_player && BServer())
	    send_mas(47, q_hod, active_hod, 0);
    }

    private final void start_takes() {
	if (multi_player && !gm_started) return;
	// One card is dealt per 377 ms. In multiplayer only the server deals and reports each card.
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
		// Passing the last player wraps to player 1 and ends one dealing round. After the last
		// round a trump is chosen if none is set, and play starts.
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
	// Only rows 2 to 5 are swapped. Suit and value in rows 0 and 1 stay in place.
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
	// kozir keeps pointing at the same card after the swap.
	if (kozir == a || kozir == b)
	    kozir = kozir == a ? b : a;
    }

    private final void switch_tema() {
	int strp;
	if(key==52)n_tema--; else n_tema++;
	strp=0; if(no_strip)strp=1;
	// With no_strip set, theme 0 is skipped and the range wraps between 1 and the last theme.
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
	// Row 3 stores the taker and row 8 the previous place. Rows 6 and 7 set where the card
	// appears, off-screen left by default.
	mas_kard[3][kard] = wt; mas_kard[2][kard] = table_tp;
	mas_kard[6][kard] = x; mas_kard[7][kard] = y;
	kvo_kard[loc]--; mas_kard[8][kard] = loc;
	kvo_kard[table_tp]++; if (wt == 1) mas_kard[9][kard] = 1;
    }

    private final void talk() {
	final int mt = kvo_kard[1], wt = kvo_kard[2];
	boolean be = true;
	if (mt > 0 && wt > 0) {
	    // With row 4 empty, an opponent holding twice the cards, or 2 more, picks phrase 6. For
	    // example, 3 against 5 does.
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
	// At most one phrase per second, and none while a text is shown.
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
		    w=Math.abs((int)(myRandom.nextInt()%w2));
		    if(w>=w2)w=w2-1;
		    w+=w1;
		    try{b=ustx[w];}catch(Exception e){};
		    tries++;
		    // After more than twice the group size in repeated hits, the whole group is marked
		    // unused, so the loop ends.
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
		    w=asm(smtl[w]);
		    // The value packs two numbers as x * 16 + y. For example, 37 gives xsmln 2 and ysmln
		    // 5.
		    xsmln=(int)(w/16); ysmln=w-xsmln*16;
		}catch(Exception e){}
	    }
	}
    }
}
