/*
 * Draws the schematic into an off-screen image and turns mouse and key gestures into placing,
 * selecting, moving, copying, rotating, editing and deleting parts. Pressed picks one case from
 * the button, the Shift and Ctrl keys, the click count and whether the simulation runs. Dragged
 * moves the selected part, and Released either ends a simulated press or puts the moved part's
 * pins back on LogicGateSim.PinGrid. A plain left press on a part calls RemovePinsGrid and the
 * release after it calls PlacePinsHere, so the grid only matches the picture once each press has
 * had its release.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// **********************************************************
// The drawing area: the grid, the parts, and the gestures that reach the parts' handlers
//
class SchematicPanel extends Panel {
	private static final long serialVersionUID = 1L;
	static Image Barcode = null;  // printed with the schematic
	static String BarNr = "";     // the design's barcode number (Inet.PostData, update 9)

	LogicGateSim applet;
	String NewPart = null;                  // chosen in the menu, placed by the next click
	ElectronicComponent Selected = null;
	ElectronicComponent Pressed = null;     // got SimMouseDown
	int DragX, DragY;                       // mouse cell minus Pos while dragging
	boolean Copying = false;                // Ctrl held: the first drag step makes a copy
	BufferedImage Buf;                      // the picture is drawn here first, then shown at once

	public SchematicPanel(LogicGateSim app) {
		applet = app;
		setBackground(Color.white);
		// One adapter serves both listeners; drag events only arrive because it is also added with
		// addMouseMotionListener.
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) { Pressed(e); }
			public void mouseReleased(MouseEvent e) { Released(e); }
			public void mouseDragged(MouseEvent e) { Dragged(e); }
		};
		addMouseListener(m);
		addMouseMotionListener(m);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Key events only reach the panel while it has the focus, which Pressed requests
				// on every press.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && Selected != null) Delete(Selected);
			}
		});
	}

	public Dimension getPreferredSize() { return new Dimension(1000, 650); }

	/**
	 * AWT's default update clears the area before calling paint; paint already fills the whole
	 * image, so skipping that clear keeps the picture from flickering.
	 */
	public void update(Graphics g) { paint(g); }

	/**
	 * Synchronized because paint runs from repaint and can also be called directly with another
	 * Graphics, and both draw into the shared Buf.
	 */
	public synchronized void paint(Graphics g) {
		// At least 1 pixel each way, since BufferedImage rejects a zero width or height, as on a
		// panel not yet laid out.
		int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
		int gs = LogicGateSim.GridStep;
		// A new image is made only when the panel's size has changed.
		if (Buf == null || Buf.getWidth() != w || Buf.getHeight() != h) Buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics b = Buf.getGraphics();
		b.setColor(Color.white);
		b.fillRect(0, 0, w, h);
		if (!LogicGateSim.suppressGrid) {
			b.setColor(Color.lightGray);
			// A line whose ends are equal draws one pixel, so the grid shows as one dot per cell
			// corner.
			for (int x = 0; x * gs < w; x++) for (int y = 0; y * gs < h; y++) b.drawLine(x * gs, y * gs, x * gs, y * gs);
		}
		// Parts are drawn in list order, so a later part covers an earlier one; PartAt searches
		// backwards to match this.
		for (ElectronicComponent c : LogicGateSim.MySchematic.Parts()) {
			try {
				// A part whose draw throws is logged and skipped, so the others are still drawn.
				c.draw(b, 0, 0, gs);
			} catch (Exception ex) {
				System.out.println("draw " + c.ClassName + ": " + ex);
			}
		}
		if (Selected != null && !LogicGateSim.IsPrinting) {
			b.setColor(Color.cyan);
			((Graphics2D) b).setStroke(new BasicStroke(1, 0, 0, 1, new float[] { 3, 3 }, 0));
			// The frame follows the hit box, offset from Pos, grown by 2 pixels on each side: Pos
			// (20, 20), HitBox (1, 0), size 8 by 6 and GridStep 10 give a rectangle at (208, 198)
			// of 84 by 64 pixels.
			b.drawRect((int) ((Selected.Pos.x + Selected.HitBox.x) * gs) - 2, (int) ((Selected.Pos.y + Selected.HitBox.y) * gs) - 2,
					Selected.HitBoxSize.width * gs + 4, Selected.HitBoxSize.height * gs + 4);
		}
		b.dispose();
		g.drawImage(Buf, 0, 0, null);
	}

	/**
	 * The part whose body holds the point, the topmost first.
	 */
	ElectronicComponent PartAt(int px, int py) {
		double gs = LogicGateSim.GridStep;
		ElectronicComponent[] P = LogicGateSim.MySchematic.Parts();
		for (int i = P.length - 1; i >= 0; i--) {
			ElectronicComponent c = P[i];
			// Dividing by a double keeps the fraction of a cell: pixel 245 with GridStep 10 is
			// cell 24.5, which for Pos.x 20 and HitBox.x 1 gives 3.5 into the hit box; both edges
			// count as inside.
			double x = px / gs - c.Pos.x - c.HitBox.x, y = py / gs - c.Pos.y - c.HitBox.y;
			if (x >= 0 && y >= 0 && x <= c.HitBoxSize.width && y <= c.HitBoxSize.height) return c;
		}
		return null;
	}

	// keeps every pin of a part inside the grid
	static int Clamp(int v, int max) { return Math.max(1, Math.min(v, max - 12)); }

	void Pressed(MouseEvent e) {
		requestFocus();
		Copying = false;
		int gs = LogicGateSim.GridStep;
		// Cells are clamped to between 1 and the grid size minus 12; on a grid 100 cells wide a
		// click at cell 95 becomes 88.
		int cx = Clamp(e.getX() / gs, LogicGateSim.PinGrid.length), cy = Clamp(e.getY() / gs, LogicGateSim.PinGrid[0].length);
		ElectronicComponent c = PartAt(e.getX(), e.getY());
		boolean Right = SwingUtilities.isRightMouseButton(e);
		// A part chosen in the menu is placed by the next left press wherever it lands, even on
		// another part, with rotation 0, SubType 0, red and Type "A2"; NewPart is cleared so one
		// press places one part, while a right press leaves it waiting.
		if (NewPart != null && !Right) {
			ElectronicComponent n = Schematic.NewComponent(NewPart, cx, cy, 0, 0, Color.red, "A2");
			NewPart = null;
			// An unknown name gives null, and the selection is then cleared.
			if (n != null) LogicGateSim.MySchematic.Components.add(n);
			Selected = n;
			repaint();
			return;
		}
		if (c == null) { Selected = null; repaint(); return; }
		if (Right) {
			Selected = c;
			if (e.isShiftDown()) c.ShiftRightClick(this, e.getX(), e.getY());
			else c.RightClick(this, e.getX(), e.getY());
		} else if (LogicGateSim.MyStatusPanel.SimulationRunning && !e.isShiftDown() && !e.isControlDown()) {
			// Remembering the part sends SimMouseUp to the same part on release even if the mouse
			// has moved away, and makes Dragged ignore the motion.
			Pressed = c;
			c.SimMouseDown();
		} else if (e.getClickCount() == 2) {
			if (e.isControlDown()) {
				// The pins come off the grid before ControlDblClick and go back after it, so the
				// grid holds the part's new pin places, for example after a turn.
				c.RemovePinsGrid(LogicGateSim.PinGrid);
				c.ControlDblClick(this);
				c.PlacePinsHere(LogicGateSim.PinGrid);
			} else if (e.isShiftDown()) c.fixedParameterInput(this);
			else c.ParameterInput(this);
		} else {
			// A Shift press calls ShiftClick and still selects the part and starts a drag.
			if (e.isShiftDown()) c.ShiftClick(this);
			else Copying = e.isControlDown();
			Selected = c;
			// DragX and DragY keep the grab offset: a press on cell 24 of a part at Pos.x 20 gives
			// 4, so dragging to cell 44 puts Pos.x at 40.
			DragX = e.getX() / gs - c.Pos.x;
			DragY = e.getY() / gs - c.Pos.y;
			// Released puts the pins back at the new place.
			c.RemovePinsGrid(LogicGateSim.PinGrid);
		}
		repaint();
	}

	void Dragged(MouseEvent e) {
		if (Selected == null || Pressed != null || SwingUtilities.isRightMouseButton(e)) return;
		if (Copying) {
			// On the first drag step with Ctrl the copy is made at the same place; the original's
			// pins go back where it stands and the copy is the part that moves. If Copy returns
			// the same part, it is simply moved.
			Copying = false;
			ElectronicComponent n = Selected.Copy(Selected.Pos.x, Selected.Pos.y);
			if (n != Selected) {
				Selected.PlacePinsHere(LogicGateSim.PinGrid);
				LogicGateSim.MySchematic.Components.add(n);
				Selected = n;
			}
		}
		int gs = LogicGateSim.GridStep;
		// Clamped like a press, so a dragged part cannot leave the grid's edge band.
		Selected.Pos.x = Clamp(e.getX() / gs - DragX, LogicGateSim.PinGrid.length);
		Selected.Pos.y = Clamp(e.getY() / gs - DragY, LogicGateSim.PinGrid[0].length);
		repaint();
	}

	void Released(MouseEvent e) {
		if (Pressed != null) {
			Pressed.SimMouseUp();
			Pressed = null;
		} else if (Selected != null && !SwingUtilities.isRightMouseButton(e)) Selected.PlacePinsHere(LogicGateSim.PinGrid);
		repaint();
	}

	void Delete(ElectronicComponent c) {
		// The pins come off the grid before the part leaves the list, so no grid point still lists
		// it.
		c.RemovePinsGrid(LogicGateSim.PinGrid);
		LogicGateSim.MySchematic.Components.remove(c);
		Selected = null;
		repaint();
	}

	/**
	 * Asks for a part's label; null when cancelled.
	 */
	public String LabelInput(String current) {
		return JOptionPane.showInputDialog(this, "Bezeichnung", current);
	}
}
