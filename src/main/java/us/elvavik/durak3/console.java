/*
 * Keeps the latest max_str text lines in a ring buffer and draws them over a translucent backdrop
 * while visible is set; start must run before add or clear.
 */
package us.elvavik.durak3;


public class console
{
	static boolean visible = false;
	static int Width = 240, Height = 320, x = 0, y = 0;
	static int now_str;
	
	static String []messages;
	static short []index_mm;
	static int max_str;
	
	/**
	 * Before the buffer fills, a line goes to slot now_str. After that, each index_mm entry
	 * advances by one and the new line replaces the oldest slot. For example, with max_str 3
	 * holding a, b, c, adding d makes index_mm 1,2,0 and puts d in slot 0, so the rows show b, c,
	 * d.
	 */
	static void add( String s1)
	{
		int mk = max_str;
		if (now_str >= max_str)
		{
			for (int i=0; i<mk; i++)
				index_mm[i] = (short)((index_mm[i]+1 )% mk);
			messages[now_str % mk] = new String(s1);	
		}
		else messages[now_str] = new String(s1);
        now_str++;
	}

	static void clear()
	{
		now_str = 0;
		int mk = max_str;
		for (int i=0; i<mk; i++)
			messages[i] = new String();
		for (int i=0; i<mk; i++)
			index_mm[i] = (short)i;
	}
		
	static void draw_data ( Graphics g, MyFont font1 ) {
		if(console.visible) {
			g.setColor(0);
			g.setClip(console.x, console.y, console.Width - console.x, font1.getHeight() * max_str + 1);
			Game.fillRectAlfaF( g, console.x, console.y, console.Width - console.x, font1.getHeight() * max_str + 1, 0, 128);
			int y_t = font1.getHeight();
			for (int i = 0; i < max_str; i++) {
				String s = messages[index_mm[i]];
				if ( s != null) 
				font1.drawString(g, s, console.x, y_t * i + console.y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	static void end()
	{
		messages = null;
		index_mm = null;
	}
	
	static void start ( int max_str_ ) {
		console.end();
		max_str = max_str_;
		now_str = 0;
		int mk = max_str;
		messages = new String [max_str];
		index_mm = new short [max_str];
		for (int i=0; i<mk; i++) {
			messages[i] = new String();
			index_mm[i] = (short)i;
		}	
	}
}
