/*
 * Draws an OR gate as a white box with a black border and the "≥1" sign, and computes its output.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

class OrPort extends LogicPort {

   public OrPort(int i, int x, int y,int fl,int rotation) {
      super(i,x,y,fl,rotation,"");
   }

   public OrPort(ElectronicComponent CompToCopy,int xo,int yo) {
      super(CompToCopy,xo,yo);
   }

   public ElectronicComponent Copy(int xo,int yo){
      return new OrPort(this,xo,yo);
   }

   public void draw(Graphics g,int xp,int yp,int gs) { //x,y xOrigin,yOrigin
      super.draw(g,xp,yp,gs);
      int x=Pos.x-xp,y=Pos.y-yp;
      // Small zoom steps keep the thin default stroke.
      if (gs>8) {
         Graphics2D g2d = (Graphics2D) g;
         BasicStroke b = new BasicStroke(2.0f);
         g2d.setStroke(b);
      }
      g.setColor(Color.white);
      g.fillRect((int)((x+HitBox.x)*gs),(int)((y+HitBox.y)*gs),
                              HitBoxSize.width*gs,HitBoxSize.height*gs);
      g.setColor(Color.black);
      g.drawRect((int)((x+HitBox.x)*gs),(int)((y+HitBox.y)*gs),
                              HitBoxSize.width*gs,HitBoxSize.height*gs);
      Font FStore = g.getFont();
      g.setFont(new Font("Arial",Font.PLAIN, (int)(FStore.getSize()*1.5) ));
      // The sign sits half a cell above the box's base position; at 90 or 270 degrees it moves two
      // cells down and two cells left to stay inside the turned box.
      double y1=y-0.5;
      double x1=x;
      switch(rotation){
         case 90: case 270:
            y1=y1+2;
            x1=x1-2;
         break;
      }
      g.drawString("\u22651",(int)((x1+4)*gs-gs/4),(int)((y1+4)*gs+gs/4));
      g.setFont(FStore);
      ((Graphics2D) g).setStroke(new BasicStroke(1));
   }

   /**
    * Output is high (5) when any input is high.
    */
   public void SimulateLogic() {
      // Undefined (-1) and low both count as not high, so inputs 0, -1, 5 give 5 and 0, -1 give 0.
      int Result=0;
      for(int ix=0;ix<Inputs;ix++){
         if(IPin[ix].getLevel()==5)Result=5;
         }
      OPin[0].Level=Result;
   }
}
