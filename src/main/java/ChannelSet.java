/*
 * Draws an eight-channel logic-analyser view, where channel i shows bit i of each sample in
 * LogicGateSim.values as a step trace. ChannelResize must run first: it derives the channel
 * spacing, the yPos rows and LogicGateSim.actBufferLength from the panel size. paintChannels draws
 * the traces into the applet's off-screen image through oIbg, then copies a ChannelWidth-wide
 * window of that image to the target, scrolling in sampling mode 0 once the history outgrows the
 * window. paintChannelsFine shifts that window by small steps, and putToChannels appends samples.
 * Most of the state is shared through LogicGateSim statics.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class ChannelSet implements ImageObserver {
   LogicGateSim applet; 
   public String Text="";
   public double ChannelDist=40; // Distance Between two Channel-Zero-Levels
   public double ChannelHeight=20;
   public double ChannelHeightRatio=0.5;
   public int ChannelWidth;
   public int ChannelLeft=20;
   public int ChannelRight=0;
   public int ChannelTop=5;
   public int ChannelBottom=5;
   public double SampleZoom=0.1;
   public int PixPerSample=10;
   public static Color ChannelColors[]={Color.white,Color.magenta,
                  Color.red,Color.blue,Color.yellow,Color.green,
                  Color.orange,Color.cyan};

   public OsziPanel Oszi1;

   public int height=200;
   public int width=300;
   public int ChannelNums=8;
   int[][] polyX;
   int[][] polyY;
   /**
    * For each channel, [0] holds the low (zero) line y and [1] the high line y.
    */
   int yPos[][]= new int[8][2];

   int lastvalueIndex=0;
   int offs=0;

   long oldExcessNumber = 0;
   int fineOffset = 0;
   
   int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
   int[] x3 = new int[8];
   


   public ChannelSet(LogicGateSim app,OsziPanel  Oszi1){ //Konstruktor
      applet = app;
   }
   
   public void ChannelResize(int w,int h){
   //setzt die Parameter in den Paint()-Methoden der Kanaele
      width = w;
      height = h;
      // Example: height 200 with top and bottom margins of 5 and 8 channels gives 190/7.5 = 25.33
      // pixels between channels and a trace height of 12.67.
      ChannelDist=(height-ChannelTop-ChannelBottom)/(ChannelNums-1+ChannelHeightRatio);
      ChannelHeight=ChannelDist*ChannelHeightRatio;
      ChannelWidth=width-ChannelLeft-ChannelRight;  
      // Example: width 300 with left margin 20 gives ChannelWidth 280, and 280/10-1 = 27 samples
      // fit the view.
      LogicGateSim.actBufferLength=ChannelWidth/PixPerSample-1;  
      
            
      for (int i=0; i<ChannelNums; i++){
         yPos[i][1]=(int) (i*ChannelDist+ChannelTop);
         // Channel 0 gets a high line at 5 and a low line at (int)(5+12.67) = 17.
         yPos[i][0]=(int) (yPos[i][1]+ChannelHeight);
      }
      if (OsziFrame.MyOsziStatusPanel != null) OsziFrame.MyOsziStatusPanel.paint(OsziFrame.MyOsziStatusPanel.getGraphics());
      
      
      
   }

   public void paintChannels(OsziPanel Oszi2){
      Graphics g2 = Oszi2.getGraphics();
      paintChannels(g2,false);
      g2.dispose();
   }

   public void paintChannels(Graphics g2,boolean Printing){
      
      Graphics g = applet.oIbg;
      LogicGateSim.PixPerSample = PixPerSample;
      
      if(g != null){
         g.setColor(Color.black);
         // Printing draws on white, so channel 0 is switched from white to black; that colour is
         // set back after painting.
         if(Printing){
            g.setColor(Color.white);
            ChannelColors[0]=Color.black;
            g2.fillRect(0,0,applet.oImageBuffer.getWidth(this),applet.oImageBuffer.getHeight(this));
         }
         //****im Pate-Modus dann 1. Zeile nicht durchlaufen//
         if (LogicGateSim.valueIndex != 100000)
            g.fillRect(0,0,applet.oImageBuffer.getWidth(this),applet.oImageBuffer.getHeight(this));
        
         int[]Pot2={1,2,4,8,16,32,64,128};
         int NumValues[]=new int[8];
         int firstActIndex = 0;
         lastvalueIndex = LogicGateSim.valueIndex;
         // Traces are rebuilt from the whole value history on each call, with at most two points
         // per sample and channel.
         int [][] polyX = new int[8][2*lastvalueIndex+2];
         int [][] polyY = new int[8][2*lastvalueIndex+2];

         for (int i=0; i<ChannelNums; i++){ //Loop ueber alle Kanaele, je Kanal 1 Bit
            g2.setColor(ChannelColors[i]);
            g.setColor(ChannelColors[i]);
            y2=yPos[i][1];
            y1=yPos[i][0];
            
            String str = "C"+i;
            g2.drawString(str,2,y1);
            
            for (int j=firstActIndex; j<lastvalueIndex; j++){
               // Masks out bit i, so the value 5 (binary 101) is high on channels 0 and 2 and low
               // on channel 1.
               int Bit=(LogicGateSim.values[j]&Pot2[i])/Pot2[i];
               int Y = (int)(y1-Bit*ChannelHeight);
               
                  // wurde Punkt geändert und findet dieser in XRichtung statt?
               if (!((j!=0)  && (polyY[i][NumValues[i]-1] == Y))) {
                  if (j!=0) {
                     // setze wenn ja alten Punkt bis in XRichtung, danach setze neuen Punkt
                     polyY[i][NumValues[i]] = polyY[i][NumValues[i]-1];
                     polyX[i][NumValues[i]] = ChannelLeft+j*PixPerSample;
                     NumValues[i]++;
                  }
                  
                  polyY[i][NumValues[i]] = (int)(y1-Bit*ChannelHeight);
                  polyX[i][NumValues[i]] = ChannelLeft+j*PixPerSample;
                  NumValues[i]++;
               }
            }
            // The last level runs on to the last sample.
            if (NumValues[i] > 0) {
               polyY[i][NumValues[i]] = polyY[i][NumValues[i]-1];
               polyX[i][NumValues[i]++] = ChannelLeft+(lastvalueIndex-1)*PixPerSample;
            }
           
            // Scrolling applies only in sampling mode 0, once the history is longer than the
            // visible buffer.
            if (lastvalueIndex > LogicGateSim.actBufferLength-1 && LogicGateSim.samplingMode == 0) {
               long newExcessNumber = LogicGateSim.totalSamples-LogicGateSim.actBufferLength;
               // offs moves one sample width only when totalSamples has grown since the last
               // paint, so repainting without new samples does not scroll.
               if (newExcessNumber - oldExcessNumber > 0 && newExcessNumber >= 0) {
                  offs+=PixPerSample;
                  fineOffset = 0;

               }
               oldExcessNumber = newExcessNumber;
               
               g.drawPolyline(polyX[i],polyY[i],NumValues[i]);
               
               // Copies the source columns offs to offs+ChannelWidth into the area to the right of
               // the channel labels, which is the scrolled view.
               g2.drawImage(applet.oImageBuffer,ChannelLeft,0,ChannelLeft+ChannelWidth,height,offs,0,offs+ChannelWidth,height,this);

            // Before the next step would run the window past the buffer's end, scrolling and the
            // sample counters start over from zero.
            if(applet.oImageBuffer.getWidth(this)<offs+PixPerSample+ChannelWidth){
               offs=0;LogicGateSim.valueIndex=0;oldExcessNumber=0;LogicGateSim.totalSamples=0;}
            } else {
               g.drawPolyline(polyX[i],polyY[i],NumValues[i]);
               // Without scrolling, the view always starts at column 0 of the image.
               g2.drawImage(applet.oImageBuffer,ChannelLeft,0,ChannelLeft+ChannelWidth,height,0,0,ChannelWidth,height,this);
            }            
         }
         
         if (LogicGateSim.SamplePeriodChanged) LogicGateSim.SampleDuration = LogicGateSim.samplePeriod;
         LogicGateSim.OsziInfo1 = PixPerSample + " Pix / Sample";
         LogicGateSim.OsziInfo2 = "Sampling Period: " + (int) LogicGateSim.SampleDuration + "ms";
         // Unlike ChannelResize, this path needs OsziFrame.MyOsziStatusPanel to be set.
         OsziFrame.MyOsziStatusPanel.Text(LogicGateSim.OsziInfo1,30);
         OsziFrame.MyOsziStatusPanel.Text(LogicGateSim.OsziInfo2,150);        
      }
      if(Printing)ChannelColors[0]=Color.white;
     
   }
  

   public void paintChannelsFine(OsziPanel Oszi2, int fineShift){
      // Fine shifting only takes effect once the buffer is full or in sampling mode 0.
      if (LogicGateSim.valueIndex >= LogicGateSim.actBufferLength || LogicGateSim.samplingMode == 0) {
         Graphics g2 = Oszi2.getGraphics();
         Graphics g = applet.oIbg;
         // Each step of fineShift moves the view PixPerSample/10 pixels under integer division: 1
         // pixel at 10 pixels per sample, 2 at 25, and none below 10. The offset accumulates until
         // the next coarse scroll resets it.
         fineOffset += (PixPerSample/10*fineShift);
         g2.drawImage(applet.oImageBuffer,
            ChannelLeft,0,ChannelLeft+ChannelWidth,height,
            offs+fineOffset,0,offs+fineOffset+ChannelWidth,height,this);
      }
    }
    
   public void putToChannels(int value){
      // Writes at lastvalueIndex, which paintChannels resets to LogicGateSim.valueIndex on each
      // call.
      LogicGateSim.values[lastvalueIndex]=value;
      lastvalueIndex++;
      // The view is redrawn on every tenth sample, at counts 10, 20 and so on.
      if (lastvalueIndex%10==0) {
         System.out.println(toString() + " lastvalue=" + lastvalueIndex);
         paintChannels(LogicGateSim.MyOsziPanel);
      }
}

   public boolean imageUpdate(Image arg0, int arg1, int arg2, int arg3,int arg4, int arg5) {
      // Returning false tells AWT that no further updates of the image are wanted.
      return false;
   }

}
