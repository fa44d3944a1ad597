package us.elvavik.durak3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Lays out and paints the card table: the trump card and the deck, the enemy piles,
// the score, the player's hand and the table cards, plus the sprite clipping helper.
public class Game extends FullCanvas implements Runnable {

    static blue B;
    static byte[] points2 = new byte[3];
    static boolean multi_player = false;
    static int enemy_tp = 2;
    static int enemy2_tp = 3;
    static int table_tp = 7;
    static int active_hod = 1;
    static boolean two_girls;
    static boolean touch_detected;
    Image[] bti;
    byte[][] cc;
    short[][] cp;
    boolean cur_rlo;
    int i_x;
    int i_y;
    int krt_our_y;
    int[][] mas_kard;
    boolean mul_str;
    int q_hod_of;
    boolean vibra_s;
    int x_enmkrt;
    int x_mkrt_sm;
    int y_nizkrt;
    int y_st_tbl;
    boolean sj = true;
    boolean kozir_viv = false;
    int kard_cur = 0;
    boolean kur_m = false;
    int Width = getWidth();
    int Height = getHeight();
    int spr_w = 20;
    int spr_h = 28;
    int spr_w2 = spr_w / 2;
    int kard_ne = 36;
    int[] kvo_kard = new int[kard_xe];
    int kozir = -1;
    Image i_kozir = null;
    boolean zagr_koz = true;
    boolean viv_act_hod = false;
    int pole_scr = 3;
    int kor_krt_y = 0;
    int cur = 0;
    boolean krt_l = false;
    boolean krt_r = false;
    boolean cur_l = false;
    boolean cur_r = false;
    int krt_xsm = 0;
    int krtxsm_stp = 1;
    int x_stmkrt = 300;
    int visnum = 32;
    int[] sprs;
    int[] sprs_mc;
    int y_tconc;
    long old_mig;
    boolean cur_moved;
    boolean touch_used;
    long pause;
    boolean podkid;
    int q_hod;
    boolean popolneted;
    boolean k_prs;
    int key;
    boolean krl3;
    boolean krl;
    boolean krl2;
    boolean opros_alfa;

    /**
     * Paints every pile and stores each card's screen position in mas_kard rows 4 and 5.
     */
    private final void viv_krt(Graphics g) {
        int s = pole_scr + 3;
        int x_ostkrt = Width /2 + 3;
        int x = Width - spr_w - spr_w2 - s - 2;
        int xe = Width - spr_w - s - 2;
        // The clip is reset to the full screen before each section, since the card loops leave it
        // narrowed to one strip.
        g.setClip(0, 0, Width, Height);
        int rsm = xe - x;
        int kk = kvo_kard[4];
        int st = 2;
        int y = Height - visnum - spr_h - 3;
        boolean d = true;
        // trump card under the deck
        if (kozir >= 0 && kozir_viv && (mas_kard[2][kozir] == 4 || zagr_koz)) {
            if (mas_kard[2][kozir] == 4){
                // Once the trump is drawn from the deck, the cached i_kozir image is skipped
                // below. That image is loaded once, and only when opros_alfa is set.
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
            // While the trump is in the deck it is counted in kvo_kard[4], so it is taken out of
            // the number of backs to draw. The label below still shows the full count.
            kk--;
        }
        g.setClip(0, 0, Width, Height);
        // The cached trump is drawn at i_x but at the current y, and only while the player's hand
        // or the deck has cards.
        if (d && i_kozir != null && (kvo_kard[1] > 0 || kvo_kard[4] > 0)) {
            g.drawImage(i_kozir, i_x, y, Graphics.TOP | Graphics.LEFT);
        }
        // deck
        if (kk > 0) {
            // Stride between overlapped deck cards, at least 2 px. rsm is spr_w2 here, so with the
            // default sizes 5 cards give 2 px and 3 cards give 3 px.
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
                        // Every card but the last is clipped to its stride plus 3 px, so only a
                        // strip of it shows under the next one. The last card is drawn whole.
                        g.setClip(x, 0, st + 3, Height);
                    } else {
                        g.setClip(0, 0, Width, Height);
                    }
                    ris_spr_cl(g, 0, x, y);
                    // All deck cards store xu, the right end of the pile, not their own x.
                    mas_kard[4][i] = xu;
                    mas_kard[5][i] = y;
                    x += st;
                    kk--;
                    if (x > xe || kk <= 0) {
                        break;
                    }
                }
            }
            // Cards left over after the break still get the pile's end position, so every deck
            // card has coordinates in rows 4 and 5.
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
        int yke = (y - 2 - (Menu2.font1.getHeight() - Menu2.font1.fsy));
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
            // With sj set, enemy piles are packed at a fixed 2 px stride.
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
            // Enemy cards past the break are stored at the pile start.
            for (; i < kard_ne; i++) {
                if (mas_kard[2][i] == enemy_tp) {
                    mas_kard[4][i] = s;
                    mas_kard[5][i] = y;
                }
            }
        }
        g.setClip(0, 0, Width, Height);
        // Flashes the drawn pile only when the turn has just passed to this enemy (q_hod differs
        // from q_hod_of) and at least one card was drawn.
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
            // Marker 58 goes below the pile. With two_girls set and cards left with the second
            // enemy or in the deck, marker 61 goes to the right of the pile instead.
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
            // The second pile is right-aligned: its start moves right so that kk cards at stride
            // st end at xe.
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
        String s1 = asm(points2[0]) + "/" + asm(points2[1]);
        int yshpc = 0;
        if (two_girls)
        {
            idps = new int[3];
            idps[0] = 76;
            idps[1] = 77;
            idps[2] = 78;
            s1 += "/" + asm(points2[2]);
            y += spr_h - (cc[3][58]>>1) + 2 + cc[3][58];
        }
        else
        {
            // Without the third player, the score starts no higher than cc[3][50] and moves left
            // by the same amount.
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
            // The gap between score icons is the text's extra width over the icons, spread over
            // the gaps, and at least 1. Text 40 px wide with two 12 px icons gives a 16 px gap and
            // a 40 px block. idps always has at least two entries, so the division is defined.
            int xx = (sps - stp) / (idps.length - 1);
            if (xx < 1) {xx = 1;}
            int xw = stp + (idps.length -1)*xx;
            if (xw < sps) {xw = sps;}
            int xnew = spr_w + xe - xw - yshpc;
            int xnew3 = xnew;
            // The score is drawn only if the icons and text fit above the deck counter at ykdei.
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
                int hjk3 = y + (cc[3][idps[0]] + 2);
                Menu2.font1.drawString(g, s1, xstr, hjk3, Graphics.TOP | Graphics.LEFT);
                ny3 = hjk3 + (Menu2.font1.getHeight() - Menu2.font1.fsy);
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
            // When B.Server is false, icons are ordered by sprs_mc instead of sprs.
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
                int hjk3 = 0 + (cp[3][can_nomc[0]] + 2);
                Menu2.font1.drawString(g, s1, xstr, hjk3, Graphics.TOP | Graphics.LEFT);
                ny3 = hjk3 + (Menu2.font1.getHeight() - Menu2.font1.fsy);
            }
        }

        // Midpoint between the bottom of the score and the top of the deck counter.
        y_tconc = ((yke - ny3)>>1) + ny3;
        // player's hand
        int xn = 2;
        xe = Width - spr_w - 2;
        int xefinalSek = spr_w2;
        if (touch_detected)
        {
            // When touch is detected, a margin of spr_w - 2 px is kept on both sides, and the
            // minimum stride grows from spr_w2 to spr_w.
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
        // With touch_used set, the hand is laid out by viv_mkart and the cursor side flags stay
        // false.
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
                // This applies only when the clamped stride makes the row wider than the space
                // between the edges and the card count is odd. Centering then counts one more
                // card, which shifts the row left by half a stride.
                if ((spr_w + ((kkstart - 1) * st) > Width - spr_w - edge - edge)&&((kkstart>>1)*2 != kkstart))
                {
                    kkstart++;
                }
            }
            // Hand scroll offset in half strides when krtxsm_stp is 1: with st 10 and krt_xsm 3
            // the row moves 15 px left.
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
                    // The selected card is raised or lowered by 2 px, depending on kur_m, only
                    // during the player's turn (q_hod 1).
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
                    // Cards outside the edges are not drawn the normal way. They only set the side
                    // flags used for the scroll arrows.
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

                        // Here x_stmkrt only moves left and x_enmkrt only moves right. Together
                        // they give the clip range for a hidden selected card.
                        if (pr3 && x_stmkrt > x) {x_stmkrt = x;}
                        pr3 = false;
                        if (x_first < 0)
                        {
                            x_first = x;
                        }
                        x_last = x;
                        ris_krt(g, i, x, y);
                        // Hovering over another card moves the cursor and restarts its blink
                        // timer. A click does the same, but it is acted on after the loop, once
                        // all positions are stored.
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
                    // Positions are stored for hidden hand cards as well.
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
                keyPressedP(53);
            }
            // taps left and right of the visible cards scroll the hand
            if (x_loc >= 0 && x_m_loc >= 0)
            {
                // Taps left of the first visible card send key code 52; taps right of the last
                // send 54.
                if (test_pnt_clik(0, y, x_loc, spr_h))
                {
                    vibra_s = true;
                    keyPressedP(52);
                }
                int x_right = x_m_loc + spr_w;
                if (test_pnt_clik(x_right, y, Width - x_right, spr_h))
                {
                    vibra_s = true;
                    keyPressedP(54);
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
                    // Table cards are not laid out here. They are drawn at the positions already
                    // stored in rows 4 and 5.
                    int xtp = mas_kard[4][i];
                    int ytp = mas_kard[5][i];
                    // Cards whose row 3 also equals table_tp are face up and react to a tap during
                    // the player's turn. The rest are drawn with sprite 0, like the backs.
                    if (mas_kard[3][i] == table_tp)
                    {
                        ris_krt(g, i, xtp, ytp);
                        if (test_pnt_clik(xtp, ytp, spr_w, spr_h) && q_hod == 1)
                        {
                            vibra_s = true;
                            if (podkid)
                            {
                                key = 50;
                            }
                            else
                            {
                                key = 56;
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
     * HCENTER and VCENTER flags in access shift x and y by the full or half cell size.
     */
    private final void viv_mas_spr(Graphics g, Image[] sptr, short[][] cellParams, int cellIndex, int x, int y, int access) {
        if (g != null) {
            int baseClipX = g.getClipX();
            int baseClipY = g.getClipY();
            int baseClipW = g.getClipWidth();
            int baseClipH = g.getClipHeight();
            try {
                // ===Configure internal settings according to the input settings===
                if ((access & Graphics.RIGHT) != 0) {
                    x -= cellParams[2][cellIndex];
                }

                if ((access & Graphics.BOTTOM) != 0) {
                    y -= cellParams[3][cellIndex];
                }

                if ((access & Graphics.HCENTER) != 0) {
                    x -= cellParams[2][cellIndex] >> 1;
                }

                if ((access & Graphics.VCENTER) != 0) {
                    y -= cellParams[3][cellIndex] >> 1;
                }


                // ===Render the image===
                int txx0i0 = x + cellParams[4][cellIndex];
                int txx0i1 = y + cellParams[5][cellIndex];

                int txx0i2 = cellParams[2][cellIndex];
                int txx0i3 = cellParams[3][cellIndex];

                int txx1i0 = txx0i0;
                int txx1i1 = txx0i1;

                // The cell rectangle is intersected with the caller's clip. With a clip 100 px
                // wide and a 20 px cell at x 90, the width drops to 10. Nothing is painted unless
                // some area is left.
                if (txx1i0 < baseClipX) {
                    txx0i2 -= (baseClipX - txx1i0);
                    txx1i0 = baseClipX;
                }

                if (txx1i1 < baseClipY) {
                    txx0i3 -= (baseClipY - txx1i1);
                    txx1i1 = baseClipY;
                }

                if (txx1i0 + txx0i2 > baseClipX + baseClipW) {
                    txx0i2 = baseClipX + baseClipW - txx1i0;
                }

                if (txx1i1 + txx0i3 > baseClipY + baseClipH) {
                    txx0i3 = baseClipY + baseClipH - txx1i1;
                }

                if ((txx0i2 > 0) && (txx0i3 > 0) && (txx0i0 >= -txx0i2)) {
                    g.setClip(txx1i0, txx1i1, txx0i2, txx0i3);
                    // The whole sheet image is drawn, shifted by the cell's offsets in rows 0 and
                    // 1. Only the clip set just above limits the output to one cell.
                    g.drawImage(sptr[cellParams[6][cellIndex]], txx0i0 - cellParams[0][cellIndex], txx0i1 - cellParams[1][cellIndex], Graphics.TOP | Graphics.LEFT);
                }
            } catch (Exception e) {
            }

            // Restored after the try, so a caught exception still leaves the caller's clip in
            // place.
            g.setClip(baseClipX, baseClipY, baseClipW, baseClipH);
        }
    }

}
