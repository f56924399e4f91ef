import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CoreTest {
	@BeforeAll
	static void start() throws Exception { Sim.start(); }

	@Test
	void supplyLightsLed() throws Exception {
		ElectronicComponent s = Sim.place("SUPPLY", 10, 10);
		ElectronicComponent led = Sim.place("LED", 11, 13); // LED pin (1,2) on SUPPLY pin (2,5)
		Sim.toggleSimulation();
		Sim.waitFor(() -> led.IPin[0].getLevel() == 5, 2000);
		Sim.toggleSimulation();
		assertFalse(LogicGateSim.MyStatusPanel.SimulationRunning);
	}
}
