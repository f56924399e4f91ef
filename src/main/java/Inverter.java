/*
 * Models a single-input gate drawn as a triangle in one of four rotations. The constructor and
 * ControlDblClick set the same pin layout for each rotation (0, 90, 180 and 270), so their two
 * switch blocks must stay identical. Only the constructor registers the pins in PinGrid. draw
 * positions the triangle for the current rotation, widening the stroke above gs 8 and resetting it
 * afterwards.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

class Inverter extends LogicPort {
	public Inverter(Pin[][] PinGrid, int x, int y, int rotation) {
        super(1, x, y, 3, rotation,"");
    	ComponentName = "inverter";
		ClassName="Inverter";
		System.out.println("create Inverter");
		// Any rotation other than 90, 180 or 270 uses the default layout listed for 0.
		switch (rotation) {
		case 90:
			IPin[0] = new InputPin("A", 5, 5, 0, -1, 0,0, 2); //1Eingang
			OPin[0] = new OutputPin("Q", 5, 0, 0, 2, 0,0, 1); //1Ausgang
			break;
		case 180:
			IPin[0] = new InputPin("A", 7, 3, -1, 0, 0,0, 2);
			OPin[0] = new OutputPin("Q", 2, 3, 2, 0, 0,0, 1);
			break;
		case 270:
			IPin[0] = new InputPin("A", 5, 0, 0, 1, 0,0, 2);
			OPin[0] = new OutputPin("Q", 5, 5, 0, -2, 0,0, 1);
			break;
		default: // 0 Winkel
			IPin[0] = new InputPin("A", 1, 3, 3, 0, 0,0, 2);
			OPin[0] = new OutputPin("Q", 9, 3, -3, 0, 0,0, 1);
			break;
		}
		
        // Registers the newly created pins on PinGrid at position (x, y).
        RegisterPins(PinGrid, x, y);

    }

	public Inverter(ElectronicComponent CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
	}
    
    public ElectronicComponent Copy(int xo, int yo) {
    	return new Inverter(this, xo, yo);
    }
    
    public void draw(Graphics g, int xp, int yp, int gs) {
        super.draw(g, xp, yp, gs);
        
        //Grundpunkt berechnen für die linke obere Ecke
        int x=Pos.x-xp;
        int y=Pos.y-yp;
        
        // falls größer als 8, d.h. mehrfache Auflösung, Änderung der Strichstärke
        if (gs>8) {
        	Graphics2D g2d = (Graphics2D) g;
        	// aktuelle Strichstärke 1 dicker
        	BasicStroke b=new BasicStroke (2.0f);
        	g2d.setStroke (b);
        }
        
        //Standardzeichnung
        g.setColor(Color.black);
        
		Point P1=new Point();
		Point P2=new Point();
		Point P3=new Point();
		
        // The three points form a triangle whose apex points right for 0, up for 90, left for 180
        // and down for 270. With gs 10 and x, y at 0, the default gives apex (60, 30) and base
        // ends (40, 40) and (40, 20).
        switch (rotation) {
	        case 90:
	        	P1.setLocation((x+4)*gs,(y+4)*gs); //links
	        	P2.setLocation((x+6)*gs,(y+4)*gs);
	        	P3.setLocation((x+5)*gs,(y+2)*gs);
	            break;
	        case 180:
	        	P1.setLocation((x+6)*gs,(y+2)*gs); //rechts hoch
	        	P2.setLocation((x+6)*gs,(y+4)*gs);
	        	P3.setLocation((x+4)*gs,(y+3)*gs);

	            break;
	        case 270:
	            //ganz oben
	        	P1.setLocation((x+4)*gs,(y+1)*gs);
	        	P2.setLocation((x+6)*gs,(y+1)*gs);
	        	P3.setLocation((x+5)*gs,(y+3)*gs);

	            break;
	        default:
	        	P1.setLocation((x+6)*gs,(y+3)*gs); //Zipfel nach rechts
	        	P2.setLocation((x+4)*gs,(y+4)*gs);
	        	P3.setLocation((x+4)*gs,(y+2)*gs);
	            break;
	          }
        
        int[] xpoly = {P1.x, P2.x, P3.x};
		int[] ypoly = {P1.y, P2.y, P3.y};
    
		
        g.setColor(Color.white);
		// Filling white before outlining covers whatever lies beneath the body.
		g.fillPolygon(xpoly, ypoly, 3);
		g.setColor(Color.black);
		g.drawPolygon(xpoly, ypoly, 3);
 	
		//Zeichenobjekt wiederherstellen mit Standardlinienstaerke
    	Graphics2D g2d = (Graphics2D) g;
    	BasicStroke b=new BasicStroke (1.0f);
    	// Restores the 1.0 stroke so the wider stroke does not carry over to later drawing.
    	g2d.setStroke (b);
    	
		
    }
    
    public void ControlDblClick(SchematicPanel p) {
		// um 90 Grad weiterdrehen und Pins neu setzen
		rotation = (rotation + 90) % 360;
		System.out.println(rotation);

		switch (rotation) {
		case 90:
			// New pin objects replace the old ones with the layout for the new rotation, matching
			// the constructor's table case by case.
			IPin[0] = new InputPin("A", 5, 5, 0, -1, 0,0, 2); //1Eingang
			OPin[0] = new OutputPin("Q", 5, 0, 0, 2, 0,0, 1); //1Ausgang
			break;
		case 180:
			IPin[0] = new InputPin("A", 7, 3, -1, 0, 0,0, 2);
			OPin[0] = new OutputPin("Q", 2, 3, 2, 0, 0,0, 1);
			break;
		case 270:
			IPin[0] = new InputPin("A", 5, 0, 0, 1, 0,0, 2);
			OPin[0] = new OutputPin("Q", 5, 5, 0, -2, 0,0, 1);
			break;
		default: // 0 Winkel
			IPin[0] = new InputPin("A", 1, 3, 3, 0, 0,0, 2);
			OPin[0] = new OutputPin("Q", 9, 3, -3, 0, 0,0, 1);
			break;
		}
		
	} // Ende ControlDblClick
    
    public void SimulateLogic(){
    	OPin[0].Level=IPin[0].getLevel();
    }
    
}
