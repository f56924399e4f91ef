/*
 * A constant logic source: its single output pin is set to level 5, it is drawn as a red "1" with
 * a line to the pin dot, and Simulate only passes the id on to InformConnectedComponents.
 */
import java.awt.Color;
import java.awt.Graphics;

class SUPPLY extends ElectronicComponent {

	public SUPPLY(Pin[][] PinGrid,int x,int y) {
	    super(x,y,2 ,1,1.0,4.0,1,2,0 , 1);
	    
	    OPin[0] = new OutputPin ("SUPPLY" ,2,5,-1,0,0,0, 2);
	    OPin[0].Level=5;

		 ComponentName	=	"SUPPLY";
		 ClassName = 	"SUPPLY";
		 
		 RegisterPins(PinGrid, x,y);
	}
	
	 public SUPPLY(ElectronicComponent  CompToCopy, int xo,int yo)  {			
			super(CompToCopy, xo, yo);
	}
	 
	 public ElectronicComponent  Copy(int xo,int yo) {
			SUPPLY NewComponent=new SUPPLY (this,xo,yo); // calls a Constructor of this class
			// The copy constructor only calls super, so the level is set again here.
			NewComponent.OPin[0].Level=5;
			
			return NewComponent;
	}
		
	 
	 public void draw(Graphics g,int GridOffsetXpo, int GridOffsetYpo, int gridsize) {
		 
		super.draw(g, GridOffsetXpo,GridOffsetYpo, gridsize);
		
		int x=Pos.x- GridOffsetXpo; int y=Pos.y- GridOffsetYpo;
		DrawOutputPins(g,x,y,gridsize);
		
		g.setColor(LogicGateSim.PinColor);
		 			
		// A pin dot of 2/3 gridsize, centred on grid point (x+2, y+5), where the red line ends.
		g.fillOval((x+2)*gridsize-gridsize/3,  (y+5)*gridsize-gridsize/3, 2*gridsize/3, 2*gridsize/3);		
		
		g.setColor(Color.black);
		g.setColor(Color.red);
		g.drawString("1", (x+1)*gridsize,  (y+4	)*gridsize+gridsize/2);
		g.drawLine((x+1)*gridsize,  (y+5)*gridsize, (x+2)*gridsize, (y+5)*gridsize);
		
		
		
	}
	
	 public void Simulate (int id) {
				InformConnectedComponents(id);
			}
}
