/*
 * Models a three-input gate whose Boolean function is hidden from the user, picked from a fixed
 * list and evaluated by a JavaScript engine. SimulateSetUp chooses the formula from
 * LogicGateSim.param_id, rewrites its operators into JavaScript and builds the script.
 * SimulateLogic must run after it: it binds the input levels as A, B and C and stores the script's
 * 0 or 5 result on the output pin. Simulate then writes that result into the open truth-table
 * window and passes it on. In admin mode a typed equation is evaluated alongside, and its results
 * are compared in the same table cell.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.JOptionPane;

class MysteryGate extends IntegratedCircuit {
	/**
	 * Three inputs sit on the left edge at grid rows 1, 4 and 7, and the single output at column
	 * 6, row 4. The output starts at level -1, so draw colours it neither red nor blue until
	 * simulation sets it.
	 */
	public MysteryGate( Pin[][] PinGrid, int x, int y ) { super( x, y, 3, 10, 1, 0, 4, 8, 3, 1 );
		rotation = 0;
		switch ( rotation ) {
		  default: 
			for ( int ix = 0; ix < 3; ix++ ) {
				IPin[ix] = new InputPin( "I", 0, 1 + ix * 3, 1, 0, 0, 0, 0 );
			}
			OPin[0] = new OutputPin( "", 6, 4, -1, 0, 0, 0, 2 );
			OPin[0].Level = -1;
		}
		ComponentName = "MysteryGate";
		ClassName     = "MysteryGate";
		RegisterPins( PinGrid, x, y );
	}
//*** Initializer for Copy *************************************************
	public MysteryGate( ElectronicComponent CompToCopy, int xo, int yo ) { super( CompToCopy, xo, yo );
		// A copy also starts with its output at -1, whatever level the source last held.
		OPin[0].Level = -1;
	}
	/**
	 * Double-click toggles rotation between 0 and 90; any value other than 90 goes to 90.
	 */
	public void ControlDblClick( SchematicPanel p ) {
		switch ( rotation ) {
			case 90:  rotation = 0;
			          break;
			default:  rotation = 90;
		}
		System.out.println(rotation);
		
	}
//*** Copy Method **********************************************************
	public ElectronicComponent Copy( int xo, int yo ) { 
		return new MysteryGate( this, xo, yo );
	}
//*** Draw *****************************************************************
	public void draw( Graphics g, int xp, int yp, int gs ) {
		super.draw( g, xp, yp, gs );
		int x = Pos.x - xp;
		int y = Pos.y - yp;
        Graphics2D g2d = (Graphics2D)g;
        // Wide lines are used above grid step 8; the stroke is reset to width 1 at the end of
        // draw.
        if ( gs > 8) {
     	   BasicStroke b = new BasicStroke(  2  );
     	   g2d.setStroke(b);
        }
		g.setColor( Color.black );
		rotation = 0;
		switch ( rotation ) {
			case 90:  break;
			default:  
				g.setColor( Color.black );
				String[] InpNames = {"A","B","C"};
				for ( int i = 0; i < 3; i++ ) {
					Point PS = new Point((int)(( x + 1.35 ) * gs),(int)( ( y + IPin[i].PinPos.y + 0.5 ) * gs ));
					g.drawString( InpNames[i],  PS.x, PS.y );
				}
				Font tempFont =  g.getFont();
				g.setFont(new Font("Arial",Font.PLAIN, 9*gs/8));
				g.setColor( Color.black );
				// Level 5 selects red and 0 selects blue; any other level, such as the initial -1,
				// stays black.
				if ( OPin[0].Level == 5) g.setColor( Color.red );
				if ( OPin[0].Level == 0) g.setColor( Color.blue );
				Point PS = new Point((int)(( x + 4.2 ) * gs),( int )(( y + OPin[0].PinPos.y + 0.55 ) * gs ));
				g.drawString( "", PS.x, PS.y  );
				g.setColor( Color.black );
				g.setFont(tempFont);
				String tempLabel = "";
				// The real formula is shown only while simulation runs and admin mode is on;
				// otherwise the box is labelled with the component name.
				if (LogicGateSim.MyStatusPanel.SimulateRunning() & ( LogicGateSim.admin)) {
					tempLabel = Formulas[FormulaNumber]; } else
				{
				    tempLabel = "MysteryGate";
				}

				
			    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			    drawCent( tempLabel, (int)( ( x + HitBox.x ) * gs ), ( int )( 
					(y + HitBox.y - 1.0) * gs ), HitBoxSize.width * gs, 0, g2d );	
				
				int   FSize = g.getFont().getSize();
				Font  FStore = g.getFont();
				// The question mark uses a font 1.8 times the current size, and the previous font
				// is restored afterwards so later drawing is unaffected.
				Font  FontText = new Font( "Arial", Font.PLAIN, (int)( FSize * 1.8 ) );
				g.setFont( FontText );
				g.drawString( "?", ( int )( ( x + 2.5 ) * gs + gs/4 ),( int )( ( y + 4.8 ) * gs + gs/4 )  ); 
				g.setFont( FStore );
		}
		BasicStroke b = new BasicStroke(  1  );
		g2d.setStroke(b);
	}
//*** Parameter Input ******************************************************
	public void fixedParameterInput( SchematicPanel p ) {
		if ( LogicGateSim.admin ) {
		  // Only admins may enter a reference equation; cancelling the dialog returns null and
		  // keeps the previous equation.
		  String OwnEquationtemp =  JOptionPane.showInputDialog( p,"Geben Sie die Gleichung f\u00fcr die Komponente ein.", OwnEquation );
		  if ( OwnEquationtemp != null ) OwnEquation = OwnEquationtemp;
		}
		System.out.println( "Eingabe" );
	}

	/**
	 * Admin equation in the same notation as Formulas; SimulateSetUp rewrites it to JavaScript
	 * operators.
	 */
	String OwnEquation = "";
	StringBuffer javascript = null;
	StringBuffer javascriptAdmin = null;
	/**
	 * Admin result as 0 or 5, or -5 when the admin script fails; Simulate compares it to the
	 * output after dividing both by 5.
	 */
	double resultAdmin;
	/**
	 * Nonempty only after the admin script failed; Simulate then shows this text in the truth
	 * table instead of the comparison.
	 */
	String EvalInfo = "";
	
	ScriptEngine runtime = null;
	String Formula = "";
	public void SimulateSetUp() {
		try
		{
			// Create an instance of the JavaScript script engine.
			ScriptEngineManager manager = new ScriptEngineManager();
			runtime		   =	 manager.getEngineByName(  "javascript"  );
			javascript = new StringBuffer();
			javascriptAdmin = new StringBuffer();
			int num = Formulas.length;
			
			// The index is the numeric param_id modulo the list length, e.g. param_id "14" with 12
			// formulas picks index 2, A • B + !C. A non-numeric id throws, and the catch below
			// leaves FormulaNumber unchanged.
			FormulaNumber = (Integer.parseInt(LogicGateSim.param_id)%num);
			Formula  = Formulas[FormulaNumber];
			// + becomes JavaScript |, and both . and • become &, so index 2 turns into "A & B |
			// !C"; ! is already JavaScript negation, and & binds tighter than |, so AND still
			// comes before OR.
			Formula = Formula.replace("+","|");
			Formula = Formula.replace(".","&");
			Formula = Formula.replace("\u2022","&");
			OwnEquation = OwnEquation.replace("+","|");
			OwnEquation = OwnEquation.replace(".","&");
			OwnEquation = OwnEquation.replace("\u2022","&");
			// The script's completion value is that of the last assignment, so evaluating it
			// yields 5 when Y is truthy and 0 otherwise.
			javascript.append("Y=" + Formula + ";" + "if (Y) {Z=5;}else{Z=0;}");
			javascriptAdmin.append("Y=" + OwnEquation + ";" + "if (Y) {Z=5;}else{Z=0;}");


		}
		catch ( Exception ex ) {
			System.out.println( ex.getMessage() );
		}
		
	    if ( LogicGateSim.MyTruthTableFrame!=null ) {
	        // Clears column 3 of table rows 1 to 8, one row per input combination, so results from
	        // an earlier run do not linger.
	        for ( int row = 1; row < 9; row++ ) LogicGateSim.MyTruthTableFrame.model.setValueAt( "", row, 3 );
	    }
		System.out.println( "SimulateSetup()" );
	}
	
	public void SimulateStop() { }
	public void SimulateStart() { System.out.println( "SimulateStart()" ); }
	
	public void SimulateLogic() {
		try
		{
			// Set variables using the Bindings API
			boolean A = ( IPin[0].getLevel() == 5 );
		    runtime.put( "A", A );
			boolean B = ( IPin[1].getLevel() == 5 );
		    runtime.put( "B", B );
			boolean C = ( IPin[2].getLevel() == 5 );
		    runtime.put( "C", C );
		    // Evaluate the JavaScript code
		    int result = 0;
		    try {
		    // The cast needs the engine to return an Integer; if it returns another type such as
		    // Double, the cast throws and the fallback evaluates the script again, reading a
		    // double.
		    result = (int) runtime.eval( javascript.toString() );
		    } catch (Exception e) {
		    	
		    	System.out.println("alte java-Version: "+e.getMessage() + " Ersatzberechnung wird verwendet");
			    double result_d = (double) runtime.eval( javascript.toString() );
			    result = (int) result_d;
		    }
	    	OPin[0].Level = result;
	    	
	    	// The admin equation is evaluated only when admin mode is on and an equation was
	    	// entered. A script error is recorded as -5 with a marker text rather than stopping
	    	// the simulation.
	    	if (LogicGateSim.admin & (OwnEquation.length() > 0)) {
	    	  try {
	  		      resultAdmin = ((Number) runtime.eval( javascriptAdmin.toString() )).intValue();
	  		      EvalInfo = "";
	    	  } catch( Exception e ) {
	    		  resultAdmin = -5;
	    		  EvalInfo = "Formel!";
	    	  }
	    	}

		}
		catch( Exception ex ) {
			System.out.println( "SimMystery" );
			System.out.println( ex.getMessage() );
		}
	}   

//*** Right Click **********************************************************
	public void RightClick ( SchematicPanel p, int xx, int yy )
	{
		int gs  = LogicGateSim.GridStep;
		int x  = ( Pos.x+10 )*gs;
		int y  = Pos.y*gs + 30 ;
		if ( LogicGateSim.MyTruthTableFrame != null ) LogicGateSim.MyTruthTableFrame.dispose();
		LogicGateSim.MyTruthTableFrame = new TruthTableFrame( this, x, y );
	}
	
	public void Simulate( int id ) {
		int row;
	    if ( LogicGateSim.MyTruthTableFrame != null ){
	    	// Levels are 0 or 5, so dividing the weighted sum by 5 gives row 0 to 7 with A as the
	    	// lowest bit; e.g. A=5, B=0, C=5 gives (5+0+20)/5 = 5, written to table row 6.
	    	row = ( IPin[0].getLevel() + IPin[1].getLevel()*2 + IPin[2].getLevel()*4 ) /5;
	    	LogicGateSim.MyTruthTableFrame.model.setValueAt( OPin[0].Level/5, row+1, 3 );
	    	if ( LogicGateSim.admin & (OwnEquation.length() > 0) ) {
	    		String HtmlCol = "<html><font color='#000000''>";
	    		// The cell turns red when gate and admin equation disagree; a failed admin script
	    		// gives -5/5 = -1, which never matches 0 or 1.
	    		if ( OPin[0].Level/5 != (int)resultAdmin/5 ) HtmlCol = "<html><font color='#FF0000''>"; 
	    		LogicGateSim.MyTruthTableFrame.model.setValueAt( HtmlCol+(OPin[0].Level/5)+" : "+((int)resultAdmin/5)+"</font></html>", row+1, 3 );
	    	    if (EvalInfo.length() > 0) {
	    			HtmlCol = "<html><font color='#0000D0''>";
		    		LogicGateSim.MyTruthTableFrame.model.setValueAt( HtmlCol+EvalInfo+"</html>", row+1, 3 );
	    	    }
	    	}
	    }
	    // Propagation to connected components happens whether or not a truth table is open.
	    InformConnectedComponents(id);
	}
	/**
	 * Twelve hidden functions written with + for OR, • for AND and ! for NOT; SimulateSetUp picks
	 * one by index.
	 */
	String[] Formulas = { "A + B \u2022 C","(!A + C) \u2022 B","A \u2022 B + !C", 
		"A \u2022 (B+C)","A \u2022 B + !B \u2022 C","A \u2022 !C + !B \u2022 C", 
		"A + B \u2022 !C","A + !B \u2022 C","!A\u2022!B + !B\u2022!C + !A\u2022!C", 
		"A\u2022B + B\u2022C + A\u2022C", "!A\u2022!B + !B\u2022!C + A\u2022C", "A\u2022B + B\u2022C" };
	int FormulaNumber = 0;
	
}
