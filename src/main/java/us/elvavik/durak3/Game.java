package us.elvavik.durak3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
    int Width = getWidth(),
            Height = getHeight();
    int Width_og, Height_og;
    int spr_w_og, spr_h_og;
    int spr_w = 20, spr_h = 28;
    int kard_ne = 36; // number of cards in the game
    int[][] mas_kard; // state table of all cards in the game
    Image[] obg;
    Image[] iplayers;
    byte[][] cc;
    short[][] cp;
    int[][] tlkm;
    Image[] tcon;
    String[] load_text;
    int[] kvo_kard = new int[kard_xe];
    int kvo_obg = 42;
    int kvo_kon = 10;
    boolean con_menu = false;
    boolean vibra_s, vibra_l;
    boolean c_mask = false, c_4 = true, c_af = true;
    boolean mul_str;
    boolean con_you_sure = false;
    int con_cur = 0;
    int cmenu_len = 10;
    int cwd_max = 0;
    boolean con_rmp = true;
    int cwd_txt = 0;
    int st_line_max_con;
    boolean end_scr_ok;
    static MyFont font2;

    static String[][] allText;
    static int x_pnt;
    static boolean interfase2 = false;
    static boolean dialog = true;
    static byte[] points2 = new byte[3];
    static int n_tema = 0;
    static int sm_tema = 0;
    static boolean multi_player = false;
    static int enemy_c = 2;
    static int our_c = 1;
    static int table_tp = 7;

    int y_game = 0, gHeight = Height;


    private final void con_menu(Graphics g) {
        try {

            g.setClip(0, 0, Width, Height);
            int font_1_h, kt = allText[2].length;
            String volume_adjust = allText[5][0];
            // Width is measured once over every label, including those alternates, so switching a
            // setting never widens the panel.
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
            // The panel must also fit both footer labels with two spaces between them.
            int r = Menu2.font1.stringWidth(allText[11][0] + allText[11][1] + "  ");
            if (r > cwd_max) {
                cwd_max = r;
            }

            font_1_h = Menu2.font1.getHeight() + 2;
            int lenx = cmenu_len, ll = not_menu_mulgame.length < lenx ? lenx : not_menu_mulgame.length;
            ll = ll < not_cmenu.length ? not_cmenu.length : ll;
            ll = ll < lenx ? lenx : ll;
            // An item is hidden if the multiplayer list hides it during a multiplayer game, or if
            // not_cmenu hides it. Each hidden item takes one row off lenx.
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
            // The confirmation shows a single line, allText[5][0].
            if (con_you_sure) {
                lenx = 1;
            }
            // Rows stretch to fill 11/16 of the height minus 4, capped at twice the natural row
            // height. Example: Height 320 gives 216; with 6 rows of 16 the stretch gives 36,
            // capped to 32. lenx must be at least 1, or the division throws and the catch below
            // skips the frame.
            int mwd = (Height * 11 >> 4) - 4, mwds = font_1_h * 2;
            if ((font_1_h * lenx) < mwd) {
                font_1_h = mwd / lenx;
            }
            if (font_1_h > mwds) {
                font_1_h = mwds;
            }
            int mht = font_1_h * lenx, mwd1 = cwd_max, px = (Width - mwd1) / 2;


            // The dimmed backdrop and the text outline are drawn only while con_rmp is set. It is
            // cleared at the end of a successful frame.
            if (con_rmp && c_af) {
                g.setColor(0);
                if (!test_alfa()) {
                    int mm_hw = Width;
                    if (mm_hw < Height) {
                        mm_hw = Height;
                    }
                    // Without alpha support, black diagonals every 2 pixels dim the screen. They
                    // are drawn as long as the longer side so they reach every corner.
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

            // If the stretched menu does not fit, rows return to their natural height.
            if (mht >= gHeight) {
                font_1_h = Menu2.font1.getHeight() + 2;
                mht = font_1_h * lenx;
            }
            int cont_h = font_1_h;
            // The footer is dropped when it would not fit with the 7-pixel margins.
            if ((mht + 7 + 7 + cont_h) >= gHeight) {
                cont_h = 0;
            }
            int py = y_game + (gHeight - (mht + cont_h)) / 2;
            g.setFont(Menu2.font2);
            g.setClip(0, y_game, Width, gHeight);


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
            // A press above the panel is sent as key 50, and one below it as key 56.
            if (test_pnt_prs(mmp1, razm_verh(), dmwd, pyy1 - 1 - razm_verh())) {
                vibra_s = true;
                keyPressedP(50);
            }
            int ssw = Menu2.font1.getHeight() + 2;
            int ssy = ofgpt;
            if (test_pnt_prs(mmp1, ssy, dmwd, Height - ssy)) {
                vibra_s = true;
                keyPressedP(56);
            }

            int font_h = Menu2.font1.getHeight() - Menu2.font1.fsy + 2;

            g.setColor(Menu2.fontColor);

            if (cont_h > 0) {
                ppmy   += 2;
                Menu2.font1.drawString(g, allText[11][0], pxx1 + 3, ppmy + (cont_h - font_h >> 1), 20);
                Menu2.font1.drawString(g, allText[11][1], pxx1 + dmwd - 3 - Menu2.font1.stringWidth(allText[11][1]), ppmy + (cont_h - font_h >> 1), 20);
                // Tapping the left footer label sends key 53, and the right one sends key 35.
                if (test_pnt_clik(pxx1 + 3, ppmy, Menu2.font1.stringWidth(allText[11][0]), cont_h)) {
                    vibra_l = true;
                    keyPressedP(53);
                }
                if (test_pnt_clik(pxx1 + dmwd - 3 - Menu2.font1.stringWidth(allText[11][1]), ppmy, Menu2.font1.stringWidth(allText[11][1]), cont_h)) {
                    vibra_s = true;
                    keyPressedP(35);
                }
            }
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
                // Starts one row before the clamped window start so the first pass tests it
                // unchanged. Then the window moves down until the current item is among the first
                // lenx visible rows.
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
                    if (jj == 1 && !Uni.sound) {
                        // The last four entries of allText[2] are alternate labels for rows 1 to 4
                        // when sound, vibration, dialog or the second interface are switched over.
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
                    // Row 5 shows a number when n_tema is above 0, one higher while no_strip is
                    // false. Otherwise it shows a name from allText[6].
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
                    if (con_you_sure) {
                        ppx = volume_adjust;
                    }
                    if (con_rmp && c_mask) {
                        // Draws the label in black, shifted one pixel in 8 directions, or only the
                        // 4 straight ones when c_4 is set.
                        for (int yy = -1; yy <= 1; yy++) {
                            for (int ff = -1; ff <= 1; ff++) {
                                if ((ff != 0 || yy != 0) && (!c_4 || (ff == 0 || yy == 0))) {
                                    Menu2.font1.drawString(g, ppx, (Width >> 1) - (Menu2.font1.stringWidth(ppx) >> 1) + ff, py + yy,
                                            20);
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
                            Width >> 1, py + (font_1_h - font_h >> 1), 17);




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
                        // Tapping a row selects it, then sends 52 for the left half of the screen
                        // and 53 for the right half.
                        if (x_pnt < (Width >> 1)) {
                            keyPressedP(52);
                        } else {
                            keyPressedP(53);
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


    static int active_hod = 1;


    static boolean[] not_menu_mulgame;
    static boolean[] not_cmenu;



    static String my_name = null, opponent_name = null;

    private final void contr_q() {
        // A saved turn in s_hod takes priority and is used only once.
        if (s_hod > 0) {
            q_hod = s_hod;
        }
        s_hod = 0;
        inc_hod();
        // Skips a player with no cards only once. If the next player also has none, the turn stays
        // there.
        if (kvo_kard[q_hod] <= 0) {
            inc_hod();
        }
        heroandenemy(true);
        active_hod = q_hod;


        contr_avt();
    }

    int kvo_pdk;

    private final void contr_avt() {
        // Swaps our_c and enemy_c, since q_hod equals our_c here. Example: our_c 2, enemy_c 3,
        // q_hod 2 gives our_c 3, enemy_c 2. Nothing changes while either of them is 1.
        if (enemy_c != 1 && our_c != 1 && q_hod == our_c) {
            our_c = enemy_c;



            enemy_c = q_hod;
        }
    }

    int st_q;
    boolean pdk_enm, wait_pdk, wait_ok, podkid;
    int s_hod, q_hod;

    private final void create_iplayers() {
        if (cp == null) {
            create_cp();
        }
        if (iplayers == null) {
            iplayers = create_ispr(iplayers, "p", 8);
        }
    }

    private final Image[] create_ispr(Image[] img11, String name, int len) {
        if (img11 == null) {
            img11 = new Image[len];
        }
        // An array passed in keeps its own length, and len is used only for a new one.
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

    private final void correct_start_multi_ld() {
        for (int i = 0; i < kard_ne; i++) {
            mas_kard[2][i] = replace_targ(mas_kard[2][i]);
            mas_kard[3][i] = replace_targ(mas_kard[3][i]);
            mas_kard[8][i] = replace_targ(mas_kard[8][i]);
            if (mas_kard[2][i] == table_tp || mas_kard[3][i] == table_tp) {
                int xxf = mas_kard[4][i] + (spr_w_og >> 1), yyf = mas_kard[5][i] + (spr_h_og >> 1);
                // Scales the card centre from the saved screen to this one, multiplying before
                // dividing so integer division keeps precision. The y range leaves out one card
                // height plus 4 pixels.
                int xxf2 = Width * xxf / Width_og, yyf2 = (Height - spr_h - 4) * yyf / (Height_og - spr_h_og - 4);

                int register = Height - spr_h - 4;
                mas_kard[4][i] = xxf2 - (spr_w >> 1);
                // Mirrors the scaled centre about the middle of the play height. Example: with
                // register 300 and yyf2 100 the new centre is 200, and the card top is 200 -
                // spr_h/2.
                mas_kard[5][i] = (register >> 1) - (yyf2 - (register >> 1)) - (spr_h >> 1);
            }
        }
        q_hod = replace_targ(q_hod);
        active_hod = replace_targ(active_hod);
        st_q = replace_targ(st_q);
        int[] tmmp_kvo = new int[kvo_kard.length];
        for (int i = 0; i < kvo_kard.length; i++) {
            // Moves each player's card count to its new index. The mapping must send distinct
            // indices to distinct slots inside the array, or one count overwrites another.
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
        // Only the 32 basic Cyrillic letters in each case are covered; other letters match only
        // when equal.
        return ch1 == ch2 || ignoreCase && (ch1 >= 'A' && ch1 <= 'Z' && ch2 >= 'a' && ch2 <= 'z' && ch1 - 65 == ch2 - 97
                || ch1 >= 'a' && ch1 <= 'z' && ch2 >= 'A' && ch2 <= 'Z' && ch1 - 97 == ch2 - 65
                || ch1 >= '\u0410' && ch1 <= '\u042f' && ch2 >= '\u0430' && ch2 <= '\u044f' && ch1 - 1040 == ch2 - 1072
                || ch1 >= '\u0430' && ch1 <= '\u044f' && ch2 >= '\u0410' && ch2 <= '\u042f' && ch1 - 1072 == ch2 - 1040);
    }

    private final void create_obg() {
        create_cc();
        if (obg == null) {
            obg = new Image[kvo_kon];
        }
        // Only empty slots are loaded. A failed image stays null and is tried again on the next
        // call.
        for (int i = 0; i < obg.length; i++) {
            if (obg[i] == null) {
                try {
                    obg[i] = Uni.createImage("/l" + i + ".png");
                } catch (Exception e) {
                }
            }
        }
    }

    private final void create_tcon() {
        if (tcon == null) {
            tcon = new Image[2];
        }
        // Both images are reloaded on every call; a failed load keeps the previous image.
        for (int i = 0; i < tcon.length; i++) {
            try {
                tcon[i] = Uni.createImage("/con" + (i + 1) + ".png");
            } catch (Exception e) {
            }
        }
    }

    private final void create_tlkm() {
        if (tlkm == null) {
            tlkm = new int[3][7];
            byte[] buff = Uni.uni.load_pack("tlkm", tlkm[0].length * tlkm.length);
            // Bytes are read three at a time, one for each row of the same column: buff[i2 * 3 +
            // i3].
            for (int i1 = 0, i2 = 0; i2 < tlkm[0].length; i2++) {
                for (int i3 = 0; i3 < tlkm.length; i3++, i1++) {
                    tlkm[i3][i2] = asm(buff[i1]);
                }
            }
        }
    }

    private final void create_multi_names() {
        String hj = "\"";
        if (my_name != null && opponent_name != null) {
            load_text = Uni.uni.sorter(hj + m_name(my_name) + hj + " vs " + hj + m_name(opponent_name) + hj, Menu2.font1,
                    Width - Menu2.font1.stringWidth("   "), true);
        }
    }

    private final void create_cc() {
        if (cc == null) {
            byte[] buff = Uni.uni.load_pack("cc", -1);
            // Each object takes 7 consecutive bytes, one per column. Leftover bytes after the last
            // full group are ignored.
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
        // Decodes runs into a fixed 4096-byte buffer, so the decoded data must not exceed 4096
        // bytes. Example: {5, 3, -7} decodes to {5, 5, 5, 7}.
        int len = packed.length;
        byte[] buff = new byte[4096];
        int pos = 0;
        int out = 0;
        int end = 0;
        while (pos < len) {
            byte val = packed[pos];
            byte count;
            if (val >= 0) {
                // A non-negative value at the very end has no count byte and is dropped.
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
        // The result is cut to the end of the last run; an empty input gives an empty array.
        byte[] result = new byte[end];
        for (int i = 0; i < end; i++) {
            result[i] = buff[i];
        }
        return result;
    }

    private final void end_scr(Graphics g1) {
        if (end_scr_ok) {
            return;
        }
        end_scr_ok = true;
    }

    private final void create_kol() {
        kvo_kard[0] = 0;
        kvo_kard[1] = 0;
        kvo_kard[2] = 0;
        kvo_kard[3] = 0;
        // All 36 cards start at location 4, matching rows 2, 3 and 8 below.
        kvo_kard[4] = 36;
        kvo_kard[5] = 0;
        kvo_kard[6] = 0;
        kvo_kard[7] = 0;
        byte a = 0, b = 0;

        // Assigns ranks 0 to 8 and suits 0 to 3, so the 36 cards are each pair once.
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

    int y_s_kol, x_s_kol;

    private final void create_cp() {
        cp = create_cspr("cp");
    }

    private final short[][] create_cspr(String nz) {
        short[][] cp1 = null;
        byte[] buff = Uni.uni.load_pack(nz, -1);
        // Rows of 7 bytes. Reading stops at the end of the data, and trailing bytes that do not
        // form a full row are dropped.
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

    private final int dur_sw(int maxx) {
        // If card maxx is not held by enemy_c, it is swapped with the weakest card held by enemy_c
        // in rows 2 and 3 whose row 9 is not positive. The result is -1 when there is no such
        // card. A negative maxx is returned as is.
        if (maxx >= 0 && mas_kard[2][maxx] != enemy_c) {

            // Only strengths below 100 can be chosen.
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

    static boolean no_strip = true;

    private final void enable_strp() {
        no_strip = false;
        sm_tema = 0;
        byte[] buff;
        try {
            buff = Uni.uni.load_pack("nostrp.png", -1);
            // A first byte above 32 keeps no_strip set and hides menu item 4. A failed load leaves
            // no_strip false.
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

    private final void end_hod() {

        // The local state is updated first so the three messages carry the new turn values.
        end_hod1();
        send_mas(49, 0, 0, 0);
        send_mas(57, q_hod, s_hod, active_hod);
        send_mas(52, podkid ? 1 : 0, wait_ok ? 1 : 0, kvo_pdk);
    }

    boolean endhod, endh;

    private final void end_hod1() {

        vosst_perehv_podkid();

        pdk_enm = true;
        // Any q_hod other than enemy_c, including one matching neither side, becomes enemy_c.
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


}
