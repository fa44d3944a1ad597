package us.elvavik.durak3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
	static blue B;
	static String[][] allText;
	static byte loose_cnt;
	static byte win_cnt;
	static boolean interfase2 = false;
	static byte details = 0;
	static byte[] points2 = new byte[3];
	static boolean multi_player = false;
	static int podkid_pr = 77;
	static int enemy_tp = 2;
	static int enemy2_tp = 3;
	static int enemy_m_tp = Game.enemy_tp;
	static int enemy_c = 2;
	static int our_c = 1;
	static int table_tp = 7;
	static byte points_w = 0;
	static byte points_l = 0;
	static int level_max = 9;
	static boolean god2 = false;
	static int k_ryads = 1;
	static boolean two_girls;
	static String my_name, opponent_name;
	byte[][] cc;
	Image grl;
	int[][] mas_kard;
	int q_hod_of;
	boolean receive_save_situation;
	Image text;
	int y_en_tbl;
	boolean sj = true;
	boolean end_lv = false;
	boolean end_lv2 = false;
	int p_dur = 0;
	boolean end_game = false;
	boolean con_menu = false;
	int Width = getWidth();
	int Height = getHeight();
	int spr_w = 20;
	boolean z_fon = true;
	boolean c_fon = false;
	int fonR = 0;
	int fonG = 100;
	int fonB = 255;
	int kard_ne = 36;
	int[] kvo_kard = new int[kard_xe];
	int kozir = -1;
	int pole_scr = 3;
	int kor_krt_y = 0;
	int visnum = 32;
	boolean con_rmp = true;
	boolean animate_end = false;
	boolean please_wait;
	boolean re_map;
	long so;
	int flash_winner;
	long enho;
	boolean endh;
	boolean endhod;
	boolean win;
	boolean fwin;
	boolean lose;
	long ver_lft;
	long to;
	int st_c;
	int g_to_g_podk_ver;
	int s_hod;
	boolean pdk_enm;
	boolean wait_pdk;
	boolean no_pdk;
	int kvo_pdk;
	boolean podkid;
	int q_hod;
	int k_podk;
	int hod;
	boolean popolneted;
	boolean girl;
	int key;
	boolean re_game;
	boolean save;
	boolean[] wins;
	int ht;
	int adr_com_blue;
	int last_adr_sinc;

	private final void otboy1(int be_down) { // Отбой
		// Acts only for the current turn holder. Cards whose rows 2 and 3 both equal table_tp
		// leave the table before hands are refilled and contr_q runs.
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
		// Run-length packer. Negative input bytes are first clamped to 0, in place in the caller's
		// array, because a negative output byte marks a single literal. Example: {0,0,0,5,7,7}
		// packs to {0,3,-5,7,2}. Empty input returns an empty array.
		int i = a.length;
		for (int j = 0; j < i; j++)
			if (a[j] < (byte) 0)
				a[j] = (byte) 0;
		// The worst case is two output bytes per input byte, so i*2 always fits. The result is
		// trimmed to o bytes below.
		byte[] aa = new byte[i * 2 + 7];
		int o = 0;
		int p = 0;
		for (int j = 0; j < i && i > 0 && p < i; j = p) {
			byte b = a[j];
			// Длина серии одинаковых байтов (не больше 125)
			for (; (p < i) && (p - j < 126) && b == a[p]; p++) {
			}
			// A lone zero is written as the pair (0,1), since -0 cannot be told apart from a zero
			// value.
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

		// The computer adds cards only while player 1 holds the turn. q is the other computer
		// seat, not the current defender.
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
						// The roles rotate. The old defender becomes the attacker and q defends.
						// s_hod keeps only the first turn holder.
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
			// The chance is scaled by kvo_rest/18 and clamped to 0.._ppr. With a pile of 10 and 2
			// on the table, kvo_rest is 10 and _pprm is 14*10/18 = 7.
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

			// The f = -1 pass adds filters. The f = 0 and f = 1 passes take the weakest card by
			// sila that passes ver_dur and, when v is not empty, matches a row-1 value in v.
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

				// The search ends only for an index above zero, so t == 0 goes on to the next
				// pass.
				if (t > 0) {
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
						// Capped so that adding a card is never skipped more than 85% of the time.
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
		// The deficit to six cards for each seat. A hand holding more than six gives a negative
		// count, and no cards are drawn for it.
		q[0] = 6 - q_pl;
		q[1] = 6 - q_ai;
		q[2] = 6 - q_ai2;

		// After a pickup, when the defender held the turn, dealing starts at index 1 and wraps
		// through all three seats. Index b_ deals to player b_+1.
		int b_ = (b && (q_hod == enemy_c)) ? 1 : 0; // Это разъбор при
		// поднять отбой. Кому первому
		// брать.

		for (int j = 0; j < 3; j++) {
			int qq = q[b_];
			// Seats above enemy_m_tp get no cards.
			if ((b_ + 1) <= enemy_m_tp) {
				for (int i = 0; i < qq; i++) {
					// In a multiplayer game only the server deals. Each dealt card goes out with
					// code 45.
					if (!multi_player || BServer()) {
						sj = false;
						so = System.currentTimeMillis();

						int tt = tp_k_rnd(4, b_ + 1);

						// A negative index means nothing was drawn, so nothing is taken or sent.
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
		// On the first turn (hod 0) at most five cards can be added. Both sides must still hold
		// cards.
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
			// The bottom area is at least ht tall and also covers any strip that grl does not
			// reach.
			if (t < Height - ht)
				t = Height - ht;
			visnum = t;

			g.setColor(19, 150, 19);
			if (!test_strip())
				g.setColor(0);

			int _tmp = 0;

			try {
				// With grl null this call throws, _tmp stays 0, and the whole screen is filled
				// below.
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
					// The next sprite index marks the seat whose turn it is.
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
				} catch (Exception localException1) {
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
		// Up to three requests with code 33 while no answer has arrived. Each request drains
		// pending traffic with 3 ms pauses.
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

		// Requesting repeats for as long as the flag stays set and the link is up.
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
		// The end check runs at most once every 355 ms.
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

		// Keys 49 and 51 are the MIDP codes for '1' and '3'. In that mode they force a loss or a
		// win.
		if ((Menu2.vbr || god2) && (key == 49 || key == 51)) {
			if (key == 49)
				k4++;
			else
				k1++;
		} else {

			if (kvo_kard[4] > 0)
				return;

			// Each k counter stays at 0 or 1 and records whether that player still holds or has
			// cards on the table. Any card in pile 4 keeps the game going.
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
				// The game ends only 555 ms after it is first detected, unless endhod is already
				// set.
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

				// level_max is lowered to the last level whose theme image is present.
				if (Uni.level_e > 1 && Uni.level_e <= level_max && test_strip() && !test_tema_image(Uni.level - 1, 0))
					level_max = Uni.level_e - 1;

				if (Uni.level_e > level_max) {
					Uni.level_e = level_max;
					Uni.level = Uni.level_e;

					// Делаем игру с начала
					Uni.ld = 0;
					Uni.level = 1;
					Uni.level_s = 0;

					// The multiples of 16 in details are kept. The low part cycles 1, 2, then 0
					// with fwin. Example: 17 becomes 18.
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
}
