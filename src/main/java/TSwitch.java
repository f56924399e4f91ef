/*
 * Models a switch component whose single output pin Q sits at grid offset (9,3). Pressing it
 * during simulation drives Q to 5, and releasing drives 0. SimulateSetUp records the components
 * that share the Q pin, and Simulate pushes the current level to each of them through
 * ReceivePotential. Any potential that arrives back at Q is recorded as a short circuit on the
 * component and on the schematic, and draw renders the lever, contacts and pin scaled by gs.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

class TSwitch extends ElectronicComponent {
boolean SwitchClosed=false;
Vector ConnCompsA,ConnCompsB,ConnCompsQ;
/**
 * Only QLevel is used here; it mirrors the switch position for drawing.
 */
int ALevel=-1, BLevel=-1, QLevel=0;
public TSwitch(Pin[][] PinGrid, int x, int y){
	super(x,y,10,5,3.0,1.0,4,4,0,0);
	ComponentName="TSwitch"; //kein Anspruch auf Einmaligkeit bzgl. Benutzereingaben ,daher ohne ID
	ClassName="TSwitch";
	 //regitriert sich bei globalem PIn Grid in Höhe Gridposition inkl. Offset
	RegisterPins(PinGrid, x, y);
}

public TSwitch(ElectronicComponent CompToCopy,  int xo, int yo){ super(CompToCopy,xo, yo); }
@Override
public ElectronicComponent Copy(int xo, int yo) {
	return new TSwitch(this,xo, yo);
}

@Override
public boolean SimMouseDown(){
	// 5 is the high level driven on Q while the switch is held down.
	SwitchClosed=true;
	QLevel=5;
	return true;
}
@Override
public boolean SimMouseUp(){
	//hier konnte man ein MouseUp-LAtch machen
	SwitchClosed=false;
	QLevel=0;
	return true;
}

public void InformComponents(final int id, final int ActLevel, final Vector ActVector, final int x, final int y) {
	//notify all connected Components, except itself
	if (ActVector!=null) {
		for (int ix=0; ix<ActVector.size(); ix++) {
			final ElectronicComponent ConnectedComponent = ((ElectronicComponent)ActVector.elementAt(ix));
			// Skipping itself keeps its own output from reaching its own ReceivePotential, which
			// would report a short at Q.
			if (ConnectedComponent != this) {
				ConnectedComponent.ReceivePotential(id, ActLevel, x, y);
			}
		}
	}
}

//Overwrite ElectronicComponent.ReceivePotential
@Override
public void ReceivePotential(final int id, final int v,final int xr, final int yr){
	// Only input at the Q pin counts; since Q is an output, receiving anything there means another
	// driver shares the net.
	if (xr==9+Pos.x && yr==3+Pos.y) {
		Shortcut_at_Output_Pin=1;
		LogicGateSim.MySchematic.Shortcut=true;
	}
}

/**
 * Only the Q pin's connection list is kept, and calls for other coordinates are ignored. Until one
 * arrives, ConnCompsQ stays null and Simulate informs nobody.
 */
@Override
public void SimulateSetUp(final int x, final int y, final Vector ActComps) {
	//hier sind die Pins die Ausgängen der verbundenen Elemente gegenüber
	if ((Pos.x+9==x)&&(Pos.y+3==y)) ConnCompsQ=ActComps;
}
@Override
public void RemovePinsGrid(final Pin[][] PinGrid) {
	super.RemovePin(PinGrid[Pos.x+9][Pos.y+3]);
}
@Override
public void RegisterPins(final Pin[][] PinGrid, final int x, final int y) {
	// A null grid means there is nothing to register the pin on, so nothing is registered.
	if (PinGrid==null) return;
	this.RegisterPin(PinGrid[x+9][y+3]);
}

@Override
public void PlacePinsHere(final Pin[][] PinGrid) {
	if (PinGrid==null) return;
	RegisterPins(PinGrid, Pos.x, Pos.y);
}

@Override
public void draw(final Graphics g, final int xp, final int yp, final int gs) {
	//draw Component
	super.draw(g, xp,yp, gs);
	final int x=Pos.x-xp; //Pos is the Topleft Corner Position
	final int y=Pos.y-yp;
	// Above grid size 8 the lines are drawn 2 pixels wide, and the stroke is reset to 1 at the end
	// so later drawing is not affected.
	if (gs>8) {
			final Graphics2D g2d = (Graphics2D) g;
			final BasicStroke b = new BasicStroke(2);
			g2d.setStroke(b);
	}
	g.setColor(Color.black);
	g.drawLine((x+8)*gs,(y+3)*gs,(x+9)*gs,(y+3)*gs);
	g.setColor(Color.red);
	// The red 1 contact sits on row 4 and the blue 0 contact on row 2; the closed lever ends on
	// row 4 and the open one on row 2.
	g.drawString("1",(x+1)*gs,(int)((y+4.5)*gs));
	g.drawLine((x+2)*gs,(y+4)*gs,(x+3)*gs,(y+4)*gs);
	g.setColor(Color.blue);
	g.drawLine((x+2)*gs,(y+2)*gs,(x+3)*gs,(y+2)*gs);
	g.drawString("0",(x+1)*gs,(int)((y+2.5)*gs));
	g.setColor(LogicGateSim.PinColor);
	g.fillOval((x+9)*gs-gs/3,(y+3)*gs-gs/3,2*gs/3,2*gs/3); // Q-Pin
	if (Shortcut_at_Output_Pin==1) {
		g.setColor(Color.red);
		g.drawOval((x+9)*gs-gs*2/3,(y+3)*gs-gs*2/3,4*gs/3,4*gs/3);
	}
	// The lever color follows QLevel: blue for 0, red for 5.
	switch (QLevel) {
	case 0: g.setColor(Color.blue); break;
	case 5: g.setColor(Color.red); break;
	default: g.setColor(Color.black);
	}
	if (SwitchClosed==true) {
		g.drawLine((x+3)*gs,(y+4)*gs,(x+8)*gs,(y+3)*gs);
		g.drawLine((x+5)*gs,(y+4)*gs, (x+5)*gs,(y+2)*gs);
		g.drawLine((x+6)*gs,(y+4)*gs, (x+6)*gs,(y+2)*gs);
		g.drawLine((x+4)*gs,(y+2)*gs, (x+7)*gs,(y+2)*gs);
		} else {
		g.drawLine((x+3)*gs,(y+2)*gs,(x+8)*gs,(y+3)*gs);
		g.drawLine((x+5)*gs,(y+3)*gs, (x+5)*gs,(y+1)*gs);
		g.drawLine((x+6)*gs,(y+3)*gs, (x+6)*gs,(y+1)*gs);
		g.drawLine((x+4)*gs,(y+1)*gs, (x+7)*gs,(y+1)*gs);
	}
	final Graphics2D g2d = (Graphics2D) g;
	final BasicStroke b = new BasicStroke(1);
	g2d.setStroke(b);
}

@Override
public void Simulate(final int id) {
	//output voltage
	int v; //voltage
	// The level is recomputed from SwitchClosed on every step and always sent, even when it has
	// not changed.
	if (SwitchClosed==true) {v=5;} else{ v=0;}
	//schreibe auf Qpin
	//ConnCompQ ist die Liste aller mit dem Ausgang verbundenen Komponenten
	this.InformComponents(id, v, ConnCompsQ, Pos.x+9, Pos.y+3); //inform only connected
}
//  --------------------------- Color Management ------------------------------
@Override
public void colorChange(final Color col){ TColor=col; }
@Override
public void RightClick(final SchematicPanel p, final int x, final int y){ ColorMenu(TColor,0);}
@Override
public void ParameterInput(final SchematicPanel p){
	//color change
	System.out.println(	TColor.getRGB());
	// Steps to the next color in a fixed cycle, keyed on the packed RGB value; any color outside
	// the cycle resets to black.
	switch  (TColor.getRGB()) {
	case -16777216: TColor=Color.red; break;
	case -16776961: TColor=Color.black; break;
	case -16711936: TColor=Color.yellow; break;
	case -65536: TColor=Color.green; break;
	case -256:TColor=Color.blue;break;
	default: TColor=Color.black;
	}
}


@Override
public void fixedParameterInput(final SchematicPanel p){
	// A null result from the input dialog leaves the label unchanged.
	String LabelTexttemp=p.LabelInput(LabelText);
	if (LabelTexttemp != null) {
		LabelText=LabelTexttemp;
	}
}

} //End of class TSwitch
