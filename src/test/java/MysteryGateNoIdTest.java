/*
 * Checks that a non-numeric id leaves the MysteryGate without a formula while the rest of the
 * schematic still simulates.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MysteryGateNoIdTest {
	@BeforeAll
	static void start() throws Exception { Sim.start("id=abc"); }

	@Test
	void nonNumericIdLeavesGateWithoutFormula() throws Exception {
		ElectronicComponent g = Sim.place("MysteryGate", 20, 10);
		ElectronicComponent led = Sim.place("LED", 25, 12); // on the output (6,4)
		Sim.place("SUPPLY", 10, 10);
		ElectronicComponent lit = Sim.place("LED", 11, 13);
		Sim.toggleSimulation();
		// The supply-driven LED reaching level 5 shows the simulation is running, so the gate's -1
		// below does not come from a stopped simulation.
		Sim.waitFor(() -> lit.IPin[0].getLevel() == 5, 2000); // the simulation runs on
		Sim.sleep(200);
		assertEquals(-1, g.OPin[0].getLevel());
		assertEquals(-1, led.IPin[0].getLevel());
		Sim.toggleSimulation();
		assertFalse(LogicGateSim.MyStatusPanel.SimulationRunning);
	}
}
