/*
 * Draws a 24 by 16 pixel Swing icon. Sub-types below 100 get a small LED symbol with a pin dot and
 * lead on the left, and sub-type 101 gets a stack of colour stripes. All drawing uses a copy from
 * graphics.create() that is disposed at the end, so colour changes do not reach the caller's
 * Graphics.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class Icon1 implements Icon {
    int SubType;
    Color LEDColorOn;

    public Icon1(int type, Color col) {
        SubType = type;
        LEDColorOn = col;
    }

    private int width = 24;
    private int height = 16;

    public void paintIcon(Component c, Graphics graphics, int x0, int y0) {
        Graphics2D g = (Graphics2D) graphics.create();
        int x = x0; //x coordinate 
        int y = y0; //y coordinate 


        if (SubType < 100) {
            // Beim LED Button die LED darstellen
            // Ausgangspinposition der LED
            g.setColor(LEDColorOn);
            int xP = 1;
            int yP = 0;
            // Breite und Höhe der LED
            int wh = 2;
            int hh = 2;
            // Verschiebung in Grids für Senkrechtechteck
            double xh = 0;
            double yh = 1;
            int gs = 8;

            // Breite und Hoehe der LED-Anzeigen in Pixel
            int wSymb = 5;
            int hSymb = 5;

            // Sizes are in 8-pixel grid units. Sub-types 0 and 4 are 16 by 16, 1 and 3 are 8 by 8,
            // and 2 is 16 wide by 8 high. Sub-type 5 is 8 by 8 and starts 2 pixels left of x,
            // since -0.25 times 8 is -2.
            if (SubType == 0 | SubType == 4) {
                xh = 1;
                yh = 1;
                wh = 2;
                hh = 2;
            }
            if (SubType == 1 | SubType == 3) {
                xh = 1;
                yh = 1.5;
                wh = 1;
                hh = 1;
            }
            if (SubType == 2) {
                xh = 1;
                yh = 1.5;
                wh = 2;
                hh = 1;
            }
            if (SubType == 5) {
                xh = -0.25;
                yh = 1.5;
                wh = 1;
                hh = 1;
                xP = 0;
                yP = 0;
            }

            wSymb = wh * gs;
            hSymb = hh * gs;

            int xSymb = (int) (xh * gs + x);
            // Centres the symbol in the icon height plus 2 px: a 16 px symbol starts 2 below y, an
            // 8 px one 6 below y.
            int ySymb = y + (height - hSymb) / 2 + 2;
            // Sub-types 0, 3 and 5 are round, and 1, 2 and 4 are rectangular. Each is filled in
            // the LED colour and outlined in a darker shade; any other sub-type below 100 draws
            // only the pin and lead.
            switch (SubType) {
                case 0:
                case 3:
                case 5:
                    g.fillOval(xSymb, ySymb, wSymb, hSymb);
                    g.setColor(LEDColorOn.darker());
                    g.drawOval(xSymb, ySymb, wSymb, hSymb);
                    break;
                case 1:
                case 2:
                case 4:
                    g.fillRect(xSymb, ySymb, wSymb, hSymb);
                    g.setColor(LEDColorOn.darker());
                    g.drawRect(xSymb, ySymb, wSymb, hSymb);
                    break;
                default:

            }
            g.setColor(LogicGateSim.PinColor);
            // The pin dot sits at the left edge at mid-height, and the lead runs from it to the
            // symbol's left edge, for example 8 px long for sub-type 2.
            int yMid = y + height / 2;
            g.fillOval(x, yMid - 2, 4, 4);
            g.setColor(Color.black);
            g.drawLine(x, yMid, xSymb, yMid);
        } else {
            switch (SubType) {
                case 101: // RGB 
                    int wLine = 10;
                    int hLine = 2;
                    // Each colour gets a 10 by 2 pixel stripe, 5 px in from x and stacked
                    // downwards, so eight colours fill the 16 px height.
                    for (int i = 0; i < ElectronicComponent.Colors.length; i++) {
                        g.setColor(ElectronicComponent.Colors[i]);
                        g.fillRect(x + 5, y + i * hLine, wLine, hLine);
                    }
                    break;
                default:
            } // end switch
        } // end if
        g.dispose();
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {

        return height;

    }
}
