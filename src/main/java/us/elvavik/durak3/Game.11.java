package us.elvavik.durak3;

import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable {

static blue B;
static boolean two_girls;

long paint_time;
long pause_pr;
long pause_rp;
long pause;

static boolean stpnt;
static String[][]allText;
Image text;

boolean end_lv=false;
boolean end_lv2=false;
boolean end_lv3=false;

static boolean multi_player=false;
static int enemy_c=2;
static int our_c=1;

static boolean no_menu=true;
static boolean menu=false;
static int active_hod=1;
static boolean touch_detected;
boolean touch_ok;
static boolean tprsv;
static boolean pnt_pressed;
static byte[] buffer3;
static int  n_tema=0;
static int  st_koord_name;

int[][] mas_kard;
Menu2 menu2;
Image sml;
boolean vibra_l;
boolean vibra_m;
boolean vibra_s;
boolean vibra_xl;
boolean start_mul=true;
int p_dur=0;
boolean kozir_viv=false;
int kard_cur=0;
boolean kur_m=false;
boolean end_game=false;
boolean con_menu=false;
int Width=getWidth();
int Height=getHeight();
int spr_w=20;
int spr_h=28;
int kard_xe=10;
int kard_ne=36;
int[] kvo_kard=new int[kard_xe];
int kozir=-1;
private Random myRandom=new Random();
boolean viv_act_hod=false;
int visnum=32;
long tm_enlv2=0L;
boolean animate_end=false;
boolean please_wait;
int fillCol;
boolean str_pnt;
boolean ris_ld;
boolean re_map;
int tp_fly;
int rzm_vrh_o;
int rzm_niz_o;
boolean minimizeGame;
boolean touch_used;
boolean cikl_rn;
int demo_level;
int st_c;
int st_q;
boolean wait_pdk;
boolean no_pdk;
int kvo_pdk;
boolean wait_ok;
boolean podkid;
int q_hod;
int k_podk;
int hod;
int x_tbl;
int y_tbl;
boolean popolneted;
boolean girl;
boolean save;
String name_rms_mul;
int kvt;
int tst_alfamem;

public final void paint2(Graphics g) {
try{
   // stpnt and the demo text take precedence over all other drawing.
   if(stpnt||Secur_Dem.vivDemoTxt(g)) return;
   // A non-negative fillCol paints only a solid screen.
   if(fillCol>=0) {g.setColor(fillCol); g.fillRect(0,0,Width,Height); return;}

   if(str_pnt||please_wait) {
    try{
     if(str_pnt) Menu2.lpr(g);
     if(please_wait) Menu2.lpr(g,allText[1][8],false);
    }catch(Exception e){}
    // Both flags are one-shot; drawing continues only while ris_ld is set.
    str_pnt=false;
    please_wait=false;
    if(!ris_ld) return;
   }

   if(menu) {
    try{
     menu2.paint(g);
    }catch(Exception e){}
    return;
   }

   if(end_game) return;
   if(ris_ld){ris_loader(g); return;}

   if(re_map) re_scr(g);
   if(con_menu) con_menu(g);
   if(end_lv) end_str(g);
   if(end_lv2) end_scr(g);
   if(end_lv3) tr_ex(g);

   g.setClip(0,0,Width,Height);
   if(text!=null){
    int xx=Width-text.getWidth()>>1;
    int yy=Height-text.getHeight()>>1;
    g.drawImage(text,Width>>1,Height>>1,g.HCENTER|g.VCENTER);
    // Tapping the centred text acts as key 5.
    if(test_pnt_clik(xx,yy,text.getWidth(),text.getHeight())){
     vibra_s=true;
     keyPressedP(53); // KEY_NUM5
    }
   }

   int xx,yy;
   xx=Width-15;
   yy=Height-visnum-Menu2.font1.getHeight()-1-15;
   try{
    g.setClip(xx,yy,15,15);
    // sml is a sheet of 15x15 cells, and xsmln/ysmln pick a cell counted from 1. Cell (2,1) shifts
    // the sheet 15 px left.
    g.drawImage(sml,xx-(xsmln-1)*15,yy-(ysmln-1)*15,g.TOP|g.LEFT);
   }catch(Exception exc){}

   g.setClip(0,0,Width,Height);

}catch(Exception e){}
}

final void please_wait(){
   please_wait=true;
   repaint();
   serviceRepaints();
}

protected final void pointerDragged(int x_pnt,int y_pnt){touchPointer(x_pnt,y_pnt,false,false,true);}
protected final void pointerPressed(int x_pnt,int y_pnt) {touch_used=true; touchPointer(x_pnt,y_pnt,true,false,false); touch_detected=true;}
protected final void pointerReleased(int x_pnt,int y_pnt){touchPointer(x_pnt,y_pnt,false,true,false);}


final int razm_niz(){
 return rzm_niz_o;
}
final int razm_verh(){
 return rzm_vrh_o;
}

boolean  krl3;
boolean  k_prs_ds;
boolean  k_prs;
int key;
Image il;
boolean il_viv;
final int replace_targ(int tp){
   // Swaps 1 and 2 and returns every other value unchanged.
   if(tp==2) tp=1; else if(tp==1) tp=2;
   return tp;
}

final void ris_loader_fon(Graphics g){
   if(il_viv&&il!=null) {

    if(il.getWidth()<Width||il.getHeight()<Height){
     g.setColor(102,118,98);
     g.fillRect(0,0,Width,Height);
    }
    g.drawImage(il,Width>>1,Height>>1,g.HCENTER|g.VCENTER);
   }
   if(small_heap){il=null;}
}

final void ris_spr(Graphics g,int num,int xx,int yy){
try{
   g.setClip(xx,yy,cc[2][num],cc[3][num]);
   // Anchor 20 is TOP|LEFT.
   g.drawImage(obg[cc[6][num]],xx-asm(cc[0][num] ),yy-asm(cc[1][num]),20);
}catch(Exception e){}
}

final void ris_spr_cl(Graphics g,int num,int x,int y){
if(g==null) return;
int xx1=g.getClipX();
int yy1=g.getClipY();
int w1=g.getClipWidth();
int h1=g.getClipHeight();
try{
  // sprite rectangle cut to the current clip
  int sx=cc[2][num];
  int sy=cc[3][num];
  int ix=x;
  int iy=y;
  // Cuts the sprite rectangle to the clip. A sprite starting 5 px left of the clip loses 5 px of
  // width and starts at the clip edge.
  if(x<xx1){ sx-=(xx1-x); ix=xx1;}
  if(y<yy1){ sy-=(yy1-y); iy=yy1;}
  if(ix+sx>xx1+w1) sx=xx1+w1-ix;
  if(iy+sy>yy1+h1) sy=yy1+h1-iy;
  // Nothing is drawn when the sprite lies fully outside the clip.
  if(sx>0&&sy>0){
   g.setClip(ix,iy,sx,sy);
   g.drawImage(obg[cc[6][num]],x-asm(cc[0][num] ),y-asm(cc[1][num]),20);
  }
}catch(Exception e){}
// The caller's clip is restored even when drawing throws.
g.setClip(xx1,yy1,w1,h1);
}
static byte win_cnt,loose_cnt;


static byte points2[]=new byte[3];
static boolean small_heap=false;

final int rnd(){
  // The remainder lies in -99..99, so abs cannot overflow and the result is 0..99.
  return Math.abs(myRandom.nextInt()%100);
}
public final void run(){
      cikl_rn=true;
      Menu2.font_init();
      try{
       if(Menu2.font1.font.getWidth()>128) Menu2.font1.fsx=-1; if(Width>=240) Menu2.font1.fsy=2;
      }catch(Exception err){}
      Secur_Dem.createSecur(this,null);
      Menu2.demo=Secur_Dem.testMainDemo(Menu2.demo);

      if(Secur_Dem.exitGame()) {NET_Lizard.quitApp();return;}

      enable_strp();
      Secur_Dem.tchscr=test_touch();

      allText=Uni.uni.load_mmstring("st");
      try{
       aforizmi=Uni.uni.sorter(Uni.uni.load_string("afr",'='),Menu2.font1,Width,false);
       aforizmi_b=new boolean[aforizmi.length];
      }catch(Exception ee){}

      Uni.fl_read();

      load_name();
      stpnt=false;
      two_girls=Uni.buffer2[11]>0;

      create_cc();
      create_obg();
      if(menu){
       save=false; menu(); save=true;
       menu2.run();
      }

      boolean bl_old=menu;
      long tm2=0;
  while(cikl_rn){
    if(Uni.level>=0) main_load(false);
    if(Menu2.demo&&Uni.level==1) Uni.level=demo_level;

    tm2=0;

    while(cikl_rn){
     if(Menu2.demo&&Secur_Dem.dkey_while_iter(menu)) menu();
     if(menu) {bl_old=menu; menu2.run(); continue;}
     // Leaving the menu breaks to the outer loop so the level is loaded again.
     if(menu!=bl_old) {bl_old=menu; break;}

try{
     Thread.sleep(7);
}catch(Exception e){}

     boolean ret_key=false;
     if(key!=0){
      long tm1=System.currentTimeMillis()-tm2;

      if(tm1>=(pause*3)) pause=0;
      else pause=(pause*3-tm1)/3;

      // pause counts 3 ms steps, so the budget is pause*3 ms less the time since the last key. For
      // example, pause=100 with 120 ms elapsed leaves (300-120)/3 = 60 steps; releasing the key or
      // krl3 ends the wait early.
      for(int i=0;i<pause;i++){
       try{
        Thread.sleep(3);
       }catch(Exception e){}
       if(key==0) {break;}
       if(krl3) break;
      }

      if(key!=0){
       if(k_prs||k_prs_ds){
        key_kr();
        k_prs=false;
        ret_key=true;
       }
      }
      pause=pause_rp;
      if(krl3) {krl3=false; pause=pause_pr;}
      tm2=System.currentTimeMillis();
     }

     if(!Secur_Dem.startingBuy()){
      if((ret_key||pnt_pressed)&&end_lv) animate_end=true;

      rezultat();
      game=!(con_menu||girl);
      // end_lv3 is set once, 777 ms after tm_enlv2.
      if(end_lv2) {game=false; if(!end_lv3&&System.currentTimeMillis()>tm_enlv2+777) end_lv3=true;}
      if(end_game) break;

      if(Uni.level>=0&&mas_kard!=null&&Secur_Dem.mas_str==null) {Rpnt(); continue;}

      long tm_b=System.currentTimeMillis();
      repaint();
      serviceRepaints();

      paint_time=System.currentTimeMillis()-tm_b;
      // Holds each frame to at least 77 ms; a 20 ms paint is followed by a 57 ms sleep.
      if(paint_time<77) {  try{Thread.sleep(77-paint_time);}catch(Exception e){}}
     }
    }
    if(end_game) break;
  }

try{
 if(Game.B!=null)  Uni.buffer2[15]=(byte)B.protocol;
}catch(Exception ee){}
 // Settings are saved and images freed before the wait screen, and the connection is closed before
 // the files are written.
 save_name();
 Uni.buffer2[11]=two_girls?(byte)1:(byte)0;
 if(menu2!=null) {menu2.or_f=null; menu2.or_f=null; menu2.lz=null; menu2.ifn=null;}
 clr_obg();
 create_loader();
 please_wait();
 try{
 Thread.sleep(7);
 }catch(Exception e){}

 if(B!=null&&B.connect) close_find();

try{
 Uni.rmsWrite=true;
 Uni.fl_write();
 Uni.db_write1(name_rms_mul,buffer3);
}catch(Exception e){}
 Game.sound_close();
 NET_Lizard.quitApp();
}

final void sav(byte[] buffer){

   if(buffer==null) return;
 int level=Uni.level;

   if(multi_player) level=1;

   int sh=0;
   // With two_girls the second 1024-byte slot is used, so every offset below is shifted by 1024.
   if(two_girls) sh=1024;

   // Clears the slot body after its 24-byte header, stopping at len_rms or two bytes before
   // st_koord_name, whichever comes first.
   for(int i=sh+24;i<sh+1024;i++) {
         if(i>=Uni.len_rms) break;
         if(i>=st_koord_name-2) break;
     buffer[i]=0;
   }

   buffer[sh+6]=(byte)points2[0];
   buffer[sh+7]=(byte)points2[1];

   buffer[sh+3]=(byte)points2[2];
   buffer[4+sh]=(byte)level;
   buffer[4+sh+4]=(byte)(1);
   buffer[4+sh+4+1]=(byte)level;

   if(two_girls) Uni.buffer2[12+sh]=1; else Uni.buffer2[12+sh]=0;

   buffer[4+sh+13]=win_cnt;
   buffer[4+sh+13+1]=loose_cnt;

   // A level in progress saves the full table and sets ld=1. A finished level keeps only the wins
   // mask in byte sh+8 and sets ld=0.
   if(!(end_lv)){
    int ind=sh+4+20;

    // Each value takes 2 bytes, so the 36x10 card table fills 720 bytes starting at sh+24.
    for(int j=0;j<kard_ne;j++) for(int i=0;i<kard_xe;i++) {
     byte bt[]=rp_(mas_kard[i][j]);
     buffer[ind++]=bt[0];
     buffer[ind++]=bt[1];
    }
    for(int i=0;i<kard_xe;i++){
     byte bt[]=rp_(kvo_kard[i]);
     buffer[ind++]=bt[0];
     buffer[ind++]=bt[1];
    }
    buffer[ind++]=(byte)kozir;
    buffer[ind++]=(byte)kard_cur;
    buffer[ind++]=(byte)p_dur;
    buffer[ind++]=(byte)q_hod;
    buffer[ind++]=(byte)( kozir_viv?1:0);
    buffer[ind++]=(byte)( kur_m?1:0);
    buffer[ind++]=(byte)( start_mul?1:0);
    buffer[ind++]=(byte)( podkid?1:0);
    buffer[ind++]=(byte)hod;
    buffer[ind++]=(byte)k_podk;
    buffer[ind++]=(byte)st_c;
    buffer[ind++]=(byte)st_q;
    byte bt[]=rp_(x_tbl);
    buffer[ind++]=bt[0];
    buffer[ind++]=bt[1];
    bt=rp_(y_tbl);
    buffer[ind++]=bt[0];
    buffer[ind++]=bt[1];
    buffer[ind++]=(byte)kvo_pdk;
    buffer[ind++]=(byte)( wait_ok?1:0);
    buffer[ind++]=(byte)( wait_pdk?1:0);
    buffer[ind++]=(byte)( no_pdk?1:0);
    buffer[ind++]=(byte)( viv_act_hod?1:0);
    buffer[ind++]=(byte)active_hod;
    buffer[ind++]=(byte)st_q;
    buffer[ind++]=(byte)(popolneted?1:0);
    buffer[ind++]=(byte)(our_c);
    buffer[ind++]=(byte)(enemy_c);
    buffer[ind++]=(byte)(win_cnt);
    buffer[ind++]=(byte)(loose_cnt);
    // Quarter values keep screen sizes up to 1020 within 8 bits.
    buffer[ind++]=(byte)(Width>>2);
    buffer[ind++]=(byte)(Height>>2);
    buffer[ind++]=(byte)(spr_w);
    buffer[ind++]=(byte)(spr_h);
     if(!multi_player){
      Uni.level_s=Uni.level;
      Uni.ld=1;
     }
    return;
   }

   buffer[4+sh+4]=savwins();
   {
     if(!multi_player){
      Uni.level_s=Uni.level;
      Uni.ld=0;
     }
   }
}
final void sav_multi(){
byte []buffer=buffer3;
   if(B.Server){
    sav(buffer);
    if(buffer!=null) Uni.db_write1(name_rms_mul,buffer);
    sav_mnames();
   }
}

final void save(){save=false;  Uni.fl_write();}
boolean wins[];
/**
 * wins[0..2] map to bits 1..3; wins[0] and wins[2] give 2|8 = 10.
 */
final byte savwins(){
byte c=0;
   if(wins[0]) c=2;
   if(wins[1]) c|=4;
   if(wins[2]) c|=8;
 return c;
}
public void showNotify(){
 super.showNotify();
 minimizeGame=false;
 if(con_menu) re_map=true;
 try{
  if(menu){ repaint(); serviceRepaints();}
  else Rpnt();
 }catch(Exception err){}
}

void start_client(){
 if(multi_player) {
  if(!B.run1){ B.Server=false; B.start();}
  else create_blue_inf(5);
 }
}

void start_server(){
 if(multi_player){
  if(!B.run1){  create_blue_inf(0);
   B.Server=true;
   B.start();
  }
  else create_blue_inf(5);
 }
}

final void sw_game_mod(){
 Uni.fl_read();
}

final void take_kard(int tp,int vl,int pos){
 take_kard(replace_targ(tp),search_card(vl,pos));
}

final int temas_test(){
   // The count runs only while kvt is negative. If images exist for all 32 indexes it stays
   // negative, so the scan repeats on the next call.
   if(this.kvt<0){
    please_wait();
    for(int i=0;i<32;i++){
     if(!test_tema_image(0,i)){ this.kvt=i; break;}
    }
   }
   int kvt=this.kvt;
   if(kvt>allText[6].length) kvt=allText[6].length;
   return kvt<0?this.kvt:kvt;
}

final boolean test_alfa(){
   // tst_alfamem is cached: negative means untested, 0 means no and 1 means yes.
   if(tst_alfamem<0){
    tst_alfamem=0;
    try{
     // half-transparent black over white: a mid value means alpha blending works
     Image img=Image.createImage(1,1);
     Graphics g=img.getGraphics();
     g.setColor(16777215);
     g.fillRect(0,0,1,1);
     fillRectAlfaF(g,0,0,1,1,0,127);
     int[] rgb=new int[1];
     img.getRGB(rgb,0,1,0,0,1,1);
     int bl=rgb[0]&0xff;
     if(bl>96&&bl<160) tst_alfamem=1;
    }catch(Exception e){}
   }
   return tst_alfamem>0;
}

final boolean test_fly_port(){
   if(tp_fly<0){
    tp_fly=0;
    if(search_string("Nokia_S60.5_360x640_Touch","Fly",false)) tp_fly=1;
   }
   return tp_fly>0;
}

final boolean test_strip(){
 return test_strip(n_tema);
}

final boolean test_strip(int tema){
 return tema==0;
}

final boolean test_tema_image(int bal,int lev){
   boolean found=false;
   String name=Uni.file_name(name_tema_level(bal,lev));
   try{
    // Replaces the 4-character extension; .png is tried before .jpg.
    if(Uni.uni.getFileSize(name.substring(0,name.length()-4)+".png")>0) found=true;
   }catch(Exception e){}
   if(!found){
    try{
     if(Uni.uni.getFileSize(name.substring(0,name.length()-4)+".jpg")>0) found=true;
    }catch(Exception e){}
   }
   return found;
}

final boolean test_touch(){
   boolean hasPointerEvents;
   try{
    hasPointerEvents=hasPointerEvents();
    touch_ok=hasPointerEvents;
    touch_used=hasPointerEvents;
   }catch(Throwable e){
    touch_ok=false;
    hasPointerEvents=false;
   }
   return hasPointerEvents;
}

final boolean ver_cont_mul(){
 byte[] buffer=buffer3;
 return !no_menu&(buffer[4]>0||buffer[9]>1);
}

final void vibra(){
   if(Uni.vibro){
    try{
     Snd2.vibro();
    }catch(Exception e){}
   }
}

final void vibra_th(){
   if(vibra_s||vibra_m||vibra_l||vibra_xl){
    tprsv=false;
    int len=36;
    // xl overrides l, and s and m both give 36 ms.
    if(vibra_l) len=77;
    if(vibra_xl) len=130;
    if(Uni.vibro){
     try{
      Snd2.vibro(35,len);
     }catch(Exception e){}
    }
    // The flags are cleared even when vibration is off, so requests never queue.
    vibra_xl=false;
    vibra_l=false;
    vibra_m=false;
    vibra_s=false;
   }
}

boolean game;

 String[]aforizmi;
 boolean[]aforizmi_b;
 int ysmln,xsmln;
 Image[]obg;
 byte[][]cc;

}
