/*
 * Shows the four input levels as one hexadecimal digit. Inputs I1 to I4 sit on the top edge at
 * columns 4 to 7. Draw reads their levels on every repaint, so the digit follows the simulation
 * with no simulate method here.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class Observer extends IntegratedCircuit {
	public Observer( Pin[][] PinGrid, int x, int y ) { super( x, y, 10, 7, 3, 1, 5, 4, 4, 0 );
		IPin[0] = new InputPin( "I1", 4, 0, 0, 1, 0, 0, 2 );
		IPin[1] = new InputPin( "I2", 5, 0, 0, 1, 0, 0, 2 );
		IPin[2] = new InputPin( "I3", 6, 0, 0, 1, 0, 0, 2 );
		IPin[3] = new InputPin( "I4", 7, 0, 0, 1, 0, 0, 2 );
		ComponentName = "Observer";
		ClassName     = "Observer";
		RegisterPins( PinGrid, x, y ); 
	}

// *** Initializer for Copy *************************************************
	public Observer( ElectronicComponent CompToCopy, int xo, int yo ) { super( CompToCopy, xo, yo ); }
	// *** Copy Method **********************************************************
	public ElectronicComponent Copy( int xo, int yo ) { 
		return new Observer( this, xo, yo );
	}
// *** Draw *****************************************************************
	public void draw( Graphics g, int xp, int yp, int gs ) {
		super.draw( g, xp, yp, gs );
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		int Display = 0;
		// Builds the value with I1 as the lowest bit: each level divided by 5 gives 0 or 1, and
		// the extra doubling is undone below. E.g. I1=5, I4=5 gives 2, 4, 8, 18, halved to 9.
		for ( int i = 3; i >= 0; i-- ) Display = 2 * (Display + IPin[i].getLevel() / 5);
		Display = Display / 2;
		g.setColor( Color.red );
		String DisString = String.valueOf( Display );
		// Values 10 to 15 become letters: 10 + 55 is 'A' and 15 gives 'F'.
		if ( Display >= 10 ) DisString = String.valueOf( ( char )( Display + 55 ) );
		
		int   FSize = g.getFont().getSize();

		Font  FStore = g.getFont();
		// The digit is drawn at three times the current font size, and the original font is
		// restored afterwards.
		Font  FontText = new Font( "Arial", Font.PLAIN, FSize*3 );
		g.setFont( FontText );
		
		Graphics2D g2d = ( Graphics2D )g;
		
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		drawCent( DisString, (int)( ( x + HitBox.x ) * gs ), ( int )(
				(y + HitBox.y+2 ) * gs ), HitBoxSize.width * gs, 0, g2d );		

		g.setFont( FStore );
	}
}
