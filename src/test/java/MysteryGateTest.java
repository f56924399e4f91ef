/*
 * Checks the MysteryGate, whose formula follows from the id, against its truth table window. Each
 * test builds a gate with three switches, opens the table with a right-click, and toggles inputs
 * through set(), which keeps the bitmask inputs in step with the switches. With admin=1, a
 * shift-double-click enters an own equation, and the table compares its result with the gate's.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MysteryGateTest {
	@BeforeAll
	static void start() throws Exception { Sim.start("id=27", "admin=1"); } // 27 % 12 = 3: A • (B+C)

	@BeforeEach
	void clear() { LogicGateSim.MySchematic.Components.clear(); } // one gate writes the truth table

	@AfterEach
	void stop() throws Exception { if (LogicGateSim.MyStatusPanel.SimulationRunning) Sim.toggleSimulation(); }

	/**
	 * JUnit makes a fresh instance for each test, so inputs starts at 0, matching the newly
	 * placed, open switches.
	 */
	ElectronicComponent[] sw = new ElectronicComponent[3];
	int inputs = 0;

	// a MysteryGate at (20, y), switches on A, B, C, an LED on its output, its truth table open
	ElectronicComponent gate(int y) throws Exception {
		ElectronicComponent g = Sim.place("MysteryGate", 20, y);
		// Switch i sits at y − 2 + 3i and drives input bit i, so switch 0 is A and switch 2 is C.
		for (int i = 0; i < 3; i++) sw[i] = Sim.place("N1Switch", 11, y - 2 + 3 * i);
		return g;
	}

	void table(ElectronicComponent g) throws Exception {
		Sim.click(23, g.Pos.y + 4, 0, 1, MouseEvent.BUTTON3);
		assertTrue(LogicGateSim.MyTruthTableFrame.isShowing());
	}

	void set(int n) throws Exception {
		for (int i = 0; i < 3; i++)
			if (((n ^ inputs) >> i & 1) == 1) { Sim.hold(sw[i], true); Sim.hold(sw[i], false); }
		inputs = n;
	}

	static Object z(int n) { return LogicGateSim.MyTruthTableFrame.model.getValueAt(n + 1, 3); }

	static boolean row(int n, String colour, String text) {
		String s = String.valueOf(z(n));
		return s.contains("color='" + colour) && s.contains(">" + text + "<");
	}

	@Test
	void formulaGivesAllEightValuesAndFillsTheTable() throws Exception {
		ElectronicComponent g = gate(10);
		ElectronicComponent led = Sim.place("LED", 25, 12); // on the output (6,4)
		table(g);
		Sim.toggleSimulation();
		for (int n = 0; n < 8; n++) {
			set(n);
			// For n = 5, a = 1, b = 0 and c = 1, so y = 1, the table cell must read 1 and the LED
			// must reach 5.
			int a = n & 1, b = n >> 1 & 1, c = n >> 2 & 1, y = a & (b | c);
			Sim.waitFor(() -> Integer.valueOf(y).equals(z(inputs)) && led.IPin[0].getLevel() == 5 * y, 2000);
		}
		Sim.toggleSimulation();
		Sim.toggleSimulation();
		Sim.waitFor(() -> Integer.valueOf(1).equals(z(7)), 2000);
		// cleared; the first step still sees the inputs low (row 0), then they are at 7
		for (int n = 1; n < 7; n++) assertEquals("", z(n));
	}

	@Test
	void adminSeesFormulaAndTestsOwnEquation() throws Exception {
		ElectronicComponent g = gate(30);
		Sim.clickLater(23, 34, InputEvent.SHIFT_DOWN_MASK, 2, MouseEvent.BUTTON1);
		Sim.answer("A.B");
		EventQueue.invokeAndWait(() -> {});
		table(g);
		assertTrue(Drawn.shows(g, "MysteryGate", Color.black, null, true, -1));
		Sim.toggleSimulation();
		assertTrue(Drawn.shows(g, "A \u2022 (B+C)", Color.black, null, true, -1));
		Sim.waitFor(() -> row(0, "#000000", "0 : 0"), 2000);
		set(5); // A and C: the formula gives 1, A.B gives 0
		Sim.waitFor(() -> row(5, "#FF0000", "1 : 0"), 2000);
		Sim.toggleSimulation();

		Sim.clickLater(23, 34, InputEvent.SHIFT_DOWN_MASK, 2, MouseEvent.BUTTON1);
		// An equation with an unclosed bracket turns row 5 blue with Formel! in place of the two
		// results.
		Sim.answer("(A");
		EventQueue.invokeAndWait(() -> {});
		Sim.toggleSimulation();
		Sim.waitFor(() -> row(5, "#0000D0", "Formel!"), 2000);
	}
}
