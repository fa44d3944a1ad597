package us.elvavik.durak3;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {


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
			// Usable width is rounded down to whole cards. For example, width 176 with a margin of
			// 10: (176-20)/20 = 7 cards, 140 px, centred with 18 px on each side.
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
				// Spreads fewer cards than fit across the full width, first card at the left edge
				// and last at the right. For example, width 140, three cards of 20: step
				// (140-60)/2+20 = 60.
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

					// Rows 4 and 5 keep the drawn position of every hand card, even one fully
					// clipped.
					mas_kard[4][nomer_kard] = xx;
					mas_kard[5][nomer_kard] = y;
					int xx2 = 0;
					// a card cut at the right edge is drawn again at the start of the next row
					if (xx + this.spr_w - 1 >= wdth_sems_dx + wdth_sems) {
						// The cut card is visited again so that the part hidden at the right edge
						// shows at the start of the next row, moved one card width further left.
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
			// The select key is sent once after all cards are drawn, however many clicks hit.
			if (dx > 0) {
				keyPressedP(KEY_NUM5);
			}

			graphics.setClip(0, 0, this.Width, this.Height);

			int dx3 = 0;
			// dragging the row of cards with the pointer
			if (test_pnt(0, wdth_sems_dy, this.Width, this.spr_h * Game.k_ryads)) {
				// A press only records the start x. Later frames apply the movement since the last
				// frame to the offset.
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

			// Largest scroll offset is the overflow cards times the card width. For example, 10
			// cards, 7 per row, one row: 3*20 = 60. It is never negative.
			int dx4 = (kvo_kard_cur - rey * wdth_sems / this.spr_w) * this.spr_w;
			if (dx4 < 0) {
				dx4 = 0;
			}
			if (dx3 == 0) {
				// After a drag ends, the offset is snapped to a whole card and approached by half
				// a card per frame. A positive last drag rounds up to the next card.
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

			// An offset past either end is pulled back by half a card per frame until it reaches 0
			// or the maximum.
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

			// The row count changes by at most one per frame and is kept in a static, so it
			// carries over between frames. The cap is 1 row below 320 px height, 2 below 400,
			// otherwise 3.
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
			// Scroll arrows appear only while the cards overflow the rows. A tap on the left
			// margin raises the offset, and a tap on the right margin lowers it.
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
				// If the chosen image is missing, the other one is used. Any failure here,
				// including both images missing, is ignored and nothing is drawn.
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
					graphics.drawImage(ti, xp, yp, 20);
				}
				int dw = ti.getWidth() << 1;
				// The touch area is twice the image width, reaching left past the icon.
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
			// Text is right-aligned at x2. With add, it sits one line higher.
			y2 -= Menu2.font1.getHeight();
		}
		Menu2.font1.drawString(graphics, text, x2, y2, 20);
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
		// our_c is restored only from a positive buffer, and the buffer is always cleared.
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
		// Busy loop: ris_loader must raise n_load past n_load_max or this never returns.
		while (n_load <= n_load_max) {
			ris_loader();
		}
	}

	private final void zabor(int q) {
		// In multiplayer, taking is ignored until the game has started, and the peer is told with
		// message 50 after the local take.
		if (!multi_player || gm_started) {
			zabor1(q);
			if (multi_player) {
				send_mas(50, q, 0, 0);
			}
		}
	}

	private final void zabor1(int q) {
		// Only the player whose turn it is takes cards. A card is taken when both its rows 2 and 3
		// equal table_tp.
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
		// Hand-over state is reset before the check, so an early return leaves wait_pdk as the
		// only set flag.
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
			// Diagonal grey lines every 2 px mark the card in the fallback image.
			for (int pp = 0; pp < this.spr_h + this.spr_w; pp += 2) {
				g.drawLine(pp, 0, pp - this.spr_h, this.spr_h);
			}

			// cozir is never null here, so this always sets true.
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
			// The card is drawn once on black and once on white. A pixel that stays near black on
			// black and near white on white follows the backdrop, so it becomes fully transparent.
			if ((image_rgb[i] & 0xffffff) <= 0x202020
					&& (w_image_rgb[i] & 0xffffff) >= 0xdfdfdf) {
				image_rgb[i] = 0;
			} else {
				if (f1 == 1) {
					image_rgb[i] &= 0xffffff;
					// With more than two alpha levels, every card pixel gets alpha 155 of 255, so
					// the card shows about 61% opaque.
					image_rgb[i] |= (155 << 24);
				}

			}
		}
		// without alpha support: checkerboard transparency
		if (f1 == 0) {
			// Without alpha, every other pixel is cleared. The start column alternates per row,
			// which gives a checkerboard.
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
		// inverse_serv flips the reported server role.
		return B.Server ^ inverse_serv;
	}

	void blue_inf(Graphics graphics, MyFont font_m) {

		boolean con = B.connect;

		graphics.setClip(0, 0, this.Width, this.Height);
		if (blue_txt != null && blue_txt.length > 0
				&& (last_binf != 5 && last_binf != 6 || B == null || B.run1)) {
			con = true;
			final int h1 = font_m.getHeight();
			// Panel height is one font line per text line plus 2, plus the top padding, on a
			// half-transparent backdrop.
			int cy0 = h1 * blue_txt.length + 2;
			int cx0 = 2;
			int py3 = 2;
			try {
				cx0 = 2 + cc[2][64];
				py3 = 2 + cc[3][53];
			} catch (Exception e) {
			}
			fillRectAlfaM(graphics, 0, 0, this.Width, cy0 + py3, 0, 128);

			for (int c33 = 0; c33 < blue_txt.length; c33++) {
				if (blue_txt[c33] != null) {
					font_m.drawString(graphics, blue_txt[c33], cx0, py3,
							20);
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
						// While searching, the icon switches between its two images every fourth
						// frame.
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
				// In state 5, the icon slides back and forth within its own width.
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
				graphics.drawImage(bti[i], sx, 0, 20);
			}
		}
	}

	void close_find() {
		if (multi_player) {
			boolean bpack_send = false;
			if (B != null) {
				if (B.connect && !B.Server) {
					final long time = System.currentTimeMillis();
					// A client sends code 125 and polls every 7 ms for at most 777 ms before
					// closing.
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
			// Only the first eight entries are cleared.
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
							if (k == KEY_POUND || k == -7) {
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
			// Messages are read from text entries starting at 60. A negative state clears the
			// text.
			i += 60;
			int delta_text = 4;
			try {
				delta_text = cc[2][64];
			} catch (Exception e) {
			}
			try {
				int a_width = Width - 4;
				if (bti != null && bti[0] != null) {
					// Wrap width leaves room for the icon and the margin.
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
				char cc = (char) _ident_str_.charAt(i);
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
			// The id is cut to at most 32 characters.
			if (_ident_str_.length() > 32) {
				_ident_str_ = _ident_str_.substring(0, 32);
			}
			// The cleaned id replaces the tail of CONNECT of the same length, so CONNECT must be
			// at least as long as the id.
			B.CONNECT = B.CONNECT.substring(0, B.CONNECT.length() - _ident_str_.length()) + _ident_str_;
		}
	}

	final void create_loader() {
		if (small_heap) {
			// On a small heap, the cached images are dropped before the loader images are read.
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
				// '\r' forces a line break between the given strings.
				txt += '\r';
			}
		}
		// Lines wrap at three quarters of the width minus 4.
		String[] strs = Uni.uni.sorter(txt, font, (Width * 6 >> 3) - 4, true);
		int sl = strs.length;
		int dx_max = 0;
		int dxb = 3;
		int dyb = 3;
		// Padding grows by one per width step: 3 below 176, up to 6 from 360.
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
		int dy = (font.getHeight() + inter_line) * sl - inter_line - font.fsy;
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
			font.drawString(g, strs[i], dxb, dyb + dy_pnt, 20);
			dy_pnt += font.getHeight() + inter_line;
		}
		return bstr;
	}

	
	static blue B;


	static String[][] allText; 

	static int x_pnt;

	Menu2 menu2;

	static int k_ryads = 1;

	static boolean touch_detected, pnt_pressed;


	boolean end_lv = false;

	/** current card in our ruka*/
	int kard_cur = 0;
	boolean kur_m = false;
	Image[] obg;
	boolean con_menu = false;

	Image[] tcon;
	boolean w_mul;
	int y_tconc;
	boolean re_map;
	int[][] mas_kard;
	byte[][] cc;

	// time game
	long start_time;
	long tim0;

	/** heap is small*/
	static boolean small_heap = false;

	/** multi_player*/
	static boolean multi_player = false;

	boolean gm_started;

	static int enemy_c = 2;
	static int our_c = 1;
	int our_buf;

	static int table_tp = 7;

	static boolean menu = false;

	int n_w_mul;

	String[] blue_txt;
	Image[] bti;
	int bti_cnt;
	int bti_i;
	int bti_xsm;
	int bti_dx;
	int last_binf;
	int delta_load;
	Image il;
	Image il2;
	boolean il_viv;
	int mkart_dxsm;
	int mkart_xpnt;
	int mkart_xsm;
	int n_load;
	boolean vibra_s;
	int Width = getWidth();
	int Height = getHeight();
	int spr_w = 20;
	int spr_h = 28;
	int spr_w2 = spr_w / 2;
	int kard_ne = 36;
	int pole_scr = 3;
	int kor_krt_y = 0;
	int cur = 0;
	long old_mig;
	int nw_l;
	int n_load_max;
	boolean endh;
	boolean endhod;
	boolean cur_moved;
	int s_hod;
	boolean wait_pdk;
	boolean no_pdk;
	int kvo_pdk;
	boolean podkid;
	int q_hod;
	int key;
	boolean opros_alfa;
	boolean inverse_serv;

}
