/*
 * Tests the running program through Sim, giving positions in grid cells: parts are placed,
 * switches pressed and released, parts clicked with modifiers, and the checks read LED input
 * levels, part fields and pixels of the painted panel. clear runs before and after each test, so
 * every test starts with no parts and no running simulation. The layouts rely on pin offsets that
 * the comments give: an N1Switch or TSwitch Q at (9, 3), an LED input at (1, 2), a two-input
 * gate's output at (9, 3) and a SUPPLY pin at (2, 5).
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The core: placing, editing and simulating gates, switches, supplies and LEDs.
 */
class CoreTest {
	/**
	 * Modifier masks passed to Sim.click and Sim.drag.
	 */
	static final int SHIFT = InputEvent.SHIFT_DOWN_MASK, CTRL = InputEvent.CTRL_DOWN_MASK;

	@BeforeAll
	static void start() throws Exception { Sim.start(); }

	@BeforeEach
	@AfterEach
	void clear() throws Exception {
		// The simulation is stopped before the list is emptied, so the simulation thread does not
		// step over parts that are being removed.
		if (LogicGateSim.MyStatusPanel.SimulationRunning) Sim.toggleSimulation();
		LogicGateSim.MySchematic.Components.clear();
	}

	/**
	 * An LED counts as lit when its input level is 5, the high level.
	 */
	static boolean lit(ElectronicComponent led) { return led.IPin[0].getLevel() == 5; }

	/** A gate at (x, y) with N1Switches on two inputs (rows a and b of the gate) and an LED on its output. */
	static ElectronicComponent[] gate(String cls, int x, int y, int a, int b) throws Exception {
		ElectronicComponent g = Sim.place(cls, x, y);
		// A switch at (x - 8, y + a - 3) has its Q at (x + 1, y + a), gate input row a; the LED at
		// (x + 8, y + 1) has its input at (x + 9, y + 3), the gate's output at (9, 3).
		ElectronicComponent s1 = Sim.place("N1Switch", x - 8, y + a - 3);
		// A negative b means one input only, as for the Inverter.
		ElectronicComponent s2 = b < 0 ? null : Sim.place("N1Switch", x - 8, y + b - 3);
		ElectronicComponent led = Sim.place("LED", x + 8, y + 1);
		return new ElectronicComponent[] { g, s1, s2, led };
	}

	@Test
	void everyGateGivesItsTruthTable() throws Exception {
		String[] cls = { "TwoAndPort", "TwoNandPort", "FourAndPort", "FourNandPort", "TwoOrPort", "TwoNorPort",
				"FourOrPort", "FourNorPort", "TwoXorPort", "TwoXnorPort" };
		// Character k of each string is the expected output while the switches count k in binary;
		// AND's "0001" is high only at k = 3, both inputs high.
		String[] table = { "0001", "1110", "0001", "1110", "0111", "1000", "0111", "1000", "0110", "1001" };
		ElectronicComponent[][] g = new ElectronicComponent[cls.length][];
		// Three gates per row, 30 cells apart across and 14 down; gate 4 stands at (40, 17).
		for (int i = 0; i < cls.length; i++) g[i] = gate(cls[i], 10 + 30 * (i % 3), 3 + 14 * (i / 3), 2, 4);
		ElectronicComponent[] inv = gate("Inverter", 70, 45, 3, -1);
		Sim.toggleSimulation();
		for (int k = 0; k < 4; k++) {
			// Each press and release flips a switch: k = 1 turns switch 1 on, k = 2 turns it off
			// and switch 2 on, k = 3 turns switch 1 on again, giving the inputs 00, 01, 10, 11.
			if (k > 0) for (ElectronicComponent[] c : g) {  // k counts in binary: switch 1 is bit 0
				Sim.hold(c[1], true); Sim.hold(c[1], false);
				if (k == 2) { Sim.hold(c[2], true); Sim.hold(c[2], false); }
			}
			// The Inverter's single switch flips only at k = 1, so it is checked at k = 0 and 1
			// only.
			if (k == 1) { Sim.hold(inv[1], true); Sim.hold(inv[1], false); }
			// 150 ms leaves room for many steps of 5 ms each before the LEDs are read.
			Sim.sleep(150);
			for (int i = 0; i < cls.length; i++) assertEquals(table[i].charAt(k) == '1', lit(g[i][3]), cls[i] + " at " + k);
			if (k < 2) assertEquals(k == 0, lit(inv[3]), "Inverter at " + k);
		}
	}

	@Test
	void supplyDrivesHighAndTSwitchOnlyWhileHeld() throws Exception {
		Sim.place("SUPPLY", 10, 10);
		// The LED input at (12, 15) meets the SUPPLY pin (2, 5) of a SUPPLY at (10, 10), so it
		// lights as soon as the simulation starts.
		ElectronicComponent led1 = Sim.place("LED", 11, 13);  // LED pin (1,2) on SUPPLY pin (2,5)
		ElectronicComponent t = Sim.place("TSwitch", 10, 30);
		// Its input (19, 33) meets the Q (19, 33) of the TSwitch at (10, 30).
		ElectronicComponent led2 = Sim.place("LED", 18, 31);
		Sim.toggleSimulation();
		assertTrue(LogicGateSim.MyStatusPanel.SimulationRunning);
		Sim.waitFor(() -> lit(led1), 2000);
		assertFalse(lit(led2));
		Sim.hold(t, true);
		Sim.waitFor(() -> lit(led2), 2000);
		Sim.hold(t, false);
		Sim.waitFor(() -> !lit(led2), 2000);
		Sim.toggleSimulation();
		assertFalse(LogicGateSim.MyStatusPanel.SimulationRunning);
	}

	@Test
	void labelsAndColoursChange() throws Exception {
		ElectronicComponent n = Sim.place("N1Switch", 10, 10);
		ElectronicComponent t = Sim.place("TSwitch", 10, 20);
		ElectronicComponent led = Sim.place("LED", 30, 10);
		// A Shift double-click on a switch or an LED asks for its label; a cancelled dialog leaves
		// the label null.
		Sim.clickLater(14, 12, SHIFT, 2, MouseEvent.BUTTON1);
		Sim.answer("Reset");
		Sim.clickLater(14, 22, SHIFT, 2, MouseEvent.BUTTON1);
		Sim.answer(null);  // cancelled: no label
		Sim.clickLater(33, 12, SHIFT, 2, MouseEvent.BUTTON1);
		Sim.answer("Q0");
		assertEquals("Reset", n.LabelText);
		assertNull(t.LabelText);
		assertEquals("Q0", led.LabelText);
		// A plain double-click on a switch steps its colour: one step makes n red, two make t
		// green.
		Sim.click(14, 12, 0, 2, MouseEvent.BUTTON1);  // black, then red
		Sim.click(14, 22, 0, 2, MouseEvent.BUTTON1);
		Sim.click(14, 22, 0, 2, MouseEvent.BUTTON1);  // red, then green
		assertEquals(Color.red, n.TColor);
		assertEquals(Color.green, t.TColor);
		// Right click: item 4 of the colour menu sets Colors[4].
		popupChoose(() -> Sim.click(14, 12, 0, 1, MouseEvent.BUTTON3), 4);  // right click: colour menu
		assertEquals(ElectronicComponent.Colors[4], n.TColor);
		// Item 2 of an LED's type menu sets SubType 2.
		JPopupMenu types = popupChoose(() -> Sim.click(33, 12, 0, 1, MouseEvent.BUTTON3), 2);  // LED type menu: "LED-Type 2"
		assertEquals(2, led.SubType);
		BufferedImage icon = new BufferedImage(30, 60, BufferedImage.TYPE_INT_RGB);
		((JMenuItem) types.getComponent(0)).getIcon().paintIcon(types, icon.getGraphics(), 0, 40);  // a lower row
		assertEquals(led.LEDColorOn.getRGB(), icon.getRGB(16, 50), "type 0's round LED beside its pin");
		popupChoose(() -> Sim.click(33, 12, 0, 2, MouseEvent.BUTTON1), 3);  // double-click: LED colour menu
		assertEquals(ElectronicComponent.Colors[3], led.LEDColorOn);
	}

	interface Gesture { void run() throws Exception; }

	static JPopupMenu popupChoose(Gesture g, int item) throws Exception {
		// Runs the gesture, waits up to 5 s for a showing popup in any showing window, clicks the
		// chosen item on the event thread, and the empty invokeAndWait lets the events queued by
		// that click be handled first.
		g.run();
		JPopupMenu[] m = new JPopupMenu[1];
		Sim.waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && (m[0] = Sim.find(w, JPopupMenu.class)) != null && m[0].isShowing()) return true;
			return false;
		}, 5000);
		EventQueue.invokeAndWait(() -> ((JMenuItem) m[0].getComponent(item)).doClick());
		EventQueue.invokeAndWait(() -> {});
		return m[0];
	}

	@Test
	void ledLightsInItsColour() throws Exception {
		Sim.place("SUPPLY", 10, 10);
		ElectronicComponent led = Sim.place("LED", 11, 13);
		led.LEDColorOn = Color.green;
		Sim.toggleSimulation();
		Sim.waitFor(() -> lit(led), 2000);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> LogicGateSim.MySchematicPanel.paint(img.getGraphics()));
		// With 10 pixels per cell, pixel (140, 150) is cell (14, 15), the middle of the round LED
		// at (11, 13).
		assertEquals(Color.green.getRGB(), img.getRGB(14 * 10, 15 * 10));  // the middle of the round LED
	}

	@Test
	void rotatingMovesThePins() throws Exception {
		ElectronicComponent g = Sim.place("TwoNandPort", 20, 20);
		// The Ctrl press with count 1 only selects the part; no drag follows, so no copy is made,
		// and the count 2 press turns it.
		Sim.click(24, 23, CTRL, 1, MouseEvent.BUTTON1);  // a double-click's first click comes first
		Sim.click(24, 23, CTRL, 2, MouseEvent.BUTTON1);
		assertEquals(90, g.rotation);
		assertEquals(1, LogicGateSim.MySchematic.Components.size());
		// The output moves from (9, 3) to (3, 9), so the LED at (22, 27) has its input (23, 29) on
		// it.
		assertEquals(new java.awt.Point(3, 9), g.OPin[0].PinPos);
		ElectronicComponent led = Sim.place("LED", 22, 27);  // on the output, now at (3, 9)
		Sim.toggleSimulation();
		Sim.waitFor(() -> lit(led), 2000);  // NAND of two low inputs
	}

	@Test
	void twoOutputsOnOnePointShowTheShortCircuitRing() throws Exception {
		ElectronicComponent g = Sim.place("TwoAndPort", 20, 20);
		// The switch's Q (9, 3) meets the gate's output (9, 3), two outputs on one point.
		ElectronicComponent s = Sim.place("N1Switch", 20, 20);  // its Q (9,3) on the gate's output
		Sim.toggleSimulation();
		Sim.waitFor(() -> LogicGateSim.MySchematic.Shortcut, 2000);
		assertTrue(g.OPin[0].Pin_is_shortcut);
		assertEquals(1, s.Shortcut_at_Output_Pin);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> LogicGateSim.MySchematicPanel.paint(img.getGraphics()));
		int red = 0;  // the ring around the output at pixel (290, 230)
		// The output at cell (29, 23) is pixel (290, 230); the test counts red pixels within 8
		// pixels around it.
		for (int x = 282; x <= 298; x++) for (int y = 222; y <= 238; y++) if (img.getRGB(x, y) == Color.red.getRGB()) red++;
		assertTrue(red > 10, "ring pixels: " + red);
	}

	@Test
	void moveCopyAndDelete() throws Exception {
		ElectronicComponent g = Sim.place("TwoOrPort", 20, 20);
		// Dragging from cell (24, 23) to (44, 33) moves the gate by (20, 10), from Pos (20, 20) to
		// (40, 30).
		Sim.drag(24, 23, 44, 33, 0);
		assertEquals(new java.awt.Point(40, 30), g.Pos);
		// The Ctrl drag leaves the original at (40, 30) and moves the new copy by 20 cells.
		Sim.drag(44, 33, 64, 33, CTRL);
		assertEquals(2, LogicGateSim.MySchematic.Components.size());
		ElectronicComponent c = (ElectronicComponent) LogicGateSim.MySchematic.Components.get(1);
		assertTrue(c instanceof TwoOrPort && c != g);
		assertEquals(new java.awt.Point(60, 30), c.Pos);
		assertEquals(new java.awt.Point(40, 30), g.Pos);
		assertNotSame(g.IPin[0], c.IPin[0]);
		// the copy simulates on its own: OR of a SUPPLY and a low input
		Sim.place("SUPPLY", 59, 27);  // SUPPLY pin (2,5) on the copy's input (1,2)
		ElectronicComponent led = Sim.place("LED", 68, 31);
		ElectronicComponent led0 = Sim.place("LED", 48, 31);
		Sim.toggleSimulation();
		Sim.waitFor(() -> lit(led), 2000);
		assertFalse(lit(led0));
		Sim.toggleSimulation();
		SchematicPanel p = LogicGateSim.MySchematicPanel;
		Sim.click(44, 33, 0, 1, MouseEvent.BUTTON1);
		// The Delete key goes straight to the panel and removes the selected original; the copy,
		// the SUPPLY and two LEDs stay.
		EventQueue.invokeAndWait(() -> p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertFalse(LogicGateSim.MySchematic.Components.contains(g));
		assertEquals(4, LogicGateSim.MySchematic.Components.size());
	}
}
