/*
 * Models a two-position switch with a single output pin Q placed nine grid steps right and three
 * down from its position. A click during simulation flips SwitchClosed. Simulate then sends level
 * 5 when closed and 0 when open to the component list that SimulateSetUp stored for Q's grid
 * point. Any potential received at Q is flagged as a short circuit, both on the switch and on the
 * schematic. Rotation in 90-degree steps moves the hit box through Build and the drawing offsets
 * in draw, all measured from the pin.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

class N1Switch extends ElectronicComponent {
	/**
	 * QLevel only picks the lever's colour in draw: 0 while closed, 5 while open. The level
	 * actually sent is chosen separately in Simulate.
	 */
	boolean SwitchClosed = false;
	Vector	ConnCompsA;
	Vector	ConnCompsB;
	Vector	ConnCompsQ;
	int ALevel = -1;
	int BLevel = -1;
	int QLevel = 5;
	int PinPosx = 9;    // Position of the output pin Q
	int PinPosy = 3;
//*** Constructor **********************************************************
	public N1Switch( Pin[][] PinGrid, int x, int y,int rotation_temp ) { super( x, y, 10, 5, 3 , 1, 4, 4, 0, 0 );
		ComponentName = "N1Switch";
		ClassName     = "N1Switch";
		rotation = rotation_temp;
		// Build sets the hit box for the rotation passed in.
		Build( Type );
		RegisterPins( PinGrid, x, y );
	}
//*** Initializer for Copy *************************************************
	public N1Switch( ElectronicComponent CompToCopy, int xo, int yo ) { super( CompToCopy, xo, yo );
	}
//*** Copy Method **********************************************************
	public ElectronicComponent Copy( int xo, int yo ) { 
		return new N1Switch( this, xo, yo );
	}
//*** Build ****************************************************************
	protected void Build( String Type1 ) {
		// The hit box is always 4 by 4; only its corner moves with rotation so that it follows the
		// contacts drawn in draw.
		switch ( rotation ) {
			case 90:    HitBoxSize.height     = 4; HitBoxSize.width    = 4;
			            HitBox.x              = 3 + 4; HitBox.y      = 5;
					  break;
			case 180:   HitBoxSize.height     = 4; HitBoxSize.width    = 4;
						HitBox.x              = 3 + 8; HitBox.y        = 1;
					  break;
			case 270:   HitBoxSize.height     = 4; HitBoxSize.width    = 4;
					    HitBox.x              = 3 + 4; HitBox.y      = -3;
                      break;
			default:    HitBoxSize.height     = 4; HitBoxSize.width    = 4;
						HitBox.x              = 3 + 0; HitBox.y        = 1;
		}
	}
	public void ControlDblClick( SchematicPanel p ) {
		// Cycles 0, 90, 180, 270 and back to 0, then rebuilds the hit box for the new orientation.
		rotation = (rotation + 90) % 360;
		System.out.println(rotation);
		Build( Type );
	}
	public boolean SimMouseDown() {
		// Each click flips the switch; closed gives QLevel 0 and open gives 5.
		SwitchClosed = ! SwitchClosed;
		if ( SwitchClosed ) QLevel = 0; else QLevel = 5;
		return( true );
	}
	public void InformComponents( int id, int ActLevel, Vector ActVector, int x, int y ) {
		try { 
		 // A null list means no connections were stored for Q, so nothing is sent. The switch
		 // skips itself so it does not receive its own output. Any exception, such as a list entry
		 // that is not an ElectronicComponent, is only reported by class name.
		 if ( ActVector != null ) {
			for ( int ix = 0; ix < ActVector.size(); ix++ ) {
				ElectronicComponent ConnectedComponent = ( ElectronicComponent )ActVector.elementAt( ix );
				if ( ConnectedComponent != this ) ConnectedComponent.ReceivePotential( id, ActLevel, x, y );
			}
			return;
		 }
	    }
		catch ( Exception ex ) {
			  System.out.println(  "Exeption bei" + ClassName  );
		}

	}
	public void ReceivePotential( int id, int v, int xr, int yr ) {
		// The switch drives only Q, so any potential arriving at that point comes from another
		// driver and is marked as a short circuit. Potentials for other points are ignored.
		if ( ( xr == 9 + Pos.x ) && ( yr == 3 + Pos.y ) ) {
			Shortcut_at_Output_Pin = 1;
			LogicGateSim.MySchematic.Shortcut = true;
		}		
	}
	public void SimulateSetUp( int x, int y, Vector ActComps ) {
		// Setup is called per grid point, and only the list for Q's point is kept.
		if ( ( Pos.x+9 == x ) && ( Pos.y+3 == y ) ) {
			ConnCompsQ = ActComps;
		}
	}
//*** Pin Registrations ****************************************************
	public void RemovePinsGrid( Pin[][] PinGrid ) {
		// Only Q occupies a grid cell, so it is the only pin removed here and registered below.
		RemovePin( PinGrid[Pos.x+PinPosx][Pos.y+PinPosy] );
	}
//*** Pin Registration ******************************************************
	public void RegisterPins( Pin[][] PinGrid, int x, int y ) {
		// Without a grid nothing is registered.
		if ( PinGrid == null ) return;
		RegisterPin( PinGrid[x+PinPosx][y+PinPosy] );
	}
//*** Place Pin here ********************************************************
	public void PlacePinsHere( Pin[][] PinGrid ) {
		if ( PinGrid == null ) return;
		RegisterPins( PinGrid, Pos.x, Pos.y );
	}
//*** Draw *****************************************************************
	public void draw( Graphics g, int xp, int yp, int gs ) {
		super.draw( g, xp, yp, gs );
		int x = Pos.x - xp;
		int y = Pos.y - yp;
        if ( gs > 8) {
           Graphics2D g2d = (Graphics2D)g;
     	   BasicStroke b = new BasicStroke(  2  );
     	   g2d.setStroke(b);
        }
	    // Offsets in grid steps relative to Q for rotation 0: the pivot one step left, the 1 and 0
	    // contacts six to seven steps left, and their labels beyond them. The switch cases rotate
	    // or mirror these offsets.
	    Point1 P_Achse = new Point1( -1, 0 );
	    Point1 P_1S    = new Point1( -6, -1 );
	    Point1 P_0S    = new Point1( -6, 1 );
	    Point1 P_1     = new Point1( -7, -1 );
	    Point1 P_0     = new Point1( -7, 1 );
	    Point1 P_1T    = new Point1( -8, -0.5 );
	    Point1 P_0T    = new Point1( -8, 1.5 );
	    switch ( rotation ) {
	    	case 90:  P_Achse = new Point1( 0, 1 );
	    			  P_1S    = new Point1( -1, 6 );
	                  P_0S    = new Point1( 1, 6 );
	                  P_1     = new Point1( -1, 7 );
	                  P_0     = new Point1( 1, 7 );
	                  P_1T    = new Point1( -1.3, 8.5 );
	                  P_0T    = new Point1( +0.7, 8.5 );
	                  break;
	    	case 180:  P_Achse = new Point1( 1, 0 );
	                  P_1S    = new Point1( 6, -1 );
	                  P_0S    = new Point1( 6, 1 );
	                  P_1     = new Point1( 7, -1 );
	                  P_0     = new Point1( 7, 1 );
	                  P_1T    = new Point1( 7.3, -0.5 );
	                  P_0T    = new Point1( 7.3, 1.5 );
	                  break;
	    	case 270:  P_Achse = new Point1( 0, -1 );
	                  P_1S    = new Point1( -1, -6 );
	                  P_0S    = new Point1( 1, -6 );
	                  P_1     = new Point1( -1, -7 );
	                  P_0     = new Point1( 1, -7 );
	                  P_1T    = new Point1( -1.3, -7.2 );
	                  P_0T    = new Point1( +0.7, -7.2 );
	                  break;
	    }
		g.setColor( Color.black );
		// Stub from the pivot to the pin.
		g.drawLine( ( int )( ( x + PinPosx + P_Achse.x ) * gs ), ( int )( ( y + PinPosy + P_Achse.y ) * gs ), ( x + PinPosx ) * gs, ( y + PinPosy ) * gs );
		
		g.setColor( Color.red );
		g.drawString( "1", ( int )( ( x + PinPosx + P_1T.x  ) * gs ), ( int )( ( y + PinPosy + P_1T.y ) * gs ) );
        g.drawLine( ( int )( ( x + PinPosx + P_1.x  ) * gs ), ( int )( ( y + PinPosy + P_1.y ) * gs ),
      		    ( int )( ( x + PinPosx + P_1S.x  ) * gs ), ( int )( ( y + PinPosy + P_1S.y ) * gs ) );
        
		g.setColor( Color.blue );
		g.drawLine( ( int )( ( x + PinPosx + P_0.x  ) * gs ), ( int )( ( y + PinPosy + P_0.y ) * gs ),
	      		( int )( ( x + PinPosx + P_0S.x  ) * gs ), ( int )( ( y + PinPosy + P_0S.y ) * gs ) );
		g.drawString( "0", ( int )( ( x + PinPosx + P_0T.x  ) * gs ), ( int )( ( y + PinPosy + P_0T.y ) * gs ) );
		g.setColor( LogicGateSim.PinColor );
		g.fillOval( (x + PinPosx) * gs - gs / 3, ( y + PinPosy ) * gs - gs / 3, 2 * gs / 3, 2 * gs / 3 );
		// The red ring marks a short circuit found by ReceivePotential.
		if ( Shortcut_at_Output_Pin == 1 ) {
		  g.setColor( Color.red );
		  g.drawOval( (x + PinPosx) * gs - gs * 2 / 3, ( y + PinPosy ) * gs - gs * 2 / 3, 4 * gs / 3, 4 * gs / 3 );
		} 
		// Lever colour: red when QLevel is 0 (closed), blue when it is 5 (open).
		switch ( QLevel ) {
					case( 0 ):  g.setColor( Color.red );
					            break;
					case( 5 ):  g.setColor( Color.blue );
					            break;
					default:    g.setColor( Color.black );
		}
					// The open lever reaches contact P_0S and the closed lever P_1S, matching the
					// blue 0 and red 1 contacts drawn above.
					if ( ! SwitchClosed )
					   g.drawLine( ( int )( ( x + PinPosx + P_Achse.x ) * gs ), ( int )( ( y + PinPosy + P_Achse.y ) * gs ),
		    		    ( int )( ( x + PinPosx + P_0S.x  ) * gs ), ( int )( ( y + PinPosy + P_0S.y ) * gs ) );
					else
				 	  g.drawLine( ( int )( ( x + PinPosx + P_Achse.x ) * gs ), ( int )( ( y + PinPosy + P_Achse.y ) * gs ),
			    		    ( int )( ( x + PinPosx + P_1S.x  ) * gs ), ( int )( ( y + PinPosy + P_1S.y ) * gs ) );
				
				g.setColor( TColor.darker() );

				Graphics2D g2d = ( Graphics2D )g;
				
   				g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			    if ( LabelText != null ) {
					// The label goes below the hit box at 90, above it at 270, and at the hit box
					// top for 0 and 180.
					switch ( rotation ) {
			    	   case 90:    drawCent( LabelText, (int)( ( x + HitBox.x ) * gs ), ( int )(
						     ( y + HitBox.y + 7.5 ) * gs ), HitBoxSize.width * gs, 0, g2d );
						     break;
					   case 270:  drawCent( LabelText, (int)( ( x + HitBox.x ) * gs ), ( int )(
							   ( y + HitBox.y - 3.2 ) * gs ), HitBoxSize.width * gs, 0, g2d );
							   break;
			    	   default:   drawCent( LabelText, (int)( ( x + HitBox.x ) * gs ), ( int )(
						      ( y + HitBox.y - 0.0 ) * gs ), HitBoxSize.width * gs, 0, g2d );
			    } }
			    BasicStroke b = new BasicStroke(  1  );
				g2d.setStroke(b);
	}
//*** Simulation ***********************************************************
	public void Simulate( int id ) {
		int v;
		// Closed sends 5 and open sends 0, from Q's position, to the stored list.
		if ( SwitchClosed ) v = 5; else v = 0;
		InformComponents( id, v, ConnCompsQ, Pos.x+PinPosx, Pos.y+PinPosy );
	}
//*** Parameter Input ******************************************************
	public void ParameterInput( SchematicPanel p ) { 
		System.out.println(TColor.getRGB());
		// Matches the text colour's packed RGB value and replaces it as each case gives; any
		// colour not listed resets to black.
		switch  ( TColor.getRGB() ) {
		    case -16777216:  TColor = Color.red;   break;   
		    case -16776961:  TColor = Color.black;   break;   
		    case -16711936:  TColor = Color.yellow;   break;   
		    case -65536:     TColor = Color.green;   break;   
		    case -256:       TColor = Color.blue;   break;   
			default:         TColor = Color.black;
		}
	}
	public void fixedParameterInput( SchematicPanel p )  {
		System.out.println( ConnCompsQ );
		// A null result from the label dialog keeps the old label.
		String LabelTexttemp =  p.LabelInput( LabelText );
		if ( LabelTexttemp != null) LabelText = LabelTexttemp;
	}
	public void colorChange( Color col ) { TColor = col; }
	
    /**
     * Right-click opens the colour menu for the label colour.
     */
    public void RightClick ( SchematicPanel p, int x,int y )
    { ColorMenu( TColor, 0 );}

}
