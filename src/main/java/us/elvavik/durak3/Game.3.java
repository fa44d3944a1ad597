package us.elvavik.durak3;

import java.util.Random;

public class Game extends FullCanvas implements Runnable {

   static int n_tema = 0;//0 - из уровня

   static boolean multi_player = false;

   static int enemy_tp = 2, enemy2_tp = 3;
   static int                    enemy_m_tp = enemy_tp;

   static int enemy_c = 2;
   static int our_c = 1;

   static int table_tp = 7;

   static int level_max = 9;

   boolean endhod;

   static boolean menu = false;
   boolean con_menu;

   static int active_hod = 1;

  static int k_ryads = 1;


    boolean end_scr_ok;


    boolean re_map;



    int Width = getWidth();
    int Height = getHeight();

    // РАЗМЕР СПРАЙТА ЕДИНИЦЫ
    int spr_w = 20, spr_h = 28, spr_w2 = spr_w / 2, spr_h2 = spr_h / 2;

    boolean z_fon = true;
    boolean c_fon = false;


    boolean down_pr;


    static boolean not_cmenu[];

    int p_dur_stat;
    int p_dur = 0;


    int x_s_kol, y_s_kol;
    int y_st_tbl;        //верхняя вертикальная координата интервала мест для раскладки на столе
    int y_en_tbl;        //нижняя вертикальная координата интервала мест для раскладки на столе


    boolean kozir_viv = false;

    int kard_cur = 0;
    boolean kur_m = false;


    int kard_xe = 10;
    int kard_ne = 36;
    int mas_kard[][] ;
    byte cc[][];

    int kvo_kard[] = new int[kard_xe];//количество карт у игроков

    int kozir = -1;
    private Random myRandom = new Random();
    Image i_kozir = null;

    boolean zagr_koz = true;


    boolean viv_act_hod = false;

    int pole_scr = 3;

    int cur = 0;
    boolean krt_l, krt_r;
    int krt_xsm = 0;

    static boolean two_girls;

    static MyFont font2;


    static boolean pnt_pressed, pnt_released, pnt_presdrag;

    static blue B;

    int ht;

    long tm_enlv2 = 0l;

    int xsmln, ysmln ;

    Image ar;

    static String[][] txtm;
    static boolean[] ustx;
    static boolean dialog = true;
    static byte details = 0;
    static boolean a_pnt;
    static boolean obrob_pnt;
    static boolean rls_pnt;
    static boolean tprsv;
    static byte[] buffer3;
    static int razm_mas_blue;
    static int correct_send_len;
    static int correct_receive_len;
    static String opponent_name;
    String[] aforizmi;
    boolean[] aforizmi_b;
    int dx_mkrt_o;
    Image end;
    Image grl;
    Image il;
    Image[] iplayers;
    int key_pnt;
    String[] load_text;
    Menu2 menu2;
    int n_load;
    int n_w_mul;
    Image[] obg;
    boolean receive_save_situation;
    boolean sw_lose;
    boolean sw_win;
    Image[] tcon;
    Image text;
    boolean vibra_s;
    boolean end_lv = false;
    boolean end_lv2 = false;
    boolean end_lv3 = false;
    boolean many_pdk = false;
    boolean start_mul = true;
    int end_x = 0;
    int end_y = 0;
    boolean ris_ld;
    boolean w_mul;
    long wmt;
    boolean w_mul2;
    long wmt2;
    int n_load_max;
    int flash_winner;
    boolean endh;
    boolean win;
    boolean fwin;
    boolean lose;
    long ver_lft;
    boolean game;
    int demo_level;
    boolean gm_started;
    boolean start_multi;
    int old_lv;
    long start_time;
    long time;
    long stt_tmo;
    int st_c;
    int st_q;
    int g_to_g_podk_ver;
    int our_buf;
    int s_hod;
    boolean wait_pdk;
    boolean no_pdk;
    int kvo_pdk;
    boolean wait_ok;
    boolean podkid;
    int q_hod;
    int k_podk;
    int hod;
    int x_tbl_e;
    int x_tbl_s;
    int y_tbl_t;
    int x_tbl;
    int y_tbl;
    boolean popolneted;
    int key;
    boolean krl;
    boolean krl2;
    boolean re_game;
    boolean quit;
    boolean save;
    boolean[] wins;
    boolean multi_cont;
    boolean inverse_serv;
    int adr_com_blue;
    int last_adr_sinc;

    private final void main_hod(int q_qhod) {
        // In multiplayer only local input for player 1 is handled, and only after the game has
        // started.
        if (multi_player) {
            if (!gm_started || q_qhod != 1) {
                return;
            }
        }

        // delta_lv is kept at 1 or more so the division of p_dur below never divides by zero.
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

                        if (razr_podk()) {
                            udeso = podkid_hod();
                        }

                        if (!udeso) {
                            // The computer cannot add a card. If both sides are not player 1 and
                            // player 1 still holds cards, the attack passes to player 1. The first
                            // attacker is kept in s_hod, and the old our_c becomes the defender.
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

                        if (!no_pdk && !wait_pdk) {
                            udeso = udar_hod();
                        }

                        if (udeso == false) {

                            // The computer cannot beat the card. Player 1 first gets a chance to
                            // add cards, with our_c kept in our_buf. Otherwise the defender takes
                            // the table and the adding state is reset.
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

                // The selected card must be in range and not moving, which means its owner row
                // equals its target row. It must also belong to the player whose input this is.
                if (q_hod == our_c && !bit_pl && kvo_kard[q_qhod] > 0
                        &&cur>=0&&cur<kard_ne
                        && mas_kard[2][cur] == mas_kard[3][cur]
                        && mas_kard[2][cur] == q_qhod) {
                    uar_v = true;

                    if (podkid) {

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

                // When player 1 adds several cards, each one raises kvo_pdk. Each beaten card
                // lowers it, and the turn ends only when it reaches zero.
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

                if(multi_player){
                    if (uar_v && udeso) {

                        int p_rez = 0;

                        if (viv_act_hod) {
                            p_rez = 1;
                        }

                        // These four messages are sent in this order after every accepted local
                        // move.
                        send_mas(46, q_hod, active_hod, p_rez);

                        send_mas(52, podkid ? 1 : 0, wait_ok ? 1 : 0, kvo_pdk);
                        send_mas(53, k_podk, 0, 0);

                        send_mas(57, q_hod, s_hod,
                                 active_hod);
                    }
                }
            } else {
                // When it is not this side's move, the computer adds a card if player 1 cannot
                // add, or when rnd() falls below 27.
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
        // Count ii down to one past the last aphorism longer than 3 characters, so shorter
        // trailing entries are never picked.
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
            // Up to 127 random picks look for an aphorism not yet shown. After 100 tries every
            // flag is cleared so the next pick succeeds. If all tries fail, the last random index
            // is used anyway.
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

        // In multiplayer, or when test_strip() is false, the aphorism is replaced by one empty
        // line. The loading screen still waits for a tap.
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


        // Values of details from 16 up are reduced by 16 before use as the ddd term.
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

        // p_dur depends on level, mode and ddd. For example, level 3 with ddd 0 and test_strip()
        // false gives 2*6-16 = -4. Level 3 with ddd 1 and test_strip() true gives 2*18-24+20 = 32.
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


        // p_dur_stat keeps the level value because main_hod resets p_dur from it on every call
        // before it may divide it.
        p_dur_stat = p_dur;


        {
            // Example: level_max 9 and level 3 give 6*87/9 = 58. Level 9 gives 0, which is raised
            // to the floor of 7.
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


            podkid = true;
            q_hod = 0;

            stt_tmo = 0l;

            st_c = 6;
            st_q = 1;

            clr_stl();
            hod = 0;


        }


        if (level != old_lv|| obg == null) {
            clr_obg();
            grl = null;

            old_lv = level;
        }


        create_cc();

        spr_w = cc[2][0];
        spr_h = cc[3][0];
        spr_w2 = spr_w / 2;
        spr_h2 = spr_h / 2;
        x_s_kol = Width - spr_w;
        y_s_kol = ht - spr_h;


        // The rows of mas_kard are per-card fields and the columns are the kard_ne cards. Each row
        // is indexed by card, not by player.
        mas_kard = new int[kard_xe][kard_ne];

        create_kol();

        if (uar_nw) {
            byte bb[] = Uni.buffer2;
            if (multi_player) {
                bb = buffer3;
            }
            // Player data for the two_girls mode starts 1024 bytes further into the buffer.
            int n = 0;
            if (two_girls) {
                n += 1024;
            }
            // Clears bits 0 and 7 of byte 8 in that block and keeps the other bits.
            bb[n + 8] &= 0x7e;
        }


        {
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

        // Grow ht so the strip below it is exactly one card height plus 4 pixels, when it was
        // taller than that.
        if (cc[3][0] + 4 < Height - ht) {
            ht = (Height - (cc[3][0] + 4));
        }

        viv_act_hod = !start_mul;
        active_hod = q_hod;
        // In defence mode the first move goes to enemy_c. In attack mode the highlighted mover is
        // s_hod when one is recorded.
        if (!podkid) {
            q_hod = enemy_c;
        } else {
            if (s_hod > 0) {
                active_hod = s_hod;

            }
        }

        int rubase = level;
        // A positive n_tema overrides the level when choosing the card back. 0 keeps the level.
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

            boolean normal = true;
            if (multi_player && normal) {
                ris_ld = true;
                sinc_start_multi();
                ris_ld = false;

                // A failed link or a refused start ends loading and returns to the menu.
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

            // The protocol is stored in byte 15 of Uni.buffer2 before message 59 is sent.
            if (multi_player) {
                if(B!=null)
                Uni.buffer2[15]=(byte)B.protocol;
                send_mas(59, 0, 0, 0);
            }
            return;
        }
    }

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

        // Game state is saved before the menu opens only while save is set. An existing Menu2 is
        // reset instead of being created again.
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

    private final void move_kards() {
        if (kvo_kard[table_tp] > 0) {

            boolean move_ok = false;

            // The step per frame on each axis is capped at half a card width on screens narrower
            // than 176 pixels, and a full width otherwise. For example, with spr_w 20 a 45-pixel
            // move takes steps of 20, 20 and 5.
            int b_sc = spr_w2;
            if (Width >= 176) {
                b_sc = spr_w;
            }

            // If a card whose origin row is the table is still moving, cards with origin 4 are
            // held back this frame.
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
                            // On arrival the owner row takes the target value, and the per-player
                            // counts move with it.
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

            // popolneted is cleared only once nothing moved this frame. ver_lft is set to the
            // current time while cards are moving.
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

    private final void mul() {


        // The blink phase flips every 533 ms. n_w_mul counts the times it turns back on.
        // flash_winner advances only once it is 0 or more.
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

    private final void mul2() {
        long time = System.currentTimeMillis();


        // This is a faster 133 ms blink, independent of the one in mul().
        if (time >= wmt2 + 133l) {
            wmt2 = time;
            w_mul2 = !w_mul2;
        }
    }



    private final void na_stol(int n) {

        // The card is identified to the peer by rows 0 and 1 before it is placed.
        if (multi_player) {
            send_mas(48, mas_kard[0][n], mas_kard[1][n], 0);
        }


        na_stol1(n);
    }

    /**
     * This overload places a card found from two values and sends nothing to the peer.
     */
    private final void na_stol(int x, int y) {

        na_stol1(search_card(x, y));
    }

    /**
     * Row 8 keeps where the card came from. The per-player counts change at once, before the card
     * finishes moving.
     */
    private final void na_stol1(int n) {
        mas_kard[9][n] = table_tp;

        int vert_off = spr_h2;

        int from = mas_kard[2][n];

        kvo_kard[from]--;
        kvo_kard[table_tp]++;

        mas_kard[8][n] = from;
        // An enemy card is placed half a card height above the current spot instead of below it.
        if (mas_kard[2][n] == enemy_c) {
            vert_off = -vert_off;
        }

        if (podkid) {
            y_tbl = y_tbl_t;
            if (x_tbl < x_tbl_e) {
                x_tbl = x_tbl_e;
            }

            x_tbl += spr_w;

            // When the next card would pass Width - 1.5*spr_w, a new row is started. All cards at
            // rest on the table are shifted up to make room.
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
                // With spr_h 28: tp_xe = 4, sm_y = 4+28+14 = 46. The shift is -46, so the old rows
                // move up 46 and, unclamped, the new row stays at the old y.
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
            // In defence mode, when wait_ok is set the card goes one card width left. Otherwise it
            // is offset vertically over the card it answers.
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

        // The new card is swapped forward until it has the highest index among the table cards.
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

        // The drag flag is cleared only on release. a_pnt is cleared only when rls_pnt is set.
        if(pnt_released)pnt_presdrag=false;
        pnt_pressed = false;
        pnt_released = false;
        obrob_pnt = true;

        if (rls_pnt) {
            a_pnt = false;
        }
    }

    private final void otboy(int who_) {

        // In multiplayer a discard is ignored until the game has started. The peer is told after
        // the local discard.
        if (!multi_player || gm_started) {
            otboy1(who_);
            if (multi_player) {
                send_mas(51, who_, 0, 0);
            }
        }
    }


}
