package us.elvavik.durak3;

import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable{
 static int table_tp=7;
 static int enemy_tp=2;
 static int enemy2_tp=3;
 static int enemy_c=2;
 static int our_c=1;
 int p_dur=0;
 int Width=getWidth();
 int Height=getHeight();
 int kard_ne=36;
 int kard_pr=kard_ne-1;
 int[] kvo_kard=new int[kard_xe];
 static boolean multi_player=false;
 int kozir=-1;
 private Random myRandom=new Random();
 boolean please_wait=false;
 boolean podkid;
 long atps=0;
 static int level_max=9;
 static blue B;
 private final int tp_k_rnd(int tpm,int plname){
   int m_c=-1;
   byte[] buffer=vikus_type(tpm);
   byte[] buffer5=vikus_type(plname);
   int count=buffer.length;
   // With a trump card known, the last (highest-index) card of type 4 is never picked.
   if(tpm==4 && count>1 && kozir>=0)count--;
   int d=p_dur;
   if(tpm==4){
       // d1 and d2 scale p_dur by how far the game has gone. Example without two_girls: aaa_k=24,
       // then (24+12)>>1=18; with kvo_kard[4]=9, d1=(9*100)/18=50 and d2=(32*100)/36=88.
       int aaa_k=36-((two_girls)?(12+6):12);
       aaa_k=(aaa_k+(aaa_k>>1))>>1;
       int d1=((aaa_k-kvo_kard[4])*100)/aaa_k;
       int d2=((36-(kvo_kard[4]>>1))*100)/36;
       if(d1<31)d1=31;
       if(d2<43)d2=43;
       d=(p_dur*d1)/100;
       if(plname!=1)d=(p_dur*d2)/100;
   }
   // This runs after d is taken, so it only affects later calls, and it adds up on every call.
   // Example with level_max=9: level 9 adds 160/9=17; level 0 adds -128/9=-14, since Java division
   // truncates toward zero.
   if(!two_girls){
       p_dur+=((Uni.level-(level_max>>1))*2*16)/level_max;
   }
   if(count>0){
      // Biased choice: p1 picks the strongest card for plname 2 or 3, the weakest for 1, and a
      // negative d flips this.
      if((plname==1 || plname==2 || plname==3) && rnd()<Math.abs(d) && multi_player==false){
          boolean p1=(plname!=1);
          p1=p1 ^(d<0);
          // These starting values lie outside any sila result, so the first card always wins the
          // comparison.
          int token=100;
          if(p1)token=-1;
          int token_2=-1;
          for(int i=0;i<count;i++){
              int token_3=sila(buffer[i]);
              if(p1){
                 if(token_3>token){
                  token_2=i;
                  token=token_3;
                 }
              }else{
                 if(token_3<token){
                  token_2=i;
                  token=token_3;
                 }
              }
          }
          if(token_2>=0){
              // For plname 1, prefer a card whose mas_kard[1] value matches none of plname's own
              // cards. Keep the first choice if there is none, or if its strength differs by more
              // than 1.
              if(plname==1){
                 int token_21=token_2;
                 int token_first=token;
                 token=100;
                 if(p1)token=-1;
                 token_2=-1;
                 for(int i=0;i<count;i++){
                   boolean p2=true;
                   for(int j=0;j<buffer5.length;j++){
                      if(mas_kard[1][buffer[i]]!=mas_kard[1][buffer5[j]])continue;
                      p2=false;
                      break;
                   }
                   if(p2){
                       int token_3=sila(buffer[i]);
                       if(p1){
                          if(token_3>token){
                            token_2=i;
                            token=token_3;
                          }
                       }else{
                          if(token_3<token){
                            token_2=i;
                            token=token_3;
                          }
                       }
                   }
                 }
                 if(token_2<0 || Math.abs(token-token_first)>1){
                   token_2=token_21;
                 }
              }
              if(token_2>=0){
                  m_c=buffer[token_2];
              }
          }
          return m_c;
      }
      // Math.abs of the remainder is already below count; the clamp keeps the index in range
      // anyway. Returns -1 when count is 0.
      d=Math.abs(myRandom.nextInt()%count);
      if(d>=count)d=count-1;
      m_c=buffer[d];
   }
   return m_c;
 }
 private final void tr_ex(Graphics g){
    if(ar!=null){
       g.setClip(0,0,Width,Height);
    }
 }
 private final void translate_save_situation(){
   // buffer3 is sent in 32-byte chunks between a 23,0 start and a 23,1 end. Example: 70 bytes go
   // as 32, 32 and 6. Stops early if the connection drops.
   please_wait();
   int l=0;
   send_mas(23,0,0,0);
   while(true){
     if(l>=buffer3.length || B.connect==false)break;
     int m=32;
     if(l+32>buffer3.length){m=buffer3.length-l;}
     boolean send_b=send_mas(22,0,l,m);
     // On a failed send, pump the queue until adr_com_blue reaches 0, then resend the same chunk
     // once.
     if(!send_b){
          while(adr_com_blue>0 && B.connect){
            last_adr_sinc=1;
            loop_blue();
            try{
               Thread.sleep(3);
            }catch (Exception e){
            }
          }
          send_mas(22,0,l,m);
     }
     l+=32;
   }
   while(adr_com_blue>0 && B.connect){
      last_adr_sinc=1;
      loop_blue();
      try{
         Thread.sleep(3);
      }catch (Exception e){
      }
   }
   send_mas(23,1,0,0);
   while(adr_com_blue>0 && B.connect){
      last_adr_sinc=1;
      loop_blue();
      try{
         Thread.sleep(3);
      }catch (Exception e){
      }
   }
   try{
     Thread.sleep(47);
   }catch (Exception e){
   }
 }
 private final void udar_end(){
  // Same search as ver_ud; marking the card table_tp stops it from being found again.
  for(int i=kard_pr;i>=0;i--){
      if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp && mas_kard[8][i]!=q_hod && mas_kard[8][i]!=table_tp){
          mas_kard[8][i]=table_tp;
          break;
      }
  }
 }
 private final boolean udar_hod(){
  boolean bool=false;
  int token=100;
  int token2=-1;
  int token3=p_dur;
  // Halved when player 1 does not play our_c, and raised by half with two_girls.
  if(our_c!=1){
      token3/=2;
  }else{
      if(two_girls){
          token3=(token3*3)>>1;
      }
  }
  boolean p=false;
  if(token3>0 && rnd()<token3)p=true;
  for(int j=0;j<2;j++){
      for(int i=0;i<kard_ne;i++){
          if(ver_dur(i,p,false) && ver_ud(i)){
              if(sila(i)<token){token=sila(i);token2=i;}
          }
      }
      token2=dur_sw(token2);
      if(token2>0)break;
      if(j>0)p=false;
  }
  if(token2>=0){
      na_stol(token2);
      bool=true;
  }
  if(bool)udar_end();
  return bool;
 }
 private final void usort(){
   sortm(1);
   if(sort2){
     sortn(1);
   }
 }
 private final boolean ver_dur(int y,boolean p,boolean p2){
  boolean bool=false;
  // Only cards whose type equals their target type (not moving) count.
  if(mas_kard[2][y]==mas_kard[3][y]){
      if(mas_kard[2][y]==enemy_c){
        bool=true;
      }else{
        int enemy_tp_3=enemy_tp;
        if(enemy_tp_3==enemy_c)enemy_tp_3=enemy2_tp;
        if(p2 && mas_kard[2][y]==enemy_tp_3 && kvo_kard[table_tp]>0 && our_c==1){
           bool=true;
        }else if(p && (mas_kard[2][y]!=4 || y!=kozir) && mas_kard[9][y]<=0 && (mas_kard[2][y]==enemy_tp_3 || mas_kard[2][y]==4)){
           bool=true;
        }
      }
  }
  return bool;
 }
 private final boolean ver_mul(){
   boolean bool=false;
   for(int i=0;i<kard_ne;i++){
     if(mas_kard[2][i]==table_tp && (mas_kard[2][i]!=mas_kard[3][i] || mas_kard[4][i]!=mas_kard[6][i] || mas_kard[5][i]!=mas_kard[7][i])){
       bool=true;
       break;
     }
   }
   // When neither side is player 1, stay busy for auto_p ms after the last movement, cut to 170
   // once piles 4 and 1 are empty.
   long auto_p=auto_pause;
   if(kvo_kard[4]<=0 && kvo_kard[1]<=0)auto_p=170;
   if(our_c!=1 && enemy_c!=1){
      if(bool)atps=System.currentTimeMillis();
      else if(System.currentTimeMillis()<(atps+auto_p)){
         bool=true;
      }
   }
   return bool;
 }
 private final boolean ver_pdk(int y){
  boolean bool=false;
  if(kvo_kard[y]>0){
      int q_hod2=q_hod;
      if(podkid){
        q_hod2=enemy_c;
        if(q_hod2==q_hod)q_hod2=our_c;
      }
      if((q_hod2==y || kvo_kard[q_hod2]>0)){
          // Adding is allowed only while the target hand exceeds k_podk*2 minus the table count.
          if(q_hod2==y || kvo_kard[q_hod2]>(k_podk*2)-kvo_kard[table_tp]){
              for(int i=0;i<kard_ne;i++){
                  if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp){
                     for(int j=0;j<kard_ne;j++){
                         if(mas_kard[2][j]==y && mas_kard[3][j]==y && mas_kard[1][j]==mas_kard[1][i]){
                            bool=true;
                            break;
                         }
                     }
                  }
                  if(bool)break;
              }
          }
      }
  }
  return bool;
 }

 private final boolean ver_perev(int y){
  boolean bool=false;
  // Needs the table count to equal k_podk and one more card in the target hand than adding does.
  if(k_podk==kvo_kard[table_tp] && kvo_kard[y]>0){
      int q_hod2=q_hod;
      if(podkid){
        q_hod2=enemy_c;
        if(q_hod2==q_hod)q_hod2=our_c;
      }
      if((q_hod2==y || kvo_kard[q_hod2]>0)){
          if(q_hod2==y || kvo_kard[q_hod2]>(k_podk*2)-kvo_kard[table_tp]+1){
              for(int i=0;i<kard_ne;i++){
                  if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp){
                     for(int j=0;j<kard_ne;j++){
                         if(mas_kard[2][j]==y && mas_kard[3][j]==y && mas_kard[1][j]==mas_kard[1][i]){
                            bool=true;
                            break;
                         }
                     }
                  }
                  if(bool)break;
              }
          }
      }
  }
  return bool;
 }
 
 private final boolean ver_stl(int y){
  boolean bool=false;
  boolean p=false;
  for(int j=0;j<kard_ne;j++){
     if(mas_kard[2][j]==table_tp && mas_kard[3][j]==table_tp){
       if(mas_kard[1][j]==mas_kard[1][y]){
           bool=true;
           break;
       }
       p=true;
     }
  }
  // An empty table accepts any card.
  if(!p)bool=true;
  return bool;
 }
 private final boolean ver_ud(int token){
  int col=-1;
  boolean bool=false;
  for(int i=kard_pr;i>=0;i--){
          if(mas_kard[2][i]==table_tp && mas_kard[3][i]==table_tp && mas_kard[8][i]!=q_hod && mas_kard[8][i]!=table_tp){
            col=i;
            break;
          }
  }
  // When the suits differ, kozir must be a valid index.
  if(col>=0 && token>=0 && sila(token)>sila(col) && (mas_kard[0][col]==mas_kard[0][token] || mas_kard[0][token]==mas_kard[0][kozir])){
     bool=true;
  }
  return bool;
 }
 
 private final static byte[] vikus(byte[] buffer,int s1,int s2){
    byte[] buffer2=new byte[s2];
    int l=0;
    // Stops at the end of the source; any remaining bytes stay 0.
    while(l<s2){
      try{
        buffer2[l]=buffer[l+s1];
      }catch (Exception e){
        break;
      }
      l++;
    }
    return buffer2;
 }
 
 private final byte[] vikus_type(int tt){
    // Sized from kvo_kard[tt]. The break prevents overflow, and if fewer cards match, the unused
    // entries stay 0.
    byte[] ll=new byte[kvo_kard[tt]];
    int l=0;
    for(byte i=0;i<kard_ne;i++){
        if(mas_kard[2][i]==tt){
             ll[l]=i;
             l++;
             if(l>=ll.length)break;
        }
    }
   return ll;
 }
 
 private final byte[] vikus_type(){
    int l=0;
    int table_tp2=table_tp;
    for(byte i=0;i<kard_ne;i++){
        if(mas_kard[2][i]==table_tp2 && mas_kard[3][i]==table_tp2){
             l++;
        }
    }
    byte[] ll=new byte[l];
    l=0;
    for(byte i=0;i<kard_ne;i++){
        if(mas_kard[2][i]==table_tp2 && mas_kard[3][i]==table_tp2){
             ll[l]=i;
             l++;
             if(l>=ll.length)break;
        }
    }
   return ll;
 }
 Image ar;
 private final void viv_iplayers(Graphics g,int x,int y,int token3,int token){
  viv_mas_spr(g,iplayers,cp,x,y,token3,token);
 }
 
 Image[] iplayers;
 short[][] cp;
 int[][] mas_kard;
 static boolean sort2=true;
 long auto_pause;
 int q_hod;
 int k_podk;
 static boolean two_girls;
 static byte[] buffer3;
 int adr_com_blue=0;
 int last_adr_sinc=0;
}
