package us.elvavik.durak3;

import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {
	static String[][] allText;
	static byte loose_cnt;
	static byte win_cnt;
	static boolean interfase2 = false;
	static boolean dialog = true;
	static byte[] points2 = new byte[3];
	static boolean multi_player = false;
	static int enemy_tp = 2;
	static int enemy2_tp = 3;
	static int enemy_m_tp = Game.enemy_tp;
	static int enemy_c = 2;
	static int our_c = 1;
	static int table_tp = 7;
	static int level_max = 9;
	static boolean menu = false;
	static boolean[] not_menu_mulgame;
	static boolean[] not_cmenu;
	static boolean two_girls;
	static boolean tprsv;
	static boolean pnt_pressed;
	static boolean pnt_released;
	static byte[] buffer3;
	static int st_koord_name;
	static int tek_koord_name;
	static int plus_koord_name;
	static String my_name;
	static String opponent_name;
	byte[][] cc;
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
	boolean vibra_s;
	int xsmln;
	boolean end_lv = false;
	boolean end_lv2 = false;
	boolean end_lv3 = false;
	boolean start_mul = true;
	int kard_cur = 0;
	boolean kur_m = false;
	boolean con_menu = false;
	int Width = getWidth();
	int Height = getHeight();
	int[] kvo_kard = new int[kard_xe];
	private Random myRandom = new Random();
	int y_game = 0;
	int gHeight = Height;
	boolean cur_l = false;
	boolean cur_r = false;
	int krt_xsm = 0;
	boolean con_you_sure = false;
	int con_cur = 0;
	int cmenu_len = 10;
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
	boolean wait_pdk;
	boolean no_pdk;
	int kvo_pdk;
	boolean wait_ok;
	boolean podkid;
	int q_hod;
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

	private final void end_str(Graphics g) {
		g.setClip(0, y_game, Width, gHeight);
		try {
			if (end_lv2) {
				// The 1x1 image only marks that the end-screen data is built; it is set once, so
				// names and scores are read once per end screen.
				if (end == null) {
					end = Image.createImage(1, 1);
					end_y = y_game + 3;
					end_x = 0;
					if (!fwin) re_map = false;
					clr_obg();
					create_loader();
					if (multi_player) {
						end_names  = new String[]{m_name(my_name), m_name(opponent_name)};
						end_points = new String[]{""+(int)win_cnt, ""+(int)loose_cnt};
					} else {
						String loaded = my_name;
						// With no name set, the stored record list is parsed; m_name then cuts out
						// the player's part.
						if (loaded == null) loaded = load_name();
						if (two_girls) end_names = new String[]{m_name(loaded), allText[4][4], allText[4][5]};
						else end_names = new String[]{m_name(loaded), allText[4][4]};
						end_points = new String[]{""+asm(points2[0]),""+asm(points2[1]), ""+asm(points2[2])};
					}
				}
				ris_loader_fon(g);
				if (end_lv3) Menu2.ris_m_fon(g, 59, 74, !il_viv);
				else Menu2.ris_m_fon(g, 74, 74, !il_viv);
				ris_end_game(g);
				if (text != null) text = null;
			}
			// A tap anywhere on the end screen acts as keypad 5 and turns on vibration feedback.
			if (test_pnt_clik(0, 0, Width, Height)) {vibra_s = true; keyPressedP(53);}
			if (!end_lv2) {
				g.setColor(0x66, 0x76, 0x62);
				// Vertical stripes every 8 px widen by end_x each frame until they cover the
				// screen.
				if (!fwin) for (int i = 0; i < Width; i += 8) g.fillRect(i, 0, end_x, Height);
				if (animate_end) end_x ++;
				// Once end_x passes 8 (the stripe spacing) the screen is covered and the end
				// screen takes over.
				if (end_x > 8) {tm_enlv2 = System.currentTimeMillis(); end_lv2 = true; re_map = true;}
			}
		} catch (Exception e) {}
	}

	private final void fill_flash(Graphics g) {
		if (fillAlfa > 0) {
			try {
				if (test_alfa()) fillRectAlfaF(g, fillX, fillY, fillW, fillH, fillColor, fillAlfa);
				else {
					int co = g.getColor();
					g.setColor(fillColor);
					// Without real alpha, shades above 127 are drawn solid.
					if (fillAlfa > 127) g.fillRect(fillX, fillY, fillW, fillH);
					else fillRectAlfaM1(g, fillX, fillY, fillW, fillH, fillColor, fillAlfa);
					g.setColor(co);
				}
			} catch (Exception e) {}
			// Alpha drops by 80 per frame, e.g. 255 draws at 255, 175, 95 and 15, then stops.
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
				int cl = (int)(777L - (ml-mg));
				cl *= 255;
				cl /= (int)777L;
				if (cl < 0) cl = 0; if (cl > 255) cl = 255;
				if (cl < 64) break;
				// Packs the shade into equal RGB channels, e.g. cl = 128 gives 0x808080.
				fillCol = cl*256*256+cl*256+cl;
			} catch (Exception e) {break;}
		}
		fillCol = -1;
	}

	private final int girl_kpdk() {
		// With b = level*5/level_max+2 the result lies in b..2b-1, e.g. level 9 of 9 gives b = 7
		// and 7..13.
		int r = Uni.level*5/level_max+2 + Math.abs(myRandom.nextInt() % (Uni.level*5/level_max+2));
		if (r < 1) r = 1;
		return r;
	}

	private final void heroandenemy(boolean calc) {
		// With calc set, a player holding no cards is passed over for the next one in the seat
		// order.
		if (q_hod == 1) {our_c = q_hod; enemy_c = enemy_tp;if (kvo_kard[enemy_c] <= 0 && calc && two_girls) enemy_c = enemy2_tp;}
		if (q_hod == enemy_tp) {enemy_c = q_hod; our_c = enemy2_tp; if (kvo_kard[our_c] <= 0 && calc) our_c = 1;}
		if (q_hod == enemy2_tp) {enemy_c = q_hod; our_c = 1; if (kvo_kard[our_c] <= 0 && calc) our_c = enemy_tp;}
	}
	private final void inc_hod() {
		q_hod ++;
		// Turns cycle through players 1..enemy_m_tp.
		if (q_hod > enemy_m_tp) q_hod = 1;
	}

	static final String int_to_string(int[] symbols) {
		char[] chars = new char[symbols.length];
		for (int i = 0; i < chars.length; i++) chars[i] = (char)symbols[i];
		return new String(chars);
	}

	/** Converts an unsigned byte value (0..255) to a signed byte. */
	static final byte jav(int value) {
		// For example 200 becomes -56.
		return (byte)(value > 127 ? value - 256 : value);
	}

	private final void keyPressedP(int key) {
		// Any key first dismisses the text popup and resets its scroll offset.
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

	private final void key_clear() {
		key = 0;
		krl = true;
		krl2 = false;
	}

	// key codes 49..57 are the keypad digits 1..9
	private final void key_con() {
		game = false;
		switch (key) {
		// Keypad 8 moves down and 2 moves up; disabled entries are skipped and the cursor wraps at
		// cmenu_len.
		case 56: con_cur ++;
		while (multi_player && con_cur >= 0 && con_cur < not_menu_mulgame.length && not_menu_mulgame[con_cur]) con_cur++;
		while (con_cur >= 0 && con_cur < not_cmenu.length && not_cmenu[con_cur]) con_cur++;
		if (con_cur >= cmenu_len) con_cur = 0; break;
		case 50: con_cur --;
		while (multi_player && con_cur >= 0 && con_cur < not_menu_mulgame.length && not_menu_mulgame[con_cur]) con_cur--;
		while (con_cur >= 0 && con_cur < not_cmenu.length && not_cmenu[con_cur]) con_cur--;
		if (con_cur < 0) con_cur = cmenu_len-1; break;
		case 52: 
		case 54:
		case 53: save = true;
		switch (con_cur) {
			case 0: con_menu = false; break; 
			case 1: Uni.sound=!Uni.sound; if (!Uni.sound)sound_stop(); break; 
			case 2: Uni.vibro=!Uni.vibro; save(); break; 
			case 3: interfase2=!interfase2; save(); break; 
			case 4: dialog=!dialog; save(); break; 
			case 5: switch_tema(); save(); break; 
			
			// Items 6 to 10 need two presses: the first only asks for confirmation.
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
				// Returns before re_map is set, because menu() leaves the game screen.
				return;
			} else con_you_sure = true; break; 
			
			case 10: if (con_you_sure) {
				con_menu = false; con_you_sure = false;
				sav();
				cikl_rn = false;
				return;
			} else con_you_sure = true; break;
			
		}
		re_map = true;
		break;
		}
	}

	private final void key_k() {
		krl = true;
		Uni.strscrlcnt = 0;
		if (text != null) { 
			text = null; xsmln = -16; 
			// While a text popup shows, the key only closes it, except on the end screen, when
			// declining to add cards, or on exit.
			if (!end_lv3 && !(key == 50 && wait_pdk) && key != KEY_EXIT) return;
		}
		if (end_lv) {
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
		// Star arms the girl flag; the next key press only clears it.
		if (key == 42 && !girl) {girl = true;} else {girl = false; if (prev_girl) return;}
		// Exit during a confirmation cancels it instead of closing the menu.
		if (key == KEY_EXIT && con_menu && con_you_sure) {con_you_sure = false;}
		else {
		if (key == KEY_EXIT) {con_you_sure = false; con_menu = !con_menu;}
		if (con_menu) key_con();
		else {
		re_map = true;
		// key codes 49..57 are the keypad digits 1..9
		boolean left  = key == 49 || key == 52 || key == 55;
		boolean dw    = key == 49 || key == 50 || key == 51;
		boolean right = key == 51 || key == 54 || key == 57;
		boolean up    = key == 55 || key == 56 || key == 57;
		boolean hod   = key == 53;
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
		if (dw && podkid) {
			if (wait_pdk) {no_pdk = true; wait_pdk = false; vost_pl(); end_hod();
				if (multi_player) send_mas(55, 0,0,0);
			} else if (podkid && k_podk > 0 && !wait_ok && !podk_enemy()) {
				otboy(1);
				if (tprsv) vibra_s = true;
			}
		}
		if (up && !podkid) {
			if (multi_player && ver_pdk(2)) {
				send_mas(54, 0,0,0);
				podojdite_sopernika();
				end_hod(); kvo_pdk = 0; wait_pdk = true; 
			} else zabor(1);
		}
		if (hod) {
			boolean pdk_ch = wait_pdk && podkid;
			main_hod(1);
			if (pdk_ch && q_hod != 1 && !podkid) if (multi_player) send_mas(56, 0,0,0);
		}
		
		} else if (hod && podkid && q_hod != 1 && our_c!=1 && enemy_c!=1 && kvo_kard[table_tp] > 0) { // дал подкинуть
			// Player 1 briefly takes the turn to add cards to another player's attack, then the
			// turn state is restored.
			int t_q_hod = q_hod, prv_our = our_c, prv_enemy = enemy_c;
			q_hod = 1; enemy_c = our_c; our_c = 1;
			podkid = true;
			main_hod(1);
			q_hod = t_q_hod; our_c = prv_our; enemy_c = prv_enemy;
			podkid = true;
			end_hod();
		}
		if (dw||up||hod) usort();
		}
		}}}
	}
	
	private final void key_kr() {
	key_k();
	// If the key was released during handling, it is cleared so it is not repeated.
	if (krl2) {key = 0; krl2 = false; pause = 0;}
	}
	private final void key_pnt() {
		try {
		if (pnt_pressed) fist_prs = true;
		if (fist_prs) {
			// Default touch soft-key size is a quarter of the width by one text line, e.g. 60 px
			// wide on a 240 px screen; positive cc values override it.
			int d_w = Width >> 2, d_h = Menu2.font1.getHeight() + 2;
			try {
				if (cc[2][67] > 0) d_w = cc[2][67];
				if (cc[3][67] > 0) d_h = cc[3][67];
			} catch (Exception e) {}
			int ds = Menu2.font1.getHeight() + 2; if (ds < razm_verh()) ds = razm_verh();
			int y_d = (Height-d_h-ds) >> 1;
			if (con_menu || end_lv) {
				// Bottom-left touch acts as keypad 5, bottom-right as the hash key.
				if (test_pnt_prs(0,       Height-d_h, d_w, d_h)) {
					key = 53; keyPressedP(53);}
				if (test_pnt_prs(Width-d_w, Height-d_h, d_w, d_h)) {
					key = 35; keyPressedP(35);}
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

	private final void kor_cur() {
		// Cursor moved by a key wraps around the hand; otherwise it is clamped, as after the hand
		// shrinks.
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

	static final String load_name() {
		byte[] buf = Uni.buffer2;
		String res = null;
		if (buf.length > Game.st_koord_name) {
			// The two bytes before st_koord_name give the current write position, never below
			// st_koord_name.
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
					// An empty name at a zero byte ends the list and its offset is kept in
					// plus_koord_name.
					if(name.length() > 0) {pdk = false; sp = i; } else {Game.plus_koord_name = i; break;}
				} else {
				// map single-byte Cyrillic codes to Unicode
				if (ib >= 0xc0) ib += 0x350;
				name = name + (char)(ib);
				}
			} else {
				if (ib < 0xff) tp += ib + "/";
				val[cnt] *= 100; if (val[cnt] == 0) val[cnt] += ib; else val[cnt] -= ib; 
				// Each name is followed by a zero byte and three value bytes.
				if (i >= sp+3) {
					if (cnt < val.length-1) cnt++;
					String coef = tp.substring(0, tp.length()-1);
					st = st + name+"!"+coef + (char)('\r');
					inp_s = new String(name);
					new String(coef);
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
			// Selection sort: each pick takes the smallest remaining value and marks it used with
			// 32000.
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
	
	private final boolean lod() {
		Uni.fl_read();
		byte[] buf= Uni.buffer2;
		// Multiplayer loads only when continuing a match; otherwise null is passed.
		if (multi_player) buf = multi_cont?buffer3:null;
		return lod(buf);
	}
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
				// Each name is length-prefixed; the second starts at half the buffer.
				ps = buf_mnames.length >> 1;
			}
			my_name = mn[0];
			opponent_name = mn[1];
		} catch (Exception e) {}
	}
	private final String m_name(String nm) {
		if (nm != null) {
			int pos = 0, end = nm.length();
			// Keeps the text between the last line break and the last '!', e.g. "a\rBob!1/2" gives
			// "Bob".
			for (int i = 0; i < nm.length(); i ++) if (nm.charAt(i) == '!') end = i;
			for (int i = 0; i < nm.length(); i ++) if ((nm.charAt(i) == '\n' || nm.charAt(i) == '\r') && i < end) pos = i+1;
			if (end > pos) nm = nm.substring(pos, end);
		}
		return nm;
	}
}
