/*
 * Gives J2ME-style fonts on top of an Android Paint. The constructor turns the bold and italic
 * bits into a Typeface style and scales the text size from the shorter side of the draw area in
 * AndroidUtils. It measures height and baseline once, and the width methods measure through the
 * same Paint. AndroidUtils.drawWidth and drawHeight must be set before the first Font is built,
 * because they are read only at construction.
 */
package us.elvavik.durak3;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class Font {
  
  private static final String test_text = "abcdefjhijklmnopqrstuvwxyzABCDIFJHIJKLMNOPQRSTUVWXYZ";
  
  // ------------------------------------------------------------------------
  // public static finals
  // ------------------------------------------------------------------------
  public static final int FACE_MONOSPACE = 32;
  public static final int FACE_PROPORTIONAL = 64;
  public static final int FACE_SYSTEM = 0;
  public static final int FONT_INPUT_TEXT = 1;
  public static final int FONT_STATIC_TEXT = 0;

  public static final int SIZE_LARGE = 16;
  public static final int SIZE_MEDIUM = 0;
  public static final int SIZE_SMALL = 8;
  public static final int STYLE_BOLD = 1;
  public static final int STYLE_ITALIC = 2;
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_UNDERLINED = 4;

  // ------------------------------------------------------------------------
  // static finals
  // ------------------------------------------------------------------------
  static final String TAG = "FONT";

  // ------------------------------------------------------------------------
  // static vars
  // ------------------------------------------------------------------------
  static Font defaultFont = null;

  // ------------------------------------------------------------------------
  // member vars
  // ------------------------------------------------------------------------
  int baseline;
  int height;
  int size;
  int style;
  int face;
  Paint m_fontPaint;

  // ------------------------------------------------------------------------
  // Font ctor
  // ------------------------------------------------------------------------
  protected Font(int _face, int _style, int _size) {
    face = _face;
    style = _style;
    size = _size;
    height = 0;
    m_fontPaint = new Paint();
    int iStyle = 0;
    // The values 1, 2 and 3 match Android's Typeface BOLD, ITALIC and BOLD_ITALIC, and the
    // combined check runs last so that it overrides the single-bit cases.
    if ((style & STYLE_BOLD) == STYLE_BOLD) iStyle = 1;
    if ((style & STYLE_ITALIC) == STYLE_ITALIC) iStyle = 2;
    if ((style & (STYLE_BOLD | STYLE_ITALIC)) == (STYLE_BOLD | STYLE_ITALIC)) iStyle = 3;
    int x = AndroidUtils.drawWidth;
    int y = AndroidUtils.drawHeight;
    // The shorter side is clamped to at least 120, so text is never smaller than half of its size
    // at 240.
    if (y < x) x = y;
    if (x < 120) x = 120;
    // text size relative to a 240 pixel short screen side
    int l = 14;
    if (size == SIZE_MEDIUM) l = 20;
    if (size == SIZE_LARGE) l = 32;
    // For example, SIZE_MEDIUM on a 480x800 draw area gives x = 480 and l = 20 * 480 / 240 = 40.
    // SIZE_SMALL, and any size value other than the medium and large constants, keeps the base of
    // 14.
    l *= x;
    l /= 240;
    Typeface tp = Typeface.create((Typeface)null, iStyle);
    m_fontPaint.setTypeface(tp);
    m_fontPaint.setUnderlineText((style & STYLE_UNDERLINED) == STYLE_UNDERLINED);
    m_fontPaint.setTextSize(l);
    Rect rect = new Rect();
    m_fontPaint.getTextBounds(test_text, 0, test_text.length(), rect);
    // The height is the bounds of a sample holding both upper and lower case letters. When it
    // comes out equal to the text size, it becomes l + 1.
    height = rect.bottom - rect.top;
    if (l == height) height += 1;
    m_fontPaint.getTextBounds("A", 0, "A".length(), rect);
    // The baseline is the pixel height of the bounds of "A", not the Paint's ascent metric.
    baseline = rect.bottom - rect.top;
  }

  // ------------------------------------------------------------------------
  // static Font defaultFont()
  // ------------------------------------------------------------------------
  static Font getDefaultFont() {
    // The default font is built lazily once and shared, so its size depends on the draw area at
    // the time of the first call.
    if (defaultFont == null) defaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL);
    return defaultFont;
  }

  static Font getFont(int specifier) {
    // Every specifier yields a plain, medium system font, and each call builds a new instance.
    if (specifier == FONT_INPUT_TEXT) return new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    if (specifier == FONT_STATIC_TEXT) return new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    return new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
  }

  static Font getFont(int face, int style, int size) {
    return new Font(face, style, size);
  }

  int charWidth(char ch) {
    char[] arr = new char[1];
    arr[0] = ch;
    return charsWidth(arr, 0, 1);
  }

  int charsWidth(char[] ch, int offset, int length) {
    return (int)m_fontPaint.measureText(ch, offset, length);
  }

  int getBaselinePosition() {
    return baseline;
  }

  int getFace() {
    return face;
  }

  int getHeight() {
    return height;
  }

  int getSize() {
    return size;
  }

  int getStyle() {
    return style;
  }

  boolean isBold() {
    return (style & STYLE_BOLD) == STYLE_BOLD;
  }

  boolean isItalic() {
    return (style & STYLE_ITALIC) == STYLE_ITALIC;
  }

  boolean isPlain() {
    return style == STYLE_PLAIN;
  }

  boolean isUnderlined() {
    return (style & STYLE_UNDERLINED) == STYLE_UNDERLINED;
  }

  int stringWidth(String str) {
    return substringWidth(str, 0, str.length());
  }

  int substringWidth(String str, int offset, int len) {
    // Paint.measureText with a String takes an end index rather than a count, hence offset + len.
    // The float width is truncated to int.
    return (int)m_fontPaint.measureText(str, offset, offset + len);
  }

}
