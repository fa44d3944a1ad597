package us.elvavik.durak3;

import javax.microedition.lcdui.*;

public class Game extends FullCanvas implements Runnable{
   static blue B;
   
 static byte loose_cnt=0;
  static byte win_cnt=0;
  static byte [] points2=new byte[3];
  static int n_tema=0;

  static boolean multi_player;
  static int enemy_c=2;
  static int our_c=1;
  static int len_rms=3072;

  static boolean menu=false;
   static int active_hod=1;
  static boolean stpnt;
 
  
  boolean start_mul=true;
  static boolean two_girls;
  static boolean obrob_pnt;
  static byte [] buffer3;
  static boolean d_buf;

  int  Height_og,Width_og;
  int spr_w_og,spr_h_og;
 
  static int correct_send_len;
  static int correct_receive_len;

  static byte [] com_blue;

  byte buffer4[];
  byte[][] cc;
  Menu2 menu2;
  Image[] obg;
  long opponent_paint_time;
  boolean receive_save_situation;
  
  int p_dur=0;

  Image grl;
  
  boolean kozir_viv=false;
  int kard_cur=0;
  
  boolean kur_m=false;
  boolean con_menu =false;
  int Width =  getWidth();
  int Height =   getHeight();
  
  final void light(){

   }

  int kard_xe=10,kard_ne=36;
  int [] [] mas_kard;



  int [] kvo_kard=new int[kard_xe];

  int kozir=-1;
  boolean zagr_koz=true;
  boolean viv_act_hod=false,re_map;
  
  boolean minimizeGame;
  boolean touch_used;
  long pause;
  boolean game;
  boolean cikl_rn;
  boolean gm_started;
  int st_c,st_q,s_hod;
  boolean wait_pdk,no_pdk;
  int kvo_pdk;
  boolean wait_ok,podkid;
  int k_podk,hod;
  boolean popolneted;
  int ht;
  boolean inverse_serv;
  int adr_com_blue;
  int last_adr_sinc;
  Thread thread;
  
  final String name_tema_level(int level,int tema){
   String s;
   if(test_strip(tema)){
    s="/s"+level+".png"; 
}
   else{
    s="/th"+tema+".png";
   }
   
  return s;
  }
  
  final void fillRectAlfaM(Graphics g,int x,int y,int w,int h,int color,int alfa){
   if (w>0&&h>0&&alfa>0){
    if (test_alfa()){
     fillRectAlfaF(g,x,y,w,h,color,alfa);
    }
    else{
     fillRectAlfaM1(g,x,y,w,h,color,alfa);
    }
   }
  }

  // Полупрозрачность без альфа-канала: заливка через линию по диагонали.
  final void fillRectAlfaM1(Graphics g,int x,int y,int w,int h,int color,int alfa){
   if (w>0&&h>0&&alfa>0){
    try{
     int cx=g.getClipX();
     int cy=g.getClipY();
     int cw=g.getClipWidth();
     int ch=g.getClipHeight();
     int x0=x;
     int y0=y;
     if (x<cx){
      w-=cx-x;
      x0=cx;
     }
     if (y<cy){
      h-=cy-y;
      y0=cy;
     }
     if (x0+w>cx+cw){
      w=cx+cw-x0;
     }
     if (y0+h>cy+ch){
      h=cy+ch-y0;
     }
     if (w>0&&h>0&&x>=-w){
      g.setClip(x0,y0,w,h);
      int dx=0,dy=0;
      if (((y&1)^(x&1))!=0){
       dx=1;
       dy=1;
      }
      int diag=w;
      if (diag>h){
       diag=h;
      }
      g.setColor(color);
      for (int xx=x+dx;xx<x+w;xx+=2){
       g.drawLine(xx,y,xx+diag,y+diag);
      }
      for (int yy=y+dy;yy<y+h;yy+=2){
       g.drawLine(x,yy,x+diag,yy+diag);
      }
     }
     g.setClip(cx,cy,cw,ch);
    }catch(Exception e){
    }
   }
  }
  
  final void ldd_im(int level){
  if (grl==null){ 
  Image image;
  if(level<0)
      level=0;
  boolean had_obg=(obg!=null);

   
   if(had_obg){
    
   clr_obg();
   }
       grl = null;


        System.gc();
        try { Thread.sleep(30); } catch (Exception e) { }
   
  
   image=null;
   boolean mp3_a=false;
   
   String name_tema=name_tema_level(level,n_tema);

   String name=Uni.uni.file_name(name_tema);

   if (!mp3_a){
    try{
     image = Uni.createImagePJ(name);

        }
    catch (Exception e) {
      

    }}
   
    try{
     if (ht>image.getHeight()){
       ht =image.getHeight();
     }
     
    } catch (Exception e) {}
   if(image!=null){
    if (!d_buf){
     grl=image;
    }
    else{
     grl= Image.createImage(Width, image.getHeight()>Height?Height:image.getHeight() );
     grl.getGraphics().drawImage(image,Width/2,0,Graphics.TOP|Graphics.HCENTER );
    }
   }

   if (had_obg){
   create_obg();}

  }
  
  }

 final void load_buffer3(){
  buffer3=Uni.uni.db_read1( name_rms_mul,buffer3,false);
 }
 
 final void load_level_mul_cont(){
  Uni.level=buffer3[9];
 }
 
 // Загрузка сохранённой партии из буфера; false - если партия восстановлена.
 final boolean lod(byte[] buf){
  boolean ok=true;
  if (buf!=null){
   int base=0;
   if (two_girls){
    base=1024;
   }
   byte level=(byte)Uni.level;
   byte lev=multi_player?(byte)1:level;
   points2[0]=buf[base+6];
   points2[1]=buf[base+7];
   points2[2]=buf[base+3];
   win_cnt=buf[base+17];
   loose_cnt=buf[base+18];
   lodwins(buf[base+8]);
   if (buf[base+9]==lev&&(buf[base+8]&1)!=0){
    zagr_koz=true;
    int p=base+24;
    for (int y=0;y<kard_ne;y++){
     for (int x=0;x<kard_xe;x++){
      byte lo=buf[p];
      p++;
      byte hi=buf[p];
      p++;
      mas_kard[x][y]=rp_(lo,hi);
     }
    }
    for (int x=0;x<kard_xe;x++){
     byte lo=buf[p];
     p++;
     byte hi=buf[p];
     p++;
     kvo_kard[x]=rp_(lo,hi);
    }
    kozir=buf[p++];
    kard_cur=buf[p++];
    p_dur=buf[p++];
    q_hod=buf[p++];
    kozir_viv=buf[p++]>0;
    kur_m=buf[p++]>0;
    start_mul=buf[p++]>0;
    podkid=buf[p++]>0;
    hod=asm(buf[p++]);
    k_podk=buf[p++];
    st_c=buf[p++];
    st_q=buf[p++];
    byte lo=buf[p++];
    byte hi=buf[p++];
    x_tbl=rp_(lo,hi);
    lo=buf[p++];
    hi=buf[p++];
    y_tbl=rp_(lo,hi);
    kvo_pdk=buf[p++];
    wait_ok=buf[p++]>0;
    wait_pdk=buf[p++]>0;
    no_pdk=buf[p++]>0;
    viv_act_hod=buf[p++]>0;
    active_hod=buf[p++];
    st_q=buf[p++];
    popolneted=buf[p++]>0;
    our_c=buf[p++];
    enemy_c=buf[p++];
    win_cnt=buf[p++];
    loose_cnt=buf[p++];
    Width_og=buf[p++]<<2;
    if (Width_og<0){
     Width_og+=256;
    }
    Height_og=buf[p++]<<2;
    if (Height_og<0){
     Height_og+=256;
    }
    spr_w_og=buf[p++];
    spr_h_og=buf[p++];
    if (wait_pdk&&q_hod==1){
     podkinesh_ese();
    }
    if (wait_pdk&&q_hod!=1){
     podojdite_sopernika();
    }
    return false;
   }
  }
  return ok;
 }
 
 final boolean lod_multi(){
  return lod(buffer3);
 }
 
 final void lodwins(int flags){
  wins[0]=(flags&2)!=0;
  wins[1]=(flags&4)!=0;
  wins[2]=(flags&8)!=0;
 }
    
    int KEY_EXIT;
    
    boolean k_prs_ds;
    boolean k_prs;
    int key;
    boolean krl3=false,krl;
    boolean krl2=false;

   String name_rms_mul;
   
   boolean wins[];

 int x_tbl,y_tbl;

    boolean find_game(){
     boolean ok_=false;
     
     if(multi_player){ if (!B.run1){
      create_blue_inf(1);
      B.Server=false;
      B.server_device=null;
      B.URL=null;
      B.find=true;
      B.start();
      ok_=true;
     }
     else{
      create_blue_inf(5);};}
     return ok_;
    }
  
  final void game(){
    menu=false;};
    
  final void game_start(){
   Display.getDisplay(NET_Lizard.instance).setCurrent(this);
   cikl_rn=true;
   thread.start();
  }
  
  void loop_blue(){

   if(multi_player){
    if (game&&re_map&&!B.connect){
     sav_multi();
    menu();
    create_blue_inf(3);
    }



    if(B.pack_ok&&B.connect){
     if (B.data_receive[0]==125&&B.Server){
      close_find();
     }
     else{
      try{
       byte[]temp1=B.data_receive;

       int z2=temp1.length;
       if(z2>correct_receive_len){
        z2=correct_receive_len;
       }
       // Команда: код, три параметра, затем данные.
       for(int i=0;i<z2;i++){
        byte op_code=temp1[i];
        if (op_code==0){
         break;
        }
        int p1,p2,p3;
        if(op_code>=120){
         break;//неизвестный код
        }
        i++;
        p1=temp1[i];
        i++;
        p2=temp1[i];
        i++;
        p3=temp1[i];
        i++;
        int [][] mas_int=null;
        byte [][] mas=null;
        byte [] mas11=buffer4;
        if(op_code==1){
         if(p3<0){
          p3+=256;
         }
         mas11=new byte[p3];
        }
        if (op_code==22){
         mas=new byte[1][];
         mas[0]=buffer4;
         if(p2<0){
          p2+=256;
         }
         if(p1<0){
          p1+=256;
         }
         if (p1>0){
          p2+=p1*256;
         }
        }
        if (op_code==6){
         opponent_paint_time=rp((byte)p1,(byte)p2);
        }
        if (op_code==20){
        correct_send_len=rp((byte)p1,(byte)p2);
        }
        if (op_code==21){
         inverse_serv=true;
         adr_com_blue=0;
         last_adr_sinc=0;

         if (!BServer()){
          for(int i5=0;i5<com_blue.length;i5++){

           com_blue[i5]=0;
          }}}
        int i3=i;
        if(op_code<20&&(mas_int!=null||mas!=null||mas11!=null)){
         if(p1<0){
          p1+=256;
         }
         if(p2<0){
          p2+=256;
         }
         if(p3<0){
          p3+=256;
         }
         int row=p1;
         if (op_code==1){
          row=0;
         }
         for (;i<i3+p3;i++){
          int pos=p2+i-i3;
          if(mas_int!=null){
           mas_int[pos][row]=temp1[i];
          }
          if(mas!=null){
           mas[pos][row]=temp1[i];
          }
          if(mas11!=null){
           mas11[pos]=temp1[i];
          }
         }
        }

        if (op_code==1){
         if (p1==1){
          receive_opponent_name(mas11);
         }
         if (p1==2){
          receive_my_name(mas11);
         }
        }
         if (op_code==23){
          receive_save_situation=p1==0;
          if (receive_save_situation){
           buffer4=new byte[len_rms];
          }
          if (!receive_save_situation){
           lod(buffer4);
           buffer4=null;
           
           correct_start_multi_ld();
           byte z=win_cnt;
           win_cnt=loose_cnt;
           loose_cnt=z;
          }
         }
        if(op_code==22){
         for (;i<i3+p3;i++){
          mas[0][p2+i-i3]=temp1[i];
         }
        }
         if(op_code==43){
          select_kozir(p1, p2);
         }
         if(op_code==44){
          st_c=p1;
          st_q=replace_targ(p2);
         }
         if(op_code==45){
          take_kard(p1, p2, p3);
         }
         if(op_code==46){
          q_hod=replace_targ(p1);
          active_hod=replace_targ(p2);
          viv_act_hod=p3>0;
          if (q_hod==1){
           clr_kadr_cur();
          }
         }
         if(op_code==47){
          q_hod=replace_targ(p1);
         active_hod=q_hod;
         viv_act_hod=true;
         }
         if(op_code==48){
          na_stol(p1, p2);
         }

         if(op_code==49){
          end_hod1();
         }
         if(op_code==50){
          zabor1(replace_targ(p1));
         }
         if(op_code==51){
          otboy1(replace_targ(p1));
         }
         if(op_code==52){
          podkid=p1>0;
         }
         if(op_code==53){
          k_podk=p1;
         }
         if(op_code==54){
        	 wait_podk();
         }
         if(op_code==55){
        	 otkaz_podk();
         }
         if(op_code==56){
        	 zabor_step2();
         }
         if(op_code==57){
        	 q_hod=replace_targ(p1);
        	 s_hod=replace_targ(p2);
        	 active_hod=replace_targ(p3);
         }
         if (op_code==59){
          gm_started=true;
         }
         i--;
        }
   }catch(Exception e){
   }
   try{
    clear_end_bm();
   }catch(Exception e){
   }
   try{

   byte[]temp2=B.data_send;
   int pos=0,pos1=0;
   int z2=temp2.length;
   if(z2>correct_send_len){
    z2=correct_send_len;
   }
   
   if (com_blue.length==z2){
    pos1=z2;
    for (int i=0;i<pos1;i++){
     temp2[i]=com_blue[i];
    }
   } 
   else{
    // Переносим только целые команды, помещающиеся в пакет.
    boolean op_code=false;
    int op_code1=0;
    for(int p2z=0;p2z<z2;p2z++){
     if(!op_code){
      if (com_blue[p2z]==0){
       pos1=p2z;
       break;
      }

      if (com_blue[p2z]>=120){
       pos1=p2z;
       break;//неизвестный код
      }

      if ((com_blue[p2z]>=1&&com_blue[p2z]<=4)||com_blue[p2z]==22){
       if ((p2z+3)<com_blue.length){
        op_code1+=asm(com_blue[p2z+3]);
       }
      }
      op_code1+=4; 
      if(p2z+op_code1>z2){

       pos1=p2z;
       break;
      }

      op_code=true;
      pos1=p2z+op_code1;
     }
     temp2[p2z]=com_blue[p2z];
     op_code1--;
     if(op_code1==0){
      op_code=false;
     }
    }}
   pos=-1;
   for(int p2z=pos1;p2z<z2;p2z++){
    pos=pos+1;
    if(pos<8){
     temp2[p2z]=0;
    }
   
   }
   for(int p2z=pos1;p2z<temp2.length;p2z++){
    temp2[p2z]=0;
   }
   // Сдвигаем неотправленный остаток очереди в начало.
   if(adr_com_blue-pos1>0){
    byte []c=new byte[com_blue.length];
    System.arraycopy(com_blue, pos1, c, 0, adr_com_blue-pos1);
    com_blue=c;

   }
   if (pos1==0){
    adr_com_blue=0;
    last_adr_sinc=0;
   }
   
   adr_com_blue-=pos1;
   if(adr_com_blue<0){
    adr_com_blue=0;
   }
   last_adr_sinc-=pos1;
   if(last_adr_sinc<0){
    last_adr_sinc=0;
   }
    
   }catch(Exception e){
   
   }
    B.pack_ok=false;
  }}}
  }
  void loop_blue_tt0(){
 if(multi_player&&B.pack_ok&&B.connect){
   byte temp1[]=B.data_receive;
   for(int i=0;i<temp1.length;i++){
    temp1[i]=0;
   }
   byte temp2[]=B.data_send;
   for(int i=0;i<temp2.length;i++){
    temp2[i]=0;
   }
   B.pack_ok=false;
 }
  }
 
  final int niz_soft(){
   try{
	   if (cc[3][67]>Menu2.font1.getHeight()){
	    return cc[3][67];
	   }
   }catch(Exception e){
    try{
       return Menu2.font1.getHeight();
    }catch(Exception e1){
    }
   }  
   return 10;
  }

  int q_hod;

 public final void paint(Graphics g0) {
 if (!stpnt)
 try{
  if(screen_buffer<0){
   screen_buffer=0;
   if (test_fly_port()&&!isDoubleBuffered()){
    screen_buffer=1;   }
  }
 if(screen_buffer>0){
  if(scr_bf==null){
   scr_bf=Image.createImage(Width, Height);

  }
  if(g_bf==null){
   g_bf=scr_bf.getGraphics();
  }
 paint0(g_bf);
 g0.drawImage(scr_bf, 0,0,Graphics.TOP|Graphics.LEFT);
}else{
 paint0(g0);   
}
 }catch(Exception e){
  
 }
 }
 int screen_buffer;
 Graphics g_bf;
 Image scr_bf;
int q_hod_of;
 public final void paint0(Graphics g) {
  paint2(g);
 q_hod_of=q_hod;
 obrob_pnt();
 if(multi_player){
 try{
  blue_inf(g, Menu2.font1);
   
 }catch(Exception e){
 }
 }
 }

  public void hideNotify() {
	     if (!multi_player){
	    	 minimizeGame=true;
	     }
   key = 0;
   krl = true;
   krl2 = false;
   try{
    menu2.key = 0;
    menu2.krl = true;
   menu2.krl2 = false;
   }catch (Exception e) {
   }
    sound_stop();
 
   super.hideNotify();              
  }

  protected final void keyPressed(int key) {
   key=keyCalcF(key);
   touch_used=false;
   
	  minimizeGame=false;
  
   if(!Secur_Dem.keyPressed(key))
   if (menu) {
    
    if(menu2!=null)
    menu2.keyPressed(key);
   }
   
   else {
   if (key==-1)
    key = 50;
   if (key==-2)
    key = 56;

   if (key==-3)
    key = 52;

   if (key==-4)
    key = 54;

   if (key==-6||key==-5)
    key = 53;

   if (key==-7)
    key = KEY_EXIT;

   if ((key == 53 || key == 42 || key == KEY_EXIT) || con_menu) {
    k_prs = true;
    k_prs_ds = false;
   }
   else{
    k_prs_ds = true;
    k_prs = false;


   }
   krl = false;
   this.key = key;
   touchClear();
   krl3=true;
   pause=0;
 }}

  protected final void keyReleased(int key) {
  key=keyCalcF(key);
  if(!Secur_Dem.keyReleased(key))
   if (menu){
    if (menu2!=null){
     menu2.keyReleased(key);}
   }
   else{
    if (krl) {
     this.key = 0;pause=0;
    }
    else
     krl2 = true;
   krl3=false;
   pause=0;
   }
 }

  
  
  
}
