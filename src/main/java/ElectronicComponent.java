import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// **********************************************************
// Base of every part: position, hit box, pins, settings and the simulation's hooks
//
class ElectronicComponent {
	static Color[] Colors = { Color.black, Color.red, Color.green, Color.yellow, Color.blue,
			Color.orange, Color.magenta, Color.cyan };

	Point Pos;               // grid cell of the top left corner
	Point1 HitBox;           // offset of the body in cells
	Dimension HitBoxSize;    // size of the body in cells
	int rotation = 0;
	String Type = "";
	String LogOp = "";
	int Inputs, Outputs;
	int[] InputType;
	int OutputType = 0;
	InputPin[] IPin;
	OutputPin[] OPin;
	String ComponentName = "", ClassName = "";
	String LabelText = null;
	Color TColor = Color.black;
	Color LEDColorOn = Color.red;
	int SubType = 0, numTypes = 1;
	int period = 1000;       // Generator, ms
	int delay = 1000;        // MonoFlop, ms
	int retrigg = 0;
	String FileName = "", FileDirectory = "";
	FileOutputStream FileOs;
	PrintStream PrintSt;
	boolean SlaveMode = false;
	int ComponentNum = 0;
	int Shortcut_at_Output_Pin = 0;

	public ElectronicComponent(int x, int y, int w, int h, double xh, double yh, int wh, int hh, int inputs, int outputs) {
		Pos = new Point(x, y);
		HitBox = new Point1(xh, yh);
		HitBoxSize = new Dimension(wh, hh);
		Inputs = inputs;
		Outputs = outputs;
		InputType = new int[inputs];
		IPin = new InputPin[inputs];
		OPin = new OutputPin[outputs];
	}

	public ElectronicComponent(int x, int y, int w, int h, double xh, double yh, int wh, int hh, int inputs, int outputs, String Type1) {
		this(x, y, w, h, xh, yh, wh, hh, inputs, outputs);
		Type = Type1;
	}

	/**
	 * An independent part of the same kind at (xo, yo), with its own pins and the original's
	 * settings; the pins' levels start anew.
	 */
	public ElectronicComponent(ElectronicComponent c, int xo, int yo) {
		this(xo, yo, 0, 0, c.HitBox.x, c.HitBox.y, c.HitBoxSize.width, c.HitBoxSize.height, c.IPin.length, c.OPin.length);
		for (int i = 0; i < IPin.length; i++) {
			InputPin p = c.IPin[i];
			if (p != null) IPin[i] = new InputPin(p.Name, p.PinPos.x, p.PinPos.y, p.Lead.x, p.Lead.y, 0, 0, p.Type);
		}
		for (int i = 0; i < OPin.length; i++) {
			OutputPin p = c.OPin[i];
			if (p != null) OPin[i] = new OutputPin(p.Name, p.PinPos.x, p.PinPos.y, p.Lead.x, p.Lead.y, 0, 0, p.Type);
		}
		Inputs = c.Inputs; Outputs = c.Outputs;
		InputType = c.InputType.clone(); OutputType = c.OutputType;
		rotation = c.rotation; Type = c.Type; LogOp = c.LogOp;
		ComponentName = c.ComponentName; ClassName = c.ClassName; LabelText = c.LabelText;
		TColor = c.TColor; LEDColorOn = c.LEDColorOn; SubType = c.SubType; numTypes = c.numTypes;
		period = c.period; delay = c.delay; retrigg = c.retrigg;
		FileName = c.FileName; FileDirectory = c.FileDirectory;
		SlaveMode = c.SlaveMode; ComponentNum = c.ComponentNum;
	}

	public String getName() { return ComponentName; }

	public ElectronicComponent Copy(int xo, int yo) { return new ElectronicComponent(this, xo, yo); }

	// ------------------------------ drawing ------------------------------
	public void draw(Graphics g, int xp, int yp, int gs) {
		g.setColor(Color.black);
	}

	public void DrawInputPins(Graphics g, int x, int y, int gs) {
		for (int k = 0; k < Inputs && k < IPin.length; k++) DrawPin(g, IPin[k], x, y, gs);
	}

	public void DrawOutputPins(Graphics g, int x, int y, int gs) {
		for (int k = 0; k < Outputs && k < OPin.length; k++) DrawPin(g, OPin[k], x, y, gs);
	}

	// the lead from the pin towards the body; an inverted pin gets a bubble at the body's end
	void DrawPin(Graphics g, InputPin p, int x, int y, int gs) {
		if (p == null) return;
		int x1 = (x + p.PinPos.x) * gs, y1 = (y + p.PinPos.y) * gs;
		int x2 = x1 + p.Lead.x * gs, y2 = y1 + p.Lead.y * gs;
		g.setColor(Color.black);
		if (p.Inverted()) {
			int r = gs / 4;
			x2 -= Integer.signum(p.Lead.x) * 2 * r;
			y2 -= Integer.signum(p.Lead.y) * 2 * r;
			g.drawOval(x2 + Integer.signum(p.Lead.x) * r - r, y2 + Integer.signum(p.Lead.y) * r - r, 2 * r, 2 * r);
		}
		g.drawLine(x1, y1, x2, y2);
	}

	public void drawCent(String text, int x, int y, int width, int dy, Graphics g) {
		if (text == null) return;
		int w = g.getFontMetrics().stringWidth(text);
		g.drawString(text, x + (width - w) / 2, y + dy);
	}

	// ------------------------------ the grid ------------------------------
	public void RegisterPins(Pin[][] PinGrid, int x, int y) {
		if (PinGrid == null) return;
		for (int k = 0; k < Inputs && k < IPin.length; k++)
			if (IPin[k] != null) RegisterPin(PinGrid[x + IPin[k].PinPos.x][y + IPin[k].PinPos.y]);
		for (int k = 0; k < Outputs && k < OPin.length; k++)
			if (OPin[k] != null) RegisterPin(PinGrid[x + OPin[k].PinPos.x][y + OPin[k].PinPos.y]);
	}

	public void RegisterPin(Pin p) { p.add(this); }

	public void RemovePin(Pin p) { p.remove(this); }

	public void RemovePinsGrid(Pin[][] PinGrid) {
		for (int k = 0; k < Inputs && k < IPin.length; k++)
			if (IPin[k] != null) RemovePin(PinGrid[Pos.x + IPin[k].PinPos.x][Pos.y + IPin[k].PinPos.y]);
		for (int k = 0; k < Outputs && k < OPin.length; k++)
			if (OPin[k] != null) RemovePin(PinGrid[Pos.x + OPin[k].PinPos.x][Pos.y + OPin[k].PinPos.y]);
	}

	public void PlacePinsHere(Pin[][] PinGrid) { RegisterPins(PinGrid, Pos.x, Pos.y); }

	// ------------------------------ simulation ------------------------------
	/**
	 * Sends every output's level (inverted for odd types) to the parts on its grid point.
	 */
	public void InformConnectedComponents(int id) {
		for (int k = 0; k < Outputs && k < OPin.length; k++) {
			OutputPin p = OPin[k];
			if (p == null) continue;
			int x = Pos.x + p.PinPos.x, y = Pos.y + p.PinPos.y;
			int v = p.Inverted() ? Invert(p.Level) : p.Level;
			Vector Comps = LogicGateSim.PinGrid[x][y].Components;
			for (int i = 0; i < Comps.size(); i++) {
				ElectronicComponent c = (ElectronicComponent) Comps.elementAt(i);
				if (c != this) c.ReceivePotential(id, v, x, y);
			}
		}
	}

	// Output Level OldLevel Update
	public void InformConnectedComponentsOldLevel(int id) {
		InformConnectedComponents(id);
		for (int k = 0; k < Outputs && k < OPin.length; k++) if (OPin[k] != null) OPin[k].OldLevel = OPin[k].Level;
	}

	/**
	 * A level arriving at (x, y): an input there takes it (inverted for odd types); an output
	 * there is a short circuit.
	 */
	public void ReceivePotential(int id, int level, int x, int y) {
		for (int k = 0; k < Inputs && k < IPin.length; k++) {
			InputPin p = IPin[k];
			if (p != null && Pos.x + p.PinPos.x == x && Pos.y + p.PinPos.y == y) p.Level = p.Inverted() ? Invert(level) : level;
		}
		for (int k = 0; k < Outputs && k < OPin.length; k++) {
			OutputPin p = OPin[k];
			if (p != null && Pos.x + p.PinPos.x == x && Pos.y + p.PinPos.y == y) {
				p.Pin_is_shortcut = true;
				Shortcut_at_Output_Pin = 1;
				LogicGateSim.MySchematic.Shortcut = true;
			}
		}
	}

	static int Invert(int level) {
		return level == 5 ? 0 : level == 0 ? 5 : level;
	}

	public void InitBeforeSimulate() {
		for (int k = 0; k < IPin.length; k++) if (IPin[k] != null) IPin[k].InitBeforeSimulate();
		for (int k = 0; k < OPin.length; k++) if (OPin[k] != null) OPin[k].InitBeforeSimulate();
		Shortcut_at_Output_Pin = 0;
	}

	public void SimulateSetUp() {}

	public void SimulateSetUp(int x, int y, Vector ActComps) {}

	public void SimulateStart() {}

	public void SimulateLogic() {}

	public void Simulate(int id) { InformConnectedComponents(id); }

	public void SimulateStop() {}

	// ------------------------------ gestures ------------------------------
	public void ControlDblClick(SchematicPanel p) {}

	public void ParameterInput(SchematicPanel p) {}

	public void fixedParameterInput(SchematicPanel p) {}

	public void RightClick(SchematicPanel p, int x, int y) {}

	public void ShiftRightClick(SchematicPanel p, int x, int y) {}

	public void ShiftClick(SchematicPanel p) {}

	public boolean SimMouseDown() { return false; }

	public boolean SimMouseUp() { return false; }

	// ------------------------------ colours and types ------------------------------
	public void colorChange(Color col) { TColor = col; }

	/**
	 * A popup of Colors beside the mouse; the chosen colour goes to colorChange.
	 */
	public void ColorMenu(Color act, int IconType) {
		JPopupMenu menu = new JPopupMenu("Farb-Menü");
		for (int i = 0; i < Colors.length; i++) {
			final Color col = Colors[i];
			JMenuItem Item = new JMenuItem(col.equals(act) ? "\u2713" : " ", new Icon1(IconType == 1 ? SubType : 0, col));
			Item.addActionListener(e -> { colorChange(col); LogicGateSim.MySchematicPanel.repaint(); });
			menu.add(Item);
		}
		SchematicPanel p = LogicGateSim.MySchematicPanel;
		Point MP = p.getMousePosition();
		menu.show(p, MP == null ? 10 : MP.x + 10, MP == null ? 0 : MP.y);
	}

	/**
	 * Menu items "LED-Type n" set SubType n, "Farb-Menü" opens the colour menu.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.startsWith("LED-Type ")) SubType = Integer.parseInt(cmd.substring(9));
		else if (cmd.equals("Farb-Menü")) ColorMenu(LEDColorOn, 1);
		LogicGateSim.MySchematicPanel.repaint();
	}

	/**
	 * Type is the operation letter (A, O, X) followed by the number of inputs (1 to 8), e.g.
	 * "A3"; a Type that doesn't parse leaves LogOp and Inputs as they are.
	 */
	public void evaluateType(String Type1) {
		if (Type1 == null || !Type1.trim().matches("[AOXaox][1-8]")) return;
		LogOp = Type1.trim().substring(0, 1).toUpperCase();
		Inputs = Type1.trim().charAt(1) - '0';
	}
}
