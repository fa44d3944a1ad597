package us.elvavik.durak3;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
	static blue B;
	static String[][] allText;
	static int max_kill;
	static byte[] points2 = new byte[3];
	static boolean multi_player = false;
	static boolean two_girls;
	static byte[] buffer3;
	static int st_koord_name;
	static int tek_koord_name;
	static int correct_send_len;
	static int correct_receive_len;
	static String my_name;
	static String opponent_name;

	byte[][] cc;
	short[][] cp;

	int delta_load;
	String[] end_names, end_points;
	Image il2;
	boolean il_viv;
	int krt_our_y;
	String[] load_text;
	int[][] mas_kard;
	int md_sgb;
	Menu2 menu2;
	int n_load;
	boolean receive_save_situation;
	byte[] sendbytes;
	boolean start_mul = true;
	boolean kozir_viv = false;

	int Width = getWidth(); // Screen Width Size
	int Height = getHeight();

	int spr_h2 = spr_h / 2;
	int kard_ne = 36;
	int kard_pr = kard_ne - 1;
	int kozir = -1;
	private Random myRandom = new Random();

	boolean krt_l = false, krt_r = false;
	int[] sprs, sprs_mc;
	int rzmj;
	boolean ris_ld, kur_s;
	int nw_l, nh_l;
	int n_load_max;
	int flash_winner;
	boolean save;
	boolean[] wins;
	boolean multi_cont;
	int last_adr_sinc;
	byte[] buf_mnames;
	String m_names_name;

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

			// Panel is 15/16 of the width left after the borders, e.g. Width 176 and rzmj 2 give
			// 159.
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
			// flash_winner 1, 3 and 5 blank the winners, so they blink three times before staying
			// shown.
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
		int h_t = f.getHeight() - f.fsy, h1 = h_t;

		if (cp != null && n_spr >= 0)
			if (h1 < cp[3][n_spr])
				h1 = cp[3][n_spr];
		// Row height is the taller of text and sprite, plus half that again, the borders and
		// padding.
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

		sh -= f.fsx * 2;
		int summ_w = w_t - sh;
		if (cp != null)
			summ_w = w_t - (cp[3][n_spr] + sh);
		int dw = summ_w >> 2 >> 1;
		if (dw < 1)
			dw = 1;
		try {
			viv_iplayers(g, n_spr, x_t, yy + 1 + 1 + rzmj
					+ (h_t_n - cp[3][n_spr] >> 1), 20);
		} catch (Exception ex2) {
		}

		Uni.viv_String_scroll(g, f, name, x_x, 0, x_p - x_x
				- f.charWidth(' '), Height, false, x_x, yy + 1 + 1 + rzmj
				+ (h_t_n - h_t >> 1), 20);

		f.drawString(g, points, x_p, yy + 1 + 1 + rzmj
				+ (h_t_n - h_t >> 1), 20);
		// Next row starts one pixel below this one.
		return yy + h + 1;
	}

	private final void ris_krt(Graphics g, int i_kard, int x, int y) {
		try {
			// Nine sprites per suit starting at index 1, so suit 2, rank 3 picks sprite 22.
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
			// Each step gets 1700 / (n_load_max / delta_load) ms, e.g. 100 and 10 give 170 ms, so
			// a full bar takes about 1.7 s. Any exception is swallowed and n_load still advances.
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

		int cr = f.getHeight() + 2 >> 2, h = f.getHeight() - f.fsy
				+ cr + cr + 1, yy = (Height >> 1) - (h >> 1);

		f.stringWidth(" ");
		if (y2 < (h >> 1) + yy + cr)
			y2 = (h >> 1) + yy + cr;
		int ww = Width - dx * 2, ny_spr = nw_l + 1;
		// Bar width is rounded down to a multiple of nw_l + 1, e.g. 100 and 7 give 98.
		int full_span_w = ww / ny_spr * ny_spr, ww2 = full_span_w - 1,
				ww_full = ww2, x_spr = Width - ww2 >> 1;
		// Filled width is n_load / n_load_max of the bar, clamped once n_load runs past the
		// maximum.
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
						+ (h_ris >> 1), 6 // LEFT | VCENTER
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
					Menu2.font1.drawString(g, load_text[yyy], xxx, yy, 20);
					yy += (font2h);
				}
		}
	}

	private final void ris_str(Graphics g) {
		int delta_siddewall_x_str_l = 0, delta_siddewall_x_str_r = 0;
		// When kur_s is set both arrows move 2 px outward.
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
		return asm(a) * 256 + asm(b);
	}

	/**
	 * High part is a / 256 and low part the remainder, so 300 gives 1 and 44; rp256(int) has the
	 * same body.
	 */
	static final byte[] rp(int a) {
		byte[] store = new byte[2];
		int aa = a / 256;
		store[0] = jav(aa);
		store[1] = jav(a - aa * 256);
		return store;
	}

	// unsigned 16-bit value
	static final int rp256(byte a, byte b) {
		return asm(a) * 256 + asm(b);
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
		int w = asm(a) * 256 + asm(b);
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

	/**
	 * t2 is 1-based and wraps into 0..5; entries with zero width or height in cc[2] or cc[3] are
	 * skipped, so at least one of the six must have a size or the loop never ends.
	 */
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
		// Copies all seven rows of the chosen entry into column 0.
		for (int i = 0; i < 7; i++)
			cc[i][0] = cc[i][t + 42];
	}

	private final void sav() {
		if (multi_player) {
			sav_multi();
		} else {
			byte[] buf2 = Uni.buffer2;
			// Never true here, since multiplayer already went to sav_multi.
			if (multi_player)
				buf2 = null;
			sav((buf2));
			Uni.fl_write();
			save = false;
		}
	}

	/**
	 * Each name is stored as a 16-bit length, its bytes and two zero bytes; the second name starts
	 * at half the buffer, so each half must hold its name plus 4 bytes.
	 */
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

	/**
	 * Layout from tek_koord_name: name bytes, a 0 terminator, then the three points bytes, and the
	 * name start is stored as 16 bits just before st_koord_name.
	 */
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
			// Characters at or above 848 are lowered by 848 so they fit one byte.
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
		// Overwrites the third points byte just written.
		if (!two_girls)
			buffer2[tn] = -1;
		Uni.buffer2 = buffer2;
	}

	/**
	 * Returns 0 when no card matches, the same as a match at index 0.
	 */
	private final int search_card(int a, int b) {
		int result = 0, i;
		for (i = 0; i < kard_ne; i++)
			if (mas_kard[0][i] == a && mas_kard[1][i] == b) {
				result = i;
				break;
			}
		return result;
	}

	/**
	 * Null input, an empty b or a b longer than a all give false.
	 */
	static final boolean search_string(String a, String b,
			boolean ignoreregister) {
		boolean result = false;
		if (a != null && b != null && a.length() >= b.length()) {
			int best = 0;
			for (int i = 0; i < a.length(); i++) {
				if (best >= b.length())
					break;
				if (!cpChar(a.charAt(i), b.charAt(best), ignoreregister))
					best = 0;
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

	/**
	 * Only a single player or the server draws the trump; the client gets it through
	 * select_kozir(a, b) from the code 43 message.
	 */
	private final void select_kozir() {
		if (kozir < 0 && (!multi_player || BServer())) {
			// pick a random card whose state in mas_kard[2] is 4
			int i_kard = 0;
			// Retries until a card in state 4 turns up, so at least one such card must exist or
			// this never ends.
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

	/**
	 * The trump is swapped into the last slot, kard_pr, and kozir points there.
	 */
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

	/**
	 * Every packet has a 4-byte header (a, b, c, l); only codes 1-4 and 22 carry a payload, capped
	 * at correct_send_len - 4. Without multiplayer nothing is sent and true is returned.
	 */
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
		// For code 22, c is the offset into buffer3; when it reaches 256 the high part goes in b,
		// while the header keeps only the low byte of c.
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
		// Code 20 carries correct_receive_len in place of b and c, split as rp does.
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
		// With ignore set the packet goes through add_com_blue_fist in place of add_com_blue.
		if (ignore)
			return add_com_blue_fist(mas);
		else
			return add_com_blue(mas);
	}

	/**
	 * In a continued match or when max_kill is not 0, only the server sends, the opponent's name
	 * (b = 2) first and then its own (b = 1).
	 */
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

	/**
	 * Strength is rank + 1, plus 9 for the trump suit, so ranks 0..8 give 1..9 and any trump
	 * (10..18) beats any non-trump.
	 */
	private final int sila(int i) {
		int a = mas_kard[1][i] + 1;
		if (kozir >= 0 && mas_kard[0][i] == mas_kard[0][kozir])
			a += 9;
		return a;
	}

	/**
	 * Runs only when last_adr_sinc <= 0 and no save is being received; code 6 always goes out. The
	 * client cycles md_sgb through 0..3, the server through 0..7, sending code 5 once in eight
	 * calls.
	 */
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
}
