/*
 * Draws and simulates a gate whose operation comes from the one-letter code LogOp: A for AND, O
 * for OR and X for XOR, on levels 0 and 5. The parameter string Type goes through evaluateType and
 * Build at construction. Shift-right-click repeats this with a new string, then registers the pins
 * again. Right-click opens one shared options frame.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JOptionPane;

//Description: Universelles Gatter (UND, ODER, XOR), per Parameter einstellbar

class UniversalGate extends LogicPort
 {

 public UniversalGate(Pin[][] PinGrid, int x, int y, int rotation, String Type1)
	 {
	 super(8,2,x,y,2,rotation,Type1);
	 ComponentName = "UniversalGate";
	 ClassName = "UniversalGate";
	 Type = Type1;
	 evaluateType(Type);
	 Build(Type);
	 }

   public UniversalGate(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
         UniversalGate NewComponent = new UniversalGate(this,xo,yo);
	 // Type and LogOp are set on the new gate after construction, so the copy draws and simulates
	 // with the same operation.
	 NewComponent.Type = Type;
	 NewComponent.LogOp = LogOp;
	 return NewComponent;
	 }

   public void draw(Graphics g, int xp, int yp, int gs)
   {
   super.draw(g,xp,yp,gs);
   int x = Pos.x - xp;
   int y = Pos.y - yp;
   // Strokes are thicker only above grid step 8; the stroke is set back to 1 at the end so later
   // drawing on the same Graphics is not thickened.
   if (gs>8) {Graphics2D g2d = (Graphics2D) g;
              BasicStroke b = new BasicStroke(2.0f);
              g2d.setStroke(b);
   }
   g.setColor(Color.white);
     g.fillRect((int) ((x + HitBox.x)*gs), (int) ((y + HitBox.y)*gs), HitBoxSize.width*gs, HitBoxSize.height*gs);
     g.setColor(Color.black);
     g.drawRect((int) ((x + HitBox.x)*gs), (int) ((y + HitBox.y)*gs), HitBoxSize.width*gs, HitBoxSize.height*gs);
    int FSize = g.getFont().getSize();
    Font FStore = g.getFont();
    Font FontText = new Font("Arial",Font.PLAIN,(int)(FSize*1.5));
    g.setFont(FontText);
    // Gatter-Zeichen
    double y1 = y-0.5; double x1 = x;
    switch (rotation) {
	    case 90:
	    // Rotated gates shift the symbol origin two cells down and two left to keep it inside the
	    // box.
	    case 270: {y1 += 2.0; x1 -= 2.0; break;}
    }
    // With gs = 10, x = y = 0 and rotation 0, y1 is -0.5 and the & lands at (42, 37); an unknown
    // LogOp draws no symbol.
    if (LogOp.equals("A")) g.drawString("&",(int)((x1+4.0)*gs+gs/4), (int)((y1+4.0)*gs+gs/4));
    else if (LogOp.equals("O"))
     { g.drawLine((int)((x1+4.0)*gs), (int)((y1+3.0)*gs), (int)((x1+5.0)*gs), (int)((y1+3.0)*gs+gs/2));
       g.drawLine((int)((x1+4.0)*gs), (int)((y1+3.0)*gs+gs/2), (int)((x1+5.0)*gs), (int)((y1+3.0)*gs+gs/2));
       g.drawLine((int)((x1+4.0)*gs), (int)((y1+4.0)*gs), (int)((x1+5.0)*gs), (int)((y1+4.0)*gs));
       g.drawString("1",(int)((x1+6.0)*gs-gs/2), (int)((y1+4.0)*gs+gs/4));
     }
    else if (LogOp.equals("X")) {g.setFont(FStore); g.drawString("XOR",(int)((x1+3.3)*gs+gs/4), (int)((y1+4.0)*gs+gs/4));}
    g.setFont(FStore);
   
   Graphics2D g2d = (Graphics2D) g;
   BasicStroke b = new BasicStroke(1.0f);
   g2d.setStroke(b);
   
   }

 public void SimulateSetUp()
	 {
         int Level = 5;
	 if (LogOp.equals("A")) Level = 5;
	 else if (LogOp.equals("O")) Level = 0;
	 else if (LogOp.equals("X")) Level = 0;

	 // Inputs start at the operation's neutral level, 5 for AND and 0 for OR and XOR, so a pin
	 // that is never changed leaves the result unaffected.
	 for (int k = 0;k < Inputs; k++)
	   IPin[k].setLevel(Level);
	 }

 public void SimulateLogic()
	 {
	 int ix = 0;
	 int Result = 5;
	 if (LogOp.equals("A"))
	   {
	   Result = 5;
	   // Any level other than exactly 5 counts as low here, while the OR branch treats any level
	   // other than 0 as high.
	   for (ix = 0;ix < Inputs; ix++) if (IPin[ix].getLevel() != 5) Result = 0;
	   }
	 else if (LogOp.equals("O"))
	   {
	   Result = 0;
	   for (ix = 0;ix < Inputs; ix++) if (IPin[ix].getLevel() != 0) Result = 5;
	   }
	 else if (LogOp.equals("X"))
	   {
	   // Paritaet: ungerade Anzahl aktiver Eingaenge ergibt 5
	   Result = 0;
	   for (ix = 0;ix < Inputs; ix++)
		   if (IPin[ix].getLevel() != 0) Result = Result + 5;
	   // Each active input adds 5, so three give 15 % 10 = 5 and two give 10 % 10 = 0.
	   Result = Result % 10;
	   }
	   OPin[0].Level = Result;
	   // An unrecognised LogOp leaves Result at 5; a second output, when present, mirrors the
	   // first.
	   if (Outputs>1) OPin[1].Level = Result;
	 }
  public void RightClick(SchematicPanel p, int xx, int yy)
	 {
	 if (LogicGateSim.MyOptFrame != null)
	   {
	   LogicGateSim.MyOptFrame.dispose();
	   }
         int gs = LogicGateSim.GridStep;
         // Ten grid cells right of the gate plus 30 pixels down; with gs = 10 and Pos (5,7) this
         // gives (150, 100).
         int x = (Pos.x+10)*gs;int y = Pos.y*gs+30;
	 LogicGateSim.MyOptFrame = new OptionsFrame(this,x,y);
	 }

  public void ShiftRightClick(SchematicPanel p, int x, int y)
	 {
         String Type1=JOptionPane.showInputDialog(p,
	 "Parameter für Gatter",Type);
	 // On cancel, Type keeps its old value and the gate is still rebuilt from it.
	 if (Type1!=null) Type=Type1;
         evaluateType(Type);
         Build(Type);
         RegisterPins(LogicGateSim.PinGrid,Pos.x,Pos.y);
	 p.repaint();
	 }
   }
