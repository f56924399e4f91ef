/*
 * Places timed and display parts on one shared schematic, each test at its own coordinates, and
 * checks their settings, their drawing and their outputs over time. dialog opens a part's settings
 * dialog with a shift double-click, supplies the answer, and waits for the event queue so the
 * change is applied before the next assertion. flip presses and releases a switch. The pin noted
 * beside each placement is the one it lands on. The simulation is switched off after each test if
 * it was left running.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimedPartsTest {
	static final int L = MouseEvent.BUTTON1, SHIFT = InputEvent.SHIFT_DOWN_MASK;

	@BeforeAll
	static void start() throws Exception { Sim.start("id=0"); }

	@AfterEach
	void stop() throws Exception { if (LogicGateSim.MyStatusPanel.SimulationRunning) Sim.toggleSimulation(); }

	static void dialog(double x, double y, Object value) throws Exception {
		Sim.clickLater(x, y, SHIFT, 2, L);
		Sim.answer(value);
		// An empty task run with invokeAndWait returns only after events queued before it, such as
		// the dialog's answer, have been handled.
		EventQueue.invokeAndWait(() -> {});
	}

	static void flip(ElectronicComponent sw) throws Exception { Sim.hold(sw, true); Sim.hold(sw, false); }

	@Test
	void generatorBlinksAtItsPeriod() throws Exception {
		ElectronicComponent g = Sim.place("Generator", 10, 6);
		Sim.place("SUPPLY", 9, 4);                         // on E (1,3)
		ElectronicComponent led = Sim.place("LED", 18, 6); // on Q (9,2)
		// Plain double-clicks step the period through 100, 250, 500 and 1000 ms in that order.
		for (int p : new int[] { 100, 250, 500, 1000 }) {
			Sim.click(15, 9, 0, 2, L);
			assertEquals(p, g.period);
		}
		// 5 ms is below the range, so the period is clamped to 10 and the status line shows the
		// range message. A valid value clears that message again.
		dialog(15, 9, "5");
		assertEquals(10, g.period);
		assertEquals("Periodendauer muss im Bereich 10ms - 100s liegen", LogicGateSim.MyStatusPanel.Text);
		dialog(15, 9, "200");
		assertEquals(200, g.period);
		assertEquals("", LogicGateSim.MyStatusPanel.Text);
		dialog(15, 9, null);  // cancelled
		assertEquals(200, g.period);
		assertTrue(Drawn.shows(g, "Clock 200 ms", Color.black, null, false, -1));

		Sim.toggleSimulation();
		int changes = 0, last = led.IPin[0].getLevel();
		// Polls every 5 ms for one second. With a 200 ms period the level changes about every 100
		// ms, so about 10 times; the bounds of 6 to 14 allow for timing.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Sim.sleep(5)) {
			int l = led.IPin[0].getLevel();
			if (l != last) { changes++; last = l; }
		}
		Sim.toggleSimulation();
		assertTrue(changes >= 6 && changes <= 14, "a change every 100 ms, seen: " + changes);
	}

	@Test
	void monoFlopHoldsQForItsDelay() throws Exception {
		ElectronicComponent m = Sim.place("MonoFlop", 40, 6);
		ElectronicComponent sw = Sim.place("TSwitch", 32, 6); // on C (1,3)
		ElectronicComponent q = Sim.place("LED", 48, 6);      // on Q (9,2)
		ElectronicComponent nq = Sim.place("LED", 48, 8);     // on /Q (9,4)
		// Plain double-clicks step the delay through the same four values as the generator's
		// period.
		for (int d : new int[] { 100, 250, 500, 1000 }) {
			Sim.click(45, 9, 0, 2, L);
			assertEquals(d, m.delay);
		}
		dialog(45, 9, "200");
		assertEquals(200, m.delay);
		dialog(45, 9, null);  // cancelled
		assertEquals(200, m.delay);
		assertTrue(Drawn.shows(m, "MF 200 ms", Color.black, null, false, -1));

		Sim.toggleSimulation();
		Sim.waitFor(() -> q.IPin[0].getLevel() == 0 && nq.IPin[0].getLevel() == 5, 2000);
		Sim.hold(sw, true);
		Sim.waitFor(() -> q.IPin[0].getLevel() == 5, 2000);
		// t0 is taken just after Q has risen, so high is roughly how long Q stays up; 150 to 1500
		// ms brackets the 200 ms delay.
		long t0 = System.currentTimeMillis();
		Sim.hold(sw, false);
		assertEquals(0, nq.IPin[0].getLevel());
		Sim.waitFor(() -> q.IPin[0].getLevel() == 0, 3000);
		long high = System.currentTimeMillis() - t0;
		Sim.waitFor(() -> nq.IPin[0].getLevel() == 5, 1000);
		Sim.toggleSimulation();
		assertTrue(high >= 150 && high < 1500, "Q high for " + high + " ms");
	}

	@Test
	void deMuxRaisesTheAddressedOutputWhileEnabled() throws Exception {
		ElectronicComponent d = Sim.place("DeMux", 15, 25);
		ElectronicComponent a = Sim.place("N1Switch", 6, 23);  // on A (0,1)
		Sim.place("N1Switch", 6, 26);                          // on B (0,4), stays open
		ElectronicComponent c = Sim.place("N1Switch", 6, 29);  // on C (0,7)
		ElectronicComponent en = Sim.place("N1Switch", 9, 32); // on Enable (3,10)
		Sim.toggleSimulation();
		// Closing A and C with B open addresses output 1 + 4 = 5. Flipping Enable a second time
		// must then drop every output.
		flip(a);
		flip(c);
		flip(en);
		Sim.waitFor(() -> high(d) == 5, 2000);
		flip(en);
		Sim.waitFor(() -> high(d) == -1, 2000);
	}

	// the one output that is high, -1 for none, -2 for more than one
	static int high(ElectronicComponent d) {
		int found = -1;
		// A second high output sets -2, and any later one keeps it, since found is no longer -1.
		for (int i = 0; i < 8; i++) if (d.OPin[i].getLevel() == 5) found = found == -1 ? i : -2;
		return found;
	}

	@Test
	void observerShowsTheHexDigitOfItsInputs() throws Exception {
		ElectronicComponent o = Sim.place("Observer", 60, 10);
		Sim.place("SUPPLY", 62, 5); // on I1 (4,0)
		Sim.place("SUPPLY", 65, 5); // on I4 (7,0)
		Sim.toggleSimulation();
		// I1 and I4 high are bits 1 and 8, so the digit drawn is 9.
		Sim.waitFor(() -> o.IPin[0].getLevel() == 5 && o.IPin[3].getLevel() == 5, 2000);
		assertTrue(Drawn.shows(o, "9", Color.red, new Font("Arial", Font.PLAIN, 36), true, 2));
	}

	@Test
	void textLabelTakesTextAndStepsColour() throws Exception {
		ElectronicComponent t = Sim.place("TextLabel", 60, 40);
		dialog(62, 40.5, "Takt");
		assertEquals("Takt", t.LabelText);
		assertEquals(5, t.HitBoxSize.width);
		// An empty answer leaves the text unchanged.
		dialog(62, 40.5, "");
		assertEquals("Takt", t.LabelText);
		// Each plain double-click steps the colour: red, green, yellow, blue, then back to black.
		for (Color col : new Color[] { Color.red, Color.green, Color.yellow, Color.blue, Color.black }) {
			Sim.click(62, 40.5, 0, 2, L);
			assertEquals(col, t.TColor);
		}
	}
}
