/*
 * Draws a rectangular multi-pin component on a grid scaled by gs pixels per cell, adding markings
 * chosen by the component's name. draw lets the superclass and DrawInputPins/DrawOutputPins paint
 * first. It then fills the white body from HitBox and HitBoxSize and adds pin dots, short-circuit
 * rings, flip-flop clock wedges and coloured Q labels, plus a period caption for Generator. The
 * stroke is widened above gs 8 and reset to 1.0 at the end. Copy and the copy constructor
 * duplicate a component at a new position; SimulateLogic does nothing and Simulate defers to the
 * superclass.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.net.Socket;

class IntegratedCircuit extends ElectronicComponent {
	
// Variablen für TCP Object	

	static Socket Sock;		
	static boolean Socket_Exists = false;
	static BufferedReader inSock;
	boolean OutEnabled = false;
     long wait_til=0;
	long granttime=0;
	String SockMessage;
	BufferedWriter outSock;
	String Wait_Left = "";
    
	BasicStroke b=new BasicStroke (1.0f);
	
	
	
/**
 * Default Constructor call with parameters
 */
public IntegratedCircuit(int x,int y,int w,int h,int xh,int yh,int wh,int hh,int i, int o) {
    super(x, y, w, h, xh, yh, wh, hh, i, o);
}

	/**
	 * Konstruktor für ursprüngliches Element und Übergabe von xo und yo (Position
	 * der Kopie)
	 */
public IntegratedCircuit(ElectronicComponent CompToCopy, int xo, int yo) {
    super(CompToCopy, xo, yo);
}
    
    @Override
	public ElectronicComponent Copy(int xo, int yo) {
		return new IntegratedCircuit(this, xo, yo);
	} 
    
    @Override
    public void draw(Graphics g, int xp, int yp, int gs) {
        super.draw(g, xp, yp, gs);
      
      // Koordinaten für den virtuellen Gesamtzeichenbereich
        int x=Pos.x-xp;
        // x and y are grid cells relative to the view origin (xp, yp); every pixel coordinate
        // below is a cell value times gs.
        int y=Pos.y-yp;
        
        /*----------------Pins zeichnen----------------*/
        DrawInputPins(g,x,y,gs);
        DrawOutputPins(g,x,y,gs);
        
        /*----------------Rand zeichnen----------------*/
    
        // falls größer als 8, d.h. mehrfache Auflösung, Änderung der Strichstärke
        if (gs>8) {
        	Graphics2D g2d = (Graphics2D) g;
        	// aktuelle Strichstärke 1 dicker
        	BasicStroke b=new BasicStroke (2.0f);
        	// Above 8 pixels per cell the outline is drawn 2 pixels wide; that stroke stays set
        	// until the reset at the end of draw.
        	g2d.setStroke (b);
        }

        
		g.setColor(Color.black);
        
        // TextLabel, Recorder and Oszi get no white body and no frame.
        if ((getName()!="TextLabel") & (getName()!="Recorder") & (getName()!="Oszi")) {
	        /*----------------weißes Rechteck--------------*/
	        g.setColor(Color.white);
	        g.fillRect((int)((x+HitBox.x)*gs),(int)((y+HitBox.y)*gs),HitBoxSize.width*gs,HitBoxSize.height*gs);
	        g.setColor(Color.black);
	        
	        // Grenzen zeichnen drawRect( xstart ystart xetnd yend )
	        g.drawRect((int)((x+HitBox.x)*gs), (int)((y+HitBox.y)*gs), HitBoxSize.width*gs, HitBoxSize.height*gs); //Rahmen
        }
        if (getName().contains("flop")){
        	// Dreieck am Takteingang
        	g.drawLine((x+3)*gs, (y+2)*gs+gs/2, (x+4)*gs, (y+3)*gs);
        	g.drawLine((x+3)*gs, (y+3)*gs+gs/2, (x+4)*gs, (y+3)*gs);
        }
              
        g.setColor(LogicGateSim.PinColor);
        
        // Pins in diesem Bereich halb so groß
        int xPin, yPin;
        int lPin=IPin.length;
        for (int i=0;i<lPin;i++){
        	xPin=(int)IPin[i].PinPos.getX();
        	yPin=(int)IPin[i].PinPos.getY();
        	// Each dot has diameter 2gs/3 and is centred on the pin. With gs 12, x and y at 0 and
        	// a pin at (2, 3), this gives fillOval(20, 32, 8, 8), centred at (24, 36).
        	g.fillOval((x+xPin)*gs-gs/3, (y+yPin)*gs-gs/3, 2*gs/3, 2*gs/3);        	
        }
        
        //Outputpins
        lPin=OPin.length;
        for (int i=0;i<lPin;i++){
        	xPin=(int)OPin[i].PinPos.getX();
        	yPin=(int)OPin[i].PinPos.getY();
        	g.fillOval((x+xPin)*gs-gs/3, (y+yPin)*gs-gs/3, 2*gs/3, 2*gs/3);
        	// Shorted output pins get a red ring of diameter 4gs/3 drawn around the dot.
        	if (OPin[i].Pin_is_shortcut){
        		g.setColor(Color.red);
        		g.drawOval((x+xPin)*gs-gs*2/3, (y+yPin)*gs-gs*2/3, 4*gs/3, 4*gs/3);
        	}
        }


		// für Flipflop und Generator Anschlüsse Q & _Q
		if (getName().contains("flop")|getName().equals("Generator")) {	
		// Farbe der Beschriftung in Abhängigkeit vom Ausgang
		Color Qcol=Color.black;
		Color QNcol=Color.black;
		// Levels 5 and 0 colour Q and the barred Q in opposite red and blue; any other level
		// leaves both black.
		if (OPin[0].getLevel()==5){
			Qcol=Color.red;
			QNcol=Color.blue;
		}
		if (OPin[0].getLevel()==0){
			Qcol=Color.blue;
			QNcol=Color.red;
	
		}
		
	        
			g.setColor(Qcol);
			g.drawString("Q", (x+6)*gs-gs/4, (y+2)*gs+gs/2);
			g.setColor(QNcol);
			// The bar over the second Q is an underscore string placed above that Q's baseline.
			g.drawString("_", (x+6)*gs-gs/8, (y+3)*gs);			
			g.drawString("Q", (x+6)*gs-gs/4, (4+y)*gs+gs/2);
        }

		// Buchstaben in den Elementen
        if (getName()=="JK-flipflop") {
        	g.setColor(Color.black);
			g.drawString("J", (x+3)*gs+gs/4, (y+3)*gs-gs/2);
			g.drawString("K", (x+3)*gs+gs/4, (y+5)*gs-gs/2);
        }
        if (getName()=="D-flipflop") {
        	g.setColor(Color.black);
        	g.setColor(Color.black);
			g.drawString("D", (x+3)*gs+gs/4, (y+3)*gs-gs/2);
        }

        if (getName()=="Generator") {
        	g.setColor(Color.black);
			int periodDisplay=period;
			String Unit=" ms";
			// Periods of 1000 or more are shown in whole seconds by integer division, so 2500
			// becomes "Clock 2 s"; smaller values keep ms.
			if (period >= 1000){periodDisplay=period/1000;Unit=" s";}
        	drawCent("Clock "+periodDisplay+Unit, (int)((x+HitBox.x)*gs), (int)((y+HitBox.y-1)*gs), HitBoxSize.width*gs,
        			0,g);
        }
        
        //Zeichenobjekt wiederherstellen mit Standardlinienstaerke
    	Graphics2D g2d = (Graphics2D) g;
    	BasicStroke b=new BasicStroke (1.0f);
    	// Resets the stroke to 1.0 whatever gs was, so the wider stroke does not carry over to the
    	// next component.
    	g2d.setStroke (b);

    } // Ende Draw
      
    public void SimulateLogic() {}
    
    @Override
    public void Simulate(int id){
        super.Simulate(id);
    }
}
