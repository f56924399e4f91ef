/*
 * Draws a logic gate as a white box with a black outline, a centred "XOR" label ("XNOR" when
 * ClassName is "TwoXnorPort") and an "=1" symbol, after the parent's own drawing. It computes its
 * output from how many inputs are at level 5.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class XorPort extends LogicPort {
	public XorPort(int LTInputs, int LTx, int LTy, int iPlacing, int LTRot) {
		super(LTInputs, LTx, LTy, iPlacing, LTRot, "");
	}

	// initiates object with a passed copy
	public XorPort(ElectronicComponent CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
	}

	public ElectronicComponent Copy(int xo, int yo) {
		return new XorPort(this, xo, yo);
	}

	public void draw(Graphics g, int xp, int yp, int gs) {
		super.draw(g, xp, yp, gs);
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		// The 2-pixel stroke is used only when the grid scale exceeds 8, so small zoom levels keep
		// thin lines.
		if (gs > 8) {
			Graphics2D g2d = (Graphics2D) g;
			BasicStroke b = new BasicStroke(2);
			g2d.setStroke(b);
		}
		g.setColor(Color.white);
		// draw the body of the logic Port
		g.fillRect((int) ((x + HitBox.x) * gs), (int) ((y + HitBox.y) * gs), HitBoxSize.width * gs,
				HitBoxSize.height * gs);
		g.setColor(Color.black);
		g.drawRect((int) ((x + HitBox.x) * gs), (int) ((y + HitBox.y) * gs), HitBoxSize.width * gs,
				HitBoxSize.height * gs);
		String Label = "XOR";
		if (ClassName.equals("TwoXnorPort"))
			Label = "XNOR";
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The label is centred across the body's width, one grid unit above the body's top.
		drawCent(Label, (int) ((x + HitBox.x) * gs), (int) ((y + HitBox.y - 1) * gs), HitBoxSize.width * gs, 0, g2d);
		// Display the =1 symbol
		int FSize = g.getFont().getSize();
		Font FStore = g.getFont();
		Font FontText = new Font("Arial", Font.PLAIN, (int) (FSize * 1.5));
		g.setFont(FontText);
		double y1 = y - .5;
		double x1 = x;
		// At 90 or 270 degrees the symbol shifts 2 units left and down. For example, x=10 and y=5
		// place it at grid point 12 by 10.5.
		switch (rotation) {
		case 90:
		case 270:
			y1 = y1 + 2;
			x1 = x1 - 2;
			break;
		}
		g.drawString("=1", (int) ((x1 + 4) * gs - gs / 4), (int) ((y1 + 4) * gs + gs / 4));
		// The font and a 1-pixel stroke are restored so later drawing is unaffected.
		g.setFont(FStore);
		g.setColor(Color.black);
		BasicStroke b = new BasicStroke(1);
		g2d.setStroke(b);
	}

	// simulate the component
	public void SimulateLogic() {
		int ix = 0;
		int Result = 0;
		// For example, one high input gives Result 1 and output 5. Two high inputs give Result 2
		// and output 0.
		for (ix = 0; ix < Inputs; ix++)
			if (IPin[ix].getLevel() == 5)
				Result++;
		// only 1 input high will give high output
		OPin[0].Level = (Result == 1) ? 5 : 0;
	}
}
