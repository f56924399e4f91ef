/*
 * Places a free text annotation on the schematic. It draws its string in a darker shade of TColor
 * and sizes its hit box to the text. The user edits the text in a dialog and changes the color by
 * menu or by cycling. Its only simulation effect is printing Beep.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JOptionPane;

//Description: Nur ein Text für Beschriftungen
class TextLabel extends IntegratedCircuit
{
 public TextLabel(Pin[][] PinGrid, int x, int y)
	 {
	 super(x,y,5,1,0,0,5,1,0,0);
	 ComponentName = "TextLabel";
	 ClassName = "TextLabel";
	 int num=0;
         LabelText = "Dblclk to enter Text";
	 // Integer math sets the width from the text length: the default 20-character text gives
	 // 20*3/4+2 = 17, and one character gives 2.
	 HitBoxSize.width = LabelText.length() * 3 / 4 + 2;
	 RegisterPins(PinGrid,x,y);
	 }

   public TextLabel(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
         return new TextLabel(this,xo,yo);
	 }

   public void draw(Graphics g, int xp, int yp, int gs)
	 {
         super.draw(g,xp,yp,gs);
	 int x = Pos.x - xp;
	 int y = Pos.y - yp;
	 g.setColor(TColor.darker());
         // The y argument is the text baseline, so the string sits just above grid row y+1 and
         // starts one cell right of the origin.
         g.drawString(LabelText,(x+1)*gs,(y+1)*gs);
	 }

  public void colorChange(Color col)
         {
          TColor = col;
         }

  public void RightClick(SchematicPanel p,int x, int y)
	 {
         ColorMenu(TColor,0);
	 }

  public void ParameterInput(SchematicPanel p) // Änderung der Textfarbe
	 {
         // Matches the exact packed ARGB value, so any other color becomes red, which restarts the
         // cycle.
         switch(TColor.getRGB())
          {
          case -16776961: TColor=Color.black;   break;
          case -16711936: TColor=Color.yellow;  break;
          case -65536:    TColor=Color.green;   break;
          case -256:      TColor=Color.blue;    break;
          default:        TColor=Color.red;
          }
	 }

  public void fixedParameterInput(SchematicPanel p) // Eingeben des Textes
	 {
         String tmpText = LabelText;
         LabelText=JOptionPane.showInputDialog(null,      // Eingabedialog ausführen
           "Texteingabe",LabelText);
         if (LabelText==null||LabelText.isEmpty()) LabelText = tmpText;       // Eingabe Abbrechen oder nichts eingetragen
	 HitBoxSize.width = LabelText.length() * 3 / 4 + 2;
         }

  public void SimulateSetUp()
	 {
	 }
  public void SimulateLogic()
         {
	 // The comparison is case-sensitive and runs on every simulation step.
	 if ("Beep".equals(LabelText)) System.out.println("Beep");
         }

}
