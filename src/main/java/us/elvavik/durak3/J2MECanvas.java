/*
 * Emulates a MIDP canvas on an Android surface: subclasses override paint and the key and pointer
 * callbacks, and repaint drives drawing. Painting goes into an off-screen ARGB bitmap sized to the
 * GameView screen divided by AndroidUtils.scale, and repaint copies it to the SurfaceHolder scaled
 * back up. The screen canvas and surface holder are static fields set by the constructor. Many
 * MIDP methods here are empty or return fixed values.
 */
package us.elvavik.durak3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

public class J2MECanvas {
	public static final int UP = 0x00000001;
	public static final int LEFT = 0x00000002;
	public static final int RIGHT = 0x00000005;
	public static final int DOWN = 0x00000006;
	public static final int FIRE = 0x00000008;
	public static final int GAME_A = 0x00000009;
	public static final int GAME_B = 0x0000000a;
	public static final int GAME_C = 0x0000000b;
	public static final int GAME_D = 0x0000000c;

	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;

	static Canvas m_ScreenCanvas = null;
	private Bitmap m_Screen;
	private GameView m_MainView;
	private Graphics m_Graphics;

	static Canvas c = null;
	static Canvas sc;
	static SurfaceHolder mSurfaceHolder;
	static boolean repaint_process = false;

	/**
	 * Integer scale factor, so screen sizes are divided with truncation.
	 */
	static int scale;
	protected int m_ScreenWidth;
	protected int m_ScreenHeight;

	private Matrix m_MatrixIdent;

	private Matrix m_Matrix;


	/**
	 * Needs GameView.instance and AndroidUtils.scale set beforehand. Example: a 1080x1920 screen
	 * at scale 3 gives a 360x640 logical screen and bitmap.
	 */
	J2MECanvas()
	{
		scale=AndroidUtils.scale;
		m_ScreenWidth = GameView.screenWidth/scale;
		m_ScreenHeight = GameView.screenHeight/scale;
		m_MainView = GameView.instance;
		m_Screen = Bitmap.createBitmap(m_ScreenWidth, m_ScreenHeight, Bitmap.Config.ARGB_8888);

		m_Graphics = new Graphics();

		m_Matrix = new Matrix();
		m_Matrix.reset();
		m_Matrix.setScale(scale, scale);
		m_MatrixIdent = new Matrix();
		m_MatrixIdent.reset();

		m_ScreenCanvas = new Canvas(m_Screen);
		mSurfaceHolder = m_MainView.getHolder();
	}

	public void serviceRepaints()
	{
	}

	void setFullScreenMode(boolean mode) 
	{
	}

	final boolean hasPointerEvents()
	{
		return true;
	}

	public boolean isDoubleBuffered() {
		return true;
	}

	public int getWidth()
	{
		return m_ScreenWidth;
	}

	public int getHeight()
	{
		return m_ScreenHeight;
	}

	/**
	 * Runs synchronously on the calling thread. If lockCanvas returns null, paint is skipped.
	 * Exceptions are printed and swallowed, while finally still posts any locked canvas so the
	 * surface is not left locked. GameView.TouchBuffer is called after each attempt.
	 */
	public void repaint() {
		Canvas canvas = null;

		// repaint_process is true while a frame is being drawn and posted.
		repaint_process = true;
		Canvas screen = m_ScreenCanvas;
		try {
			canvas = mSurfaceHolder.lockCanvas();
			if (canvas != null) {
				// draw into the off-screen bitmap, then blit it scaled to the surface
				m_Graphics.setCanvas(screen);
				paint(m_Graphics);
				synchronized (mSurfaceHolder) {
					// The scale matrix enlarges the bitmap to the full surface; the identity
					// matrix is restored afterwards.
					canvas.setMatrix(m_Matrix);
					canvas.drawBitmap(m_Screen, 0, 0, null);
					canvas.setMatrix(m_MatrixIdent);

				}
				
				
			}
		} catch (Exception e) {
			System.out.println("J2MECanvas exception");
		} finally {
			if (canvas != null) {
				try {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				} catch (Exception e2) {
					System.out.println("J2MECanvas exception2");
				}
			}
		}

		repaint_process = false;
		GameView.TouchBuffer();
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	public int getGameAction(int keyCode) {
		return 0;
	}

	protected void sizeChanged(int w, int h) {
	}

	public void paint(Graphics g) {
	}

	public boolean hasPointerMotionEvents() {
		return true;
	}

	protected void pointerDragged(int x, int y) {

	}

	protected void pointerPressed(int x, int y) {

	}
	
	protected void pointerReleased(int x, int y) {
		
	}

	 protected void hideNotify(){
		 
	 }
	 
	 protected void showNotify(){
		 
	 }
}
