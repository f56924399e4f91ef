/*
 * Records an 8-bit value from eight data inputs as decimal lines in a text file during simulation.
 * SimulateSetUp opens FileDirectory/FileName. SimulateLogic writes a line on a rising Trig edge
 * while Enable is 0, or once per LogicGateSim.samplePeriod ms while Enable is not 0. SimulateStop
 * closes the file. ParameterInput picks the file with a save dialog, and draw paints a box with
 * the file name.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

class Recorder extends IntegratedCircuit {		
	/**
	 * Wall-clock times in ms for interval sampling; oldtime starts at 0, so the first continuous
	 * step writes at once.
	 */
	long oldtime=0L;
	long newtime=0L;
	long endtime=0L;
	

	public Recorder(Pin[][] PinGrid, int	x , int	y ) {		
		super(x,  y , 10, 3, 7, 1, 9, 4, 10, 0 );
		// With rotation forced to 0, the case 0 layout is the one built here; IPin[8] is Enable
		// and IPin[9] is Trig, the indices SimulateLogic reads.
		rotation=0; //default 
		
		switch (rotation) {
		case 90:
			for(int iy = 0; iy < 8; iy++) {
				IPin[iy] = new InputPin ("I", 0, 1+iy, 1, 0, 0, 0, 2);
			}
			 
			 IPin[8] = new InputPin ( "Enable", 4, 10, 0, -1, 0, 0, 2);
			 IPin[9] = new InputPin ( "Trig", 3, 10, 0, -1, 0, 0, 4);
		 	 break;
		case 0:
			for(int ix = 0; ix < 8; ix++) {
				IPin[ix] = new InputPin ("I", 4+ix, 0, 0, 1, 0, 0, 2);
			}
			 
			 IPin[8] = new InputPin ( "Enable", 2, 4, 1, 0, 0, 0, 2);
			 IPin[9] = new InputPin ( "Trig", 2, 3, 1, 0, 0, 0, 4);
		 	 break;				
		default:
			break;
		 }
	  		
		ComponentName	=	"Recorder";
		ClassName = 	"Recorder";
		
		int num=0;
		// num is 0, so the default name is Record1.txt.
		FileName="Record"+String.valueOf(num+1)+".txt";
		
		// mkdir creates only the last level, and a failure is only logged while the path is kept.
		FileDirectory=System.getProperty("user.home")+File.separator+"DigiSim"; //Default;
		File file = new File(FileDirectory);
		
		if (!file.exists()) {
            if (file.mkdir()) {
                System.out.println("Directory is created!");
            } else {
                System.out.println("Failed to create directory!");
            }
        }
		
		
		System.out.println("Recorder: FileDir:"+FileDirectory);
		
		// Pins are registered only after all ten are created.
		RegisterPins(PinGrid, x, y);				
	}

	public Recorder(ElectronicComponent  CompToCopy, int xo,int yo)  {	
		super(CompToCopy, xo, yo);
	}
	

	
	/**
	 * Toggles rotation: 90 becomes 0, and any other value becomes 90.
	 */
	public void ControlDblClick (SchematicPanel p) {
		  switch (rotation) {
			case 90: 	rotation=0; 		break;			
			default:	rotation=90; 	break;			
		  }
		  
		  System.out.println(rotation);		  
	}


	public ElectronicComponent  Copy(int xo,int yo) {
		
		return new Recorder(this,xo,yo);
	}

	
	
public void draw(Graphics g, int GridOffsetXpo, int GridOffsetYpo, int gridsize) {
    
	super.draw(g,  GridOffsetXpo, GridOffsetYpo, gridsize);
	
	int x=Pos.x - GridOffsetXpo; int y=Pos.y - GridOffsetYpo;

	
	// Draws with a 2-pixel stroke above gridsize 8; the stroke is reset to 1 at the end so later
	// drawing is unaffected.
	if (gridsize>8) {
		Graphics2D g2d = (Graphics2D) g; //dicker malen
		BasicStroke b = new BasicStroke(2.0f);
		g2d.setStroke(b);
	}
	g.setColor(Color.black);
	
	Point p = new Point ();
	Point q = new Point ();
	Point HB = new Point ();
	
	// Rotation is set to 0 here, so the default branches of both switches are the ones drawn.
	rotation=0;
	 switch (rotation) {
		case 90:
			HitBox.x=1;	HitBox.y=0; HitBoxSize.width=4; HitBoxSize.height=9; 
			break;
			
		default:

		 HitBox.x=3;	HitBox.y=1; HitBoxSize.width=9; HitBoxSize.height=4;
		 
		 g.setColor(Color.white);
		 // The 9 by 4 cell hit box, starting 3 cells right and 1 cell down from the origin, is
		 // filled white and then outlined.
		 g.fillRect((int)((x+HitBox.x)*gridsize),  (int)((y+HitBox.y)*gridsize), HitBoxSize.width*gridsize, HitBoxSize.height*gridsize);
		 g.setColor(Color.black);
		 g.drawRect((int)((x+HitBox.x)*gridsize),  (int)((y+HitBox.y)*gridsize), HitBoxSize.width*gridsize, HitBoxSize.height*gridsize);
		 
		 
		 g.drawLine((x+3)*gridsize, (y+2)*gridsize+gridsize/2, (x+4)*gridsize, (y+3)*gridsize);
		 g.drawLine((x+3)*gridsize, (y+3)*gridsize+gridsize/2, (x+4)*gridsize, (y+3)*gridsize);	
		 
		 g.setColor(Color.black);
		 g.drawString("Rec", (x+6)*gridsize,  (y+3)*gridsize+gridsize/2);  
		 g.drawString(FileName, (x+3)*gridsize,  (y+6)*gridsize+gridsize/2);  
			break;		
	 }
	 switch (rotation) {	
		case 90:
			for(int i = 0; i < 8; i++) {				
				g.setColor(ChannelSet.ChannelColors[i]);
				g.fillRect((x+1)*gridsize,  (int)((y+i+0.7)*gridsize), 1*gridsize, (int)(0.6*gridsize));
				g.setColor(Color.black);
				g.drawRect((x+1)*gridsize,  (int)((y+i+0.7)*gridsize), 1*gridsize, (int)(0.6*gridsize));	
			}
			
			g.drawLine((x+3)*gridsize, (y+8)*gridsize, (x+2)*gridsize+gridsize/2, (y+9)*gridsize);
			g.drawLine((x+3)*gridsize, (y+8)*gridsize, (x+3)*gridsize+gridsize/2, (y+9)*gridsize);
			
			g.drawString("", (x+2)*gridsize,  (int)((y-0.2)*gridsize)); 
			
			break;
		default:
			break;
	 }
	 
	Graphics2D g2d = (Graphics2D) g;
	BasicStroke b = new BasicStroke(1.0f);
	g2d.setStroke(b);
}

/**
 * Cancelling leaves FileDirectory and FileName as they were; a new name takes effect at the next
 * SimulateSetUp, which opens the file.
 */
public void ParameterInput(SchematicPanel p) {
	 	String capt="Speicherort";
	 	
	 	LogicGateSim applet=p.applet;
	 	FileDialog FileSaveDialog = new FileDialog(LogicGateSim.frame, capt, FileDialog.SAVE );
	 	FileSaveDialog.setFile(FileName);
	 	FileSaveDialog.setDirectory(FileDirectory);
	 	FileSaveDialog.show();
	 	if (FileSaveDialog.getFile() !=null)  {
	 	    FileDirectory=FileSaveDialog.getDirectory();
	 		FileName=FileSaveDialog.getFile();
	 		System.out.println(FileName);
	 	}
}

public void SimulateSetUp() {
	//aufgerufen vor Simulationsstart
	IPin[8].setLevel(5); //Enable 
	LogicGateSim.valueIndex=0;
	System.out.println("LogicGateSim.valueIndex=0;   ");
	try {			
		// FileOutputStream replaces any existing file of that name; on failure FileOs is null and
		// SimulateLogic writes nothing.
		FileOs= new FileOutputStream(new File(FileDirectory, FileName));
		PrintSt=new PrintStream(FileOs);
		}
	catch (Exception e) {
		String message=e.toString();
		System.out.println("Exeption in Recorder"+message);
		FileOs=null;
		LogicGateSim.StatusPanelText("Recorder: "+FileName+" kann nicht geschrieben werden");
		}
	}

public void SimulateStop() {
		//aufgerufen nach Simulationsstop
		try {
			// Any exception is dropped, including the one raised when opening failed and FileOs is
			// null.
			FileOs.close();
			}
		catch (Exception e) {
			String message=e.toString();
			}
	}

public void SimulateLogic() {
		int Display = 0;			
				
		// Each level divided by 5 gives 0 or 1 for levels 0 and 5, and the loop builds twice the
		// value, with IPin[i] as bit i. Only IPin[0] high gives 2 and only IPin[7] high gives 256,
		// so Display/2 prints 1 or 128.
		for(int i = 7; i >= 0; i--) {
			Display = (2 * (Display + IPin[i].getLevel()/5));	
		}
						
		// The single & evaluates every condition; a line is written when Enable is 0, Trig has
		// changed since the last step and is now 5, and the file is open.
		if (	(IPin[8].getLevel()==0) & /// Enable
				(IPin[9].OldLevel != IPin[9].getLevel()) &  /// Flankendetektion
				(IPin[9].getLevel()==5) & /// hoher Pegel	/// Datenübernahmme durch rising edge
				(FileOs !=null) 
			)
		 {
			PrintSt.println(Display/2);			
		 }		
		
		
		 if ( IPin[8].getLevel()!=0) { //kontinuierlich
			  newtime=System.currentTimeMillis();
			  endtime=oldtime+LogicGateSim.samplePeriod;	
			  
			  // Example: with samplePeriod 100, a line is written on the first step more than 100
			  // ms after the last write. The two modes never write in the same call, since they
			  // need opposite Enable states.
			  if ( newtime > endtime) { /// Datenübernahmme durch Intervall
				  if (FileOs !=null) PrintSt.println(Display/2);
				  oldtime=newtime;
			  }
		 }
				
		// Saved on every step in both modes, so the edge test always compares with the step just
		// before.
		IPin[9].OldLevel = IPin[9].getLevel(); //speichern als alten Wert
	}
		
}
