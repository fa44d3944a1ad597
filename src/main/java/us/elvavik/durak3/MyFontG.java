/*
 * Draws text from a bitmap font. createFont loads a PNG glyph sheet, and createCharFrames reads a
 * frame file into charFrames, with one six-value row per glyph. The getFont factories call
 * createFont before createCharFrames, because the frame reader checks the sheet's width and height
 * to decide how to read 7-byte records. charFrameIndex turns a character code into a row. The draw
 * methods then clip the Graphics to the glyph's destination rectangle, draw the whole sheet
 * shifted so that only that glyph shows, and restore the caller's clip, while widths are frame
 * widths plus fontSpacingX per character.
 */
package us.elvavik.durak3;

import java.lang.reflect.Array;

public class MyFontG {

    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int FACE_SYSTEM = 0;
    public static final int SIZE_LARGE = 16;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_SMALL = 8;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_UNDERLINED = 0;
    int backColor;
    /**
     * One row per glyph: [0] source x, [1] source y, [2] width, [3] height, [4] added to the pen
     * x, and [5] an offset such that the glyph covers screen rows y - ([5] + height) down to y -
     * [5].
     */
    short[][] charFrames;
    int fontColor;
    String fontFileName = "";
    String charFrameFileName = "";
    /**
     * Set by createCharFrames when a coordinate in the frame file takes two bytes, stored high
     * byte first.
     */
    boolean xTwoByte = false, yTwoByte = false;
    /**
     * Number of records read and the upper row bound charFrameIndex accepts; it is raised to the
     * record count of a larger file.
     */
    int maxCharCount = 127;
    // glyph offsets for characters from 192 upwards; negative values are small letters
    final byte[] uniIndexTable = {
        70, 4, 71, 86, 0, 0, 83, 72, 73, 8, 74, 75, 85, 10, 76, 77,
        0, 82, 0, 12, 78, 87, 2, 0, 0, 79, 16, 80, 3, 17, 0, 1,
        91, -4, 92, 107, 0, 0, 104, 93, 94, -8, 95, 96, 106, -10, 97, 98,
        0, 103, 0, -12, 99, 108, -2, 0, 0, 100, -16, 101, -3, -17, -1, 102,
        0, 0, 5, -5, 19, -19, 20, -20, 0, 0, 0, 0, 6, -6, 7, -7,
        0, 0, 0, 0, 9, -9, 0, 0, 21, -21, 9, -9, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 22, -22, 23, -23, 0, 0, 11, -11, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 84, 105, 0, 0, 0, 0, 13, -13, 24, -24, 0, 0, 0, 0,
        14, -14, 0, 0, 15, -15, 0, 0, 0, 0, 0, 0, 0, 0, 27, -27,
        0, 0, 0, 0, 0, 0, 0, 0, 81, 25, -25, 26, -26, 18, -18, 0,
        0, 0};
    final int englishStart = 100;
    final int russianStart = 131;
    final int smallEnglishSm = 35;
    final int smallRussianSm = -61;
    final int unicodeIndexStart = 192;
    /**
     * Cleared together when the frame file has fewer than 146 records; small letters then map to
     * their capital rows, and table-mapped codes count from multilanStart for both cases.
     */
    boolean smallEnglish = true;
    boolean smallRussian = true;
    boolean bigsmall = true;
    final int multilanStart = 100;
    final int multilanBigsmallStart = 165;
    final int multilanBigsmallSmallStart = 201;
    /**
     * Added after each glyph's width to advance the pen; fontSpacingY is added to the line height
     * in the same way.
     */
    int fontSpacingX = 1;
    int fontSpacingY = 1;
    Image font;
    /**
     * Vertical span of the capitals as measured in createCharFrames; the anchored draw methods add
     * it to y, so the given y names the top of the line.
     */
    int baseHeight;

    /**
     * Builds a font from empty file suffixes, so the sheet is "/fnt.png" and the frame data is
     * loaded as "cf".
     */
    public static MyFontG getFont(int i, int i1, int i2) {
        MyFontG mf = new MyFontG();
        mf.font = null;
        mf.createFont();
        mf.charFrames = null;
        mf.createCharFrames();

        return mf;
    }

    public static MyFontG getFont(int i, int i1, int i2, String fontFileName) {
        MyFontG mf = new MyFontG();
        mf.fontFileName = fontFileName;
        mf.font = null;
        mf.createFont();
        mf.charFrames = null;
        mf.createCharFrames();

        return mf;
    }

    public static MyFontG getFont(int i, int i1, int i2, String fontFileName, String charFrameFileName) {
        MyFontG mf = new MyFontG();
        mf.fontFileName = fontFileName;
        mf.charFrameFileName = charFrameFileName;
        mf.font = null;
        mf.createFont();
        mf.charFrames = null;
        mf.createCharFrames();
        return mf;
    }

    public static MyFontG getDefaultFont() {
        return getFont(0, 0, SIZE_MEDIUM);
    }

    public void setFont(MyFont font_) {
    }

    /**
     * Undoes sign extension of a byte held in a short: -56 becomes 200, and 100 stays 100.
     */
    static final int unsignedByte(short b) {
        return (b < 0) ? b + 256 : b;
    }

    /**
     * Returns the [dx, dy] to add to the drawing point. BOTTOM subtracts baseHeight and VCENTER
     * half of it, RIGHT subtracts the text width and HCENTER half of it, so a 40-pixel string with
     * HCENTER gives dx = -20. TOP and LEFT add nothing.
     */
    private final int[] calcAnchor(String text, int anchor, int offset, int len) {
        int[] c = new int[2];
        int h = baseHeight;
        int w = substringWidth(text, offset, len);
        if ((anchor & Graphics.BOTTOM) > 0) {
            c[1] -= h;
        }
        if ((anchor & Graphics.VCENTER) > 0) {
            c[1] -= h >> 1;
        }
        if ((anchor & Graphics.RIGHT) > 0) {
            c[0] -= w;
        }
        if ((anchor & Graphics.HCENTER) > 0) {
            c[0] -= w >> 1;
        }
        return c;
    }

    private final void createCharFrames() {
        byte[] data = Uni.uni.load_pack("cf" + charFrameFileName, -1);

        // a record of 7 or 8 bytes means one or both image coordinates take two bytes
        int M = data.length / 6;
        // If the length fits none of 6, 7 or 8 bytes per record, both flags stay off and M is
        // length / 8. A 7-byte file with no image loaded is also read as 6-byte records. As in
        // MyFont, a file over 1600 bytes is not read as 6-byte records.
        if (data.length == M * 6 && data.length <= 1600) {
        } else {
            M = data.length / 7;
            if (data.length == M * 7) {
                if (font != null) {
                    if (font.getWidth() > font.getHeight()) {
                        xTwoByte = true;
                    } else {
                        yTwoByte = true;
                    }
                }
            } else {
                M = data.length / 8;
                if (data.length == M * 8) {
                    xTwoByte = true;
                    yTwoByte = true;
                }
            }

        }

        if (maxCharCount < M) {
            maxCharCount = M;
        }

        // The two rows beyond maxCharCount are allocated but never filled, so they stay zero.
        charFrames = (short[][]) Array.newInstance(Short.TYPE, new int[]{maxCharCount + 2, 6});
        int dI = 0;

        // Reads at most maxCharCount records and stops once the data is used up, so a short file
        // leaves the remaining rows zero.
        for (int i = 0; i < maxCharCount; i++) {
            for (int j = 0; j < 6; j++) {
                charFrames[i][j] = data[dI];
                dI++;

                if ((j == 0) && (xTwoByte == true)) {
                    // Two-byte coordinates are big-endian: bytes 1 and 44 give 256 + 44 = 300.
                    charFrames[i][j] = (short) ((unsignedByte(charFrames[i][j]) << 8) + unsignedByte(data[dI]));
                    dI++;
                }
                if ((j == 1) && (yTwoByte == true)) {
                    charFrames[i][j] = (short) ((unsignedByte(charFrames[i][j]) << 8) + unsignedByte(data[dI]));
                    dI++;
                }
            }

            // One-byte coordinates above 127 come out of the signed byte array as negatives;
            // adding 256 restores them, so -56 becomes 200.
            if (charFrames[i][0] < 0) {
                charFrames[i][0] = (short) (charFrames[i][0] + 256);
            }
            if (charFrames[i][1] < 0) {
                charFrames[i][1] = (short) (charFrames[i][1] + 256);
            }
            if (dI >= data.length) {
                break;
            }
        }

        // Row 0 is the space (code 32). A zero width borrows the width of '0', then of 'A', and
        // the zero height makes every draw method skip it.
        if (charFrames[0][2] == 0) {
            charFrames[0][2] = charFrames['0' - 32][2];
        }
        if (charFrames[0][2] == 0) {
            charFrames[0][2] = charFrames['A' - 32][2];
        }
        charFrames[0][3] = 0;

        // With 146 or more records the file carries separate lowercase rows, and the three flags
        // send small letters to them in charFrameIndex.
        if (M >= 146) {
            smallEnglish = true;
            smallRussian = true;
            bigsmall = true;
            // glyphs missing from the font are taken from their counterparts
            try {
                // Rows 100 to 125 hold 'a' to 'z' (97 + smallEnglishSm - 32 = 100); any with width
                // 0 copies the matching row from 33 to 58, which hold 'A' to 'Z'.
                for (int i = 100, j = 'A' - 32; i <= englishStart + 25; i++, j++) {
                    if (charFrames[i][2] == 0) {
                        for (int k = 0; k < charFrames[i].length; k++) {
                            charFrames[i][k] = charFrames[j][k];
                        }
                    }
                }
                // Rows 131 to 162, which charFrameIndex uses for 'à' to 'ÿ', fall back to rows 64
                // to 95, which it uses for 'À' to 'ß'.
                for (int i = russianStart, j = 64; i <= russianStart + 31; i++, j++) {
                    if (charFrames[i][2] == 0) {
                        for (int k = 0; k < charFrames[i].length; k++) {
                            charFrames[i][k] = charFrames[j][k];
                        }
                    }
                }
                // Rows 201 to 231, the small multilingual rows, fall back to the matching capital
                // rows from 165 up. If the table is too short for these rows, an out-of-bounds
                // exception is thrown, and the catch below ends the copying with the earlier rows
                // already filled.
                for (int i = 165, j = 201; j <= 231; i++, j++) {
                    if (charFrames[j][2] == 0) {
                        for (int k = 0; k < charFrames[j].length; k++) {
                            charFrames[j][k] = charFrames[i][k];
                        }
                    }
                }
                // Rows 256 to 276 fall back to rows 235 to 255 in the same way.
                for (int i = 235, j = 256; j <= 276; i++, j++) {
                    if (charFrames[j][2] == 0) {
                        for (int k = 0; k < charFrames[j].length; k++) {
                            charFrames[j][k] = charFrames[i][k];
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            smallEnglish = false;
            smallRussian = false;
            bigsmall = false;
        }

        // Provisional value; the measurements below replace it.
        baseHeight = charFrames[charFrameIndex(1062)][3];

        short m = 0;
        int letter = 0, min = 'A', max = 'Z';
        int count = 0;
        long sum_h = 0L;
        // the three tallest capitals are left out of the height estimate
        int[] tall_caps = {0, 0, 0};
        int tallest_ch;
        // Each pass finds the tallest capital not yet chosen. The strict comparison keeps the
        // earliest letter on ties, so with A = 12 and B = 12 the first pass takes 'A'. If every
        // remaining height is 0, the pass records 0, which matches no letter.
        for (int i = 0; i < tall_caps.length; i++) {
            for (tallest_ch = 0, m = 0, letter = min; letter <= max; letter++) {
                if (!((letter == tall_caps[0]) || (letter == tall_caps[1]) || (letter == tall_caps[2]))) {
                    if (m < charFrames[charFrameIndex(letter)][3]) {
                        m = charFrames[charFrameIndex(letter)][3];
                        tallest_ch = letter;
                    }
                }
            }
            tall_caps[i] = tallest_ch;
        }

        int min_r = 100;
        int max_r = -100;
        // Covers the capitals other than 'Q', 'J' and the three tallest. For each, -([3] + [5]) is
        // the glyph's first screen row relative to y and -[5] the row just past its last, so min_r
        // and max_r end as the outermost edges. With height 10 and [5] = -2, a glyph spans rows -8
        // to 2.
        for (m = 0, letter = min; letter <= max; letter++) {
            if ((letter == 'Q') || (letter == 'J') || (letter == tall_caps[0]) || (letter == tall_caps[1]) || (letter == tall_caps[2])) {
            } else {
                sum_h += charFrames[charFrameIndex(letter)][3];
                if (m < charFrames[charFrameIndex(letter)][3]) {
                    m = charFrames[charFrameIndex(letter)][3];
                }
                count++;
                int index = charFrameIndex(letter);
                int top = (-charFrames[index][5]);
                int bottom = -(charFrames[index][3] + charFrames[index][5]);
                if (max_r < top) {
                    max_r = top;
                }
                if (min_r > bottom) {
                    min_r = bottom;
                }
            }
        }
        // At most five letters are skipped, so count is at least 21 and never zero.
        sum_h = sum_h / count;
        baseHeight = (int) sum_h;
        baseHeight = m;
        // The value kept is the span max_r - min_r of those capitals; edges -8 and 2 give 10.
        baseHeight = max_r - min_r;
        min_r = 100;
        max_r = -100;
        // Measures every row, including the two unfilled zero rows, so allheight always covers row
        // 0, and baseHeight is capped at this full span.
        for (int i = 0; i < charFrames.length; i++) {
            int top = (-charFrames[i][5]);
            int bottom = -(charFrames[i][3] + charFrames[i][5]);
            if (max_r < top) {
                max_r = top;
            }
            if (min_r > bottom) {
                min_r = bottom;
            }
        }
        int allheight = max_r - min_r;
        if (baseHeight > allheight) {
            baseHeight = allheight;
        }
        // Every glyph's [5] is reduced by _y, moving all glyphs vertically by the same amount.
        // With min_r = -10, max_r = 2 and baseHeight = 12, baseline = 10 - 12 = -2 and _y = -2 -
        // ((2 - 2) >> 1) = -2, so each [5] grows by 2 and every glyph is drawn two rows higher.
        int baseline = (-min_r) - baseHeight;
        int _y = baseline - ((max_r + baseline) >> 1);
        if (_y != 0) {
            for (int i = 0; i < charFrames.length; i++) {
                charFrames[i][5] -= _y;
            }
        }

        min_r = 100;
        max_r = -100;
        // Measures the capitals again after the shift, this time keeping 'Q' and 'J' and leaving
        // out only the three tallest, then applies the same shift formula with baseHeight
        // unchanged.
        for (m = 0, letter = min; letter <= max; letter++) {
            if ((letter == tall_caps[0]) || (letter == tall_caps[1]) || (letter == tall_caps[2])) {
            } else {
                int index = charFrameIndex(letter);
                int top = (-charFrames[index][5]);
                int bottom = -(charFrames[index][3] + charFrames[index][5]);
                if (max_r < top) {
                    max_r = top;
                }
                if (min_r > bottom) {
                    min_r = bottom;
                }
            }
        }
        int realh = max_r - min_r;

        baseline = (-min_r) - baseHeight;
        _y = baseline - ((max_r + baseline) >> 1);
        if (_y != 0) {
            for (int i = 0; i < charFrames.length; i++) {
                charFrames[i][5] -= _y;
            }
        }
    }

    /**
     * Loads "/fnt" + fontFileName + ".png". A failed load is caught and font stays null, and
     * createCharFrames then sets neither flag for 7-byte records.
     */
    private final void createFont() {
        try {
            font = Uni.createImage("/fnt" + fontFileName + ".png");
        } catch (Exception e) {
        }
    }

    /**
     * Maps a character code to a charFrames row. Callers still check the result against
     * charFrames.length, because rows 277 and 278 and table-mapped rows can lie past a small
     * table.
     */
    private int charFrameIndex(int i) {
        // Greek small beta is drawn with the sharp s glyph
        if (i == 946) {
            i = 0xdf;
        }
        int Si;
        if (i == 161) {
            Si = 277;
        } else if (i == 191) {
            Si = 278;
        } else {
            // Codes from 192 up to 192 + table length - 1 take their row from uniIndexTable. A
            // negative entry b, or code 228, counts -b from the small-letter start; otherwise b
            // counts from the capital start, and both starts are multilanStart when bigsmall is
            // off. An entry b = 5 gives row 170 with bigsmall and row 105 without.
            if ((i >= unicodeIndexStart) && ((i - unicodeIndexStart) < uniIndexTable.length)) {
                byte b = uniIndexTable[i - unicodeIndexStart];
                if ((b < 0) || (i == 228)) {
                    Si = (bigsmall ? multilanBigsmallSmallStart : multilanStart) + (-b);
                } else {
                    Si = (bigsmall ? multilanBigsmallStart : multilanStart) + b;
                }

            } else {

                // Codes above 848 move down by 848 before the ranges below are tested. The 'À' to
                // 'ÿ' ranges can only match after this shift, because codes 192 to 385 were
                // already handled by the table.
                if (i > 848) {
                    i = i - 848;
                }

                // With lowercase rows, 'a' maps to 97 + 35 - 32 = 100; without them it folds onto
                // its capital, row 33.
                if ((i >= 'a') && (i <= 'z')) {
                    if (smallEnglish) {
                        i = i + smallEnglishSm;
                    } else {
                        i = i - 32;
                    }

                } else if ((i >= 'À') && (i <= 'ß')) {
                    // Capitals from 'À' to 'ß' land on rows 64 to 95 once the common 32 is
                    // subtracted.
                    i = i - 96;
                } else if ((i >= 'à') && (i <= 'ÿ')) {
                    // Small letters from 'à' go to rows 131 to 162 (224 - 61 - 32 = 131), or
                    // without lowercase rows fold onto the capitals (224 - 128 - 32 = 64).
                    if (smallRussian) {
                        i = i + smallRussianSm;
                    } else {
                        i = i - 128;
                    }

                } else if ((i >= 0x9a) && (i <= 0xbf)) {
                    // Codes 0x9a to 0xbf land on rows 96 to 133 after both subtractions.
                    i = i - 26;
                }
                i = i - 32;
                // Anything below 32 or at or past maxCharCount falls back to row 0, the space, so
                // '\n' (10) draws nothing.
                if ((i < 0) || (i >= maxCharCount)) {
                    i = 0;
                }
                Si = i;
            }

        }
        return Si;
    }

    /**
     * Line breaks have zero width. Other characters add their frame width plus fontSpacingX, and
     * an index past the table falls back to row 0.
     */
    public int charWidth(char c) {
        int w = 0;
        if ((c != '\n') && (c != '\r')) {
            int idx = charFrameIndex(c);
            if (idx >= charFrames.length) {
                idx = 0;
            }
            w += charFrames[idx][2];
            w += fontSpacingX;
        }
        return w;
    }

    public int charsWidth(char[] chars, int offset, int length) {
        int n = 0;
        for (int i = 0; i < length; i++) {
            n += charWidth(chars[i + offset]);
        }
        return n;
    }

    /**
     * Draws one glyph against the line its [5] offset is measured from. The destination rectangle
     * is intersected with the current clip by hand, because setClip replaces the clip rather than
     * narrowing it. The sheet is drawn at (x - [0], y - [1]) so that the glyph's source corner
     * lands on the rectangle, and the return value is the advance from charWidth.
     */
    public final int drawChar(Graphics g, char c, int x, int y) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        int index = charFrameIndex(c);
        if (index >= charFrames.length) {
            index = 0;
        }
        int h = charFrames[index][3];
        x += charFrames[index][4];
        y -= (charFrames[index][5] + h);

        int w = charFrames[index][2];
        int height = charFrames[index][3];

        int sx = x;
        int sy = y;

        if (sx < cx) {
            sx = cx;
            w -= sx - x;
        }
        if (sy < cy) {
            sy = cy;
            height -= sy - y;
        }
        if (sx + w > cx + cw) {
            w = (cx + cw) - sx;
        }
        if (sy + height > cy + ch) {
            height = (cy + ch) - sy;
        }

        if (w > 0 && height > 0) {
            g.setClip(sx, sy, w, height);
            g.drawImage(font, x - charFrames[index][0], y - charFrames[index][1], Graphics.TOP | Graphics.LEFT);
        }
        // The caller's clip is restored even when nothing was drawn.
        g.setClip(cx, cy, cw, ch);
        return charWidth(c);
    }

    /**
     * Draws like the four-argument form, but y first moves down by baseHeight so that it names the
     * top of the line, and then the anchor offset for a one-character string is applied.
     */
    public final int drawChar(Graphics g, char c, int x, int y, int anchor) {
        y += baseHeight;
        String r = "" + c;
        // 0 and 20 (left | top) need no adjustment
        if ((anchor != 0) && (anchor != 20)) {
            int f[] = calcAnchor(r, anchor, 0, 1);
            x += f[0];
            y += f[1];
        }

        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        int index = charFrameIndex(c);
        if (index >= charFrames.length) {
            index = 0;
        }
        int h = charFrames[index][3];
        x += charFrames[index][4];
        y -= (charFrames[index][5] + h);

        int w = charFrames[index][2];
        int height = charFrames[index][3];

        int sx = x;
        int sy = y;

        if (sx < cx) {
            sx = cx;
            w -= sx - x;
        }
        if (sy < cy) {
            sy = cy;
            height -= sy - y;
        }
        if (sx + w > cx + cw) {
            w = (cx + cw) - sx;
        }
        if (sy + height > cy + ch) {
            height = (cy + ch) - sy;
        }

        if ((w > 0 && height > 0) && (x >= -charFrames[index][2])) {
            g.setClip(sx, sy, w, height);
            g.drawImage(font, x - charFrames[index][0], y - charFrames[index][1], Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(cx, cy, cw, ch);
        return charWidth(c);
    }

    /**
     * The anchor offset is computed once for the whole run. Each character then goes through the
     * four-argument drawChar, which does not add baseHeight again, and the pen advances by the
     * width it returns.
     */
    public final void drawChars(Graphics g, char[] data, int offset, int length, int x, int y, int anchor) {
        y += baseHeight;
        String r = new String(data, offset, length);
        if ((anchor != 0) && (anchor != 20)) {
            int f[] = calcAnchor(r, anchor, 0, length);
            x += f[0];
            y += f[1];
        }
        for (int i = offset; i < offset + length; i++) {
            int w = drawChar(g, data[i], x, y);
            x += w;
        }
    }

    public final void drawString(Graphics g, String str, int x, int y, int anchor) {
        drawSubstring(g, str, 0, str.length(), x, y, anchor);
    }

    /**
     * Uses the same per-glyph clipping as drawChar, inlined, reading the caller's clip once and
     * restoring it after the loop; '\n' and '\r' still pass through the drawing step but do not
     * move the pen.
     */
    public final void drawSubstring(Graphics g, String str, int offset, int len, int x, int y, int anchor) {
        y += baseHeight;
        if ((anchor != 0) && (anchor != 20)) {
            int f[] = calcAnchor(str, anchor, offset, len);
            x += f[0];
            y += f[1];
        }

        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        for (int i = offset; i < offset + len; i++) {
            char c = str.charAt(i);

            int index = charFrameIndex(c);
            if (index >= charFrames.length) {
                index = 0;
            }
            short[] s = charFrames[index];
            int h = s[3];
            int nx = x + s[4];
            int ny = y - (s[5] + h);

            int w = s[2];
            int height = s[3];

            int sx = nx;
            int sy = ny;
            if (sx < cx) {
                sx = cx;
                w -= sx - nx;
            }
            if (sy < cy) {
                sy = cy;
                height -= sy - ny;
            }
            if (sx + w > cx + cw) {
                w = (cx + cw) - sx;
            }
            if (sy + height > cy + ch) {
                height = (cy + ch) - sy;
            }
            if (w > 0 && height > 0) {
                g.setClip(sx, sy, w, height);
                g.drawImage(font, nx - s[0], ny - s[1], Graphics.TOP | Graphics.LEFT);
            }
            if ((c != '\n') && (c != '\r')) {
                int w2 = s[2] + fontSpacingX;
                x += w2;
            }

        }
        g.setClip(cx, cy, cw, ch);
    }

    public int getBaselinePosition() {
        return 0;
    }

    /**
     * Line height: the measured capital span plus fontSpacingY.
     */
    public int getHeight() {
        return fontSpacingY + baseHeight;
    }

    public int stringWidth(String s) {
        int w = 0;
        for (int i = 0, len = s.length(); i < len; i++) {
            char c = s.charAt(i);
            w += charWidth(c);
        }
        return w;
    }

    /**
     * Stops at the end of the string, so a len running past it counts only the characters present.
     */
    public int substringWidth(String s, int offset, int len) {
        int w = 0;
        for (int i = 0; (i < len) && (i + offset < s.length()); i++) {
            char c = s.charAt(i + offset);
            w += charWidth(c);
        }
        return w;
    }
}
