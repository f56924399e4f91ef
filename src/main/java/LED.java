/*
 * Draws an LED symbol that lights in a chosen colour when its input level is 5. While a simulation
 * runs, it plays a sound on each rising edge if its label starts with "Tone" or "Chirp".
 * setRotatedPins turns rotation and SubType into the symbol offset and size (xh, yh, wh, hh),
 * which feed both the hit box and draw, and it rebuilds the input pin when asked. draw paints the
 * symbol and label, then compares the pin level with OldLevel to start or stop sound. The clip it
 * opens is released when the level leaves 5, when simulation stops, and in SimulateSetUp.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

// **********************************************************
// LED
//
class LED extends ElectronicComponent implements ActionListener {
    static final Color LEDColorOff = Color.black;

    /**
     * Symbol width, height and offset from the component origin, in grid units; setRotatedPins
     * overwrites them for the current rotation and SubType, and draw scales them by gs.
     */
    int wh = 2;
    int hh = 2;
    double xh = 3;
    double yh = 1;
    boolean small = false;
    /**
     * Input level seen at the last painting during a simulation; only a change from exactly 0 to 5
     * starts a sound, so a step from the -1 set by InitBeforeSimulate does not count as an edge.
     */
    int OldLevel = 0;

    /**
     * Audio line of the running tone, created on demand and set back to null whenever the sound is
     * stopped, so a later tone opens a fresh one.
     */
    Clip clip;
    byte[] buf = null;

    public LED(Pin[][] PinGrid, Color MyColor, int x, int y,
               int rotation_temp, int SubType_temp) {
        super(x, y, 9, 4, 2.0, 1.0, 2, 2, 1, 0);
        numTypes = 6;
        LEDColorOn = MyColor;

        ComponentName = "LED";
        ClassName = "LED";
        rotation = rotation_temp;
        SubType = SubType_temp;

        // Called with true so the input pin exists for the given rotation before RegisterPins
        // places it on the grid.
        setRotatedPins(true);

        RegisterPins(PinGrid, x, y);
    }

    public LED(ElectronicComponent CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
    }

    public ElectronicComponent Copy(int xo, int yo){
        LED NewComponent = new LED(this, xo, yo);

        NewComponent.LEDColorOn = LEDColorOn;

        return NewComponent;
    }

    public void draw(Graphics g, int xp, int yp, int gs) {
        super.draw(g, xp, yp, gs);

        int x = Pos.x - xp;
        int y = Pos.y - yp;

        // Passing false only refreshes symbol geometry and hit box, keeping the existing pin
        // object and its level.
        setRotatedPins(false);

        int xPin;
        int yPin;

        int xSymb = 0;
        int ySymb = 0;
        int wSymb = 0;
        int hSymb = 0;

        if (gs > 8) {
            Graphics2D g2d = (Graphics2D) g;
            BasicStroke b = new BasicStroke(2);
            g2d.setStroke(b);
        }

        DrawInputPins(g,x,y,gs);

        g.setColor(LogicGateSim.PinColor);
        xPin = (int)IPin[0].PinPos.getX(); yPin = (int)IPin[0].PinPos.getY();
        g.fillOval((x+xPin)*gs-gs/3,(y+yPin)*gs-gs/3, 2*gs/3,2*gs/3);

        // Level 5 is the only on state; any other level, including -1 before simulation, paints
        // the body white.
        if (IPin[0].getLevel() == 5) {
            g.setColor(LEDColorOn);
        }
        else {
            g.setColor(Color.white);
        }

        if (gs > 8) {
            Graphics2D g2d = (Graphics2D) g;
            BasicStroke b = new BasicStroke(3);
            g2d.setStroke(b);
        }

        xSymb = (x+2) * gs;
        ySymb = (y+1) * gs;
        wSymb = (2)    * gs+1;
        hSymb = (2)    * gs+1;

        // For rotation 0, SubType 0, gs 10 and x 4 this gives left edge (4+2)*10 = 60 and a 20 by
        // 20 box.
        xSymb = (int) ((x+xh) * gs); ySymb = (int) ((y+yh) * gs);
        wSymb = wh * gs; hSymb = hh * gs;

        // SubTypes 0, 3 and 5 are round and 1, 2 and 4 square; the outline uses a darker shade of
        // the on-colour even while the body is white.
        switch (SubType) {
        case 0:
        case 3:
        case 5:  g.fillOval(xSymb, ySymb, wSymb, hSymb);
                 g.setColor(LEDColorOn.darker());
                 g.drawOval(xSymb, ySymb, wSymb, hSymb);
                 break;
        case 1:
        case 2:
        case 4:  g.fillRect(xSymb, ySymb, wSymb, hSymb);
                 g.setColor(LEDColorOn.darker());
                 g.drawRect(xSymb, ySymb, wSymb, hSymb);
                 break;

        default:
        }

        Font tempfont = g.getFont();

        if ((wh + hh)<=2) small = true; else small = false;

        if (LabelText != null) {
            float TextLength = g.getFontMetrics(g.getFont()).stringWidth(LabelText);

            double TextHeight = g.getFontMetrics(g.getFont()).getStringBounds(LabelText, g).getHeight(); // text height

            // The label is centred over the symbol, 2 pixels above it; at rotation 270 it goes
            // under the symbol instead, one text height below its bottom edge.
            int posText_x = (int) (xSymb + (wSymb-TextLength)/2);
            int posText_y = ySymb - 2;

            if (rotation == 270) {
                posText_y = (int) (ySymb + hSymb + TextHeight);
            }

            g.setColor(LEDColorOn.darker());
            g.drawString(LabelText, posText_x, posText_y);
            g.setFont(tempfont);
        }

        // Stroke goes back to width 1 so later drawing with the same Graphics does not inherit the
        // thicker lines.
        Graphics2D g2d = (Graphics2D) g;
        BasicStroke b = new BasicStroke(1);
        g2d.setStroke(b);

        // Sound is driven from painting, so an edge is only noticed when the LED is redrawn during
        // a running simulation.
        if (LogicGateSim.MyStatusPanel.SimulationRunning) {

            if (IPin[0].getLevel() == 5) {
                if (OldLevel == 0) {
                    if (LabelText != null) {
                        String[] LabelArray;
                        // The label is split at single spaces; "Tone 880 0.5 sine" gives frequency
                        // 880, volume 0.5 and wave word "sine" for a 1000 ms tone.
                        LabelArray = LabelText.split(" ");
                        if (LabelArray.length > 0) {
                            if (LabelArray[0].equals("Tone")) {
                                try {
                                    if (clip == null)
                                        clip = AudioSystem.getClip();

                                    double Frequenz = 440;
                                    if (LabelArray.length > 1) Frequenz = Double.parseDouble(LabelArray[1]);
                                    // Frequencies under 10, such as 0 or a negative number, fall
                                    // back to 440.
                                    if (Frequenz < 10) Frequenz = 440;

                                    int Milliseconds = 1000;

                                    double Volume = 0.1;
                                    // The sign is dropped and values above 1 are capped, so "-3"
                                    // becomes 1.
                                    if (LabelArray.length > 2) Volume = Math.abs(Double.parseDouble(LabelArray[2]));
                                    if (Volume > 1) Volume = 1;

                                    String WaveType = "";
                                    if (LabelArray.length > 3) WaveType = LabelArray[3];

                                    SoundUtils.tone(Frequenz, buf, Milliseconds, Volume, WaveType, LabelArray, clip);
                                    // A word that is no number leaves the LED silent.
                                } catch (LineUnavailableException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            if (LabelArray[0].equals("Chirp")) {
                                // Chirps sweep from 800 to 2400 at volume 0.2; the length is
                                // clamped to 1 to 200 ms, so "Chirp 500" plays 200 ms and "Chirp
                                // 0" plays 1 ms.
                                int Milliseconds = 100;
                                // A length that is no number keeps the 100 ms.
                                if (LabelArray.length > 1) try { Milliseconds = Integer.parseInt(LabelArray[1]); } catch (NumberFormatException e) {}
                                if (Milliseconds < 1) Milliseconds = 1;
                                if (Milliseconds > 200) Milliseconds = 200;

                                int Frequenz1 = 800;
                                int Frequenz2 = 2400;

                                try {
                                    double Volume = 0.2;
                                    SoundUtils.chirp(Frequenz1, Frequenz2, Milliseconds, Volume);
                                } catch (LineUnavailableException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Any level other than 5 ends a playing tone and frees its line.
                if (clip != null) {
                    clip.stop();
                    clip.close();
                    clip = null;
                }
            }
            OldLevel = IPin[0].getLevel();
        }

        if (!LogicGateSim.MyStatusPanel.SimulationRunning) {
           if (clip != null) {
                clip.stop();
                clip.close();
                clip = null;
            }
        }

    }

    public void fixedParameterInput(SchematicPanel p) {
        // Cancel returns null and keeps the old label; an empty entry is accepted and replaces it.
        String tempLabelText = JOptionPane.showInputDialog(p,"Bezeichnung der LED", LabelText);
        if (tempLabelText != null) LabelText = tempLabelText;
    }

    public void ControlDblClick(SchematicPanel p) {
        // Each turn adds 90 degrees, with 270 wrapping to 0, and the pin is rebuilt for the new
        // direction.
        rotation = (rotation+90) % 360;
        System.out.println(rotation);

        setRotatedPins(true);
    }

    /**
     * Each rotation case sets the pair xP, yP and, per SubType, the symbol offset and size;
     * rotations other than 90, 180 and 270 use the layout of 0. SubType 5 is then forced to a 1 by
     * 1 symbol at (0.5, 1.5) with a zero pair whatever the rotation.
     */
    private void setRotatedPins(boolean setPins) {
        int xposP = 1;
        int yposP = 2;
        int xP = 0;
        int yP = 0;

        switch (rotation) { // default rotation is 0
        case  90: xP = 0; yP = -1;
                  if ((SubType==0) | (SubType==4)) {
                      xh = 0.0;
                      yh = -1.0;
                      wh = 2;
                      hh = 2;
                  }
                  if ((SubType==1) | (SubType==3)) {
                      xh = 0.5;
                      yh = 0.0;
                      wh = 1;
                      hh = 1;
                  }
                  if (SubType==2) {
                      xh = 0.5;
                      yh = -1.0;
                      wh = 1;
                      hh = 2;
                  }
                  break;
        case 180: xP = -1; yP = 0;
                  if ((SubType==0) | (SubType==4)) {
                      xh = -2.0;
                      yh = 1.0;
                      wh = 2;
                      hh = 2;
                  }
                  if ((SubType==1) | (SubType==3)) {
                      xh = -1.0;
                      yh = 1.5;
                      wh = 1;
                      hh = 1;
                  }
                  if (SubType==2) {
                      xh = -2.0;
                      yh = 1.5;
                      wh = 2;
                      hh = 1;
                  }
                  break;
        case 270: xP = 0; yP = 1;
                  if ((SubType==0) | (SubType==4)) {
                      xh = 0.0;
                      yh = 3.0;
                      wh = 2;
                      hh = 2;
                  }
                  if ((SubType==1) | (SubType==3)) {
                      xh = 0.5;
                      yh = 3.0;
                      wh = 1;
                      hh = 1;
                  }
                  if (SubType==2) {
                      xh = 0.5;
                      yh = 3.0;
                      wh = 1;
                      hh = 2;
                  }
                  break;
        default:  xP = 1; yP = 0;
                  if ((SubType==0) | (SubType==4))  {
                      xh = 2.0;
                      yh = 1.0;
                      wh = 2;
                      hh = 2;
                  }
                  if ((SubType==1) | (SubType==3)) {
                      xh = 2.0;
                      yh = 1.5;
                      wh = 1;
                      hh = 1;
                  }
                  if (SubType==2) {
                      xh = 2.0;
                      yh = 1.5;
                      wh = 2;
                      hh = 1;
                  }
                  break;
        }

        if (SubType==5) {
            xh = 0.5;
            yh = 1.5;
            wh = 1;
            hh = 1;

            xP = 0;
            yP = 0;
        }

        HitBox.x = xh;
        HitBox.y = yh;
        HitBoxSize.width  = wh;
        HitBoxSize.height = hh;

        if (setPins) {
            // The first two numbers stay 1 and 2 in every rotation; only xP, yP follow the
            // rotation.
            IPin[0] = new InputPin("A",xposP,yposP,xP,yP,0,0,2);
        }
    }

    public void ShiftClick(SchematicPanel p) {
    }

    public void ShiftRightClick(SchematicPanel p, int x, int y) {
        SubTypeMenu();
    }

    public void RightClick(SchematicPanel p, int x, int y) {
        SubTypeMenu();
    }

    public void SubTypeMenu() {
        // One item per LED type with an icon in the current on-colour; Items has room for 20
        // entries.
        Icon1[] Icons = new Icon1[numTypes];   // Anzahl der LED-Typen
        JMenuItem Items[];
        int i;
        i = 0;

        JPopupMenu menu = new JPopupMenu("Form-Menü");
        Items = new JMenuItem[20];

        for (i = 0; i < numTypes; i++) {
            Icons[i] = new Icon1(i,LEDColorOn);
            Items[i] = new JMenuItem("LED-Type "+i, Icons[i]);
            Items[i].addActionListener(this);
            menu.add(Items[i]);
        }

        menu.addSeparator();
        JMenuItem FarbItem;
        // Clicks on the type items and on this colour item all go to this object as listener.
        FarbItem = new JMenuItem("Farb-Menü", new Icon1(101,LEDColorOn));
        menu.add(FarbItem);
        FarbItem.addActionListener(this);

        SchematicPanel p = LogicGateSim.MySchematicPanel;
        Point MP = p.getMousePosition();
        int x=0;
        int y=0;
        // Outside the panel the mouse position is null, so the menu opens at (10, 0).
        if (MP!=null) {
            x = MP.x;
            y = MP.y;
        }

        menu.show(p, x + 10, y);
    }

    public void colorChange(Color col){
        LEDColorOn = col;
    }

    public void ParameterInput(SchematicPanel p) {
        ColorMenu(LEDColorOn,1);
    }

    public void InitBeforeSimulate() {
        IPin[0].InitBeforeSimulate();
        // -1 marks the level as not yet set, so the LED paints white until a real level arrives.
        IPin[0].setLevel(-1);
    }

    /**
     * Releases any clip still open, so the LED starts the run silent.
     */
    public void SimulateSetUp() {
        if (clip != null) {
            clip.stop();
            clip.close();
            clip = null;
        }
    }
}
