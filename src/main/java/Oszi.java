/*
 * Packs the levels of eight input pins into one number per sample and passes each sample to a text
 * file and to a shared buffer that an oscilloscope window draws. SimulateSetUp resets the shared
 * counters in LogicGateSim, shows the window and opens the output file. SimulateLogic then runs on
 * each simulation step and decides whether to take a sample, and SimulateStop closes the file.
 * With Enable low, each rising edge on Trig takes a sample. With Enable high, a sample is taken
 * once per samplePeriod milliseconds of wall-clock time.
 */
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

class Oszi extends IntegratedCircuit {
	long oldtime = 0;
	long newtime = 0;
	long endtime = 0;
	long starttime= 0;
	long lastSampletime = 0;
	/**
	 * Ring of the last ten Trig edge intervals in milliseconds, written at actIndex, which wraps
	 * at 10; temp_totalSamples caps how many entries are averaged and is zeroed whenever the
	 * history is discarded.
	 */
	long Sampletime[] = new long[10];
	int actIndex=0;
	long temp_totalSamples = 0;
	long oldtimesample = 0;
	/**
	 * Holds the samplePeriod used for the last timed sample; when LogicGateSim.samplePeriod
	 * differs, the time-slot counter and the interval history are reset.
	 */
	long oldSamplePeriod = 1;

	public Oszi(Pin[][] PinGrid, int x, int y) {
		super (x, y, 10, 3, 7, 1, 9, 4, 10, 0);
		ComponentName="Oszi";
		ClassName = "Oszi";
		// default direction is right
		rotation = 0;
		// rotation was just set to 0, so the case 0 layout is used here; pins 0 to 7 are the data
		// channels, 8 is Enable and 9 is Trig.
		switch (rotation){
		case 0:
			// inputs on left side
			for (int iy=0; iy < 8; iy ++){
				IPin[iy] = new InputPin ("I", 0, iy+1, 1, 0,0,0,2);
			}
			//enable
			IPin[8] = new InputPin ("Enable", 4, 10, 0, -1,0,0,2);
			//Trigger
			IPin[9] = new InputPin ("Trig", 3, 10, 0, -1,0,0,4);
			break; 
		case 90:
			// inputs on top side
			for (int ix=0; ix < 8; ix ++){
				IPin[ix]  = new InputPin ("I", 4+ix,  0, 0, 1,0,0,2);
			}
			//enable
			IPin[8] = new InputPin ("Enable", 2, 4, 1, 0,0,0,2);
			//Trigger
			IPin[9] = new InputPin ("Trig", 2, 3, 1, 0,0,0,4);
			break;     
		}
		//Determine the current filename
		int MyOszi = 0;
		// MyOszi is fixed at 0, so the default name is Oszi1.txt.
		FileName = "Oszi"+String.valueOf(MyOszi+1) +".txt";
		FileDirectory = "C:\\";    
		
		// Replaces the previous value; mkdir creates only the last directory level under the
		// user's home.
		FileDirectory = System.getProperty("user.home") + File.separator + "DigiSim";

		File dir = new File(FileDirectory);
		if (!dir.exists()){
			if (dir.mkdir()){
				System.out.println("Directory is created!");
			}
			else {
				System.out.println("Failed to create directory!");
			}
		}
		System.out.println("Oszi: FileDir:"+FileDirectory);
		RegisterPins(PinGrid, x, y);
	}

	// creates a new object of this type with all attributes like in CompToCopy
	public Oszi(ElectronicComponent CompToCopy, int xo, int yo) {
		super (CompToCopy, xo, yo);
	}

	public void ControlDblClick(SchematicPanel panel) {
		// Toggles between 0 and 90; any other value becomes 90.
		switch (rotation){
		case 90:
			rotation = 0;
			break;
		default:
			rotation = 90;
		}
		System.out.println (rotation);
	}

	public ElectronicComponent Copy(int xo, int yo){
		return new Oszi (this, xo, yo);
	}

	public void draw( Graphics g, int xp, int yp, int gs){
		super.draw(g,xp, yp,gs);
		int x,y;
		x = Pos.x-xp;
		y = Pos.y-yp;
		g.setColor( Color.black);
		Point StandardSize = new Point ();
		Point RecPos = new Point ();
		Point TriggerPos = new Point ();
		// rotation is forced to 0 here, so the default branch does the drawing.
		rotation = 0;
		// Select Case rotation
		switch (rotation) {
		case 90:
			g.drawLine ((x + 3) * gs, (y + 2) * gs + gs/2, (x + 4) * gs, (y + 3) * gs);
			g.drawLine ((x + 3) * gs, (y + 3) * gs + gs/2, (x + 4) * gs, (y + 3) * gs);
			g.setColor (Color.black);
			g.drawString ("Rec", (x + 6) * gs, (y + 3) * gs + gs/2);
			g.drawString ( FileName, (x + 3) * gs, (y + 6) * gs + gs/2);
			HitBox.x = 3; HitBox.y = 1; HitBoxSize.width = 9; HitBoxSize.height = 4;
			break;
		default:
			HitBox.x = 1; HitBox.y = 0; HitBoxSize.width = 4; HitBoxSize.height = 9;
			g.setColor (Color.black);
			// Black body 4 by 9 grid cells, starting one cell right of the component origin.
			g.fillRect ((int)((x + HitBox.x) * gs), (int)((y + HitBox.y) * gs), HitBoxSize.width * gs, HitBoxSize.height * gs);
			g.setColor (Color.black);
			g.drawRect ((int)((x + HitBox.x) * gs), (int)((y + HitBox.y) * gs), HitBoxSize.width * gs, HitBoxSize.height * gs);
			g.setColor (Color.white);
			//Trigger-Dreieck
			int [] xpol = new int [3];
			int [] ypol = new int [3];
			// White triangle with its apex at (x+3, y+8), drawn inside the body near the bottom
			// edge.
			xpol [0] = (x + 3) * gs;
			ypol [0] = (y + 8) * gs;
			xpol [1] = (x + 2) * gs + gs/2;
			ypol [1] = (y + 9) * gs;
			xpol [2] = (x + 3) * gs + gs/2;
			ypol [2] = (y + 9) * gs;
			g.fillPolygon (xpol, ypol, 3);
			g.drawLine ((x + 3) * gs, (y + 8) * gs, (x + 2) * gs + gs/2, (y + 9) * gs);
			g.drawLine ((x + 3) * gs, (y + 8) * gs, (x + 3) * gs + gs/2, (y + 9) * gs);
			Font tempFont = g.getFont();
			// The font scales with the grid: gs 16 gives size 18, and bold is used once gs/8
			// exceeds 3, that is from gs 32 upward.
			g.setFont( new Font("Arial", Font.PLAIN, 9*gs/8));
			if (gs/8 >3) {
				g.setFont (new Font ("Arial", Font.BOLD, 9*gs/8));
			}
			for( int i=0; i< 8;i++){
				g.setColor (ChannelSet.ChannelColors[i]);
				g.fillRect((x + 1) * gs, (int)((y + i + 0.7) * gs), 1 * gs, (int) (0.6*gs));
				g.drawRect((x + 1) * gs, (int)((y + i + 0.7) * gs), 1 * gs, (int) (0.6*gs));
				g.drawString("C"+i, (int)((x+3.4)*gs), (int)((y+i+1.3)*gs));
			}
			g.setColor (Color.black);
			// Restores the caller's font so later drawing is unaffected.
			g.setFont (tempFont);
			g.drawString ("Oszi", (x + 2) * gs, (int) ((y - 0.2) * gs));

			break;
		}
	}
	
	public void ParameterInput(SchematicPanel panel) {
	      String capt;
	      capt = "Speicherort";
    	  LogicGateSim applet = panel.applet;
	      FileDialog FileSaveDialog = new FileDialog(LogicGateSim.frame, capt, FileDialog.SAVE);
	      FileSaveDialog.setFile(FileName);
	      FileSaveDialog.setDirectory(FileDirectory);
	      // The save dialog is modal, so the fields below are read only after the user closes it.
	      FileSaveDialog.show();
	      // if user has cancelled, Filename is null
	      if (FileSaveDialog.getFile() != null){
    	     FileDirectory = FileSaveDialog.getDirectory();
	         FileName = FileSaveDialog.getFile();
	         System.out.println(FileName);
	      }   
	}
	public void SimulateSetUp(){
		LogicGateSim.OsziRunning = true;
		try{
			// Syncs the three sampling-mode buttons with samplingMode; any exception is ignored so
			// setup continues.
			for (int k=0; k<3; k++){
				OsziFrame.MyOsziStatusPanel.ButtonSamplingMode [k].pressed = (LogicGateSim.samplingMode == k);
			}	
		}
		catch ( Exception e){}
		//reset samplingmode
		if (LogicGateSim.samplingMode == 1){
			LogicGateSim.totalSamples = 0;
			LogicGateSim.valueIndex =0;
		}
		// Enable starts high, so sampling is timed until the pin level changes.
		IPin[8].setLevel (5);
		// Read by SimulateLogic, which takes no timed sample during the first 20 ms.
		starttime = System.currentTimeMillis();
		LogicGateSim.totalSamples = 0;
		try{
			LogicGateSim.MyOsziframe.setVisible (true);
			LogicGateSim.MyOsziPanel.ChannelSet1.offs = 0;
			LogicGateSim.MyOsziPanel.ChannelSet1.oldExcessNumber = 0;
			LogicGateSim.MyOsziframe.MyOsziPanel.ChannelSet1.paintChannels(LogicGateSim.MyOsziframe.MyOsziPanel);
			OsziFrame.MyOsziStatusPanel.RunningLED(Color.green);
		}
		catch (Exception e) { 
			String message = e.toString();
			System.out.println("Exeption in Oszi "+message);
			// Returning here skips the valueIndex reset and the file open, so FileOs keeps its
			// earlier value.
			return;
		}
		LogicGateSim.valueIndex = 0;
		System.out.println("LogicGateSim.valueIndex=0;   ");
		try{
			// Overwrites any existing file; on failure FileOs is null and SimulateLogic skips file
			// output.
			FileOs = new FileOutputStream(new File(FileDirectory, FileName));
			PrintSt = new PrintStream (FileOs);
			}
		catch (Exception e) { 
			String message = e.toString();
			System.out.println("Exeption in Oszi"+message);
			FileOs = null;
			LogicGateSim.StatusPanelText("Oszi: "+FileName+" kann nicht geschrieben werden");
			return;
		}
	}
 
	public void SimulateStop(){
		OsziFrame.MyOsziStatusPanel.RunningLED(Color.blue);
		// If FileOs is null or closing fails, the exception is caught and ignored.
		try {FileOs.close();}
		catch (Exception e) { String message = e.toString();
		}
	}

	public void SimulateLogic() {
		int i;
		int Display = 0;
		long SampleDuration =0;
		int maxIndex=0;
		boolean sampled = false;
		
		if(LogicGateSim.totalSamples == 0){
			OsziFrame.MyOsziStatusPanel.RunningLED(Color.green);
		}
		// Builds twice the channel value, hence Display/2 later. Only I0 at level 5 gives 2, which
		// halves to 1. Only I7 at level 5 gives 2, doubled seven more times to 256, which halves
		// to 128.
		for (i=7; i >=0; i--){
			Display = 2* (Display + IPin[i].getLevel() / 5);
		}
		
		final int Continous = 0;
		final int SingleShot = 1;
		final int Repeat = 2;
		newtime = System.currentTimeMillis();
		
		//Synchron
		if (IPin[8].getLevel() == 0) {
			// Rising-edge test against the level stored at the end of the previous call.
			if(IPin[9].OldLevel != IPin[9].getLevel()) {
				if(IPin[9].getLevel() == 5) {
					LogicGateSim.SynchronousMode = 1;
					SampleDuration = (newtime-lastSampletime);
					
					long SampleIntegral = 0;
					// Averages at most the ten stored intervals, fewer right after a reset.
					maxIndex = (int) Math.min(10, temp_totalSamples);		
					for (i = 0; i< maxIndex; i++){
						SampleIntegral += Sampletime[i]; 
					}
					long tempSampletime = 0;
					if (maxIndex > 0) {
						tempSampletime = (SampleIntegral/maxIndex);
					}
					
					// A new interval more than 1.5 times off the average discards the history. For
					// example, an average of 100 ms and a new interval of 200 ms gives 150 < 200,
					// so the history is reset and 200 is used.
					if ((tempSampletime > 1.5*SampleDuration) | (1.5*tempSampletime < SampleDuration)) {
						temp_totalSamples= 0;
						actIndex = 0;
						tempSampletime = SampleDuration;
					}
					// The first edge of a run, while totalSamples is 0, only records its time and
					// stores no interval.
					if (LogicGateSim.totalSamples > 0){
						Sampletime[actIndex] = SampleDuration;                      // Zeit merken
						actIndex = actIndex + 1;
						if(actIndex >= 10){
							actIndex = 0;
						}
						
						LogicGateSim.SampleDuration = tempSampletime;
						LogicGateSim.SamplePeriodChanged = false;
					}
					lastSampletime = newtime;
					LogicGateSim.totalSamples = LogicGateSim.totalSamples + 1;
					temp_totalSamples = temp_totalSamples + 1;
					sampled = true;
				}
			}
		}
		//Asynchron
		if ( IPin[8].getLevel() == 5) {					//Bei Enable(High) wird gespeichert ohne genaue Zeit nehmen wir samplePeriod
			LogicGateSim.SynchronousMode = 0;
			if (newtime > starttime + 20) {
				long timesample =0;
		    	if (oldSamplePeriod != LogicGateSim.samplePeriod){
		    		oldtimesample = 0;
		    		System.out.println(oldSamplePeriod+" "+LogicGateSim.samplePeriod);
					temp_totalSamples = 0;
					actIndex = 0;
		    	}
				// Index of the samplePeriod-wide time slot, with at most one sample per slot. With
				// a period of 50, newtime 1000 and 1049 both give 20, so only one sample is taken;
				// 1050 gives 21 and takes the next.
				timesample = (newtime / LogicGateSim.samplePeriod);
				endtime = oldtime + LogicGateSim.samplePeriod;
				if (timesample > oldtimesample){	
	    			LogicGateSim.SampleDuration = LogicGateSim.samplePeriod;
	    			LogicGateSim.SamplePeriodChanged = false;
	    			lastSampletime = newtime;
	    			LogicGateSim.totalSamples = LogicGateSim.totalSamples + 1;
	    			temp_totalSamples = temp_totalSamples + 1;
	    		 	oldtimesample = timesample;
	    		 	oldSamplePeriod = LogicGateSim.samplePeriod;
	    		 	sampled = true;
				}
			}
		}	
		if(sampled){
			
			if (FileOs != null) {
				PrintSt.println(Display/2);	
			}
					// In single-shot mode a full buffer stops the run and turns the LED red; the
					// checks are done around the store.
					if (LogicGateSim.valueIndex > LogicGateSim.actBufferLength-1 && LogicGateSim.samplingMode == SingleShot) {
						LogicGateSim.OsziRunning = false;
						OsziFrame.MyOsziStatusPanel.RunningLED(Color.red);
					}
					LogicGateSim.values [LogicGateSim.valueIndex++] = Display/2;
					// In repeat mode the index wraps to the buffer start once it passes the last
					// slot.
					if (LogicGateSim.valueIndex > LogicGateSim.actBufferLength-1 && LogicGateSim.samplingMode == Repeat) {
						LogicGateSim.valueIndex = 0;
					}		
					try {
						// After a single-shot stop, samples still go to the file and the buffer
						// but are no longer painted.
						if (LogicGateSim.OsziRunning) {
							LogicGateSim.paintChannels(Display/2);				
						}			
					}
				catch ( Exception e){
					String message = e.toString();
					System.out.println ( "Exception in Oszi bei \u00dcbergabe " + message);
				}
		}
		// Runs on every call in either mode, so a Trig edge that happens while Enable is high does
		// not trigger a sample later.
		IPin[9].OldLevel = IPin[9].getLevel();
		return;
	}

}
