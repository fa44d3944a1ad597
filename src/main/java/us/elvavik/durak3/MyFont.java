/*
 * Draws text from a bitmap font: one PNG atlas holds every glyph, and a packed metrics file gives
 * each glyph's atlas position, size and offsets. A factory builds the object, loads the image and
 * then the metrics, in that order. Every draw or width call passes a character through get_cf to a
 * row of charMetrics. Drawing narrows the Graphics clip to the glyph box, draws the whole atlas
 * shifted so the glyph lands there, then restores the caller's clip. Heights come from
 * Height_without_fsy, computed once while the metrics load.
 */
package us.elvavik.durak3;

public class MyFont
{
	String fontFileSuffix = "";

	String cfFileSuffix = "";
	
	/**
	 * Suffixes stay empty, so the unsuffixed files load; create_font must run before create_cf
	 * because 7-byte metric records are resolved by the image's width and height.
	 */
	public static MyFont getDefaultFont()
	{
		MyFont font = new MyFont();
		
		font.font = null;
		font.create_font();
		font.charMetrics = null;
		font.create_cf();
		
		return font;		
	}
	
	
	public static MyFont getFont(int face, int style, int size)
	{
		MyFont font = new MyFont();
		
		font.font = null;
		font.create_font();
		font.charMetrics = null;
		font.create_cf();
		
		return font;		
	}
	/**
	 * Only the image name gets the suffix here; metrics still load from the unsuffixed file.
	 */
	public static MyFont getFont(int face, int style, int size, String fontFileSuffix)
	{
		MyFont font = new MyFont();
		
		font.fontFileSuffix = fontFileSuffix;
		
		font.font = null;		
		font.create_font();
		font.charMetrics = null;
		font.create_cf();
		
		return font;		
	}
	/**
	 * Separate suffixes let the image and the metrics come from differently named files; both are
	 * set before loading because both loaders read them.
	 */
	public static MyFont getFont(int face, int style, int size, String fontFileSuffix, String cfFileSuffix)
	{
		MyFont font = new MyFont();
		
		font.fontFileSuffix = fontFileSuffix;
		
		font.cfFileSuffix = cfFileSuffix;
		
		font.font = null;		
		font.create_font();
		font.charMetrics = null;
		font.create_cf();
		
		return font;		
	}
	
	
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_UNDERLINED = 0; // unsupported
	
	public static final int SIZE_LARGE = 16;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int FACE_SYSTEM = 0;

	Image font;
	
	/**
	 * One row per glyph slot: [0],[1] the glyph's top-left in the atlas, [2] width, [3] height,
	 * [4] horizontal offset from the pen, [5] height of the glyph's bottom edge above the
	 * baseline; rows no character reaches stay zero.
	 */
	short[][] charMetrics; 
	
	/**
	 * Line height in pixels without extra spacing; anchored draws also add it to y, so that y
	 * names the top of the line.
	 */
	int Height_without_fsy;

	/**
	 * Set when the metrics file stores that coordinate as two big-endian bytes per record.
	 */
	boolean cfDoubleX = false;
	boolean cfDoubleY = false;
	/**
	 * Row count read from the metrics file, at least 127; get_cf returns 0 for anything at or past
	 * it.
	 */
	int maxCfIndex = 127;

	/**
	 * Indexed by code point minus unicodeIndexStart; a non-negative entry selects that many rows
	 * into the capital accented block, a negative one the same distance into the small block, and
	 * code point 228 always takes the small block.
	 */
	final byte mas_index_uni[] = {0,4,0,0,0,0,0,0,0,8,0,0,0,10,0,0, 0,0,0,12,0,0,2,0,0,0,16,0,3,17,0,1, 0,-4,0,0,0,0,0,0,0,-8,0,0,0,-10,0,0, 0,0,0,-12,0,0,-2,0,0,0,-16,0,-3,-17,-1,0, 0,0,5,-5,19,-19,20,-20,0,0,0,0,6,-6,7,-7, 0,0,0,0,0,0,0,0,21,-21,9,-9,0,0,0,0,
			0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, 0,22,-22,23,-23,0,0,11,-11,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,13,-13,24,-24,0,0,0,0, 14,-14,0,0,15,-15,0,0,0,0,0,0,0,0,27,-27, 0,0,0,0,0,0,0,0,0,25,-25,26,-26,18,-18,0, 0,0};
	
	/**
	 * First rows of small English and small Cyrillic glyphs; create_cf copies capital rows into
	 * them when they are empty.
	 */
	final int englishStartIndex = 100;
	final int russianStartIndex = 131;

	/**
	 * 'a' + 35 - ' ' lands on row 100, englishStartIndex.
	 */
	final int small_en_sm = 35;
	/**
	 * 0xE0 - 61 - ' ' lands on row 131, russianStartIndex.
	 */
	final int small_ru_sm = -61;

	final int unicodeIndexStart = 0xC0;

	boolean small_english = true;
	boolean small_russian = true;
	
	/**
	 * When false, accented letters of both cases share the block at multilan_stsim.
	 */
	boolean bigsmall = true;
		
	final int multilan_stsim = englishStartIndex;
	/**
	 * The capital accented block starts at row 165 and the small block 36 rows later, at 201.
	 */
	final int multilan_bigsmall_stsim = englishStartIndex + 65;
	final int multilan_bigsmall_stsimsml = englishStartIndex + 65 + 36;

	/**
	 * Returns the [dx, dy] to add to a position already moved down by Height_without_fsy, so
	 * BOTTOM raises the line by its full height and VCENTER by half; RIGHT and HCENTER use the
	 * substring's measured width, e.g. width 30 with HCENTER gives dx = -15.
	 */
	private final int[] calc_anc(String s, int Anchor, int offset, int len)
	{
		
		int[] as = new int[2];
		
		int w = substringWidth(s, offset, len);
		int h = Height_without_fsy;
		
		if((Anchor & Graphics.BOTTOM) > 0) { as[1] -= h;}
		if((Anchor & Graphics.VCENTER) > 0) { as[1] -= h>>1;}
		if((Anchor & Graphics.RIGHT) > 0) { as[0] -= w;}
		if((Anchor & Graphics.HCENTER) > 0) { as[0] -= w>>1;}
		
		return as;
	}
	
	private final void create_cf()
	{
		// The record size is the first of 6, 7 or 8 that divides the file length, and files over
		// 1600 bytes skip the 6-byte test; e.g. 1200 bytes parse as 200 six-byte records, 1400
		// bytes as 200 seven-byte ones.
		byte[] cfdata = Uni.uni.load_pack("cf"+cfFileSuffix, -1);
	
		int maxCharNol = cfdata.length / 6;
		if(cfdata.length != maxCharNol * 6 || cfdata.length > 1600)
		{
			maxCharNol = cfdata.length / 7;
			if(cfdata.length == maxCharNol * 7)
			{
				// With 7-byte records, the doubled coordinate is the one along the atlas's longer
				// side.
				if(font != null)
				{
					if(font.getWidth() > font.getHeight())
					{
						cfDoubleX = true;
					}
					else
					{
						cfDoubleY = true;
					}
				}
			}
			else
			{
				maxCharNol = cfdata.length / 8;
				if(cfdata.length == maxCharNol * 8)
				{
					cfDoubleX = true;
					cfDoubleY = true;
				}
			}			
		}
		
		if(maxCfIndex < maxCharNol) maxCfIndex = maxCharNol;
	
		// The two spare rows beyond maxCfIndex are never filled and stay zero.
		charMetrics = new short[maxCfIndex+2][6];
		
		int cfPtr = 0;
		loop1:for(int i = 0; i < maxCfIndex; i++)
		{
			for(int j = 0; j < 6; j++)
			{
				// Each field is one signed byte, except that a doubled field takes a second byte
				// as its low half.
				charMetrics[i][j] = cfdata[cfPtr];
				cfPtr++;
				if(j == 0 && cfDoubleX)
				{
					charMetrics[i][j] = (short) ((charMetrics[i][j] << 8) + (cfdata[cfPtr] & 0xFF));
					cfPtr++;
				}
				if(j == 1 && cfDoubleY)
				{
					charMetrics[i][j] = (short) ((charMetrics[i][j] << 8) + (cfdata[cfPtr] & 0xFF));
					cfPtr++;
				}
			}
			
			// Atlas coordinates are unsigned, so single-byte values above 127 are restored to
			// 128..255.
			if(charMetrics[i][0] < 0) charMetrics[i][0] += 256;
			if(charMetrics[i][1] < 0) charMetrics[i][1] += 256;
			
			// Reading stops early when the file runs out, leaving later rows zero.
			if(cfPtr >= cfdata.length) break loop1;
		}
		
		// Row 0 serves space and every unmapped character; if its width is empty it borrows the
		// width of row 16 ('0') or row 33 ('A'), and its height is zeroed so drawing it never
		// reaches drawImage.
		if(charMetrics[0][2] == 0) charMetrics[0][2] = charMetrics[16][2];
		if(charMetrics[0][2] == 0) charMetrics[0][2] = charMetrics[33][2];
		charMetrics[0][3] = 0;
		
		// 146 or more records means the file holds small-letter rows; with fewer, get_cf folds
		// small letters onto capitals.
		if(maxCharNol >= 146)
		{
			small_english = true;
			small_russian = true;
			
			bigsmall = true;
			
			// missing small English letters reuse the capital ones
			loop1:
			for(int i = englishStartIndex, j='A' - ' '; i <= englishStartIndex + ('Z' - 'A'); i++, j++)
			{
				try
				{
					if(charMetrics[i][2] == 0)
					{
						for(int kk = 0; kk < charMetrics[i].length; kk++)
						{
							charMetrics[i][kk] = charMetrics[j][kk];
						}					
					}
				}
				catch(Exception e)
				{
					break loop1;
				}
			}
			
			// missing small Russian letters reuse the capital ones
			loop2:
			for(int i = russianStartIndex, j=64; i <= russianStartIndex + 31; i++, j++)
			{
				try
				{
					if(charMetrics[i][2] == 0)
					{
						for(int kk = 0; kk < charMetrics[i].length; kk++)
						{
							charMetrics[i][kk] = charMetrics[j][kk];
						}					
					}
				}
				catch(Exception e)
				{
					break loop2;
				}
			}	

			// missing small accented letters reuse the capital ones
			loop3:
			for(int i = multilan_bigsmall_stsimsml, j=multilan_bigsmall_stsim; i <= multilan_bigsmall_stsimsml + 27; i++, j++)
			{
				try
				{
					if(charMetrics[i][2] == 0)
					{
						for(int kk = 0; kk < charMetrics[i].length; kk++)
						{
							charMetrics[i][kk] = charMetrics[j][kk];
						}					
					}
				}
				catch(Exception e)
				{
					break loop3;
				}
			}	
		}
		else
		{
			small_english = false;
			small_russian = false;
			
			bigsmall = false;
		}
		
		Height_without_fsy = charMetrics[get_cf('\u0426')][3];

		int maxh = 0;
		long sumh = 0;
		int cout = 0;
		// Picks the three tallest capitals A..Z so the height measure can leave them out; each
		// pass skips letters already chosen, and a 0 in ts matches no letter.
		int[] ts = new int[3];
		for(int i = 0; i < ts.length; i++)
		{
			int maxhh = 0;
			int maxhi = 0;
			
			for(int rk = 'A'; rk <= 'Z'; rk++)
			{
				if(rk == ts[0] || rk == ts[1] || rk == ts[2]) continue;
				
				int hh = charMetrics[get_cf(rk)][3];
				if(maxhh < hh)
				{
					maxhh = hh;
					maxhi = rk;
				}					
			}
			
			ts[i] = maxhi;
		}
		
		for(int rk = 'A'; rk <= 'Z'; rk++)
		{
			if(rk == ts[0] || rk == ts[1] || rk == ts[2]) continue;
			
			sumh += (long) charMetrics[get_cf(rk)][3];
			
			if(maxh < charMetrics[get_cf(rk)][3])
				maxh = charMetrics[get_cf(rk)][3];
			
			cout++;
		}
		
		Height_without_fsy = (int) (sumh / cout);
		// The line height becomes the tallest capital outside those three.
		Height_without_fsy = maxh;
		
		int miny = 100;
		int maxy = -100;
		
		// For every row, f1 is the glyph's bottom and f2 its top, both measured downward from the
		// baseline; rows never loaded count as zero boxes at the baseline.
		for(int i = 0; i < charMetrics.length; i++)
		{
			int f1 = -charMetrics[i][5];
			int f2 = -(charMetrics[i][3] + charMetrics[i][5]);
			if(maxy < f1) maxy = f1;
			if(miny > f2) miny = f2;
		}
		
		int h = maxy - miny;
		if(Height_without_fsy > h) Height_without_fsy = h;
		
		// Shifts every row's [5] so that afterwards the lowest bottom sits (h -
		// Height_without_fsy)>>1 below the baseline.
		int addmy = ((h - Height_without_fsy)>>1) - maxy;
		if(addmy != 0)
		{
			for(int i = 0; i < charMetrics.length; i++)
			{
				charMetrics[i][5] -= addmy;
			}
		}
		
		miny = 100;
		maxy = -100;
		
		// Repeats the measure over the capitals only, without the three tallest.
		for(int ch = 'A'; ch <= 'Z'; ch++)
		{
			if(ch == ts[0] || ch == ts[1] || ch == ts[2]) continue;
			
			int i = get_cf(ch);
			int f1 = -charMetrics[i][5];
			int f2 = -(charMetrics[i][3] + charMetrics[i][5]);
			if(maxy < f1) maxy = f1;
			if(miny > f2) miny = f2;
		}
		
		h = maxy - miny;
		
		// Moves every row so the lowest capital bottom lands (Height_without_fsy - h)>>1 below the
		// baseline; e.g. height 12, capital span 10 and lowest bottom 3 give addmy = 1 - 3 = -2,
		// each [5] grows by 2, and the lowest bottom becomes 1.
		addmy = ((Height_without_fsy - h)>>1) - maxy;
		if(addmy != 0)
		{
			for(int i = 0; i < charMetrics.length; i++)
			{
				charMetrics[i][5] -= addmy;
			}
		}
		
	}
	
	/**
	 * A failed load leaves font null.
	 */
	private final void create_font()
	{
		try
		{
			font = Uni.createImage("/fnt"+fontFileSuffix+".png");
		}
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Maps a character to its charMetrics row; accented Latin goes through the table, Cyrillic is
	 * folded into 0xC0..0xFF, and everything else is offset from the space row.
	 */
	private int get_cf(int k)
	{
		// Code point 946 uses the row of 223.
		if(k == 946) k = 223;
		
		if(k >= unicodeIndexStart && k - unicodeIndexStart < mas_index_uni.length)
		{
			int shift = mas_index_uni[k - unicodeIndexStart];
			
			if(shift >= 0 && k != 228)
			{
				k = (bigsmall ? multilan_bigsmall_stsim : multilan_stsim) + shift;
			}
			else
			{
				k = (bigsmall ? multilan_bigsmall_stsimsml : multilan_stsim) + (-shift);
			}
			// Past the table the char falls back to slot 0 as well.
			return k < maxCfIndex ? k : 0;
		}
		
		// Cyrillic letters are moved down into the 0xC0..0xFF range
		if(k > 848) k -= 848;
		
		// Without small letters, 'a' becomes 'A' and ends on row 33; with them it becomes 132 and
		// ends on row 100.
		if(k >= 'a' && k <= 'z')
		{
			if(small_english)
			{
				k += small_en_sm;
			}
			else
			{
				k -= 'a'-'A';
			}
		}
		else
		if(k >= 0xC0 && k <= 0xDF)
		{
			// Capital Cyrillic lands on rows 64..95; e.g. U+0426 becomes 0xD6, then 0x76, then row
			// 86.
			k -= 0x60;
		}
		else
		if(k >= 0xE0 && k <= 0xFF)
		{
			if(small_russian)
			{
				// Small Cyrillic starts at row 131.
				k += small_ru_sm;
			}
			else
			{
				k -= 0x80;
			}
		}
		else
		if(k >= 0x9A && k <= 0xBF)
		{
			k -= 0x1A;
		}
		
		// Rows are numbered from the space character.
		k -= ' ';
		
		if(k < 0 || k >= maxCfIndex)
		{
			k = 0; //invalid char ignore
		}
		
		
		return k;
	}
	
	/**
	 * The width is the glyph width plus extraSpacingX; line breaks count as zero, so they neither
	 * advance nor add to measured widths.
	 */
	public int charWidth(char k)
	{
		if(k == '\n' || k == '\r') return 0;
		
		k = (char) get_cf(k);
		
		return extraSpacingX + charMetrics[k][2];
	}
	
	int extraSpacingX = 1;
	
	int extraSpacingY = 1;
			
	public int charsWidth(char[] ch, int offset, int length)
	{
		int l = 0;
		for(int i = 0; i < length; i++)
		{
			l += charWidth((ch[i + offset]));
		}
		return l;
	}
	
	/**
	 * y names the top of the line: it moves down by Height_without_fsy to the baseline before the
	 * anchor offsets apply, and anchor 0 is treated like TOP|LEFT.
	 */
	public final int drawChar(Graphics g, char ch, int x, int y, int anchor)
	{
		y += Height_without_fsy;
		
		String s = "" + ch;
		if(anchor != 0 && anchor != 20) // 20 = top | left
		{
			int[] as = calc_anc(s, anchor, 0, 1);
			x += as[0];
			y += as[1];			
		}
				
		// The caller's clip is saved here and restored after the glyph is drawn.
		int minx = g.getClipX();
		int miny = g.getClipY();
		int width = g.getClipWidth();
		int height = g.getClipHeight();
		
		int wantdraw = get_cf(ch);
		
		int sz = charMetrics[wantdraw][3];
		
		int actx = x + charMetrics[wantdraw][4];
		int acty = y - (charMetrics[wantdraw][5] + sz);
		
		int actcut_w = charMetrics[wantdraw][2];
		int actcut_h = charMetrics[wantdraw][3];
		int actclip_x = actx;
		int actclip_y = acty;
		// Intersects the glyph box with the caller's clip; if nothing is left, the glyph is not
		// drawn.
		if(actclip_x < minx) 
		{
			actcut_w -= minx - actclip_x;
			actclip_x = minx;
		}
		if(actclip_y < miny) 
		{
			actcut_h -= miny - actclip_y;
			actclip_y = miny;
		}
		if(actclip_x + actcut_w > minx + width)
		{ 
			actcut_w = (minx + width) - actclip_x;
		}
		if(actclip_y + actcut_h > miny + height)
		{ 
			actcut_h = (miny + height) - actclip_y;
		}
				
		// Also skips glyphs lying wholly left of x = 0.
		if(actcut_w > 0 && actcut_h > 0 && actx >= -charMetrics[wantdraw][2])
		{
			g.setClip(actclip_x, actclip_y, actcut_w, actcut_h);	
			
			// The whole atlas is drawn shifted so the glyph's atlas origin meets the box, and the
			// clip hides everything else.
			g.drawImage(font, actx-charMetrics[wantdraw][0], acty-charMetrics[wantdraw][1], Graphics.TOP | Graphics.LEFT);	
		}

		g.setClip(minx, miny, width, height);
		
		return charWidth(ch);
	}

	/**
	 * Draws the same way as the anchored form, but y is already the baseline and no anchor
	 * applies.
	 */
	public final int drawChar(Graphics g, char ch, int x, int y)
	{
		
		int minx = g.getClipX();
		int miny = g.getClipY();
		int width = g.getClipWidth();
		int height = g.getClipHeight();
		int wantdraw = get_cf(ch);
		int sz = charMetrics[wantdraw][3];
		
		int actx = x + charMetrics[wantdraw][4];
		int acty = y - (charMetrics[wantdraw][5] + sz);
		
		int actcut_w = charMetrics[wantdraw][2];
		int actcut_h = charMetrics[wantdraw][3];
		int actclip_x = actx;
		int actclip_y = acty;
		if(actclip_x < minx) 
		{
			actcut_w -= minx - actclip_x;
			actclip_x = minx;
		}
		if(actclip_y < miny) 
		{
			actcut_h -= miny - actclip_y;
			actclip_y = miny;
		}
		if(actclip_x + actcut_w > minx + width)
		{ 
			actcut_w = (minx + width) - actclip_x;
		}
		if(actclip_y + actcut_h > miny + height)
		{ 
			actcut_h = (miny + height) - actclip_y;
		}
				
		if(actcut_w > 0 && actcut_h > 0)
		{

			g.setClip(actclip_x, actclip_y, actcut_w, actcut_h);	
			
			g.drawImage(font, actx-charMetrics[wantdraw][0], acty-charMetrics[wantdraw][1], Graphics.TOP | Graphics.LEFT);	
		}

		g.setClip(minx, miny, width, height);
		
		return charWidth(ch);
	}

	/**
	 * Measures the run once for anchoring, then draws each char with the baseline form, advancing
	 * by charWidth.
	 */
	public final void drawChars(Graphics g, char[] s, int first, int sofs, int x, int y, int anchor)
	{
		y += Height_without_fsy;
		String ss = new String(s, first, sofs);
		if(anchor != 0 && anchor != 20)
		{
			int[] as = calc_anc(ss, anchor, 0, sofs);
			x += as[0];
			y += as[1];	
		}
		
		
		for(int i = first; i < first + sofs; i++)
		{
			int rr = drawChar(g, s[i], x, y);
			x += rr;
		}
	}
	
	public final void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		drawSubstring(g, s, 0, s.length(), x, y, anchor);
	}
	/**
	 * Inlines the per-glyph work of drawChar, reading the caller's clip once before the loop and
	 * restoring it once after.
	 */
	public final void drawSubstring(Graphics g, String s, int first, int sofs, int x, int y, int anchor)
	{
		y += Height_without_fsy;
		if(anchor != 0 && anchor != 20)
		{
			int[] as = calc_anc(s, anchor, first, sofs);
			x += as[0];
			y += as[1];	
			
		}
		
		int minx = g.getClipX();
		int miny = g.getClipY();
		int width = g.getClipWidth();
		int height = g.getClipHeight();
		int actx, acty, actclip_x, actclip_y, actcut_w, actcut_h;
		
		for(int i = first; i < first + sofs; i++)
		{
			char ch = s.charAt(i);
			
			int wantdraw = get_cf(ch);
			
			int sz = charMetrics[wantdraw][3];
			
			actx = x + charMetrics[wantdraw][4];
			acty = y - (charMetrics[wantdraw][5] + sz);
			
			actcut_w = charMetrics[wantdraw][2];
			actcut_h = charMetrics[wantdraw][3];
			actclip_x = actx;
			actclip_y = acty;
			if(actclip_x < minx) 
			{
				actcut_w -= minx - actclip_x;
				actclip_x = minx;
			}
			if(actclip_y < miny) 
			{
				actcut_h -= miny - actclip_y;
				actclip_y = miny;
			}
			if(actclip_x + actcut_w > minx + width)
			{ 
				actcut_w = (minx + width) - actclip_x;
			}
			if(actclip_y + actcut_h > miny + height)
			{ 
				actcut_h = (miny + height) - actclip_y;
			}
					
			if(actcut_w > 0 && actcut_h > 0)
			{
				g.setClip(actclip_x, actclip_y, actcut_w, actcut_h);

				g.drawImage(font, actx-charMetrics[wantdraw][0], acty-charMetrics[wantdraw][1], Graphics.TOP | Graphics.LEFT);	
			}
	
			// This advance matches charWidth, so stringWidth agrees with the drawn length.
			if(ch != '\n' && ch != '\r') 
			{
				x += charMetrics[wantdraw][2] + extraSpacingX;
			}
			
		}

		g.setClip(minx, miny, width, height);
	}

	public int getBaselinePosition()
	{
		return 0;
	}
	
	/**
	 * The line step for callers, including the extra row spacing.
	 */
	public int getHeight()
	{
		return Height_without_fsy + extraSpacingY;
	}
	
	public void setFont(MyFont f)
	{
	}
		
	public int stringWidth(String s)
	{
		int w = 0;
		int l = s.length();
		
		for(int i = 0; i < l; i++)
		{
			w += charWidth(s.charAt(i));
		}
		
		return w;
	}

	/**
	 * Stops at the string's end even if len reaches past it; e.g. offset 3 and len 10 on a 5-char
	 * string sum 2 widths.
	 */
	public int substringWidth(String s, int offset, int len)
	{
		int w = 0;
		
		for(int i = 0; i < len && i + offset < s.length(); i++)
		{
			w += charWidth(s.charAt(i + offset));
		}
		
		return w;
	}	

}
