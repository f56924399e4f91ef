import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

 /**
  * Draws a simple button straight onto its parent Panel's Graphics, with no component of its own.
  * It paints once in the constructor and again on each paintButton call. The form field picks the
  * shape, pressed swaps the bevel colours so the button looks sunken, and the label is centred and
  * greyed while disabled.
  */
 public class Button1 {

   int width = 13, height = 13;
   /**
    * Only "R" gets a bevel; any value other than R, C or RR draws no shape, but the label is still
    * drawn.
    */
   String form = "R"; // R = Rectangle; C= Circle ; RR = Rounded Rectangle
   Color color = Color.lightGray;
   boolean pressed = false;
   Icon icon = null;
   int x, y;
   String Label,Name;
   Panel p;
   boolean visible=true;
   boolean enabled=true;
   public int index;

   public Button1(int xx, int yy, String LLabel, Panel parent) {
      x = xx;
      y = yy;
      Label = LLabel;
      Name = Label;
      p = parent;
      paintButton();
   }

   public void paintButton() {
      if(!visible)return;
      // The parent must already be displayable, or getGraphics yields no context to paint with.
      Graphics g = p.getGraphics();
      // The corner arc is 30% of the shorter side, so the default 13x13 button gets (int)3.9 = 3.
      int arcWidth = (int) (Math.min(width, height) * 0.3);
      int arcHeight = arcWidth;
      g.setColor(color);
      if (form == "RR")
         g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
      if (form == "R") {
         g.fillRect(x, y, width, height);
         Color cb = color.brighter();
         Color cd = color.darker();
         Color c1 = cb, c2 = cd;
         // Unpressed, the top and left edges are lighter and the bottom and right edges darker;
         // pressed swaps them.
         if (pressed) {
            c2 = cb;
            c1 = cd;
         }
         g.setColor(c1);
         g.drawLine(x, y + height, x, y);
         g.drawLine(x, y, x + width, y);
         g.setColor(c2);
         g.drawLine(x + width, y + height, x + width, y);
         g.drawLine(x, y + height, x + width, y + height);
         
      }
      if (form == "C")
         g.fillOval(x, y, width, height);
      FontMetrics fm = g.getFontMetrics(g.getFont());
      int strw = fm.stringWidth(Label);
      Rectangle2D strRect = (fm.getStringBounds(Label, g));
      int strh = (int) strRect.getHeight();
      strw = (int) strRect.getWidth();
      g.setColor(Color.black);
      if(!enabled)g.setColor(Color.gray);
      // The label is centred horizontally: a 7-pixel-wide label on a 13-wide button starts at x+3.
      // The baseline sits at y+(height+0.7*text height)/2, so a 10-pixel-high text gives y+10.
      g.drawString(Label, x + (width - strw) / 2, (int)(y + (height+strh*0.7) / 2.0));
      

   }
 }
