/*
 * Models an AND gate: it draws a white box with a black border and an "&" label, and its
 * simulation drives the output pin high only when every input is high.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

class AndPort extends LogicPort {

   public AndPort(int i, int x, int y,int fl,int rotation) {
      super(i,x,y,fl,rotation,"");
   }

   public AndPort(ElectronicComponent CompToCopy,int xo,int yo) {
      super(CompToCopy,xo,yo);
   }

   public ElectronicComponent Copy(int xo,int yo){
      return new AndPort(this,xo,yo);
   }

   public void draw(Graphics g,int xp,int yp,int gs) { //x,y xOrigin,yOrigin
      super.draw(g,xp,yp,gs);
      // Pos is in grid units; subtracting the view origin and then multiplying by gs gives pixels.
      int x=Pos.x-xp,y=Pos.y-yp;
      // Only above a grid size of 8 are the box edges drawn 2 pixels thick; the stroke is set back
      // to 1 at the end so that later drawing is not thickened.
      if (gs>8) {
         Graphics2D g2d = (Graphics2D) g;
         BasicStroke b = new BasicStroke(2.0f); //standard ist 1.0f
         g2d.setStroke(b); //setzt breitere Striche
      }

      
      g.setColor(Color.white);
      g.fillRect((int)((x+HitBox.x)*gs),(int)((y+HitBox.y)*gs),
                              HitBoxSize.width*gs,HitBoxSize.height*gs);
      g.setColor(Color.black);
      g.drawRect((int)((x+HitBox.x)*gs),(int)((y+HitBox.y)*gs),
                              HitBoxSize.width*gs,HitBoxSize.height*gs);
      int FSize=g.getFont().getSize();
      Font FStore = g.getFont();
      // The label font is 1.5 times the current size, and the saved font is restored right after
      // the string is drawn.
      Font FontText = new Font("Arial",Font.PLAIN, (int)(FSize*1.5) );
      g.setFont(FontText);
      double y1=y-0.5;
      double x1=x;
      // For the upright rotations 90 and 270 the "&" moves 2 units down and 2 units left.
      switch(rotation){
         case 90: case 270:
            y1=y1+2;
            x1=x1-2;
         break;

      }
      g.drawString("&",(int)((x1+4)*gs+gs/4),(int)((y1+4)*gs+gs/4));
      
      g.setFont(FStore);
      
      Graphics2D g2d = (Graphics2D) g;
      BasicStroke b = new BasicStroke(1); //standard ist 1.0f
      g2d.setStroke(b); //setzt kleine Striche
      
   }

   /**
    * Result starts at 5, and any input whose level is not exactly 5 forces 0, so inputs 5,5,0 give
    * 0. With no inputs the output stays 5.
    */
   public void SimulateLogic() {
      int ix=0;
      int Result=5; // 5 = high, 0 = low
      for(ix=0;ix<Inputs;ix++){
         if(IPin[ix].getLevel()!=5)Result=0;
         }
      OPin[0].Level=Result;
   }
}
