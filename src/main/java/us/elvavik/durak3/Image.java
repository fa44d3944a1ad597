/*
 * Wraps an Android Bitmap in an image object with static factories, pixel access and ARGB array
 * helpers. The byte-array and resource loaders first decode the data directly, then try two
 * xor-based decodings, and pass any success through resize, which scales it to the current draw
 * size when a resolution mode is active. resizeImage reads a pixel array with createImageInt,
 * which can also flip it, then scales it with resizeImageInt in a horizontal pass and then a
 * vertical pass, and rebuilds an image. Shared static state is the xor start key and the cached
 * result of the alpha-blending test.
 */
package us.elvavik.durak3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    final static String TAG = "IMAGE";
    static int delit_p = 24;
    /**
     * Android's three-argument createBitmap returns a mutable bitmap, so getGraphics can draw on
     * the result; createImageInt, testRgbAlfa and mutImage use it as a scratch canvas.
     */
    public final static Image createImage(int w, int h) {
        return new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }
    /**
     * BitmapFactory.decodeStream returns null for undecodable data, and the constructor then
     * dereferences it and throws NullPointerException. Unlike the byte-array and name loaders,
     * this result is not passed through resize.
     */
    public final static Image createImage(InputStream stream) {
        return new Image(BitmapFactory.decodeStream(stream));
    }
    public final static Image createImage(Image Image, int x,
            int y, int width, int height, int transform) {
        // An identity matrix with filtering off makes createBitmap a plain crop: width by height
        // pixels taken from (x, y).
        Matrix m = new Matrix();
        m.reset();
        return new Image(Bitmap.createBitmap(Image.m_Bitmap, x, y, width,
                height, m, false));
    }
    static int del_old;
    public final static Image createImage(byte[] imageData, int imageOffset,
            int imageLength) {

        // Decodes the slice directly, then tries two xor decodings of the array, and throws
        // IllegalArgumentException if all three fail. A successful result is scaled by resize.
        if (imageData == null)  throw new NullPointerException();
        Image img;
        // The slice must end inside the array, or the method throws before any decoding.
        if (imageOffset + imageLength>imageData.length)
            throw new ArrayIndexOutOfBoundsException();
        img=null;
        try {
            // A failed decode yields a null bitmap, which makes the constructor throw. Each catch
            // relies on this so that img stays null and the next attempt runs.
            Bitmap bmp = BitmapFactory.decodeByteArray(imageData, imageOffset,
                    imageLength);
            img=new Image(bmp);
        }catch (Exception e) {}
        if (img==null && imageData!=null){
            try {
                // The first fallback xors the whole array in place with keys counting up from
                // xor_start and decodes all of it, ignoring imageOffset and imageLength.
                img=new Image(
                        BitmapFactory.decodeByteArray(deXorI(imageData, xor_start), 0,
                                imageData.length));
            }catch (Exception e) {}
            if (img==null){
                try {
                    // Repeating deXorI with the same start key undoes the previous in-place pass,
                    // because xoring twice with the same key sequence restores the bytes. The
                    // second scheme then takes its start key from the restored third byte minus 3
                    // and decodes from index 3 onward. If either fallback runs, the caller's array
                    // is left changed.
                    deXorI(imageData, xor_start);
                    img=new Image(
                            BitmapFactory.decodeByteArray(deXor(imageData,imageData[2]-3), 3,
                                    imageData.length-3));
                }catch (Exception e) {}
            }
        }
        if(img==null) throw new IllegalArgumentException();
        return resize(img);
    }
    /**
     * Создает копию изображения.
     */
    public final static Image createImage(Image source) {
        // createBitmap(Bitmap) builds a new, immutable bitmap from the source.
        return new Image(Bitmap.createBitmap(source.m_Bitmap));
    }

    /**
     * Создает изображение из массива цветов ARGB.
     * 
     * @param rgb
     *            массив цветов в формате ARGB, по одному int на пиксель
     * @param width
     *            - ширина изображения
     * @param height
     *            - высота изображения
     * @param processAlpha
     *            если false, старший байт (прозрачность) каждого элемента
     *            массива заменяется на 0xFF
     * @return созданное изображение
     */
    public final static Image createRGBImage(int[] rgb, int width, int height,
            boolean processAlpha) {

        // The alpha byte is forced in place, so the caller's array changes too. For example,
        // 0x00123456 becomes 0xFF123456.
        if (!processAlpha) {
            for (int py = rgb.length - 1; py >= 0; py--) {
                rgb[py] = 0xFF000000 | (rgb[py] & 0x00FFFFFF);
            }
        }
        // The array is read as rows of width ints, so it needs at least width*height entries.
        Image im = new Image(Bitmap.createBitmap(rgb, width, height,
                Bitmap.Config.ARGB_8888));
        return im;
    }
    public final static byte[] deXor(byte in[], int xor_pos) {
        // Because c is a byte, it wraps from 127 to -128. Its low 8 bits therefore cycle through
        // 0..255 the same way as the int key in deXorI. The array is changed in place and also
        // returned.
        int l=in.length;
        byte c=(byte) xor_pos;
        for (int ii = 0; ii < l; ii++) {
            in[ii] ^= c;
            c++;
        }
        return(in);
    }
    static final boolean Image_dexor=true;
    /**
     * Start key for the first xor fallback in both loaders and in createDexor3.
     */
    static int xor_start=100;
    /**
     * Расшифровывает массив на месте: каждый байт xor-ится с ключом, который
     * растет на 1 и после 255 сбрасывается в 0.
     * 
     * @param in
     * @param xor_pos
     *            начальное значение ключа
     * @return тот же массив
     */
    public final static byte[] deXorI(byte in[], int xor_pos) {
        int l=in.length;
        // For example, with a start of 254 the keys run 254, 255, 0, 1 and so on.
        for (int ii = 0; ii < l; ii++) {
            in[ii] ^= xor_pos;
            if (++xor_pos > 255)
                xor_pos = 0;
        }
        return in;
    }
    static int asmm(int a) {
        // Converts a signed byte value to 0..255: -1 gives 255, -128 gives 128, and 5 stays 5.
        if (a < 0) return 256 + a;
        else return a;
    }
    /**
     * Умножает прозрачность каждого пикселя на alfa/256 (255 считается как 256).
     */
    static final void ImageAlfaSetInt(int[] src, int[] dst, int x, int y, int alfa) {
        // Both arrays null leaves dst untouched. Only the shorter length is processed, so a larger
        // dst keeps its remaining entries.
        if (src != null && dst != null) {
            if (alfa == 255) {
                // Mapping 255 to 256 makes (256*a)>>8 equal a, so full strength keeps each alpha
                // unchanged. With alfa 128, a pixel alpha of 200 becomes 100.
                alfa = 256;
            }
            int length = src.length;
            if (length > dst.length) {
                length = dst.length;
            }
            for (int ii = 0; ii < length; ii++) {
                int pix = src[ii];
                dst[ii] = (pix & 0x00FFFFFF) | ((alfa * ((pix >> 24) & 0xFF) >> 8) & 0xFF) << 24;
            }
        }
    }
    static final int corect_noalfa(int rgb, int rgbc) {
        // Turns a translucent pixel into either fully transparent 0 or opaque. Pixels with alpha 0
        // or 0xFF are returned unchanged.
        int ar_component = rgb >> 24 & 0xff;
        //если в ячейке не полная прозрачность, то начинаем отстройку
        if (ar_component > 0 && ar_component < 0xff) {
            if (rgbc < 0) {
                // корректирующий цвет не задан
                if (ar_component <= 64) {
                    // With no correction color (negative rgbc), alpha up to 64 becomes transparent
                    // and anything above keeps its RGB at full opacity.
                    rgb = 0;
                } else {
                    rgb = 0xff000000 | (0x00FFFFFF & rgb);
                }
            } else {
                // смешиваем с корректирующим цветом
                int b = 256 - ar_component;
                // Blends the pixel over rgbc with weights alpha and 256-alpha. Example: 0x80FF0000
                // over black gives b=128 and r=(128*255)>>8=127, so the result is 0xFF7F0000.
                int r = (int) ((b * (rgbc >> 16 & 0xff) + ar_component
                        * (rgb >> 16 & 0xff)) >> 8);
                int g = (int) ((b * (rgbc >> 8 & 0xff) + ar_component
                        * (rgb >> 8 & 0xff)) >> 8);
                b = (int) ((b * (rgbc & 0xff) + ar_component * (rgb & 0xff)) >> 8);
                // Even with a correction color, alpha below 8 is dropped to transparent.
                if (ar_component < 8) {
                    rgb = 0;
                } else {
                    rgb = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
        }
        return rgb;
    }
    static final void corect_noalfa(int[] rgb, int rgbc) {
        // Applies the single-pixel rule to every element in place.
        for (int ii = 0; ii < rgb.length; ii++) {
            rgb[ii] = corect_noalfa(rgb[ii], rgbc);
        }
        return;
    }
    static Image createDexor3(byte[] bb, int w, int h) {
        Image im = null;
        // The arguments w and h go to the byte-array overload as its offset and length, so they
        // are checked against bb.length there. The second attempt xors bb in place with a key
        // derived from bb[2]. The method returns null rather than throwing when both attempts
        // fail.
        try {
            // The first scheme works on a copy, so the second one starts from the original bytes.
            im = createImage(deXor(bb.clone(), xor_start), w, h);
        } catch (Exception e) {
        }
        if (im == null) {
            try {
                im = createImage(deXorI(bb,bb[2]-3), w+3, h-3);
            } catch (Exception e) {
            }
        }
        return im;
    }
    /**
     * Загружает изображение из ресурса; если оно не читается напрямую,
     * пробует расшифровать данные ресурса.
     * @param name имя ресурса
     * @return созданное изображение
     * @throws IOException если изображение не удалось загрузить
     */
    @SuppressWarnings("boxing")
    public final static Image createImage(String name) throws IOException {
        // Follows the same order as the byte-array loader: a direct decode of the resource stream,
        // then the two xor decodings of the resource bytes. It throws IOException when nothing
        // decodes.
        if (name == null)  throw new NullPointerException();
        Image img=null;
        // try-with-resources closes the stream even when the decode or the constructor throws.
        try (InputStream is = AndroidUtils.getResourceAsStream(name)) {
            img=new Image(
                    BitmapFactory.decodeStream(is));
        }catch (Exception e) {}
        if (img==null){
            byte[] bb = AndroidUtils.getResourceAsArray(name);
            if (bb!=null){
                try {
                    img=new Image(
                            BitmapFactory.decodeByteArray(deXorI(bb, xor_start), 0,bb.length));
                }catch (Exception e) {}
                if (img==null){
                    try {
                        // This restores the bytes changed by the first fallback before the second
                        // scheme reads bb[2].
                        deXorI(bb, xor_start);
                        img=new Image(
                                BitmapFactory.decodeByteArray(deXor(bb,bb[2]-3), 3,bb.length-3));
                    }catch (Exception e) {}
                }
            }
        }
        if(img==null) throw new IOException();
        return resize(img);
    }

    private Bitmap m_Bitmap;
    private int m_Height;
    private int m_Width;

    /**
     * Width and height are read once here. Every factory passes its bitmap through this
     * constructor, so a null bitmap always fails at this point.
     */
    private Image(Bitmap bmp) {
        m_Bitmap = bmp;
        m_Width = m_Bitmap.getWidth();
        m_Height = m_Bitmap.getHeight();
    }
    public Bitmap getBitmap(){
        return m_Bitmap;
    }

    public final Graphics getGraphics() {
        // A new Graphics wrapper over the same bitmap is created on each call. Drawing through it
        // changes this image.
        return new Graphics(m_Bitmap);
    }

    public final int getHeight() {
        return m_Height;
    }
    public final void getRGB(int[] rgbData, int offset,
            int scanlength, int x, int y, int width,
            int height) {
        // Arguments follow Bitmap.getPixels: offset and scanlength (stride) locate the output in
        // rgbData, and x, y, width and height select the source area.
        m_Bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public final int getWidth() {
        return m_Width;
    }

    public final boolean isMutable() {
        return m_Bitmap.isMutable();
    }
    static final int[] createImageInt(Image image, int x0, int y0, int width, int height, int mode, boolean oknoAlfa) {
        // Returns width*height ARGB ints for the region, then optionally reverses it (mode 1) or
        // mirrors each row (mode 2).
        int rgb[] = null;
        Image img=image;
        // This returns null when the region has no translucent pixel while oknoAlfa is set and the
        // image is immutable. The code then tries to rebuild transparency by compositing.
        rgb=createImageIntAlfa(image,x0,y0,width, height,mode, oknoAlfa,true);
        if(rgb==null){
            if(!image.isMutable()){
                // An immutable source is drawn shifted by (-x0, -y0) onto a black mutable canvas,
                // so the region lands at (0,0) and translucent pixels read as blended over black.
                img=createImage(width, height);
                Graphics graph = img.getGraphics();
                graph.setColor(0);
                graph.fillRect(0, 0, width, height);
                graph.drawImage(image,-x0, -y0, Graphics.TOP | Graphics.LEFT);
            }
            rgb = new int[width*height];
            img.getRGB(rgb, 0, width, 0, 0, width, height);
            if(oknoAlfa&&!image.isMutable()){
                // A second copy is drawn over a white background. Pixels that change between the
                // two backgrounds are treated as background.
                Image img2= createImage(width, height);
                Graphics graph = img2.getGraphics();
                graph.setColor(0x00FFFFFF);
                graph.fillRect(0, 0, width, height);
                graph.drawImage(image,-x0, -y0, Graphics.TOP | Graphics.LEFT);
                int rgbs[]=new int[width*height];
                img2.getRGB(rgbs, 0, width, 0, 0, width, height);
                //отключим фон (черный и белый)
                for (int ii=0;ii<rgb.length ;ii++){
                    // A pixel that reads dark on black and light on white is transparent and
                    // becomes 0. Example: a see-through pixel reads blue 0x00 on black and 0xFF on
                    // white, so it is cleared. Opaque black reads 0x00 on both, so it is kept and
                    // forced opaque.
                    if((((rgb[ii]&0xFF)<=0x20)&&((rgbs[ii]&0xFF)>=0xDF))){
                        rgb[ii]=0;
                    }else{
                        rgb[ii]|=0xFF000000;
                    }
                }
            }
        }
        if(mode==1) {
            // переворот: пиксели меняются местами с зеркальными от конца массива
            int jj = height-1;
            for (int ii = 0; ii < height; ii++) {
                int kk = width-1;
                for (int h = 0; h < width; h++) {
                    if(jj*width+kk<=ii*width+h) return(rgb);
                    int cc = rgb[jj*width+kk];
                    rgb[jj*width+kk]=rgb[ii*width+h];
                    rgb[ii*width+h] = cc;
                    kk--;
                }
                jj--;
            }
        } else if(mode==2) {
            // зеркальное отражение каждой строки по горизонтали
            int jj = 0;
            // jj advances together with ii, so each swap stays within one row. The loop stops when
            // kk and h meet in the middle.
            for (int ii = 0; ii < height; ii++) {
                for (int kk = width-1, h = 0; h < width && kk > h; kk--, h++) {
                    int cc = rgb[jj*width+kk];
                    rgb[jj*width+kk]=rgb[ii*width+h];
                    rgb[ii*width+h] = cc;
                }
                jj++;
            }
        }
        return(rgb);
    }
    static final int[] createImageIntAlfa(Image image, int x0, int y0,
                                          int width, int height, int mode, boolean oknoAlfa, boolean progress){
        // Returns the region's pixels, or null if reading fails.
        int rgb[]=null;
        try {
            rgb = new int[width * height];
            image.getRGB(rgb, 0, width, x0, y0, width, height);
            //Выясним есть ли полупрозрачность
            boolean alfa = false;
            for (int ii = 0; ii < rgb.length; ii++) {
                int numAlfa = (rgb[ii] >> 24) & 0xFF;
                if (numAlfa < 255) {
                    alfa = true;
                    break;
                }
            }
            // An opaque-looking result from an immutable image is discarded when oknoAlfa and
            // progress are set, so that createImageInt rebuilds alpha from black and white
            // backgrounds.
            if (!alfa && oknoAlfa && !image.isMutable() && progress) {
                rgb = null;
            }
        }catch(Exception e){
            rgb=null;
        }
        return(rgb);
    }
    /**
     * Изменяет размер изображения.
     * @param oldImage исходное изображение для изменения
     * @param oldX0     x0 вырезаемой области
     * @param oldY0     y0 вырезаемой области
     * @param oldImgW   ширина вырезаемой области
     * @param oldImgH   высота вырезаемой области
     * @param nW результирующий размер по x
     * @param nH результирующий размер по y
     * @param mode режим отражения (0 - без изменений)
     * @param equal обработка прозрачности
     * @param smoth с применением смешивания точек
     * @return измененное изображение
     */
    @SuppressWarnings("boxing")
    final static Image resizeImage(Image oldImage,int oldX0,int oldY0, int oldImgW,
                                   int oldImgH, int nW, int nH, int mode, boolean equal,boolean smoth) {

        // contCol -1 selects the branch of corect_noalfa that uses no correction color.
        return(resizeImage( oldImage, oldX0, oldY0,  oldImgW,
                oldImgH,  nW,  nH,  mode,  equal,  smoth, -1));
    }
    final static Image resizeImage(Image oldImage, int oldX0, int oldY0, int oldImgW,
                                   int oldImgH, int nW, int nH, int mode, boolean equal, boolean smoth, int contCol) {
        Image img=null;
        // With a mutable source, alpha handling is turned off, which leaves createImageInt without
        // the black/white background pass.
        if(oldImage.isMutable()){
            equal=false;
        }
        boolean mut=oldImage.isMutable();
        // When there is no offset, no size change and no flip, the same instance is returned, not
        // a copy.
        if (oldX0!=0||oldY0!=0 ||nW!=oldImgW||nH!=oldImgH||mode!=0){
            boolean prozr=false;
            if(equal){
                try {
                    // If the blending test throws, prozr stays false and the alpha flattening
                    // below can still run.
                    prozr=testRgbAlfa();
                }catch(Exception e) {
                }
            }
            int rgb[]= createImageInt(oldImage, oldX0, oldY0, oldImgW,
                    oldImgH, mode, equal); //исходный массив
            if (nW!=oldImgW||nH!=oldImgH){
                rgb=resizeImageInt(rgb, oldImgW, oldImgH, nW,nH,smoth,equal,
                        true);
            }
            // Translucent pixels are flattened only when alpha handling and smoothing are on and
            // the display failed the blending test.
            if(equal && !prozr && smoth) corect_noalfa(rgb, contCol);
            // processAlpha is set to equal, so without alpha handling the rebuilt image is forced
            // fully opaque.
            img=createRGBImage(rgb, nW,nH, equal);
            if(mut)
                img=mutImage(img);
            return img;
        }
        else return(oldImage);
    }
    static final int[] resizeImageInt(int[] oldImgArr,int oldImgW,int oldImgH,int nW,
                                      int nH, boolean smooth, boolean equal,
                                      boolean diod){

        // Always passes y=true, which enables the sharpness thresholds.
        return(resizeImageInt( oldImgArr, oldImgW, oldImgH, nW,
                nH,smooth,  equal, diod, true));
    }
    @SuppressWarnings("boxing")
    static final int[] resizeImageInt(int[] oldImgArr,int oldImgW,int oldImgH,int nW,int nH, boolean smooth, boolean equal, boolean diod, boolean y) {

        // Returns the same array, not a copy, when the size is unchanged or the input is null.
        if ((nW==oldImgW&&nH==oldImgH)||oldImgArr==null)
            return(oldImgArr);

        int finalArr[] = null;
        int int_k=0;
        int k_y=0;
        int k_x=0;
        int y_old=-1;
        int k_x1=0;
        int k_y1;
        //сначала упрощаем горизонтально
        int[] xxArr = oldImgArr; //горизонтально упрощенный массив
        // The horizontal pass runs only when the width changes. Otherwise xxArr stays as the input
        // array.
        if (!(nW==oldImgW && oldImgH == oldImgH)) {
            //порог резкости для смешивания соседних пикселей
            if (y) {
                // The threshold is (smaller/larger)*256*15/32. Example: 100 columns scaled to 200
                // gives k_y=128, then (128*15)>>5=60, so rezk snaps blend fractions of 60 or less
                // to 0 and 196 or more to 256. With y false the thresholds stay 0.
                k_x = (nW * 256) / oldImgW;
                if (oldImgW < nW) {
                    k_y = (oldImgW * 256) / nW;
                } else {
                    k_y = k_x;
                }
                k_y = (k_y * 15) >> 5;
                k_x = k_y;
            }
            xxArr = new int[nW * oldImgH];
            for (int ii = 0; ii < oldImgH; ii++) {
                y_old = -1;
                k_x1 = 0;
                for (int h = 0, h_1 = nW - 1; h < nW; h++) {
                    // int_k is the last source column covered by destination column h. Example,
                    // scaling 10 columns to 4: int_k runs 1, 4, 6, 9, giving spans of 2, 3, 2, 3
                    // source columns.
                    int_k = deleniye((h + 1) * oldImgW, nW) - 1;
                    if ((int_k) < 0) {
                        int_k = 0;
                    }
                    if (h == h_1) {
                        int_k = oldImgW - 1;
                    }
                    if (int_k >= oldImgW) int_k = oldImgW - 1;

                    // Span is the number of source columns taken since the previous destination
                    // column. It is 0 or 1 when upscaling.
                    k_y1 = int_k - y_old;
                    int pix;
                    if (smooth) {
                        long r = 0;
                        long g = 0;
                        long b = 0;
                        long alter = 0;
                        // For small spans the code interpolates between source pixel int_k and its
                        // right neighbor, clamped at the edge, instead of averaging.
                        if (k_y1 <= 1 || (k_y1 == 2 && k_x1 > 0)) {
                            // This is the fractional source position in 1/256 units. Example,
                            // scaling 4 columns to 10: h=0 gives 102 with int_k clamped to 0, so
                            // the result moves about 40% from pixel 0 toward pixel 1.
                            k_x1 = deleniye(256 * (h + 1) * oldImgW, nW) & 0xFF;
                            int int_k_1 = int_k;
                            pix = oldImgArr[oldImgW * ii + int_k_1];
                            if (int_k_1 < oldImgW - 1) int_k_1++;
                            xxArr[ii * nW + h] = (usredn_pix(pix,
                                    oldImgArr[ii * oldImgW + int_k_1], rezk(
                                    k_x1, k_x), equal, diod));
                        } else {
                            //сначала просто усредняем
                            for (int kk = y_old + 1; kk <= int_k; kk++) {
                                // Averages every source pixel in the span, accumulating weighted
                                // channel sums.
                                int pos = oldImgW * ii + kk;
                                pix = oldImgArr[pos];
                                // When the previous destination column ended partway into a pixel,
                                // rezk(256, k) is 256 for any threshold below 256. usredn_pix then
                                // returns the next pixel, so the partly used start pixel is
                                // replaced by its neighbor.
                                if (kk == y_old + 1 && k_x1 > 0) {
                                    if (kk < oldImgW - 1) kk++;
                                    pos = oldImgW * ii + kk;
                                    pix = usredn_pix(pix, oldImgArr[pos], rezk(256,
                                            k_x), equal, diod);
                                    int vesRGBAl = 1;
                                    if (equal) {
                                        vesRGBAl = (pix >> 24) & 0xFF;
                                        alter += vesRGBAl;
                                    }
                                    r += ((pix >> 16) & 0xFF) * vesRGBAl;
                                    g += ((pix >> 8) & 0xFF) * vesRGBAl;
                                    b += (pix & 0xFF) * vesRGBAl;
                                }
                                if (kk == int_k) //последний пиксель отрезка
                                {
                                    // The span's final pixel is blended toward the one after it by
                                    // the fractional position, carrying the partial coverage.
                                    k_x1 = (deleniye(256 * (h + 1) * oldImgW,
                                            nW)) & 0xFF;
                                    int prev = oldImgArr[pos];
                                    if (kk < oldImgW - 1)
                                        kk++;
                                    pix = (usredn_pix(prev, oldImgArr[ii
                                            * oldImgW + kk], rezk(
                                            k_x1, k_x), equal, diod));
                                }
                                //находим интенсивность с учетом альфа пикселей
                                int vesRGBAl = 1;
                                // With alpha handling, each channel is weighted by the pixel's
                                // alpha, and alter sums the alpha values.
                                if (equal) {
                                    vesRGBAl = (pix >> 24) & 0xFF;
                                    alter += vesRGBAl;
                                }
                                r += ((pix >> 16) & 0xFF) * vesRGBAl;
                                g += ((pix >> 8) & 0xFF) * vesRGBAl;
                                b += (pix & 0xFF) * vesRGBAl;
                            }
                            // Without alpha handling, a span of two is averaged by halving the
                            // sums.
                            if (k_y1 == 2 && !equal) {
                                if (equal)
                                    alter = alter >> 1;
                                r = r >> 1;
                                g = g >> 1;
                                b = b >> 1;
                            } else //Усредняем
                            if (k_y1 > 0) {
                                // Dividing by alter gives an alpha-weighted color mean, and
                                // dividing by the span gives the mean alpha. Example: opaque red
                                // 200 next to a fully transparent pixel keeps r=200 and gets alpha
                                // 255/2=127, so transparent neighbors do not darken the color.
                                if (equal) {
                                    if (alter > 0) {
                                        r = r / alter;
                                        g = g / alter;
                                        b = b / alter;
                                    }
                                    alter = alter / k_y1;
                                } else {
                                    r = r / k_y1;
                                    g = g / k_y1;
                                    b = b / k_y1;
                                }
                            } else {
                                alter = 0;
                            }
                            // diod keeps the averaged alpha. Otherwise, with alpha handling, a
                            // mean alpha under 0x80 becomes fully transparent and anything else
                            // becomes opaque. The 127 from the example above becomes 0.
                            if (diod) xxArr[ii * nW + h] = (int) (alter << 24 | r << 16 | g << 8 | b);
                            else {
                                if (alter < 0x80 && equal) xxArr[ii * nW + h] = 0;
                                else xxArr[ii * nW + h] = (int) (0xFF000000 | r << 16 | g << 8 | b);
                            }
                        }
                    } else { //не усредняя тянем
                        // Without smoothing, the last source pixel of the span is copied, so the
                        // result is nearest-pixel sampling.
                        pix = oldImgArr[ii * oldImgW + int_k];
                        xxArr[ii * nW + h] = pix;
                    }
                    y_old = int_k;
                }
            }
        } //Горизонтальное упрощение

        //теперь вертикально
        if (nH != oldImgH) {
            // The vertical pass repeats the same algorithm down each column of the horizontally
            // scaled array, which is already nW wide. Its thresholds come from the old and new
            // heights.
            finalArr = new int[nW * nH];
            if (y) {
                k_y = oldImgH * 256 / nH;
                if (nH < oldImgH) {
                    k_x = nH * 256 / oldImgH;
                } else {
                    k_x = k_y;
                }
                k_x = (k_x * 15) >> 5;
                k_y  = k_x;
            }
            for (int nj = 0; nj < nW; nj++) {
                y_old = -1;
                k_x1 = 0;
                for (int h = 0, h_1 = nH - 1; h < nH; h++) {
                    int_k = deleniye((h + 1) * oldImgH, nH) - 1;
                    if ((int_k) < 0) {
                        int_k = 0;
                    }
                    if (h == h_1) {
                        int_k = oldImgH - 1;
                    }
                    if (int_k >= oldImgH) int_k = oldImgH - 1;
                    k_y1 = int_k - y_old;
                    int pix;
                    if (smooth) {
                        long r = 0;
                        long g = 0;
                        long b = 0;
                        long alter = 0;
                        if (k_y1 <= 1 || (k_y1 == 2 && k_x1 > 0)) {
                            k_x1=(deleniye(256 * (h + 1) * oldImgH, nH)) & 0xFF;
                            int int_k_1 = int_k;
                            // Column nj of row r sits at nW*r+nj, because rows now have nW
                            // entries.
                            pix = xxArr[nW * int_k_1 + nj];
                            if (int_k_1 < oldImgH - 1)int_k_1++;
                            finalArr[h * nW + nj] = (usredn_pix(pix, xxArr[nW * int_k_1 + nj],
                                   rezk(k_x1, k_y),    equal, diod));
                        } else {
                            //сначала просто усредняем
                            for (int kk = y_old + 1; kk <= int_k; kk++) {
                                int pos = nW * kk + nj;
                                pix = xxArr[pos];
                                if (kk == y_old + 1 && k_x1 > 0) {
                                    if (kk < oldImgH - 1) kk++;
                                    pos = nW * kk + nj;
                                    pix = (usredn_pix(pix, xxArr[pos],    rezk(256, k_y),
                                            equal, diod));
                                    int vesRGBAl = 1;
                                    if (equal) {
                                        vesRGBAl = (pix >> 24) & 0xFF;
                                        alter += vesRGBAl;
                                    }
                                    r += ((pix >> 16) & 0xFF) * vesRGBAl;
                                    g += ((pix >> 8) & 0xFF) * vesRGBAl;
                                    b += (pix & 0xFF) * vesRGBAl;
                                    }
                                if (kk == int_k) //последний пиксель отрезка
                                {
                                    k_x1=(deleniye(256 * (h + 1) * oldImgH, nH))  & 0xFF;
                                    int prev = xxArr[pos];
                                    if (kk < oldImgH - 1)    kk++;
                                    pix = usredn_pix(prev, xxArr[nW * kk + nj],
                                            rezk(k_x1,    k_y), equal, diod);
                                }
                                //находим интенсивность с учетом альфа пикселей
                                int vesRGBAl = 1;
                                if (equal) {
                                    vesRGBAl = (pix >> 24) & 0xFF;
                                    alter += vesRGBAl;
                                }
                                r += ((pix >> 16) & 0xFF) * vesRGBAl;
                                g += ((pix >> 8) & 0xFF) * vesRGBAl;
                                b += (pix & 0xFF) * vesRGBAl;
                            }
                            if (k_y1 == 2 && !equal) {
                                if (equal) {alter = alter >> 1;}
                                r = r >> 1;
                                g = g >> 1;
                                b = b >> 1;
                            } else
                            //Усредняем
                            if (k_y1 > 0) {
                                if (equal) {
                                    if (alter > 0) {
                                        r = r / alter;
                                        g = g / alter;
                                        b = b / alter;
                                    }
                                    alter = alter / k_y1;
                                } else {
                                    r = r / k_y1;
                                    g = g / k_y1;
                                    b = b / k_y1;
                                }
                            } else {
                                alter = 0;
                            }
                            if (diod) finalArr[h * nW + nj] = (int) (alter << 24 | r << 16 | g << 8 | b);
                            else {
                                if (alter < 0x80 && equal) finalArr[h * nW + nj] = (0x0); //noalfa
                                else finalArr[h * nW + nj] = (int) (0xFF000000 | r << 16 | g << 8 | b);
                            }
                        }
                    } else {
                        pix = xxArr[int_k * nW + nj]; //не усредняя тянем
                        finalArr[h * nW + nj] = pix;
                    }
                    y_old = int_k;
                } //цикл по вертикали
            }
            // When the height is unchanged, the horizontal result is returned as it is.
            xxArr = finalArr;
        }
        return xxArr;
    }
    static final int usredn_pix(int a, int b, int t, boolean  alfaBool,
                        boolean diod){

        int r,g,bb,alfa;
                int aa_2;int rr_2;int gg_2;int bb_2;int bbb;
         // Shortcuts: equal colors, t=256 returns b, and t=0 returns a.
         if(a==b)return(a);
         if(t==256)return(b);
         if(t==0) return(a);
         rr_2=(a>>16) & 0xFF;
         gg_2=(a>>8) & 0xFF;
         bbb=a&0xff;  //это rgb источника

         // Each channel moves from a toward b by t/256 of the difference. Example: a=0xFF000000,
         // b=0xFFFFFFFF, t=64 gives 255*64/256=63 per channel, which is 0xFF3F3F3F.
         aa_2=((b>>24)&0xFF)-((a>>24)&0xFF);
         int da=((int) (t*aa_2));
         rr_2=((b>>16) & 0xFF)-rr_2;
         rr_2=t*rr_2;
         gg_2=((b>>8) & 0xFF)-gg_2;
         gg_2=t*gg_2;
         bb_2=(b & 0xFF)-bbb;
         bb_2=t*bb_2;
         // Negative differences are divided as positive values and subtracted, so every step is
         // truncated toward a.
         if(da<0) alfa=((a>>24)&0xFF)-(((-da)/256));
         else alfa=((a>>24)&0xFF)+(da/256);
         if(rr_2<0) r=((a>>16)&0xFF)-((-rr_2)/256);
         else r=((a>>16)&0xFF)+(rr_2/256);
         if(gg_2<0) g=((a>>8)&0xFF)-((-gg_2)/256);
         else g=((a>>8)&0xFF)+(gg_2/256);
         if(bb_2<0) bb=((a)&0xFF)-((-bb_2)/256);
         else bb=((a)&0xFF)+(bb_2/256);

         // Clamping keeps each channel within 0..255 before packing.
         if (alfa <0x00) alfa=0x00;
         if(alfa>0xFF) alfa=0xFF;
         if (r<0x00) r=0x00;
         if(r>0xFF) r=0xFF;
         if (g<0x00) g=0x00;
         if(g>0xFF) g=0xFF;
         if (bb<0x00)  bb=0x00;
         if(bb>0xFF)bb=0xFF;

//Если не используем промежуточные alfa значения
        if(diod) return((int) ((alfa<<24)|(r<<16)|(g<<8)|bb));
        else{
            // Unless diod is set, alpha is made binary here: under 0x80 with alphaBool gives 0,
            // and everything else is packed opaque.
            if(alfa<0x80 && alfaBool) return(0x0); //noalfa
            else {
            return((int) ((0xFF000000)|(r<<16)|(g<<8)|bb));}
        }
    }
    static final int usredn_pix3(int a,int b,int t,
                         boolean  alfaBool,boolean diod){

    if(a==b) return(a);
    // Blends with weight 256-t on a and t on b.
    int k=256-t;    //коэффициент для цвета a
    int d=t;         //коэффициент для цвета b
    if(k==0) return(b);
    if(d==0) return(a);
    long alfa=0;
    long alfa_a=0;
    long alfa_b=0;
    if(alfaBool) alfa_a=(a>>24)&0xFF;
    long ra=((a>>16)&0xFF)*k;
    long ga=((a>>8)&0xFF)*k;
    long ba=(a&0xFF)*k;
    if(alfaBool) alfa_b=(b>>24)&0xFF;
    long rb=((b>>16)&0xFF)*d;
    long gb=((b>>8)&0xFF)*d;
    long bbb=(b&0xFF)*d;
    long ves=0;    //суммарный вес прозрачности, 0 - смешиваем без учета альфы
    // With alfaBool set and either pixel translucent, colors are weighted by weight*alpha, so a
    // transparent pixel adds no color. Example: opaque red and a transparent pixel at t=128 keep
    // r=255 with alpha (128*255)>>8=127.
    if(alfaBool && (alfa_a<0xFF || alfa_b<0xFF))
        ves=k*alfa_a+d*alfa_b;
    if(alfaBool) alfa=(k*alfa_a+d*alfa_b)>>8;
    if (alfa <0x00) alfa=0x00;
    if(alfa>0xFF) alfa=0xFF;
    long r,g,bb;
    if(ves>0){
        r=(ra*alfa_a+rb*alfa_b)/ves;
        if (r<0x00) r=0x00;
        if(r>0xFF) r=0xFF;
        g=(ga*alfa_a+gb*alfa_b)/ves;
        if (g<0x00) g=0x00;
        if(g>0xFF) g=0xFF;
        bb=(ba*alfa_a+bbb*alfa_b)/ves;
        if (bb<0x00)  bb=0x00;
        if(bb>0xFF)bb=0xFF;
    } else {
        // When both pixels are opaque, or alfaBool is off, this is a plain weighted mean.
        r=(ra+rb)>>8;
        if (r<0x00) r=0x00;
        if(r>0xFF) r=0xFF;
        g=(ga+gb)>>8;
        if (g<0x00) g=0x00;
        if(g>0xFF) g=0xFF;
        bb=(ba+bbb)>>8;
        if (bb<0x00)  bb=0x00;
        if(bb>0xFF)bb=0xFF;
    }

//Если не используем промежуточные alfa значения
    if(diod) return((int) ((alfa<<24)|(r<<16)|(g<<8)|bb));
    else{if(alfa<0x80 && alfaBool) return(0x0); //noalfa
         else return((int) ((0xFF000000)|(r<<16)|(g<<8)|bb));}
    }
  static final boolean testRgbAlfa(){
    // tstRgbA caches the result: 0 means not yet tested, 1 means blending works, and -1 means it
    // does not. Only the first call draws anything.
    if(tstRgbA==0){
    int rgb[]=new int[4];
    for (int ii=0;ii<rgb.length;ii++){
        // A half-transparent white 2x2 image is drawn over black. A blue value read back between
        // 0x10 and 0xE0 shows that real blending happened rather than all-or-nothing alpha.
        rgb[ii]=0x80FFFFFF;
    }
    Image img=createRGBImage(rgb,2,2,true);
    Image img1=createImage(2,2);
    Graphics gg1=img1.getGraphics();
    gg1.setClip(0,0,2,2);
    gg1.setColor(0x000000);
    gg1.fillRect(0,0,2,2);
    gg1.drawImage(img,0,0,Graphics.TOP|Graphics.LEFT);
    rgb=new int[4];
    img1.getRGB(rgb,0,2,0,0,2,2);
    try{
        // Both the blend result and a display reporting more than two alpha levels are required.
        // Any exception caches -1.
        if(  (rgb[0]&0xFF)>0x10 && (rgb[0]&0xFF)<0xE0
                && Display.getDisplay(NET_Lizard.instance).numAlphaLevels()>2)tstRgbA=1;
        else tstRgbA=-1;
    }catch(Exception e){tstRgbA=-1;}
    }
  if (tstRgbA>0) return(true);
  else return(false);
    }
    static int tstRgbA=0;
    static final int rezk(int ii, int ii_8)  {
        // Snaps a blend fraction out of 0..256 to 0 when it is at or below ii_8 and to 256 when it
        // is at or above 256-ii_8. Example: with ii_8=60, 50 becomes 0, 200 becomes 256, and 120
        // is unchanged.
        if(ii<=ii_8){ii=0;}
        else if (ii>=256-ii_8){ii=256;}
        return(ii);
    }
    static final int deleniye(int kk, int rr)  {
        // Integer division that truncates toward zero. A zero divisor throws ArithmeticException.
        kk=kk/rr;
        return(kk);
    }
    static Image resize(Image im_ng) {
        // Scaling applies only in resolution mode 2 and only when the selected resolution differs
        // from the draw size.
        if ( AndroidUtils.res_type==2 && im_ng!=null ) {
            int nW=AndroidUtils.res.w[AndroidUtils.res.idx];
            int nH=AndroidUtils.res.h[AndroidUtils.res.idx];
            if(nW!=AndroidUtils.drawWidth || nH!=AndroidUtils.drawHeight){
                try {
                    // Each side is scaled by drawSize/selectedSize with alpha handling and
                    // smoothing on. Example: 100x50 with selected 480x800 and draw 720x1280 gives
                    // 150x80. If resizing fails, the unscaled image is kept.
                    im_ng=resizeImage(im_ng,0,0,im_ng.getWidth(),im_ng.getHeight() ,(AndroidUtils.drawWidth*im_ng.getWidth()/nW ),(AndroidUtils.drawHeight*im_ng.getHeight()/nH) , 0,true, true);
                }catch (Exception e) {}
            }
        }
        return(im_ng);
    }
    static long mnj_p;
    static final Image mutImage(Image img)  {
        if(img==null) return(img);
        // Copies an immutable image onto a new mutable bitmap cleared to transparent black.
        if(!img.isMutable()){//если не mutable
            //делаем из image - imageMut
            try{
                Image imgM=Image.createImage(img.getWidth(),
                        img.getHeight());
                Graphics gg =imgM.getGraphics();
                gg.setClip(0,0,img.getWidth(),img.getHeight());
                gg.setColor(0x00000000);
                gg.fillRect(0,0,img.getWidth(),img.getHeight());
                gg.drawImage(img,0,0,Graphics.TOP|Graphics.LEFT);
                return(imgM);
            }catch(OutOfMemoryError a_m_1) {
                return img;
            }
        } else return null;
    }
}
