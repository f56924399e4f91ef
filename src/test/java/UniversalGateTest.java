/*
 * Drives the universal gate through its options window, its text dialog and a copy. The tests
 * check that Type joins the operation letter and the input count, as in A2 or X8, that the pins
 * move with the input count, and that a connected LED follows the chosen operation. choose sets an
 * AWT Choice and fires its item event on the event thread. led waits up to two seconds for an
 * LED's input level.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UniversalGateTest {
	static final int R = MouseEvent.BUTTON3;

	@BeforeAll
	static void start() throws Exception { Sim.start("id=0"); }

	@AfterEach
	void stop() throws Exception { if (LogicGateSim.MyStatusPanel.SimulationRunning) Sim.toggleSimulation(); }

	static void choose(Choice ch, String item) throws Exception {
		// Choice.select does not notify item listeners, so the event is dispatched by hand, on the
		// event thread like real input.
		EventQueue.invokeAndWait(() -> {
			ch.select(item);
			ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	static void flip(ElectronicComponent sw) throws Exception { Sim.hold(sw, true); Sim.hold(sw, false); }

	static void led(ElectronicComponent led, int level) throws Exception {
		Sim.waitFor(() -> led.IPin[0].getLevel() == level, 2000);
	}

	@Test
	void optionsWindowChoosesOperationAndInputs() throws Exception {
		ElectronicComponent u = Sim.place("UniversalGate", 20, 10);
		assertEquals("A2", u.Type);
		Sim.place("SUPPLY", 19, 7);                             // on input 1 (1,2)
		ElectronicComponent sw = Sim.place("N1Switch", 12, 11); // on input 2 (1,4), open
		ElectronicComponent led = Sim.place("LED", 28, 11);     // on the output (9,3)
		Sim.click(25, 13, 0, 1, R);
		OptionsFrame f = LogicGateSim.MyOptFrame;
		assertTrue(f.isShowing());

		choose(f.InputChoice, "8");
		assertEquals("A8", u.Type);
		assertEquals(new Point(1, 9), u.IPin[7].PinPos); // pins follow the number of inputs
		assertEquals(new Point(9, 5), u.OPin[0].PinPos);
		choose(f.OpChoice, "XOR");
		// The operation picked while eight inputs were set is kept when the count returns to two,
		// which gives X2.
		choose(f.InputChoice, "2");
		assertEquals("X2", u.Type);
		assertEquals(new Point(1, 4), u.IPin[1].PinPos);
		assertEquals(new Point(9, 3), u.OPin[0].PinPos);

		// Input 1 is tied to the supply and the switch starts open. The LED therefore traces XOR
		// of 1,0 = 1, AND with the switch closed = 1, then OR of 1,0 = 1.
		Sim.toggleSimulation();
		led(led, 5);            // 1 XOR 0
		flip(sw);
		led(led, 0);            // 1 XOR 1
		choose(f.OpChoice, "UND");
		led(led, 5);
		flip(sw);
		led(led, 0);            // 1 AND 0
		choose(f.OpChoice, "ODER");
		led(led, 5);

		Sim.click(25, 13, 0, 1, R); // a second right click closes the first window
		assertFalse(f.isDisplayable());
		OptionsFrame f2 = LogicGateSim.MyOptFrame;
		assertTrue(f2.isShowing());
		Button ok = Sim.find(f2, Button.class);
		// OK is pressed by dispatching its action event on the event thread.
		EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")));
		assertFalse(f2.isDisplayable());
	}

	@Test
	void dialogSetsTypeCancelKeepsItCopyKeepsOperation() throws Exception {
		ElectronicComponent u = Sim.place("UniversalGate", 20, 40);
		Sim.clickLater(25, 44, InputEvent.SHIFT_DOWN_MASK, 1, R);
		Sim.answer("X8");
		EventQueue.invokeAndWait(() -> {});
		assertEquals("X", u.LogOp);
		assertEquals(new Point(9, 5), u.OPin[0].PinPos);
		for (int k = 0; k < 3; k++) Sim.place("SUPPLY", 19, 37 + k); // on inputs 1..3
		ElectronicComponent led = Sim.place("LED", 28, 43);          // on the output (9,5)
		Sim.toggleSimulation();
		led(led, 5);            // three of eight high: odd
		Sim.toggleSimulation();

		Sim.clickLater(25, 44, InputEvent.SHIFT_DOWN_MASK, 1, R);
		Sim.answer(null);
		EventQueue.invokeAndWait(() -> {});
		assertEquals("X8", u.Type);

		int n = LogicGateSim.MySchematic.Components.size();
		// A ctrl-drag 20 units to the right copies the gate. The copy lands at x 40 as the last
		// component and keeps both Type and LogOp.
		Sim.drag(25, 44, 45, 44, InputEvent.CTRL_DOWN_MASK);
		assertEquals(n + 1, LogicGateSim.MySchematic.Components.size());
		ElectronicComponent c = (ElectronicComponent) LogicGateSim.MySchematic.Components.lastElement();
		assertEquals(40, c.Pos.x);
		assertEquals("X8", c.Type);
		assertEquals("X", c.LogOp);
	}
}
