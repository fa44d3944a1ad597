/*
 * Adapts a MIDP-style drawing API onto an Android Canvas, keeping the current colour, font,
 * translation and clip between calls. A canvas must be present first: the no-argument constructor
 * leaves none, so setCanvas has to run before any drawing, and it resets clip and translation to
 * the full canvas. translate keeps a running offset and installs it as the canvas matrix. setClip
 * records the clip twice: once in local coordinates, which the getClip methods report, and once as
 * a region shifted into canvas pixels. fillRect and drawRect paint by narrowing the clip and
 * flooding it with colour.
 */
package us.elvavik.durak3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	public static final int DOTTED = 1;
	public static final int SOLID = 0;

	private Canvas m_Canvas;

	private Paint m_Paint;

	private int m_Color;

	private int m_TransX;
	private int m_TransY;

	private Matrix m_Matrix;

	private RectF m_Rect;

	private RectF m_ClipRect;

	private Region m_Region;

	private Font m_CurrFont;

	private Bitmap m_Bitmap;

	/**
	 * Reused buffers for fillTriangle, so drawing a triangle allocates nothing; the six floats are
	 * three x,y pairs.
	 */
	private float[] m_triVerts = new float[6];
	int[] m_triColors = new int[6];

	Graphics()
	{
		initGraphics();
	}

	Graphics(Bitmap bm)
	{
		m_Bitmap = bm;
		m_Canvas = new Canvas(m_Bitmap);
		if(m_Canvas != null)
			initGraphicsWithParams();
		else
			initGraphics();
	}

	Graphics(Canvas canvas)
	{
		m_Canvas =  canvas;
		if(m_Canvas != null)
			initGraphicsWithParams();
		else
			initGraphics();
	}

	private void initGraphics()
	{
		m_Rect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
		m_ClipRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
		m_Paint = new Paint();
		m_Region = new Region();
		m_Region.set(0, 0, 0, 0);
		m_Matrix = new Matrix();
		m_Matrix.reset();
		m_TransX = 0;
		m_TransY = 0;
	}

	private void initGraphicsWithParams()
	{
		m_Rect = new RectF(0.0f, 0.0f, m_Canvas.getWidth(), m_Canvas.getHeight());
		m_ClipRect = new RectF(0.0f, 0.0f, m_Canvas.getWidth(), m_Canvas.getHeight());
		m_Paint = new Paint();
		m_Region = new Region();
		m_Region.set(0, 0, m_Canvas.getWidth(), m_Canvas.getHeight());
		m_Matrix = new Matrix();
		m_Matrix.reset();
		m_TransX = 0;
		m_TransY = 0;
	}

	/**
	 * Anchor flags shift the top-left corner before drawing. For example, a 40-pixel-wide image at
	 * x=100 with HCENTER starts at 80. LEFT and TOP need no shift. A null image or bitmap draws
	 * nothing.
	 */
	final void drawImage(Image img, int x, int y, int anchor)
	{
		if(img != null && img.getBitmap() != null)
		{
			int dx, dy;
			dx = dy = 0;
			if( (anchor & HCENTER) == HCENTER )
			{
				dx -= img.getWidth() >> 1;
			}
			if( (anchor & VCENTER) == VCENTER )
			{
				dy -= img.getHeight() >> 1;
			}
			if( (anchor & RIGHT) == RIGHT )
			{
				dx -= img.getWidth();
			}
			if( (anchor & BOTTOM) == BOTTOM )
			{
				dy -= img.getHeight();
			}
			x += dx;
			y += dy;

			m_Rect.set(x, y, x + img.getWidth(), y + img.getHeight());
			m_Canvas.drawBitmap(img.getBitmap(), null, m_Rect, null);
		}
	}

	final void drawLine(int x1, int y1, int x2, int y2)
	{
		m_Paint.setColor(m_Color);
		m_Canvas.drawLine(x1, y1, x2, y2, m_Paint);
	}

	/**
	 * A scanlength of 0 is taken as the row width. processAlpha decides whether the array's alpha
	 * bytes are honoured or the pixels are drawn opaque.
	 */
	final void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
	{
		int _scanlength;
		if(scanlength == 0)
			_scanlength = width;
		else
			_scanlength = scanlength;
		m_Canvas.drawBitmap(rgbData, offset, _scanlength, x, y, width, height, processAlpha, null);
	}

	/**
	 * The outline is built from four 1-pixel fills. The bottom edge is width+1 long so the corner
	 * at (x+width, y+height) is covered, giving an outline of width+1 by height+1 pixels.
	 */
	final void drawRect(int x, int y, int width, int height)
	{
		fillRect(x, y, width, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height);
		fillRect(x + width, y, 1, height);
	}

	final void drawString(String str, int x, int y, int anchor)
	{
		drawSubstring(str, 0, str.length(), x, y, anchor);
	}

	/**
	 * Canvas.drawText places text by its baseline, so the font's baseline is added after the
	 * anchor shift; a TOP anchor then puts y at the top of the text. Example: height 20, baseline
	 * 16, VCENTER at y=50 gives 50-10+16=56.
	 */
	final void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
	{
		if(m_CurrFont == null)
			m_CurrFont = Font.getDefaultFont();
		int dx, dy;
		dx = dy = 0;
		int textWidth = m_CurrFont.substringWidth(str, offset, len);
		int textHeight = m_CurrFont.getHeight();
		if( (anchor & HCENTER) == HCENTER )
		{
			dx -= textWidth >> 1;
		}
		if( (anchor & VCENTER) == VCENTER )
		{
			dy -= textHeight >> 1;
		}
		if( (anchor & RIGHT) == RIGHT )
		{
			dx -= textWidth;
		}
		if( (anchor & BOTTOM) == BOTTOM )
		{
			dy -= textHeight;
		}
		x += dx;
		y += dy + m_CurrFont.baseline;

		m_CurrFont.m_fontPaint.setColor(m_Color);
		m_Canvas.drawText(str.substring(offset, offset + len), x, y, m_CurrFont.m_fontPaint);
	}

	/**
	 * Fills by clipping: the saved region is restored, intersected with the rectangle, and
	 * drawColor floods what is left. The rectangle goes through the canvas matrix, so the current
	 * translation applies.
	 */
	final void fillRect(int x, int y, int width, int height)
	{
		m_Rect.set(x, y, x + width, y + height);
		m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
		m_Canvas.clipRect(m_Rect, Region.Op.INTERSECT);
		m_Canvas.drawColor(m_Color);
		// The final REPLACE with the saved region is what stays in effect, so the clip from
		// setClip survives the fill.
		m_Canvas.clipRect(m_ClipRect, Region.Op.REPLACE);
		m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
	}

	/**
	 * Only the per-vertex colours decide the fill, and all six are set to the current colour.
	 */
	final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		m_triVerts[2] = x1;
		m_triVerts[3] = y1;

		m_triVerts[0] = x2;
		m_triVerts[1] = y2;

		m_triVerts[4] = x3;
		m_triVerts[5] = y3;

		m_triColors[0] = m_Color;
		m_triColors[1] = m_Color;
		m_triColors[2] = m_Color;
		m_triColors[3] = m_Color;
		m_triColors[4] = m_Color;
		m_triColors[5] = m_Color;

		m_Canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 6, m_triVerts, 0, null, 0, m_triColors, 0, null, 0, 0, m_Paint);
	}

	public Canvas getCanvas()
	{
		return m_Canvas;
	}

	/**
	 * The clip getters read m_ClipRect, which is in local, untranslated coordinates; the float
	 * edges are truncated to int.
	 */
	final int getClipHeight()
	{
		return (int) (m_ClipRect.bottom - m_ClipRect.top);
	}

	final int getClipWidth()
	{
		return (int) (m_ClipRect.right - m_ClipRect.left);
	}

	final int getClipX()
	{
		return (int) m_ClipRect.left;
	}

	final int getClipY()
	{
		return (int) m_ClipRect.top;
	}

	final int getColor()
	{
		return m_Color;
	}

	final int getHeight()
	{
		return m_Canvas.getHeight();
	}

	final int getTranslateX()
	{
		return m_TransX;
	}

	final int getTranslateY()
	{
		return m_TransY;
	}

	final int getWidth()
	{
		return m_Canvas.getWidth();
	}

	public void setCanvas(Canvas canvas)
	{
		m_Canvas = canvas;
		m_Rect.set(0.0f, 0.0f, getWidth(), getHeight());
		m_ClipRect.set(0.0f, 0.0f, getWidth(), getHeight());
		m_Region.set(0, 0, getWidth(), getHeight());
		m_TransX = 0;
		m_TransY = 0;
	}

	/**
	 * This replaces the clip instead of intersecting with it. Example: after translate(10,5),
	 * setClip(0,0,20,20) stores region 10,5,30,25.
	 */
	final void setClip(int x, int y, int width, int height)
	{
		m_ClipRect.set(x, y, x + width, y + height);
		// clipRegion takes canvas pixels and ignores the matrix, so the translation is added here.
		m_Region.set(x + m_TransX, y + m_TransY, x + width + m_TransX, y + height + m_TransY);
		m_Canvas.clipRegion(m_Region, Region.Op.REPLACE);
		m_Canvas.clipRect(m_ClipRect, Region.Op.REPLACE);
	}

	/**
	 * Alpha is discarded and the colour forced opaque: 0x80FF0000 becomes 0xFFFF0000. Use
	 * setColorARGB to keep alpha.
	 */
	final void setColor(int RGB)
	{
		int red   = (RGB >> 16) & 0xFF;
		int green = (RGB >>  8) & 0xFF;
		int blue  = (RGB      ) & 0xFF;
		setColor(red, green, blue);
	}

	/**
	 * Each component is masked to 8 bits, so 256 wraps to 0, and the fields never overlap, so
	 * adding them equals OR-ing.
	 */
	final void setColor(int red, int green, int blue)
	{
		m_Color = (0xFF<<24) +
				(((red&0xFF)<<16)) + 
				(((green&0xFF)<<8)) + (blue&0xFF);
	}

	final void setColorARGB(int color) {
		this.m_Color = color;
	}

	final void setFont(Font currFont)
	{
		m_CurrFont = currFont;
	}

	/**
	 * Translation accumulates: two translate(10,0) calls give an offset of 20. The matrix is
	 * rebuilt from the totals, replacing any other matrix on the canvas.
	 */
	final void translate(int x, int y)
	{
		m_TransX += x;
		m_TransY += y;
		m_Matrix.reset();
		m_Matrix.postTranslate(m_TransX, m_TransY);
		m_Canvas.setMatrix(m_Matrix);
	}

}
