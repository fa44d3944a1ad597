package us.elvavik.durak3;

public class FullCanvas extends J2MECanvas
{

	@Override
	public void paint(Graphics g) { }
	
	final static String portName="Nokia_S60.5_360x640_Touch";
	public static final int canvasRealWidth = 1000;
	public static final int canvasRealHeight = 320;
	static final int KEY_SOFTKEY1 = -6;
	static final int KEY_SOFTKEY2 = -7;
	static final int KEY_SOFTKEY3 = -5;
	static final int KEY_LEFT_ARROW = -3;
	static final int KEY_RIGHT_ARROW = -4;
	static final int KEY_DOWN_ARROW = -2;
	static final int KEY_UP_ARROW = -1;
	private static boolean kcFstF=true;
	private static boolean kcNokF=false;
	private static boolean kcSimF=false;

	final static int keyCalcF(int kk)
	{
		return kk;
	}

	
	static final boolean small_heap_F=false;
	static final boolean big_heap_F=false;

	// Fills a rectangle with a translucent colour; falls back to an opaque fill
	final static void fillRectAlfaF(Graphics g,int x,int y,int w,int h,int oldcolor,int alfa)
	{
		// Translation is removed so the clip and drawRGB work in absolute coordinates; x and y are
		// shifted to match, and the final translate restores it.
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		g.translate(-tx,-ty);

		x+=tx;y+=ty;

		// The buffer holds at least 8 rows of 1000 pixels, matching the drawRGB strips below; a
		// larger existing buffer keeps its length.
		int maxarr=8*1000;

		if(fillAColF!=null)
		{
			if(maxarr<fillAColF.length)
				maxarr=fillAColF.length;
		}
		boolean directF=true;
		try
		{
			// Alpha goes in the top byte, so oldcolor needs a zero top byte: alfa 0x80 with
			// 0x336699 gives 0x80336699.
			int col=oldcolor+(alfa<<24);

			Display d=Display.getDisplay(NET_Lizard.instance);

			// With two or fewer alpha levels directF stays true and the opaque fill is used.
			if(d.numAlphaLevels()>2)
			{

				// Every entry holds the same colour, so checking entry 0 is enough to decide on a
				// refill.
				if ((fillAColF==null)||(fillAColF.length!=maxarr)||
						(fillAColF[0]!=col))
				{
					if((fillAColF==null)||(fillAColF.length!=maxarr))
					{
						if(fillAColF!=null) fillAColF=null;
						fillAColF=new int[maxarr];
					}
					int[] fca=fillAColF;
					for(int i=0;i<fca.length;i++) fca[i]=col;
				}

				int xs=x,ys=y;

				int cx=g.getClipX();
				int cy=g.getClipY();

				int cw=g.getClipWidth();
				int ch=g.getClipHeight();


				// Trim the rectangle to the current clip, x and y too for the opaque fallback; w or h
				// may end up zero or negative, and then nothing is drawn.
				if(xs<cx)
				{
					w=w-(cx-xs);
					xs=x=cx;
				}
				if(ys<cy)
				{
					h=h-(cy-ys);
					ys=y=cy;
				}
				if(xs+w>cx+cw)
				{
					w=cx+cw-xs;
				}
				if(ys+h>cy+ch)
				{
					h=cy+ch-ys;
				}

				if(w>0&&h>0)
				{ try {
					// The clip limits each 1000-wide, 8-row strip to the trimmed rectangle; strips
					// span columns 0 to 999 only.
					g.setClip(xs,ys,w,h);
					int i=ys;
					while(i<(ys+h))
					{
						g.drawRGB(fillAColF,0,1000,0,i,1000,8,true);
						i+=8;
					}
					directF=false;
				}
				catch(Exception ee){directF=true;}}
				else
					directF=false;

				// Restores the caller's clip whether or not the blit succeeded.
				g.setClip(cx,cy,cw,ch);
			}
		}
		catch(Exception e_){}

		// The opaque fallback ignores alfa and puts the previous colour back.
		if(directF)
		{
			try
			{
				int coldir=g.getColor();
				g.setColor(oldcolor);
				g.fillRect(x,y,w,h);
				g.setColor(coldir);
			}
			catch(Exception ee){}
		}

		g.translate(tx,ty);
	}
	
	static int[] fillAColF;
	final static Image obr_unit_F(Image imga,int num)
	{
		Image img;
		try
		{
			// The /z<num>.png resource is used if it loads; otherwise this returns a copy of imga
			// with transform 2.
			img=Uni.createImage("/z"+num+".png");
		}
		catch(Exception a){img=null;}
		
		if(img!=null)
			return img;

		// otherwise fall back to a transformed copy of the given image
		return Image.createImage(imga,0,0,imga.getWidth(),imga.getHeight(),2);
	}

	public FullCanvas()
	{
		// This has no effect, because the base setFullScreenMode is empty.
		setFullScreenMode(true);
	}
	
	public int getWidthScr()
	{
		return super.getWidth();
	}
	
	public int getHeightScr()
	{
		return super.getHeight();
	}


}
