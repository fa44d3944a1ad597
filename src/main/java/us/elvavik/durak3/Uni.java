/*
 * Static helpers for a game on the MIDP image and record-store API: image blurring, scaling,
 * tinting and alpha flattening on packed ARGB int arrays, resource loading with XOR fallbacks,
 * persisted settings, a fixed-point sine table, text decoding and line wrapping. Pixel arrays are
 * row-major with index y*width+x, and most image methods pull pixels with createImageInt,
 * transform them, then rebuild an Image with createRGBImage and, for mutable sources, mutImage.
 * Every loader reaches resources through uni.load_pack, so uni_start must run before createImage,
 * createImagePJ, createXorImage or create_sin. Settings flow from one record store into buffer2
 * and out to static fields of Game, Snd2 and this class through fl_read/rd_var, and back through
 * fl_write/wr_var.
 */
package us.elvavik.durak3;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Holds no instance state: the single instance created by uni_start and kept in uni exists so
 * static code can call the instance loaders load_pack, load_string and sorter.
 */
public final class Uni
{
    static int del_old;
    static long mnj_p;
    public static Uni uni;
    /**
     * Starting key for deXorI when resources or text fail to decode as stored; the key climbs from
     * here to 255, then wraps to 0.
     */
    static int xor_start=100;
    static int len_rms=Game.len_rms;
    /**
     * Name of the record store holding the single settings record; copied from Game when the class
     * is initialised.
     */
    private static String recordStoreName=Game.name_rms;
    static int level_e=1;
    static boolean sound=false;
    static boolean vibro=true;
    static boolean light=true;
    static int level=1;
    static int level_s=0;
    static int ld=0;
    /**
     * Settings record shared by fl_read and fl_write; it must cover index 15 written by wr_var
     * and, when lvvar and Game.two_girls are both set, index 1033.
     */
    static byte[] buffer2=new byte[Uni.len_rms];
    /**
     * Gates the level and score bytes in rd_var and wr_var; while false those fields are neither
     * loaded nor saved.
     */
    static boolean lvvar=false;
    /**
     * fl_write saves buffer2 to the store only while this is true, then clears it, so each save
     * needs a fresh request.
     */
    static boolean rmsWrite=false;
    /**
     * fl_read loads from the store only on its first call; afterwards it reuses buffer2 in memory.
     */
    static boolean rmsRead=true;
    /**
     * Packed characters turned into a class name by int_to_str; load_pack uses Class.forName on
     * that name to choose its reader.
     */
    static int[] full_can={1668246830, 1852795753, 1630432617, 1680766313, 776369516, 1816355182, 1986097920};
    /**
     * Packed characters that int_to_str turns into the suffix file_name appends to names with no
     * dot.
     */
    static int[] p_png={779120231};
    static int delit_p=24;
    /**
     * Set by create_sin so the table is built only once.
     */
    static boolean sin_created=false;
    /**
     * Horizontal scroll offset in pixels for viv_String_scroll; being static, it is shared by
     * every scrolling string drawn.
     */
    static int strscrlsm=0;
    /**
     * Counts how many times the scrolling text has run fully past and restarted.
     */
    static int strscrlcnt=0;

    /**
     * Blurs the whole image with window radius 3 via aeroImage3 with trans false (so the opaque
     * aeroImage3m path) and prints the elapsed milliseconds to standard output.
     */
    static final Image aeroImage(final Image im)
    {
        long tm=System.currentTimeMillis();
        final Image img=aeroImage3(im, 0,0,im.getWidth(),im.getHeight(),3,false);
        tm=System.currentTimeMillis()-tm;
        System.out.println("aero time="+tm);
        return img;
    }
    static final Image aeroImage(final Image im, final int x, final int y, final int w, final int h, final int radius, final boolean trans)
    {
        // A background of -1 makes corect_noalfa snap partly transparent pixels to opaque or fully
        // transparent instead of blending them.
        return aeroImage(im,x,y,w,h,radius,trans,-1);
    }
    /**
     * Triangle-weighted blur of the rectangle x,y,w,h: cor_col_x filters rows from par into tmp,
     * then cor_col_y filters columns from tmp back into par. Pixels outside the rectangle are
     * returned as read. Cost grows with w*h*radius, unlike the sliding sums of aeroImage3.
     */
    static final Image aeroImage(final Image im, final int x, final int y, final int w, final int h, final int radius, boolean trans, final int bg)
    {
        boolean rgbAlfa = false;

        // Mutable images are blurred as opaque; crtMut, read from the image itself, later turns
        // the result back into a mutable copy.
        if (im.isMutable())
            trans=false;
        final boolean crtMut=im.isMutable();
        if (trans)
        {
            rgbAlfa=false;
            try
            {
                // If the device cannot draw partial alpha, or the probe throws, rgbAlfa stays
                // false and blurred alpha is flattened further down.
                rgbAlfa=testRgbAlfa();
            }
            catch(Exception exception) { }
        }
        final int iw=im.getWidth();
        final int ih=im.getHeight();
        // The whole image is fetched so indexes use the full width iw as stride while only the
        // rectangle is filtered.
        int par[]=createImageInt(im,0,0,iw,ih,0,trans);
        final int tmp[]=new int[par.length];
        for(int py=y;py<y+h;py++)
        {
            for(int px=x;px<x+w;px++)
            {
                // Reads only par and writes only tmp, so every output uses unblurred neighbours
                // from the horizontal pass.
                cor_col_x(par,tmp,iw,px,py,radius,x,y,w,h);
            }
        }
        for(int px=x;px<x+w;px++)
        {
            for(int py=y;py<y+h;py++)
            {
                // Second pass reads the horizontally blurred tmp; swapping the order with the
                // first loop would feed half-written data.
                cor_col_y(tmp,par,iw,px,py,radius,x,y,w,h);
            }
        }
        // Blurred edges get partial alpha; on displays without alpha blending each pixel is
        // snapped or blended onto bg by corect_noalfa.
        if(trans && !rgbAlfa)
        {
            for(int px=x;px<x+w;px++)
            {
                for(int py=y;py<y+h;py++)
                {
                    final int idx=py*iw+px;
                    par[idx]=corect_noalfa(par[idx],bg);
                }
            }
        }
        Image img=Image.createRGBImage(par,iw,ih,trans);
        if(crtMut)
            img=mutImage(img);
        return img;
    }
    static final Image aeroImage3(final Image im, final int x, final int y, final int w, final int h, final int bx, final boolean flag)
    {
        return aeroImage3(im,x,y,w,h,bx,flag,-1);
    }
    /**
     * Separable box blur with running sums: for output column kx the window is [kx-bx, kx+bx]
     * clipped to the rectangle, and by1 counts the pixels inside it. Alpha is carried only when
     * trans is set and the source is immutable; otherwise work goes to the RGB-only aeroImage3m.
     */
    static final Image aeroImage3(final Image im, final int x, final int y, final int w, final int h, final int bx, final boolean trans, final int bg)
    {
        boolean ckAlpha = trans;
        boolean rgbAlfa = false;

        if (ckAlpha) {
            if (im.isMutable())
                ckAlpha=false;
            final boolean crtMut=im.isMutable();
            if (ckAlpha) {
                rgbAlfa=false;
                try
                {
                    rgbAlfa=testRgbAlfa();
                }
                catch(Exception exception) { }
            }
            final int iw=im.getWidth();
            final int ih=im.getHeight();
            final int par[]=createImageInt(im,0,0,iw,ih,0,ckAlpha);
            final int tmp[]=new int[par.length];
            // проход 0 - по горизонтали, проход 1 - по вертикали
            for (int thrd=0; thrd < 2; thrd++) {
                // Pass 0 blurs rows from par into tmp; pass 1 then blurs columns from tmp back
                // into par, so the pass order is fixed.
                if (thrd == 0) {
                    for(int py=y; py<y+h; py++) {
                        int by1 = 0;
                        long rs = 0;
                        long rs1 = 0;
                        long rs2 = 0;
                        long rs3 = 0;
                        // Primes the window for the first output with bx+1 pixels x..x+bx; the
                        // continue checks drop pixels past the right edge when w is not larger
                        // than bx.
                        for(int px=x; px<=x+bx; px++) {
                            if (px < x) continue;
                            if (px >= x+w) continue;
                            int c = par[py*iw+px];
                            int a,r,g,b;
                            a =  c >> 24  & 0xFF;
                            r =  c >> 16  & 0xFF;
                            g =  c >> 8   & 0xFF;
                            b =  c        & 0xFF;
                            rs1+=a; rs+=r; rs2+=g; rs3+=b;
                            by1++;
                        }
                        for(int kx=x; kx<x+w; kx++) {
                            // Average via a 16.16 reciprocal: with bx=3 an interior window has 7
                            // pixels, rm1=65536/7=9362, and seven reds of 200 give
                            // 1400*9362>>16=199, so results can fall one short.
                            int rm1=(1<<16);
                            rm1/=by1;
                            int idx=py*iw+kx;
                            int mc=(int)((rs1*rm1)>>16<<24 | (rs*rm1)>>16<<16 | (rs2*rm1)>>16<<8 | (rs3*rm1)>>16);
                            tmp[idx]=mc;
                            // After output kx the pixel at kx-bx leaves the window; it is
                            // subtracted only if it lay inside the rectangle, keeping by1 equal to
                            // the real pixel count.
                            if (kx-bx >= x) {
                                if (kx-bx < x+w) {
                                    int c = par[py*iw+kx-bx];
                                    rs1-= c >> 24  & 0xFF;
                                    rs-=  c >> 16  & 0xFF;
                                    rs2-= c >> 8   & 0xFF;
                                    rs3-= c        & 0xFF;
                                    by1--;
                                }
                            }
                            // The pixel at kx+bx+1 joins the window for the next output, again
                            // only if it is inside the rectangle.
                            if (kx+bx+1 >= x) {
                                if (kx+bx+1 < x+w) {
                                    int c = par[py*iw+kx+bx+1];
                                    int a,r,g,b;
                                    a =  c >> 24  & 0xFF;
                                    r =  c >> 16  & 0xFF;
                                    g =  c >> 8   & 0xFF;
                                    b =  c        & 0xFF;
                                    rs1+=a; rs+=r; rs2+=g; rs3+=b;
                                    by1++;
                                }
                            }
                        }
                    }
                }

                if (thrd == 1) {
                    // Same sliding window down each column, reading the row-blurred tmp with
                    // stride iw.
                    for(int px=x; px<x+w; px++) {
                        int by1 = 0;
                        long rs = 0;
                        long rs1 = 0;
                        long rs2 = 0;
                        long rs3 = 0;
                        for(int py=y; py<=y+bx; py++) {
                            if (py < y) continue;
                            if (py >= y+h) continue;
                            int c = tmp[py*iw+px];
                            int a,r,g,b;
                            a =  c >> 24  & 0xFF;
                            r =  c >> 16  & 0xFF;
                            g =  c >> 8   & 0xFF;
                            b =  c        & 0xFF;
                            rs1+=a; rs+=r; rs2+=g; rs3+=b;
                            by1++;
                        }
                        for(int ky=y; ky<y+h; ky++) {
                            int rm1=(1<<16);
                            rm1/=by1;
                            int idx=ky*iw+px;
                            int mc=(int)((rs1*rm1)>>16<<24 | (rs*rm1)>>16<<16 | (rs2*rm1)>>16<<8 | (rs3*rm1)>>16);
                            par[idx]=mc;
                            if (ky-bx >= y) {
                                if (ky-bx < y+h) {
                                    int c = tmp[(ky-bx)*iw+px];
                                    rs1-= c >> 24  & 0xFF;
                                    rs-=  c >> 16  & 0xFF;
                                    rs2-= c >> 8   & 0xFF;
                                    rs3-= c        & 0xFF;
                                    by1--;
                                }
                            }
                            if (ky+bx+1 >= y) {
                                if (ky+bx+1 < y+h) {
                                    int c = tmp[(ky+bx+1)*iw+px];
                                    int a,r,g,b;
                                    a =  c >> 24  & 0xFF;
                                    r =  c >> 16  & 0xFF;
                                    g =  c >> 8   & 0xFF;
                                    b =  c        & 0xFF;
                                    rs1+=a; rs+=r; rs2+=g; rs3+=b;
                                    by1++;
                                }
                            }
                        }
                    }
                }
            }


            // Partial alpha from the blur is flattened onto bg when the display cannot blend it.
            if(ckAlpha && !rgbAlfa) {
                for(int px=x;px<x+w;px++) {
                    for(int py=y;py<y+h;py++) {
                        final int idx=py*iw+px;
                        par[idx]=corect_noalfa(par[idx],bg);
                    }
                }
            }


            // Rebuilt with alpha only when ckAlpha survived; a mutable source gets its copy back
            // through mutImage.
            Image img=Image.createRGBImage(par,iw,ih,ckAlpha);
            if(crtMut) img=mutImage(img); return img;
        } else {
            // Opaque path: alpha sums are skipped entirely.
            return aeroImage3m(im,x,y,w,h,bx);
        }
    }
    /**
     * RGB-only version of the aeroImage3 box blur, with three running sums per row or column;
     * every written pixel gets alpha 0xFF, and pixels outside the rectangle keep their source
     * values.
     */
    static final Image aeroImage3m(final Image im, final int x, final int y, final int w, final int h, final int bx)
    {
        boolean crtMut = im.isMutable();

        final int iw=im.getWidth();
        final int ih=im.getHeight();
        final int par[]=createImageInt(im,0,0,iw,ih,0,false);
        final int tmp[]=new int[par.length];
        // проход 0 - по горизонтали, проход 1 - по вертикали
        for (int thrd=0; thrd < 2; thrd++) {
            if (thrd == 0) {
                for(int py=y; py<y+h; py++) {
                    int by1 = 0;
                    long rs = 0;
                    long rs2 = 0;
                    long rs3 = 0;
                    for(int px=x; px<=x+bx; px++) {
                        if (px < x) continue;
                        if (px >= x+w) continue;
                        int c = par[py*iw+px];
                        int r,g,b;
                        r =  c >> 16  & 0xFF;
                        g =  c >> 8   & 0xFF;
                        b =  c        & 0xFF;
                        rs+=r; rs2+=g; rs3+=b;
                        by1++;
                    }
                    for(int kx=x; kx<x+w; kx++) {
                        int rm1=(1<<16);
                        rm1/=by1;
                        int idx=py*iw+kx;
                        // 0xFF000000 is a negative int and sign-extends when ORed with the long
                        // sums; the cast back to int keeps the low 32 bits, so alpha comes out
                        // 0xFF.
                        int mc=(int)(0xFF000000 | (rs*rm1)>>16<<16 | (rs2*rm1)>>16<<8 | (rs3*rm1)>>16);
                        tmp[idx]=mc;
                        if (kx-bx >= x) {
                            if (kx-bx < x+w) {
                                int c = par[py*iw+kx-bx];
                                rs-=  c >> 16  & 0xFF;
                                rs2-= c >> 8   & 0xFF;
                                rs3-= c        & 0xFF;
                                by1--;
                            }
                        }
                        if (kx+bx+1 >= x) {
                            if (kx+bx+1 < x+w) {
                                int c = par[py*iw+kx+bx+1];
                                int r,g,b;
                                r =  c >> 16  & 0xFF;
                                g =  c >> 8   & 0xFF;
                                b =  c        & 0xFF;
                                rs+=r; rs2+=g; rs3+=b;
                                by1++;
                            }
                        }
                    }
                }
            }

            if (thrd == 1) {
                for(int px=x; px<x+w; px++) {
                    int by1 = 0;
                    long rs = 0;
                    long rs2 = 0;
                    long rs3 = 0;
                    for(int py=y; py<=y+bx; py++) {
                        if (py < y) continue;
                        if (py >= y+h) continue;
                        int c = tmp[py*iw+px];
                        int r,g,b;
                        r =  c >> 16  & 0xFF;
                        g =  c >> 8   & 0xFF;
                        b =  c        & 0xFF;
                        rs+=r; rs2+=g; rs3+=b;
                        by1++;
                    }
                    for(int ky=y; ky<y+h; ky++) {
                        int rm1=(1<<16);
                        rm1/=by1;
                        int idx=ky*iw+px;
                        int mc=(int)(0xFF000000 | (rs*rm1)>>16<<16 | (rs2*rm1)>>16<<8 | (rs3*rm1)>>16);
                        par[idx]=mc;
                        if (ky-bx >= y) {
                            if (ky-bx < y+h) {
                                int c = tmp[(ky-bx)*iw+px];
                                rs-=  c >> 16  & 0xFF;
                                rs2-= c >> 8   & 0xFF;
                                rs3-= c        & 0xFF;
                                by1--;
                            }
                        }
                        if (ky+bx+1 >= y) {
                            if (ky+bx+1 < y+h) {
                                int c = tmp[(ky+bx+1)*iw+px];
                                int r,g,b;
                                r =  c >> 16  & 0xFF;
                                g =  c >> 8   & 0xFF;
                                b =  c        & 0xFF;
                                rs+=r; rs2+=g; rs3+=b;
                                by1++;
                            }
                        }
                    }
                }
            }
        }

        Image img=Image.createRGBImage(par,iw,ih,false);
        if(crtMut) img=mutImage(img); return img;

    }
    /**
     * Maps a signed byte value to 0..255, e.g. -1 gives 255; non-negative values pass through.
     */
    static int asmm(final int value)
    {
        int i=value;
        if(i<0)
            i+=256;
        return i;
    }
    /**
     * Unsigned value of a byte, e.g. (byte)0x9C gives 156.
     */
    static final int asms(final byte value)
    {
        int i=value;
        if(i<0)
            i+=256;
        return i;
    }
    /**
     * Built by create_sin: 2880 entries, 8 per degree, scaled so 1.0 is calc_one (32768); a whole
     * degree d is read at index d<<sin_stp.
     */
    static int sin[];
    /**
     * Reciprocals of sin entries scaled by 2^31, filled by create_sin.
     */
    static int a_sin[]; //массив обратных величин для sin
    static final int sin_k = 8;
    static final int sin_stp=3;
    static final int a_sin_stp=16;
    static final int calc_one = 1<<15;
    static final int calc_stp = 15;
    static final int[] calc_point(final int xc, final int yc, int i, final int rx)
    {
        while(i<0) i+=360;
        while(i>=360) i-=360;
        // The y offset is subtracted so growing angles turn upward on a screen whose y axis points
        // down; e.g. yc=100, i=90, rx=50 reads sin[720]=32768 and gives y2=100-50=50. create_sin
        // must have run first or sin is null.
        final int y2=yc-((sin[i<<sin_stp]*rx)>>calc_stp);
        // Cosine is read as the sine of the angle plus 90 degrees, re-wrapped into 0..359.
        i+=90;
        if(i>=360) i-=360;
        final int x2=xc+((sin[i<<sin_stp]*rx)>>calc_stp);
        final int xy[]=new int[2];
        xy[0]=x2;
        xy[1]=y2;
        return xy;
    }
    static final int[] calc_point(final int xc, final int yc, int i, final int rx, final int ry)
    {
        while(i<0) i+=360;
        while(i>=360) i-=360;
        // Ellipse variant: ry scales the vertical offset and rx the horizontal one; angles outside
        // 0..359 are first wrapped by whole turns.
        final int y2=yc-((sin[i<<sin_stp]*ry)>>calc_stp);
        i+=90;
        if(i>=360) i-=360;
        final int x2=xc+((sin[i<<sin_stp]*rx)>>calc_stp);
        final int xy[]=new int[2];
        xy[0]=x2;
        xy[1]=y2;
        return xy;
    }
    /**
     * Defaults written when the store has no settings record: sound on, level 0, scores cleared,
     * dialog flag set; with Game.no_strip the interfase2 flag starts true.
     */
    private static final void clr_var()
    {
        level_e=1;
        sound=true;
        vibro=true;
        level=0;
        Game.details=0;
        for(int i=0; i<Game.points2.length; i++) Game.points2[i]=0;
        ld=0;
        level_s=0;
        Game.start_game=false;
        Game.dialog=true;
        Game.interfase2=false;

        if (Game.no_strip) {
            Game.interfase2=true;
        }
    }
    /**
     * Weighted horizontal average for one pixel: weights fall linearly from by+1 at the centre to
     * 1 at distance by, so by=3 gives 1,2,3,4,3,2,1 summing to 16 and rm=4096. Neighbours outside
     * the rectangle are skipped and their weight drops out of bright_count. (x,y) must lie inside
     * the rectangle, otherwise bright_count stays 0 and the division throws ArithmeticException.
     */
    static final void cor_col_x(final int src_data[], final int dest_data[], final int im_width, final int x, final int y, final int by, final int abs_x, final int abs_y, final int abs_w, final int abs_h)
    {
        int bright_count = 0; long sum_r = 0; long sum_g = 0; long sum_b = 0; long sum_i = 0;
        for (int i=x-by; i<=x+by; i++) {
            if (i<abs_x) continue;
            if (i>=abs_x+abs_w) continue;
            if (y<abs_y) continue;
            if (y>=abs_y+abs_h) continue;
            final int weight=by+1-Math.abs(i-x); // вес убывает к краям окна
            bright_count+=weight;
            int c=src_data[y*im_width+i];
            int r,g,b,a;
            a =  c >> 24  & 0xFF;
            r =  c >> 16  & 0xFF;
            g =  c >> 8   & 0xFF;
            b =  c        & 0xFF;
            r*=weight;
            g*=weight;
            b*=weight;
            a*=weight;
            sum_r+=r;
            sum_g+=g;
            sum_b+=b;
            sum_i+=a;
        }
        int rm=65536/bright_count;
        // Each channel sum times rm, shifted down 16 bits, divides by the total weight without a
        // per-channel division.
        dest_data[y*im_width+x]=(int)(rm*sum_i>>16<<24 | rm*sum_r>>16<<16 | rm*sum_g>>16<<8 | rm*sum_b>>16);
    }
    /**
     * Vertical counterpart of cor_col_x; it steps through rows j with stride im_width and has the
     * same in-rectangle precondition.
     */
    static final void cor_col_y(final int src_data[], final int dest_data[], final int im_width, final int x, final int y, final int by, final int abs_x, final int abs_y, final int abs_w, final int abs_h)
    {
        int bright_count = 0; long sum_r = 0; long sum_g = 0; long sum_b = 0; long sum_i = 0;
        for (int j=y-by; j<=y+by; j++) {
            if (x<abs_x) continue;
            if (x>=abs_x+abs_w) continue;
            if (j<abs_y) continue;
            if (j>=abs_y+abs_h) continue;
            final int weight=by+1-Math.abs(j-y); // вес убывает к краям окна
            bright_count+=weight;
            int c=src_data[j*im_width+x];
            int r,g,b,a;
            a =  c >> 24  & 0xFF;
            r =  c >> 16  & 0xFF;
            g =  c >> 8   & 0xFF;
            b =  c        & 0xFF;
            r*=weight;
            g*=weight;
            b*=weight;
            a*=weight;
            sum_r+=r;
            sum_g+=g;
            sum_b+=b;
            sum_i+=a;
        }
        int rm=65536/bright_count;
        dest_data[y*im_width+x]=(int)(rm*sum_i>>16<<24 | rm*sum_r>>16<<16 | rm*sum_g>>16<<8 | rm*sum_b>>16);
    }
    /**
     * Flattens partial alpha for displays that cannot blend. Alpha 0 and 255 pass unchanged. With
     * col_fon negative, alpha above 64 becomes opaque and the rest fully transparent. Otherwise
     * the colour is blended over col_fon: alpha 128, red 255 over red 0 gives (128*255)>>8=127.
     * Alpha below 8 still becomes transparent.
     */
    static final int corect_noalfa(int c, final int col_fon)
    {
        int mask_alfa=(c>>24 & 0xFF);
        if (mask_alfa>0 && mask_alfa<255) {
            if (col_fon<0) {
                if (mask_alfa>64) {
                    c=c|0xFF000000;
                } else {
                    c=0;
                }
            } else {
                int bkd_r=(col_fon>>16 & 0xFF)*(256-mask_alfa);
                int bkd_g=(col_fon>>8 & 0xFF)*(256-mask_alfa);
                int bkd_b=(col_fon & 0xFF)*(256-mask_alfa);
                int txt_r=(mask_alfa*(c>>16 & 0xFF));
                int txt_g=(mask_alfa*(c>>8 & 0xFF));
                int txt_b=(mask_alfa*(c & 0xFF));
                int r=(int)(((txt_r+bkd_r)>>8));
                int g=(int)(((txt_g+bkd_g)>>8));
                int b=(int)(((txt_b+bkd_b)>>8));
                if (mask_alfa<8) {
                    c=0;
                } else {
                    c=0xFF000000 | r<<16 | g<<8 | b;
                }
            }
        }
        return c;
    }
    /**
     * Applies the single-pixel rule to every entry in place.
     */
    static final void corect_noalfa(final int im_data[], final int col_fon)
    {
        for (int i=0; i<im_data.length; i++) {
            im_data[i]=corect_noalfa(im_data[i],col_fon);
        }
    }
    /**
     * Scales each channel by a percentage through texturRGB_I and rebuilds the image with alpha as
     * requested.
     */
    static final Image correctionImage(final Image im, final int intensiv_r, final int intensiv_g, final int intensiv_b, final boolean alpha)
    {
        int[] dt=createImageInt(im,0,0,im.getWidth(),im.getHeight(),0,alpha);
        dt=texturRGB_I(dt,intensiv_r,intensiv_g,intensiv_b);
        return Image.createRGBImage(dt,im.getWidth(),im.getHeight(),alpha);
    }
    /**
     * Tries three decodings in turn: the bytes as loaded, then deXorI from xor_start (which
     * changes data in place), then, after a second deXorI restores the bytes, deXor keyed from
     * byte 2 minus 3 while skipping a 3-byte header. If the resource is missing, load_pack returns
     * null and the exception from the last attempt reaches the caller.
     */
    static final Image createImage(final String s)
    {
        final String fname=file_name(s);
        final byte data[]=uni.load_pack(fname,-1);
        Image img=null;
        try
        {
            img=Image.createImage(data,0,data.length);
        }
        catch(Exception e)
        {
            try
            {
                img=Image.createImage(deXorI(data,xor_start),0,data.length);
            }
            catch(Exception e2)
            {
                // XOR with the same key sequence is its own inverse, so this call returns data to
                // its loaded bytes before the third scheme.
                deXorI(data,xor_start);
                img=Image.createImage(deXor(data,data[2]-3),3,data.length-3);
            }
        }
        return img;
    }

    /**
     * Copies a region into a new RGB image and, for rotate 1, turns it 180 degrees or, for rotate
     * 2, mirrors it left to right. When createImageIntAlfa returns null, transparency is rebuilt
     * by drawing the region over black and over white. The result carries alpha only for immutable
     * sources with hasAlpha.
     */
    static final Image createImage(Image image, final int xfrom, final int yfrom, final int wfrom, final int hfrom, final int rotate, final boolean hasAlpha) {
        Image src=image;
        int data[]=createImageIntAlfa(image,xfrom,yfrom,wfrom,hfrom,rotate,hasAlpha,true);
        boolean crtBlAlfa=false;
        if (hasAlpha) if (!image.isMutable()) crtBlAlfa=true;
        if (data==null) {
            // Immutable images are first drawn onto a black mutable image so getRGB reads from its
            // origin.
            if (!image.isMutable()) {
                Image img1=Image.createImage(wfrom,hfrom);
                Graphics graph1=img1.getGraphics();
                graph1.setColor(0);
                graph1.fillRect(0,0,wfrom,hfrom);
                graph1.drawImage(image,-xfrom,-yfrom,Graphics.TOP|Graphics.LEFT);
                src=img1;
            }
            data=new int[wfrom*hfrom];
            src.getRGB(data,0,wfrom,0,0,wfrom,hfrom);
            if (crtBlAlfa) {
                Image img2=Image.createImage(wfrom,hfrom);
                Graphics graph2=img2.getGraphics();
                graph2.setColor(0xFFFFFF);
                graph2.fillRect(0,0,wfrom,hfrom);
                graph2.drawImage(image,-xfrom,-yfrom,Graphics.TOP|Graphics.LEFT);
                int hdt2[]=new int[wfrom*hfrom];
                img2.getRGB(hdt2,0,wfrom,0,0,wfrom,hfrom);
                for (int i=0; i<data.length; i++) {
                    // A pixel that stays dark on black and light on white was not covered by the
                    // source, so it becomes transparent; both colours are compared as whole 24-bit
                    // numbers.
                    if ((data[i] & 0xFFFFFF)<=0x202020 && (hdt2[i] & 0xFFFFFF)>=0xDFDFDF) {
                        data[i]=0x00000000;
                    } else data[i]=0xFF000000 | data[i];
                }
            }
        }
        // Swaps each pixel with the one mirrored through the centre until the indexes meet, e.g.
        // in a 2x2 image 0<->3 and 1<->2, then stops.
        if (rotate==1) {
            int y1=hfrom-1;
            for (int i=0; i<hfrom; i++) {
                int x1=wfrom-1;
                for (int j=0; j<wfrom; j++) {
                    if (y1*wfrom+x1<=i*wfrom+j) return Image.createRGBImage(data,wfrom,hfrom,crtBlAlfa);
                    int prom=data[y1*wfrom+x1];
                    data[y1*wfrom+x1]=data[i*wfrom+j];
                    data[i*wfrom+j]=prom;
                    x1--;
                }
                y1--;
            }
        } else {
            // Reverses each row in place: columns j from the right and x1 from the left swap until
            // they cross, e.g. a 4-pixel row swaps 3<->0 and 2<->1.
            if (rotate==2) {
                int y1=0;
                for (int i=0; i<hfrom; i++) {
                    int x1=0;
                    for (int j=wfrom-1; j>=0; j--) {
                        if (x1>=wfrom) break; if (j<=x1) break;
                        int prom=data[y1*wfrom+j];
                        data[y1*wfrom+j]=data[i*wfrom+x1];
                        data[i*wfrom+x1]=prom;
                        x1++;
                    }
                    y1++;
                }
                return Image.createRGBImage(data,wfrom,hfrom,crtBlAlfa);
            } else return Image.createRGBImage(data,wfrom,hfrom,crtBlAlfa);
        }
        return Image.createRGBImage(data,wfrom,hfrom,crtBlAlfa);
    }
    /**
     * Same three-step decoding as createImage(String), applied to the caller's array, which is
     * left changed when a fallback runs.
     */
    static final Image createImage(final byte[] s)
    {
        Image img=null;
        try
        {
            img=Image.createImage(s,0,s.length);
        }
        catch(Exception e)
        {
            try
            {
                img=Image.createImage(deXorI(s,xor_start),0,s.length);
            }
            catch(Exception e2)
            {
                deXorI(s,xor_start);
                img=Image.createImage(deXor(s,s[2]-3),3,s.length-3);
            }
        }
        return img;
    }
    static final Image createImage2(final String s)
    {
        // load_pack adds the leading slash and default suffix itself; the decoding steps match
        // createImage(String).
        final byte data[]=uni.load_pack(s,-1);
        Image img=null;
        try
        {
            img=Image.createImage(data,0,data.length);
        }
        catch(Exception e)
        {
            try
            {
                img=Image.createImage(deXorI(data,xor_start),0,data.length);
            }
            catch(Exception e2)
            {
                deXorI(data,xor_start);
                img=Image.createImage(deXor(data,data[2]-3),3,data.length-3);
            }
        }
        return img;
    }

    /**
     * Same region copy, alpha reconstruction and rotations as createImage(Image,...), but it
     * returns the int array. Here the black/white test compares only the low (blue) byte, 32 or
     * less on black and 223 or more on white.
     */
    static final int[] createImageInt(Image image, final int xfrom, final int yfrom, final int wfrom, final int hfrom, final int rotate, final boolean hasAlpha) {
        Image src=image;
        int data[]=createImageIntAlfa(image,xfrom,yfrom,wfrom,hfrom,rotate,hasAlpha,true);
        if (data==null) {
            if (!image.isMutable()) {
                Image img1=Image.createImage(wfrom,hfrom);
                Graphics graph1=img1.getGraphics();
                graph1.setColor(0);
                graph1.fillRect(0,0,wfrom,hfrom);
                graph1.drawImage(image,-xfrom,-yfrom,Graphics.TOP|Graphics.LEFT);
                src=img1;
            }
            data=new int[wfrom*hfrom];
            src.getRGB(data,0,wfrom,0,0,wfrom,hfrom);
            if (hasAlpha) if (!image.isMutable()) {
                Image img2=Image.createImage(wfrom,hfrom);
                Graphics graph2=img2.getGraphics();
                graph2.setColor(0xFFFFFF);
                graph2.fillRect(0,0,wfrom,hfrom);
                graph2.drawImage(image,-xfrom,-yfrom,Graphics.TOP|Graphics.LEFT);
                int hdt2[]=new int[wfrom*hfrom];
                img2.getRGB(hdt2,0,wfrom,0,0,wfrom,hfrom);
                for (int i=0; i<data.length; i++) {
                    int r1=data[i] & 0xFF;
                    int r2=hdt2[i] & 0xFF;
                    if (r1<=32 && r2>=223) data[i]=0x00000000;
                    else data[i]=0xFF000000 | data[i];
                }
            }
        }
        if (rotate==1) {
            int y1=hfrom-1;
            for (int i=0; i<hfrom; i++) {
                int x1=wfrom-1;
                for (int j=0; j<wfrom; j++) {
                    if (y1*wfrom+x1<=i*wfrom+j) return data;
                    int prom=data[y1*wfrom+x1];
                    data[y1*wfrom+x1]=data[i*wfrom+j];
                    data[i*wfrom+j]=prom;
                    x1--;
                }
                y1--;
            }
        } else {
            if (rotate==2) {
                int y1=0;
                for (int i=0; i<hfrom; i++) {
                    int x1=0;
                    for (int j=wfrom-1; j>=0; j--) {
                        if (x1>=wfrom) break; if (j<=x1) break;
                        int prom=data[y1*wfrom+j];
                        data[y1*wfrom+j]=data[i*wfrom+x1];
                        data[i*wfrom+x1]=prom;
                        x1++;
                    }
                    y1++;
                }
                return data;
            } else return data;
        }
        return data;
    }

    /**
     * Reads a region with getRGB. It returns null if getRGB throws, and also, when
     * noThrowIfNoAlpha and hasAlpha are set on an immutable image, if no pixel has alpha below
     * 255, which lets callers rebuild alpha by drawing on two backgrounds.
     */
    static final int[] createImageIntAlfa(Image image, final int xfrom, final int yfrom, final int wfrom, final int hfrom, final int rotate, final boolean hasAlpha, final boolean noThrowIfNoAlpha)
    {
        int[] data;
        try {
            data=new int[wfrom*hfrom];
            image.getRGB(data,0,wfrom,xfrom,yfrom,wfrom,hfrom);
            boolean net_a=false;
            for (int i=0; i<data.length; i++) {
                final int alfa_now=(data[i]>>24 & 0xFF);
                if (alfa_now<255) {
                    net_a=true;
                    break;
                }
            }
            if (noThrowIfNoAlpha) {
                if (hasAlpha) {
                    if (!image.isMutable()) {
                        if (!net_a) {
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            data=null;
        }
        return data;
    }
    /**
     * Like createImage(String), but when the .png name yields no bytes it retries the same base
     * name with .jpg.
     */
    static final Image createImagePJ(String fname) {
        fname=file_name(fname);
        byte[] data=uni.load_pack(fname,-1);
        if (data==null || data.length<=0) {
            if (fname.endsWith(".png")) {
                String fname_jpg=fname.substring(0,fname.length()-4)+".jpg";
                data=uni.load_pack(fname_jpg,-1);
            }
        }
        Image img=null;
        try {
            img=Image.createImage(data,0,data.length);
        } catch (Exception e) {
            try {
                img=Image.createImage(deXorI(data,xor_start),0,data.length);
            } catch (Exception e1) {
                deXorI(data,xor_start);
                img=Image.createImage(deXor(data,data[2]-3),3,data.length-3);
            }
        }
        return(img);
    }
    /**
     * для картинок
     */
    static final Image createXorImage(final String s)
    {
        // XOR-only loader with no plain-bytes attempt: the bytes are always passed through deXorI
        // before decoding.
        final byte data[]=uni.load_pack(s,-1);
        return Image.createImage(deXorI(data,xor_start),0,data.length);
    }

    /**
     * Reads 1440 bytes from resource "sin" as 720 big-endian unsigned 16-bit values for the first
     * quarter turn, 8 per degree, and adds 65536 for 90 degrees. It halves with rounding to the
     * 1<<15 scale, then mirrors that quarter into all four quadrants.
     */
    static final void create_sin()
    {
        if (sin_created) return;
        sin_created=true;
        final byte data[]=uni.load_pack("sin",-1);
        int sin_all[]=new int[721];
        int tmp=1;
        for (int a=0,b=0;a<720;a++,b+=2) {
            sin_all[a]=(asms(data[b])*256+asms(data[b+1]));
        }
        sin_all[720]=65536;
        for(int i=0;i<sin_all.length;i++)
        {
            // Adding 1 before the shift rounds to nearest; for 90 degrees (65536+1)>>1 gives
            // 32768.
            if(sin_all[i]>=0) sin_all[i]+=tmp;
            else sin_all[i]-=tmp;
            sin_all[i]=sin_all[i]>>1;
        }
        sin=new int[720*4];
        a_sin=new int[720*4];
        int a=0;
        for(int i=0;i<720;i++)
        {
            // Quadrants: indexes 0..719 rise through sin_all, 720..1439 fall back from the peak,
            // and the last two quarters repeat this negated.
            sin[i]=sin_all[a]; a++;
        }
        for(int i=720;i<1440;i++)
        {
            sin[i]=sin_all[a]; a--;
        }
        for(int i=1440;i<2160;i++)
        {
            sin[i]=-sin_all[a]; a++;
        }
        for(int i=2160;i<2880;i++)
        {
            sin[i]=-sin_all[a]; a--;
        }
        for(int i=0;i<sin.length;i++) {
            long a1;
            // Rounded 2^31/sin: for 32768, (2147483648+16384)/32768 = 65536. A zero entry gets
            // 524288 and results are clamped to the int range.
            if (sin[i]==0) a1=524288L; else a1=(2147483648L+(Math.abs(sin[i])>>1))/sin[i];
            if (a1>Integer.MAX_VALUE) a1=Integer.MAX_VALUE;
            if (a1<-Integer.MAX_VALUE) a1=-Integer.MAX_VALUE;
            a_sin[i]=(int)a1;
        }
        return;
    }
    /**
     * Copies a width x height window starting at left,top from an image of width image_width;
     * positions off the left or right edge, above the top or past the array end stay 0.
     */
    static final int[] cutImageInt(final int[] source, final int image_width, final int left, final int top, final int width, final int height)
    {
        int[] cut_image=new int[width*height];
        int idx=0;
        for(int jy=top;jy<top+height;jy++)
        {
            int idx2=jy*image_width+left;
            for(int ix=left;ix<left+width;ix++)
            {
                if(ix>=0 && ix<image_width) if(jy>=0 && idx2<source.length)
                    cut_image[idx]=source[idx2];
                idx2++; idx++;
            }
        }
        return cut_image;
    }
    /**
     * Loads the settings record (record id 1) when the store holds exactly one record. Otherwise,
     * including when opening or reading throws, it resets fields with clr_var, packs them with
     * wr_var and saves that as the new record.
     */
    static final byte[] db_read1(final String db_name, byte[] buffer)
    {
        boolean have_rms=false;
        try
        {
            RecordStore rsdb=RecordStore.openRecordStore(db_name,true);
            if(rsdb.getNumRecords()==1)
            {
                rsdb.getRecord(1,buffer,0);
                have_rms=true;
            }
            rsdb.closeRecordStore();
        }
        catch(Exception e)
        {
        }
        if(!have_rms) {clr_var(); buffer=wr_var(buffer); db_write1(db_name,buffer);} // если данных нет в базе, то их надо иницизировать и записать
        return buffer;
    }
    /**
     * Like db_read1 without resetting fields: a missing record leaves buffer unchanged and, if
     * write is set, saves it as is.
     */
    static final byte[] db_read1(final String db_name, byte[] buffer, final boolean write)
    {
        boolean have_rms=false;
        try
        {
            RecordStore rsdb=RecordStore.openRecordStore(db_name,true);
            if(rsdb.getNumRecords()==1)
            {
                rsdb.getRecord(1,buffer,0);
                have_rms=true;
            }
            rsdb.closeRecordStore();
        }
        catch(Exception e)
        {
        }
        if(!have_rms)
        {
            if (write) db_write1(db_name,buffer);
        }
        return buffer;
    }
    /**
     * addRecord gives each new record a fresh id, so an existing record is removed by deleting the
     * whole store; the new record then becomes id 1 again, the id db_read1 reads. Errors are
     * swallowed.
     */
    static final void db_write1(final String db_name, final byte[] buffer)
    {
        try
        {
            RecordStore rsdb=RecordStore.openRecordStore(db_name,true);
            if(rsdb.getNumRecords()==1)
            {
                rsdb.closeRecordStore();
                if(RecordStore.listRecordStores()!=null)
                    RecordStore.deleteRecordStore(db_name); // иначе надо убить базу
                rsdb = RecordStore.openRecordStore(db_name, true);
            }
            rsdb.addRecord(buffer, 0, buffer.length);
            rsdb.closeRecordStore();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Byte key that starts at val and wraps within 8 bits as it increments; XOR is applied in
     * place.
     */
    private static final byte[] deXor(final byte[] data, int val)
    {
        final int data_len=data.length;
        byte key=(byte)val;
        for(int i=0;i<data_len;i++)
        {
            data[i]^=key;
            key++;
        }
        return data;
    }
    /**
     * каждый новый циклическое значение ключа
     */
    public static final byte[] deXorI(final byte[] data, int key0)
    {
        // Key from key0, climbing by one per byte and reset to 0 after 255; with xor_start 100
        // bytes are XORed with 100,101,...,255,0,1,... and only the low 8 bits of the key reach
        // each byte.
        final int data_len=data.length;
        int key=key0;
        for(int i=0;i<data_len;i++)
        {
            data[i]^=key;
            key++;
            if (key>255) key=0;
        }
        return data;
    }
    /**
     * Integer division truncated toward zero in both branches, e.g. -7/2 gives -3; b=0 throws
     * ArithmeticException.
     */
    static final int deleniye(final int a, final int b)
    {
        int op1=a;
        int op2=b;
        if (op1>=0) op1/=op2;
        else op1/=op2;
        return op1;
    }
    /**
     * Adds a leading '/' when missing and appends the p_png suffix when the name has no '.'
     * anywhere; an empty name becomes "/" plus the suffix. A null name is returned as null because
     * the exception is swallowed.
     */
    static final String file_name(String s)
    {
        try {
            if (s.length()>0) {
                if (s.charAt(0)!='/') s="/"+s;
            } else s="/"+s;
            boolean file_type_png=true;
            for(int i=0; i<s.length();i++) if(s.charAt(i)=='.') file_type_png=false;
            if(file_type_png) s+=int_to_str(p_png);
        } catch (Exception e) {
        }
        return(s);
    }
    /**
     * Only the first call touches the record store; every call then copies buffer2 into the game
     * fields through rd_var.
     */
    static final void fl_read()
    {
        if(rmsRead) buffer2=db_read1(recordStoreName,buffer2);
        rmsRead=false; // если записали, тогда не будем перечитывать водтой же сессии, пока все пройдет нормально пользоваться записанным
        buffer2=rd_var(buffer2); // работаем с текущим записаным
    }
    static final void fl_write()
    {
        // The in-memory record is updated from the fields on every call, while the store is
        // written only when rmsWrite was set.
        buffer2=wr_var(buffer2); // все работят в главном массиве, если в него добавили данных то идем дальше
        if(rmsWrite) db_write1(recordStoreName,buffer2);
        rmsWrite=false;
    }

    /**
     * Unpacks each int as up to four characters, high byte first: the first byte is always added
     * and the other three stop the whole conversion at the first zero, e.g. 0x41424300 gives
     * "ABC". Negative ints are first made unsigned.
     */
    public static final String int_to_str(final int as[]) {
        String str_out="";
        for(int z=0;z<as.length;z++) {
            long s=as[z];
            if (s<0) s=4294967296L+s;
            str_out+=((char)((s & 0xFF000000L)>>24));
            byte s1=(byte)((s & 0x00FF0000L)>>16);
            if (s1==0) return(str_out);
            str_out+=((char)(s1));
            s1=(byte)((s & 0x0000FF00L)>>8);
            if (s1==0) return(str_out);
            str_out+=((char)(s1));
            s1=(byte)(s & 0xFFL);
            if (s1==0) return(str_out);
            str_out+=((char)(s1));
        }
        return(str_out);
    }
    /**
     * Fills a buffer of the requested length with repeated reads, because one read may return
     * fewer bytes; the loop ends at end of stream or when the buffer is full. A missing resource
     * leaves the buffer all zeros.
     */
    private final byte[] load_pack_nokia(final String s, final int data_length)
    {
        final byte data[] = new byte[data_length];
        try
        {
            final InputStream is = AndroidUtils.getResourceAsStream(s);
            if(is!= null)
            {
                final DataInputStream dis=new DataInputStream(is);
                int read_length=0;
                int last_length;
                do
                {
                    last_length=dis.read(data,read_length,(data.length-read_length));
                    read_length+=last_length;
                }
                while(last_length!=-1 && read_length<(data.length)); 
                dis.close();
            }
        }
        catch(Exception e)
        {
        }
        return(data);
    }
    /**
     * Draws an immutable image onto a new mutable one over a black fill, so alpha is lost. It
     * returns null for null or already mutable input, and returns the original image if memory
     * runs out.
     */
    static final Image mutImage(Image img)
    {
        if(img==null || img.isMutable())
            return null;
        try
        {
            Image img2=Image.createImage(img.getWidth(),img.getHeight());
            Graphics grp=img2.getGraphics();
            grp.setClip(0,0,img.getWidth(),img.getHeight());
            grp.setColor(0);
            grp.fillRect(0,0, img.getWidth(),img.getHeight());
            grp.drawImage(img,0,0,Graphics.TOP|Graphics.LEFT);
            img=img2;
        }
        catch(java.lang.OutOfMemoryError e)
        {
        }
        return img;
    }
    /**
     * Record layout: 1 sound, 2 vibro, 5 theme, 10 start_game, 11 dialog, 12 interfase2, 13
     * volume, 14 podstilka_snd. With lvvar it also reads 0 level_e, 4 level, 6, 7 and 3 points2, 8
     * ld and 9 level_s, each moved up 1024 bytes when Game.two_girls is set. These offsets must
     * match wr_var.
     */
    private static final byte[] rd_var(final byte[] buffer)
    {
        int end_level_s=0;
        if (Game.two_girls) end_level_s=1024;
        if(lvvar) level_e=buffer[0+end_level_s];
        sound=buffer[1]>0;
        vibro=buffer[2]>0;
        Game.n_tema=buffer[5];
        // With Game.no_strip, theme 0 is not kept and is raised to 1.
        if (Game.n_tema==0 && Game.no_strip) Game.n_tema++;
        if(lvvar) level=buffer[4+end_level_s];
        if(Game.details>Game.details_max) Game.details=Game.details_max;
        if(lvvar) Game.points2[0]=buffer[6+end_level_s];
        if(lvvar) Game.points2[1]=buffer[7+end_level_s];
        if(lvvar) Game.points2[2]=buffer[3+end_level_s];
        if(lvvar) ld=buffer[8+end_level_s];
        if(lvvar) level_s=buffer[9+end_level_s];
        Game.start_game=buffer[10]>0;
        Game.dialog=buffer[11]>0;
        Game.interfase2=buffer[12]>0;
        Snd2.volume=buffer[13];
        Game.podstilka_snd=buffer[14]>0;

        return(buffer);
    }
    static final Image resizeImage(final Image image, final int xfrom, final int yfrom, final int wfrom, final int hfrom, final int wto, final int hto, final int rotate, final boolean hasAlpha, final boolean smooth)
    {
        // A background of -1 makes corect_noalfa snap partial alpha instead of blending it.
        return resizeImage(image,xfrom,yfrom,wfrom,hfrom,wto,hto,rotate,hasAlpha,smooth,-1);
    }
    /**
     * Returns the image itself when there is no crop, no size change and no rotation. Otherwise it
     * extracts the rotated region, scales it with resizeImageInt, flattens partial alpha when
     * smoothing on a display that cannot blend, and copies the result to a mutable image for
     * mutable sources.
     */
    static final Image resizeImage(Image image, final int xfrom, final int yfrom, final int wfrom, final int hfrom, final int wto, final int hto, final int rotate, boolean hasAlpha, final boolean smooth, final int background)
    {

        boolean rgb_to_alfa=false;
        if (image.isMutable()) hasAlpha=false;
        final boolean crtMut=image.isMutable();
        if (xfrom==0)
        if (yfrom==0)
        if(wto==wfrom && hto==hfrom)
        if(rotate==0) { return image; }
        if (hasAlpha) {
            rgb_to_alfa=false;
            try {
                rgb_to_alfa=testRgbAlfa();
            } catch (Exception e) {
            }
        }
        int idata[]=createImageInt(image,xfrom,yfrom,wfrom,hfrom,rotate,hasAlpha);
        if (wto!=wfrom || hto!=hfrom) {
            idata=resizeImageInt(idata,wfrom,hfrom,wto,hto,smooth,hasAlpha,true);
        }
        if (hasAlpha) if(!rgb_to_alfa) if (smooth) corect_noalfa(idata,background);
        Image img=Image.createRGBImage(idata,wto,hto,hasAlpha);
        if(crtMut) img=mutImage(img);
        return img;
    }
    static final int[] resizeImageInt(final int idata[], final int wfrom, final int hfrom, final int wto, final int hto, final boolean smooth, final boolean hasAlpha, final boolean point)
    {
        // Defaults fast to true, which derives the sharpness thresholds from the scale factor.
        return resizeImageInt(idata,wfrom,hfrom,wto,hto,smooth,hasAlpha,point,true);
    }
    /**
     * Separable scaling: rows are scaled into dtx (wto x hfrom), then columns into dty (wto x
     * hto); an axis whose size is unchanged is skipped. Each destination pixel ends at source
     * index ((d+1)*from/to)-1, and span counts the source pixels since the previous destination
     * pixel. Without smooth that end pixel is copied, so 4 to 2 picks pixels 1 and 3.
     */
    static final int[] resizeImageInt(int idata[], final int wfrom, final int hfrom, final int wto, final int hto, final boolean smooth, final boolean hasAlpha, final boolean point, final boolean fast)
    {
        if ((wto!=wfrom || hto!=hfrom) && idata!=null)
        {
            // rez snaps interpolation fractions near 0 or 256 to a whole pixel via rezk; it stays
            // 0 when fast is false.
            int rez=0; // резкость для одиночных пикселей
            int rez_first=0; // резкость для первого пикселя отрезка
            int rez_last=0; // резкость для последнего пикселя отрезка
            int dtx[];
            if (wto==wfrom) dtx=idata;
            else
            {
                if (fast) {
                    // Example: 100 to 200 gives (100<<8)/200=128 and rez=128*15>>5=60, so
                    // fractions up to 60 pick the left pixel and 196 or more the right one.
                    int bwi=(wto<<8)/wfrom;
                    rez=((wfrom<wto ? (wfrom<<8)/wto : bwi)*15)>>5;
                    rez_first=rez;
                    rez_last=rez;
                }
                // масштабирование по горизонтали
                dtx=new int[wto*hfrom];
                // Row pass; x_p_from4 is the last source column used by the previous destination
                // pixel, and bh keeps its fractional part.
                for(int y_p=0;y_p<hfrom;y_p++)
                {
                    int x_p_from4=-1;
                    final int x_last=wto-1;
                    int bh=0;
                    for(int x_p_to=0;x_p_to<wto;x_p_to++)
                    {
                        int x_p_from=deleniye((x_p_to+1)*wfrom,wto)-1;
                        if(x_p_from<0) x_p_from=0;
                        if (x_p_to==x_last) x_p_from=wfrom-1;
                        if(x_p_from>=wfrom) x_p_from=wfrom-1;
                        final int span=x_p_from-x_p_from4;
                        if (smooth) {
                            long g1=0; long g2=0; long g3=0; long g4=0;
                            // Shrinking (span above 1) averages the covered pixels; span 2 after a
                            // fractional end interpolates instead, like enlarging.
                            if (span>1 && (span!=2 || bh<=0)) {
                                for(int mx=x_p_from4+1; mx<=x_p_from; mx++)
                                {
                                    int pos=wfrom*y_p+mx;
                                    int rgb_now=idata[pos];
                                    // If the previous destination pixel ended partway into a
                                    // source pixel, the first covered pixel is blended with its
                                    // right neighbour before it is added.
                                    if (mx==(x_p_from4+1) && bh>0) {
                                        int rgb1=idata[pos];
                                        if (mx<wfrom-1) mx++;
                                        pos=wfrom*y_p+mx;
                                        rgb_now=usredn_pix(rgb1,idata[pos],rezk(256,rez_first),hasAlpha,point);
                                        int ma=1;
                                        if (hasAlpha) {
                                            ma=(rgb_now>>24 & 0xFF);
                                            g4+=ma;
                                        }
                                        g1+=(rgb_now>>16 & 0xFF)*ma;
                                        g2+=(rgb_now>>8 & 0xFF)*ma;
                                        g3+=(rgb_now & 0xFF)*ma;
                                    }
                                    if (mx==x_p_from) {
                                        // The 8-bit fractional end of this destination pixel; the
                                        // last covered pixel is blended toward its right neighbour
                                        // by that fraction.
                                        final int part=bh=deleniye((x_p_to+1)*256*wfrom,wto)&0xFF;
                                        int rgb2=idata[pos];
                                        if (mx<wfrom-1) mx++;
                                        rgb_now=usredn_pix(rgb2,idata[wfrom*y_p+mx],rezk(part,rez_last),hasAlpha,point);
                                    }
                                    int ma=1;
                                    // With alpha, colours are weighted by their alpha and later
                                    // divided by the alpha total, so transparent pixels add no
                                    // colour.
                                    if (hasAlpha) {
                                        ma=(rgb_now>>24 & 0xFF);
                                        g4+=ma;
                                    }
                                    g1+=(rgb_now>>16 & 0xFF)*ma;
                                    g2+=(rgb_now>>8 & 0xFF)*ma;
                                    g3+=(rgb_now & 0xFF)*ma;
                                }
                                // Two opaque pixels are averaged by a shift instead of a division.
                                if (span==2 && !hasAlpha) {
                                    if (hasAlpha) g4>>=1;
                                    g1>>=1;
                                    g2>>=1;
                                    g3>>=1;
                                } else if (span<=0) {
                                    g4=0;
                                } else if (hasAlpha) {
                                    if (g4>0) {
                                        g1/=g4;
                                        g2/=g4;
                                        g3/=g4;
                                    }
                                    g4/=span;
                                } else {
                                    g1/=span;
                                    g2/=span;
                                    g3/=span;
                                }
                                final int yp=y_p*wto+x_p_to;
                                // point keeps the averaged alpha; otherwise alpha below 128
                                // becomes fully transparent and the rest opaque.
                                if (point) dtx[yp]=(int)(g4<<24 | g1<<16 | g2<<8 | g3);
                                else {
                                    if (g4<128 && hasAlpha) dtx[yp]=0x00000000;
                                    else dtx[yp]=(int)(0xFF000000L | g1<<16 | g2<<8 | g3);
                                }
                            } else {
                                // Enlarging: the fraction picks a blend between source x_p_from
                                // and the next pixel. For 2 to 4 the fractions are 128, 0, 128, 0,
                                // giving mid, pixel 0, mid, pixel 1; at the last column the
                                // neighbour index is held at wfrom-1.
                                final int part=bh=deleniye((x_p_to+1)*256*wfrom,wto)&0xFF;
                                int p_from5=x_p_from;
                                final int rgb2=idata[wfrom*y_p+p_from5];
                                if (p_from5<wfrom-1) p_from5++;
                                dtx[y_p*wto+x_p_to]=usredn_pix(rgb2,idata[wfrom*y_p+p_from5],rezk(part,rez),hasAlpha,point);
                            }
                        } else {
                            dtx[y_p*wto+x_p_to]=idata[y_p*wfrom+x_p_from];
                        }
                        x_p_from4=x_p_from;
                    }
                }
            }
            // The column pass reads dtx, which already has width wto.
            if (hto!=hfrom)
            {
                // масштабирование по вертикали
                final int dty[]=new int[wto*hto];
                // Same thresholds for the vertical factor, e.g. 200 rows to 100 gives
                // (200<<8)/100=512 and rez=240.
                if (fast) {
                    int bhi=(hfrom<<8)/hto;
                    rez=((hto<hfrom ? (hto<<8)/hfrom : bhi)*15)>>5;
                    rez_first=rez;
                    rez_last=rez;
                }
                for(int x_p=0;x_p<wto;x_p++)
                {
                    int y_p_from4=-1;
                    final int y_last=hto-1;
                    int bh=0;
                    for(int y_p_to=0;y_p_to<hto;y_p_to++)
                    {
                        int y_p_from=deleniye((y_p_to+1)*hfrom,hto)-1;
                        if(y_p_from<0) y_p_from=0;
                        if (y_p_to==y_last) y_p_from=hfrom-1;
                        if(y_p_from>=hfrom) y_p_from=hfrom-1;
                        final int span=y_p_from-y_p_from4;
                        if (smooth) {
                            long g1=0; long g2=0; long g3=0; long g4=0;
                            // Same averaging and interpolation rules as the row pass, applied down
                            // each column with stride wto.
                            if (span>1 && (span!=2 || bh<=0)) {
                                for(int my=y_p_from4+1; my<=y_p_from; my++)
                                {
                                    int pos=wto*my+x_p;
                                    int rgb_now=dtx[pos];
                                    if (my==(y_p_from4+1) && bh>0) {
                                        int rgb1=dtx[pos];
                                        if (my<hfrom-1) my++;
                                        pos=wto*my+x_p;
                                        rgb_now=usredn_pix(rgb1,dtx[pos],rezk(256,rez_first),hasAlpha,point);
                                        int ma=1;
                                        if (hasAlpha) {
                                            ma=(rgb_now>>24 & 0xFF);
                                            g4+=ma;
                                        }
                                        g1+=(rgb_now>>16 & 0xFF)*ma;
                                        g2+=(rgb_now>>8 & 0xFF)*ma;
                                        g3+=(rgb_now & 0xFF)*ma;
                                    }
                                    if (my==y_p_from) {
                                        final int part=bh=deleniye((y_p_to+1)*256*hfrom,hto)&0xFF;
                                        int rgb2=dtx[pos];
                                        if (my<hfrom-1) my++;
                                        rgb_now=usredn_pix(rgb2,dtx[wto*my+x_p],rezk(part,rez_last),hasAlpha,point);
                                    }
                                    int ma=1;
                                    if (hasAlpha) {
                                        ma=(rgb_now>>24 & 0xFF);
                                        g4+=ma;
                                    }
                                    g1+=(rgb_now>>16 & 0xFF)*ma;
                                    g2+=(rgb_now>>8 & 0xFF)*ma;
                                    g3+=(rgb_now & 0xFF)*ma;
                                }
                                if (span==2 && !hasAlpha) {
                                    if (hasAlpha) g4>>=1;
                                    g1>>=1;
                                    g2>>=1;
                                    g3>>=1;
                                } else if (span<=0) {
                                    g4=0;
                                } else if (hasAlpha) {
                                    if (g4>0) {
                                        g1/=g4;
                                        g2/=g4;
                                        g3/=g4;
                                    }
                                    g4/=span;
                                } else {
                                    g1/=span;
                                    g2/=span;
                                    g3/=span;
                                }
                                final int yp=y_p_to*wto+x_p;
                                if (point) dty[yp]=(int)(g4<<24 | g1<<16 | g2<<8 | g3);
                                else {
                                    if (g4<128 && hasAlpha) dty[yp]=0x00000000;
                                    else dty[yp]=(int)(0xFF000000L | g1<<16 | g2<<8 | g3);
                                }
                            } else {
                                final int part=bh=deleniye((y_p_to+1)*256*hfrom,hto)&0xFF;
                                int p_from5=y_p_from;
                                final int rgb2=dtx[wto*p_from5+x_p];
                                if (p_from5<hfrom-1) p_from5++;
                                dty[y_p_to*wto+x_p]=usredn_pix(rgb2,dtx[wto*p_from5+x_p],rezk(part,rez),hasAlpha,point);
                            }
                        } else {
                            dty[y_p_to*wto+x_p]=dtx[y_p_from*wto+x_p];
                        }
                        y_p_from4=y_p_from;
                    }
                }
                idata=dty;
                return idata;
            }
            idata=dtx;
        }
        return idata;
    }
    /**
     * Snaps a 0..256 fraction: values up to rez become 0 and values of 256-rez or more become 256,
     * e.g. with rez 60, 50 gives 0, 200 gives 256 and 128 stays.
     */
    static final int rezk(final int now, final int rez)
    {
        int c=now;
        int ch=rez;
        if (c<=ch) c=0;
        else if (c>=256-ch) c=256;
        return c;
    }
    /**
     * Lowers any alpha above am to am, capped at 255; am=128 turns opaque pixels half transparent
     * and leaves fainter ones as they were.
     */
    static final Image setAlfaMax(final Image img, final int am)
    {
        final int width=img.getWidth();
        final int height=img.getHeight();
        final int par[]=createImageInt(img,0,0,width,height,0,true);
        int max_alfa=am;
        if(max_alfa>255) max_alfa=255;
        for(int i=0;i<par.length; i++) if((par[i]>>24 & 0xFF)>max_alfa) par[i]=(par[i] & 0xFFFFFF) | (max_alfa<<24);
        return Image.createRGBImage(par,width,height,true);
    }
    /**
     * Gathers every decimal digit, skipping other characters, and negates if a '-' appears
     * anywhere, e.g. "a-1b2" gives -12; null or digit-free input gives 0. Overflow wraps.
     */
    static final int string_to_int_dec(final String str)
    {
        int chislo=0;
        boolean minus=false;
        if (str!=null) {
            for(int pos=0; pos<str.length(); pos++) {
                char c=str.charAt(pos);
                if (c=='-') minus=true;
                if (c>='0' && c<='9') {
                    chislo*=10;
                    chislo+=(c-'0');
                }
            }
        }
        if (minus) chislo=-chislo;
        return chislo;
    }
    /**
     * Cached probe result: 0 not yet tested, 1 the display blends alpha, -1 it does not.
     */
    static int tstRgbA=0;
    /**
     * Draws a 2x2 white image at alpha 0x80 over black and reads it back. A blue value strictly
     * between 0x10 and 0xE0 shows the pixels were blended, and the display must also report more
     * than 2 alpha levels. The probe runs only while the cache is 0.
     */
    static final boolean testRgbAlfa()
    {
        if (tstRgbA==0) {
            final int ddd[]=new int[4];
            for(int i=0; i<ddd.length; i++) ddd[i]=(int)0x80FFFFFF;
            Image imo=Image.createRGBImage(ddd,2,2,true);
            Image img=Image.createImage(2,2);
            Graphics grv=img.getGraphics();
            grv.setClip(0,0,2,2);
            grv.setColor(0);
            grv.fillRect(0,0,2,2);
            grv.drawImage(imo,0,0,Graphics.TOP|Graphics.LEFT);
            int[] cdf=new int[4];
            img.getRGB(cdf,0,2,0,0,2,2);
            try {
                if ((cdf[0] & 0xFF)>0x10 && (cdf[0] & 0xFF)<0xE0) {
                    if (Display.getDisplay(NET_Lizard.instance).numAlphaLevels()>2) tstRgbA=1;
                    else tstRgbA=-1;
                } else tstRgbA=-1;
            } catch (Exception e) {
                tstRgbA=-1;
            }
        }
        return (tstRgbA>0);
    }
    /**
     * Adds a percentage of each channel to itself, clamped to 0..255, e.g. red 200 with intensiv_r
     * -50 gives 100. Pixels with alpha byte 0 keep their colour. The array is changed in place.
     */
    static final int[] texturRGB_I(final int[] rgb, final int intensiv_r, final int intensiv_g, final int intensiv_b)
    {
        final int w=rgb.length;
        for(int a=0; a<w; a++)
        {
            int r,g,b,pix=rgb[a];

            int alf=pix & 0xFF000000;
            r=(pix & 0x00FF0000)>>16; if (r<0) r+=256;
            g=(pix & 0x0000FF00)>>8; if (g<0) g+=256;
            b=pix & 0x000000FF; if (b<0) b+=256;
            int n1d=intensiv_r;
            int n2d=intensiv_g;
            int n3d=intensiv_b;
            n1d=n1d*r/100;
            n2d=n2d*g/100;
            n3d=n3d*b/100;

            if (alf!=0) {
                r+=n1d; if (r>255) r=255; if (r<0) r=0;
                g+=n2d; if (g>255) g=255; if (g<0) g=0;
                b+=n3d; if (b>255) b=255; if (b<0) b=0;
            }
            rgb[a]=(r<<16)+alf+(g<<8)+b;
        }
        return rgb;
    }
    static final int[] texturRGB_I2(final int[] rgb, int intensiv_r, int intensiv_g, int intensiv_b)
    {
        // Intensities are truncated to signed bytes, then turned into absolute offsets of
        // percent*255/100, e.g. 20 adds 51, while 200 becomes -56 and subtracts 142.
        intensiv_r=(byte)intensiv_r;
        intensiv_g=(byte)intensiv_g;
        intensiv_b=(byte)intensiv_b;
        intensiv_r*=255; intensiv_r/=100;
        intensiv_g*=255; intensiv_g/=100;
        intensiv_b*=255; intensiv_b/=100;
        final int w=rgb.length;
        for(int a=0; a<w; a++)
        {
            int r,g,b,pix=rgb[a];
            int alf=pix & 0xFF000000;
            r=(pix & 0x00FF0000)>>16; if (r<0) r+=256;
            g=(pix & 0x0000FF00)>>8; if (g<0) g+=256;
            b=pix & 0x000000FF; if (b<0) b+=256;
            if (alf!=0) {
                r+=intensiv_r; if (r>255) r=255; if (r<0) r=0;
                g+=intensiv_g; if (g>255) g=255; if (g<0) g=0;
                b+=intensiv_b; if (b>255) b=255; if (b<0) b=0;
            }
            rgb[a]=(r<<16)+alf+(g<<8)+b;
        }
        return rgb;
    }
    /**
     * Drops the shared instance; loaders that use uni.load_pack will fail until uni_start runs
     * again.
     */
    public static final void uni_end()
    {
        uni = null;
    }
    public static final void uni_start()
    {
        uni = new Uni();
    }
    /**
     * Linear blend from rgb1 toward rgb2 by long_from2/256, e.g. reds 100 and 200 at 64 give
     * 100+(100*64>>8)=125. Negative differences are negated before the shift so rounding is the
     * same in both directions. point_alfa keeps the blended alpha; otherwise alpha below 128 with
     * hasAlpha gives transparent and the rest opaque.
     */
    static final int usredn_pix(int rgb1, int rgb2, int long_from2, final boolean hasAlpha, final boolean point_alfa)
    {
        if (rgb1==rgb2) return rgb1;
        if (long_from2==256) return rgb2;
        if (long_from2==0) return rgb1;
        int rgb=rgb1;
        int rgb_a1=(rgb1>>24 & 0xFF);
        int rgb_r1=(rgb1>>16 & 0xFF);
        int rgb_g1=(rgb1>>8 & 0xFF);
        int rgb_b1=(rgb1 & 0xFF);
        int rgb_a2=((rgb2>>24 & 0xFF)-rgb_a1)*long_from2;
        int rgb_r2=((rgb2>>16 & 0xFF)-rgb_r1)*long_from2;
        int rgb_g2=((rgb2>>8 & 0xFF)-rgb_g1)*long_from2;
        int rgb_b2=((rgb2 & 0xFF)-rgb_b1)*long_from2;
        if (rgb_a2<0) rgb_a1-=(-rgb_a2>>8); else rgb_a1+=(rgb_a2>>8);
        if (rgb_r2<0) rgb_r1-=(-rgb_r2>>8); else rgb_r1+=(rgb_r2>>8);
        if (rgb_g2<0) rgb_g1-=(-rgb_g2>>8); else rgb_g1+=(rgb_g2>>8);
        if (rgb_b2<0) rgb_b1-=(-rgb_b2>>8); else rgb_b1+=(rgb_b2>>8);
        if (rgb_a1<0) rgb_a1=0; if (rgb_a1>255) rgb_a1=255;
        if (rgb_r1<0) rgb_r1=0; if (rgb_r1>255) rgb_r1=255;
        if (rgb_g1<0) rgb_g1=0; if (rgb_g1>255) rgb_g1=255;
        if (rgb_b1<0) rgb_b1=0; if (rgb_b1>255) rgb_b1=255;
        if (true) {
            if (point_alfa) rgb=(rgb_a1<<24) | (rgb_r1<<16) | (rgb_g1<<8) | rgb_b1;
            else {
                if (rgb_a1<128 && hasAlpha) rgb=0x00000000;
                else rgb=0xFF000000 | (rgb_r1<<16) | (rgb_g1<<8) | rgb_b1;
            }
        }
        return rgb;
    }
    /**
     * Alpha-weighted blend: each colour counts in proportion to its weight times its alpha. Opaque
     * red over a fully transparent pixel at 128 keeps red 255 with alpha (128*255)>>8=127. If both
     * pixels are opaque, or hasAlpha is false, it falls back to a plain weighted average.
     */
    static final int usredn_pix3(int rgb1, int rgb2, int long_from2, final boolean hasAlpha, final boolean point_alfa)
    {
        int long_from1=256-long_from2;
        if (rgb1==rgb2) return rgb1;
        if (long_from1==0) return rgb2;
        if (long_from2==0) return rgb1;
        int rgb=rgb1;
        int rgb_a1=0; if (hasAlpha) rgb_a1=(rgb1>>24 & 0xFF);
        int rgb_r1=(rgb1>>16 & 0xFF)*long_from1;
        int rgb_g1=(rgb1>>8 & 0xFF)*long_from1;
        int rgb_b1=(rgb1 & 0xFF)*long_from1;
        int rgb_a2=0; if (hasAlpha) rgb_a2=(rgb2>>24 & 0xFF);
        int rgb_r2=(rgb2>>16 & 0xFF)*long_from2;
        int rgb_g2=(rgb2>>8 & 0xFF)*long_from2;
        int rgb_b2=(rgb2 & 0xFF)*long_from2;
        int ascale=0;
        if (hasAlpha) if (rgb_a1<255 || rgb_a2<255) ascale=(rgb_a1*long_from1+rgb_a2*long_from2);
        int alfa=0;
        if (hasAlpha) alfa=(long_from1*rgb_a1+long_from2*rgb_a2)>>8;
        if (alfa<0) alfa=0; if (alfa>255) alfa=255;
        int aver;
        if (ascale>0) {
            aver=(rgb_r1*rgb_a1+rgb_r2*rgb_a2)/ascale;
            if (aver<0) aver=0; if (aver>255) aver=255;
            rgb_r1=aver;
            aver=(rgb_g1*rgb_a1+rgb_g2*rgb_a2)/ascale;
            if (aver<0) aver=0; if (aver>255) aver=255;
            rgb_g1=aver;
            aver=(rgb_b1*rgb_a1+rgb_b2*rgb_a2)/ascale;
            if (aver<0) aver=0; if (aver>255) aver=255;
            rgb_b1=aver;
        } else {
            aver=(rgb_r1+rgb_r2)>>8;
            if (aver<0) aver=0; if (aver>255) aver=255;
            rgb_r1=aver;
            aver=(rgb_g1+rgb_g2)>>8;
            if (aver<0) aver=0; if (aver>255) aver=255;
            rgb_g1=aver;
            aver=(rgb_b1+rgb_b2)>>8;
            if (aver<0) aver=0; if (aver>255) aver=255;
            rgb_b1=aver;
        }
        if (true) {
            if (point_alfa) rgb=(alfa<<24) | (rgb_r1<<16) | (rgb_g1<<8) | rgb_b1;
            else {
                if (alfa<128 && hasAlpha) rgb=0x00000000;
                else rgb=(int)(0xFF000000L | (rgb_r1<<16l) | (rgb_g1<<8l) | rgb_b1);
            }
        }
        return rgb;
    }

    /**
     * Draws str inside x,y,w,h intersected with the current clip and restores the clip at the end.
     * Text that fits within the clip width minus 2 is drawn at xx0,yy0 with anchor. Otherwise,
     * without scroll, it is cut before the character that reaches the clip width minus the width
     * of "..." and "..." is appended.
     */
    static final void viv_String_scroll(final Graphics g, final MyFont fnt, final String str, int x, int y, int w, int h, final boolean scroll, final int xx0, final int yy0, final int anchor)
    {
        int orig_clipX = g.getClipX();
        int orig_clipY = g.getClipY();
        int orig_clipWidth = g.getClipWidth();
        int orig_clipHeight = g.getClipHeight();
        int clipX=x;
        int clipY=y;
        int clipWidth=w;
        int clipHeight=h;
        if(clipX < orig_clipX) { clipWidth-=(orig_clipX-clipX); clipX=orig_clipX; }
        if(clipY < orig_clipY) { clipHeight-=(orig_clipY-clipY); clipY=orig_clipY; }
        if(clipX+clipWidth > orig_clipX + orig_clipWidth) { clipWidth=(orig_clipX + orig_clipWidth)-clipX; }
        if(clipY+clipHeight > orig_clipY + orig_clipHeight) { clipHeight=(orig_clipY + orig_clipHeight)-clipY; }
        g.setClip(clipX,clipY,clipWidth,clipHeight);
        String ddt=null;
        int wsum=fnt.stringWidth(str)-fnt.extraSpacingX;
        int dwsum=fnt.stringWidth("...")-fnt.extraSpacingX;

        // Scroll step per call is 6/8 of the width of 'A', at least 1 pixel.
        int wave=fnt.charWidth('A')*6>>3; if (wave<1) wave=1;

        if (wsum<=clipWidth-2) fnt.drawString(g,str,xx0,yy0,anchor);
        else {
            if (!scroll) {
                ddt=null;
                int ww=0;
                for(int a=0; a<str.length(); a++) {
                    ww+=fnt.charWidth(str.charAt(a));
                    if (ww>=clipWidth-dwsum) {
                        ddt=str.substring(0,a); ddt+="...";
                        break;
                    }
                }
                fnt.drawString(g,ddt==null ? str : ddt,xx0,yy0,anchor);
            } else {
                // Scrolling ignores xx0 and anchor and draws from the left of the clip box,
                // shifted left by strscrlsm.
                fnt.drawString(g,str,x-strscrlsm,yy0,Graphics.TOP|Graphics.LEFT);
                // Once the text has moved its full width, it restarts at -clipWidth so it enters
                // again from the right, and strscrlcnt counts the pass.
                strscrlsm+=wave; if (strscrlsm>=wsum) {
                    strscrlsm=-clipWidth;
                    strscrlcnt++;
                }
            }
        }
        g.setClip(orig_clipX,orig_clipY,orig_clipWidth,orig_clipHeight);
    }

    /**
     * Mirror of rd_var using the same offsets; level is stored only when above 0, and byte 15
     * takes Game.B.protocol when Game.B is set, with any exception ignored.
     */
    private static final byte[] wr_var(final byte[] buffer)
    {
        int end_level_s=0;
        if (Game.two_girls) end_level_s=1024; 
        if(lvvar) buffer[0+end_level_s]=(byte)level_e;
        buffer[1]=0; if(sound) buffer[1]=1;
        buffer[2]=0; if(vibro) buffer[2]=1;
        buffer[5]=(byte)Game.n_tema;
        if(lvvar) if(level>0) buffer[4+end_level_s]=(byte)level;
        if(lvvar) buffer[6+end_level_s]=Game.points2[0];
        if(lvvar) buffer[7+end_level_s]=Game.points2[1];
        if(lvvar) buffer[3+end_level_s]=Game.points2[2];
        if(lvvar) buffer[8+end_level_s]=(byte)ld;
        if(lvvar) buffer[9+end_level_s]=(byte)level_s;
        buffer[10]=0; if(Game.start_game) buffer[10]=1;
        buffer[11]=0; if(Game.dialog) buffer[11]=1;
        buffer[12]=0; if(Game.interfase2) buffer[12]=1;
        buffer[13]=(byte)Snd2.volume;
        buffer[14]=0; if(Game.podstilka_snd) buffer[14]=1;
        try {
            if (Game.B!=null) {
                buffer[15]=(byte)Game.B.protocol;
            }
        } catch (Exception e) {
        }
        return(buffer);
    }
    /**
     * Counts bytes by reading one at a time; pos starts at -1 so the end-of-stream read is not
     * counted. It returns -1 for a missing resource or an error.
     */
    protected final int getFileSize(String filename) {
        filename=file_name(filename);
        int size=-1;
        try {
            int c=0,pos=-1;
            final InputStream is=AndroidUtils.getResourceAsStream(filename);
            if (is==null) return size;
            while (c!=-1) {
                c=is.read(); pos++;
            }
            is.close();
            size=pos;
        } catch (Exception e) {
        }
        return(size);
    }
    public final String[][] load_mmstring(final String name) {
        // Default separator is character code 61 ('=').
        return(load_mmstring(name,61));
    }
    /**
     * Loads a text resource, splits it into lines at line breaks only, then splits each line at
     * the separator, e.g. "a=b=c" gives a, b, c and "a=" gives a and an empty field. The field
     * count is capped at the line length and 256, so an empty line gives no fields.
     */
    public final String[][] load_mmstring(final String name, final int ms_cut_char) {
        final String s[]=sorter(load_string(name),null,0,false,false);
        final String[][] dt=new String[s.length][];
        for (int i1=0; i1<dt.length; i1++) {
            String s2=s[i1];
            if (s2!=null) {
                int ln=s2.length();
                if (ln>256) ln=256;
                String p_odata[]=new String[ln];
                int oc=0;
                int ox1=0;
                for (int z1=0; z1<=s2.length(); z1++) {
                    int ms_cut=ms_cut_char;
                    if (z1<s2.length()) ms_cut=s2.charAt(z1);
                    if (ms_cut==ms_cut_char) {
                        if (oc<ln) {
                            p_odata[oc]=s2.substring(ox1,z1);
                            ox1=z1+1;
                            oc++;
                        }
                    }
                }
                dt[i1]=new String[oc]; System.arraycopy(p_odata,0,dt[i1],0,oc);
            }
        }
        return (dt);
    }
    protected final byte[] load_pack(String s, int data_len) {
        // A negative length means the size is measured first; a size of 0 or less returns null.
        if(data_len<0) data_len=getFileSize(s); // если размер не задан или задан отрицательный, то читаем его по файловой системе
        s=file_name(s);
        byte data2[];
        data2 = null;
        if(data_len<=0) return data2;
        try {
            // If the class named by full_can loads, the looping reader is used; if lookup throws,
            // one read call fills a buffer of the measured size.
            Class.forName(int_to_str(full_can));
            data2=load_pack_nokia(s,data_len);
        } catch (Exception e) {
            final byte data[] = new byte[data_len];
            try {
                final InputStream is = AndroidUtils.getResourceAsStream(s);
                is.read(data);
                is.close();
            }catch(Exception e1){
            }
            data2=data;
        }
        return data2;
    }
    /**
     * Loads data_len bytes and XORs them in place with a byte key that starts at the parameter
     * xor_start, which shadows the field; data_len must be a real length, since the loop runs on
     * it.
     */
    protected final byte[] load_pack(final String name, final int data_len, final int xor_start) {
        byte[] data2=load_pack(name,data_len);
        byte key=(byte)xor_start;
        for(int i=0; i<data_len; i++)
        {
            data2[i]^=key;
            key++;
        }
        return(data2);
    }
    public final String load_string(final String name) {
        // ' ' as opt_ch leaves spaces unchanged.
        return(load_string(name,' '));
    }
    /**
     * Loads a text resource. It XOR-decodes it from xor_start when it starts with ";C" or two 155
     * bytes, and skips a 2-byte "_" header. It returns UTF-16 through to_unicode when the bytes
     * start FF FE, and otherwise reads one byte per character up to the first zero byte. A missing
     * or empty resource returns null.
     */
    public final String load_string(final String name, final char opt_ch) {
        int pos1=getFileSize(name);
        String out_buff=new String();
        byte in_str[]=load_pack(name,pos1);
        if(in_str!=null && in_str.length>0)
        {
            if(in_str.length>1 && in_str[0]==';' && in_str[1]=='C') in_str=deXorI(in_str,xor_start);
            else if(in_str.length>1 && in_str[0]==(byte) 155 && in_str[1]==(byte)155) in_str=deXorI(in_str,xor_start);
            int shift=0;
            if(in_str.length>=1 && in_str[0]=='_') {
                shift=2;  // русскоязыч паскальцкая строка
            }

            if(in_str.length>=2 && in_str[0]==((byte)0xFF) && in_str[1]==((byte)0xFE))
                return(to_unicode(in_str)); // если юникод проинтерпретировать как Java String есть пабеда
            final int sst_len1=in_str.length; // переделка строки в юникод
            pos1=sst_len1-shift;
            int len2=pos1+shift;
            for(int b1=shift;b1<len2;b1++) if(in_str[b1]==0) {pos1=b1-shift; len2=b1; break;}
            final char model[]=new char[pos1];
            for(int a1=0;a1<pos1;a1++) {
                int ch=in_str[a1+shift]; if(ch<0) ch+=256;
                model[a1]=(char)(ch);
            }
            for(int a1=shift;a1<len2;a1++)
            {
                int ch=in_str[a1]; if(ch<0) ch+=256;
                if (ch==0) break;
                //преобраование в unicod
                if(ch==opt_ch) model[a1-shift]=' ';
                // Control bytes below 10 and the opt_ch byte become spaces.
                if(ch<10) model[a1-shift]=' ';
                // Bytes 192..255 move up by 848 to U+0410..U+044F, the Cyrillic letters, as in the
                // windows-1251 layout.
                if(ch>=192) if(ch<=255) {ch=ch+848;model[a1-shift]=(char)ch;}
            }
            try
            {
                out_buff=new String(model);
            }
            catch(Exception ex)
            {
            }
        }
        else return(null);
        return(out_buff);
    }
    /**
     * текушая с переносом
     */
    final String[] sorter(final String source, final MyFont font, final int width, final boolean word_wrap)
    {
        // Defaults noDoubleSpace to true, so trailing spaces are trimmed from each line.
        return sorter(source,font,width,word_wrap,true);
    }
    /**
     * Splits text into lines at CR or LF and, with word_wrap, wherever the font width would exceed
     * width. Breaks are allowed after a space, after a '.' not followed by another '.', and after
     * '@'. An '@' also turns off breaking at '.' until the next line. Without word_wrap each char
     * counts 5 and lines split only at line breaks.
     */
    final String[] sorter(final String source, final MyFont font, final int width, final boolean word_wrap, final boolean noDoubleSpace)
    {
        // Null input gives null and empty input a single empty line.
        if(source == null) return null;
        if(!(source.length()>0)) return new String[]{""};
        final int lng=source.length();
        // Sized to the source length, as each emitted line consumes at least one character or line
        // break.
        final String out_str[]=new String[lng]; // массив для хранения готовых строк
        int tail_width=0; // ширина текста после последнего места переноса
        int line_width=0; // ширина текущей строки
        int carriage_len=0; // число символов от начала строки
        int countstr=0; // число готовых строк
        int line_start=0; // начало текущей строки
        int element_pos=1; // место возможного переноса
        int next_start=0; // начало строки после перевода строки
        boolean dot_break=true; // можно ли переносить после точки
        // Runs one step past the end with a synthetic '\n' so the last line is flushed.
        for(int last_lpo=0; last_lpo<lng+1; last_lpo++) {
            char element;
            if (last_lpo>=lng) {
                element=('\n');
            } else element=source.charAt(last_lpo);
            int element_width_nis=5;
            if(word_wrap) element_width_nis=font.charWidth(element);
            if(element!='\n' && element!='\r' ) {
                line_width+=element_width_nis;
                tail_width+=element_width_nis;
            }
            boolean break_after=false;
            switch(element)
            {
                // A CR LF or LF CR pair counts as one break; next_start skips both characters, and
                // setting line_width past width forces the flush below.
                case '\n':
                case '\r':
                    element_pos=last_lpo;
                    line_width=width+1;
                    tail_width=0;
                    if(last_lpo < lng) {
                        last_lpo++;
                        if(last_lpo < lng) {
                            final char lchr1=source.charAt(last_lpo);
                            if((lchr1=='\n' || lchr1=='\r') && lchr1!=element) last_lpo++;
                        }
                        next_start=last_lpo;
                        // Stepped back one because the for loop increments last_lpo again.
                        last_lpo--;
                    }
                    else next_start=lng;
                    element=('\n');
                    break;
                case ' ':
                    break_after=true;
                    break;
                case '.':
                    // A dot is a break point only if the next character is not another dot, so
                    // "..." stays in one piece.
                    if (dot_break && (last_lpo+1>=lng || element!=source.charAt(last_lpo+1))) break_after=true;
                    break;
                case '@':
                    dot_break=false;
                    break_after=true;
                    break;
                default:
                    break;
            }
            if (break_after) {
                element_pos=last_lpo+1;
                tail_width=0;
            }
            // Example with width 20 and 5-pixel characters on "ab cd": after 'd' the width is 25,
            // so "ab " is emitted, trimmed to "ab", and the next line starts at 'c' with width 10
            // and carriage_len 2.
            if((line_width>width && word_wrap) || element=='\n')
            {
                // No break point since the line start: the word is cut after carriage_len
                // characters, and the width of the characters past the cut is measured again with
                // the font.
                if(element_pos==line_start && carriage_len>0)
                {
                    // пробелов нет - режем слово
                    element_pos=line_start+carriage_len;
                    tail_width=0;
                    if(last_lpo<lng && (last_lpo+1)>element_pos)
                        tail_width=font.stringWidth(source.substring(element_pos,last_lpo+1));
                }
                if(element_pos>line_start) out_str[countstr]=source.substring(line_start,element_pos);
                else out_str[countstr]="";
                line_start=element_pos;
                // Moves the next line past any line-break characters just consumed.
                if(line_start<next_start) line_start=next_start;
                element_pos=line_start;
                line_width=tail_width;
                carriage_len=last_lpo-element_pos+1;
                if(noDoubleSpace && out_str[countstr]!=null && out_str[countstr].length()>0)
                {
                    while(out_str[countstr].length()>0 && out_str[countstr].charAt(out_str[countstr].length()-1)==' ')
                        out_str[countstr]=out_str[countstr].substring(0,out_str[countstr].length()-1);
                }
                dot_break=true;
                countstr++;
            }
            else carriage_len++;
        }
        final String out_str_p[]=new String[countstr];
        System.arraycopy(out_str,0,out_str_p,0,countstr);
        return (out_str_p);
    }
    /**
     * Decodes UTF-16 little-endian text after an optional FF FE mark, up to the first zero pair at
     * an even offset, and removes a leading "_&" marker from the result.
     */
    public final String to_unicode(final byte[] in_str) {
        int pos1,shift;
        shift=0;
        int klvo=0;
        if(in_str.length>=2 && in_str[0]==((byte)0xFF) && in_str[1]==((byte)0xFE)) shift=2;
        for(pos1=shift;pos1<in_str.length;pos1+=2) {if(in_str[pos1]==0) {int l=pos1+1; if (l>=in_str.length || in_str[l]==0) break;} klvo++;}
        int b1=shift;
        //преобраование в unicod
        final char model[]=new char[klvo];
        for(int a1=0;a1<klvo;a1++) {
            int ch_l=in_str[b1]; if(ch_l<0) ch_l+=256; b1++;
            int ch_h=in_str[b1]; if(ch_h<0) ch_h+=256; b1++;
            model[a1]=(char)(ch_h*256+ch_l);
        }
        String out_buff=new String(model);
        if (out_buff!=null) {
            if (out_buff.length()>=2) {
                if (out_buff.charAt(0)=='_') {
                    if (out_buff.charAt(1)=='&') {
                        out_buff=out_buff.substring(2,out_buff.length());
                    }
                }
            }
        }
        return(out_buff);
    }
}
