/*
 * Starts the program with id 5 and a gateway server at localhost on a free port, and per test
 * starts the server on that port or leaves it down. Gateways get N1Switches on their inputs and
 * LEDs on their outputs; the checks read LED patterns, the Gateway's lamp colour from the painted
 * panel, the status text and the server's open connections. After each test the simulation stops,
 * the server stops and the parts are removed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Gateway against the gateway server stand-in of stubs/ on this machine.
 */
class GatewayTest {
	static int Port;
	GatewayServerStub Server;

	@BeforeAll
	static void start() throws Exception {
		// The port is taken from a socket that is closed again, so it is free for the server or
		// stays unused.
		try (ServerSocket s = new ServerSocket(0)) { Port = s.getLocalPort(); }
		Sim.start("id=5", "server=localhost", "port=" + Port);
	}

	@AfterEach
	void clear() throws Exception {
		if (LogicGateSim.MyStatusPanel.SimulationRunning) Sim.toggleSimulation();
		if (Server != null) Server.Stop();
		LogicGateSim.MySchematic.Components.clear();
	}

	/** A switch whose Q stands on the Gateway's input i. */
	static N1Switch sw(Gateway g, int i) throws Exception {
		// With Q at (9, 3), the switch at (x - 9, y + i - 2) drives the cell (x, y + i + 1), input
		// row i + 1 of the Gateway.
		return (N1Switch) Sim.place("N1Switch", g.Pos.x - 9, g.Pos.y + i - 2);
	}

	/** LEDs on the Gateway's outputs 0 to 7. */
	static LED[] leds(Gateway g) throws Exception {
		LED[] l = new LED[8];
		// The LED at (x + 7, y + i - 1) has its input (1, 2) at (x + 8, y + i + 1), output i.
		for (int i = 0; i < 8; i++) l[i] = (LED) Sim.place("LED", g.Pos.x + 7, g.Pos.y + i - 1);
		return l;
	}

	static void toggle(N1Switch s) throws Exception {
		Sim.hold(s, true);
		Sim.hold(s, false);
	}

	static String pattern(LED[] l) {
		String p = "";
		// Output 0 is the first character, so "10000100" means outputs 0 and 5 are high.
		for (LED d : l) p += d.IPin[0].getLevel() == 5 ? "1" : "0";
		return p;
	}

	/** The colour of the Gateway's lamp, read from the rendered panel. */
	static Color lamp(Gateway g) {
		int gs = LogicGateSim.GridStep;
		SchematicPanel p = LogicGateSim.MySchematicPanel;
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		p.paint(img.getGraphics());
		// Samples the lamp at cell (Pos.x + 4, Pos.y + 8.4); a Gateway at (20, 10) with GridStep
		// 10 gives pixel (240, 184).
		return new Color(img.getRGB((g.Pos.x + 4) * gs, (int) ((g.Pos.y + 8.4) * gs)));
	}

	@Test
	void masterEchoesInputsToOutputs() throws Exception {
		Server = GatewayServerStub.Start(Port);
		Gateway g = (Gateway) Sim.place("Gateway", 20, 10);
		N1Switch s0 = sw(g, 0), s5 = sw(g, 5);
		LED[] l = leds(g);
		// Its input (24, 20) is (4, 10) from the Gateway at (20, 10).
		LED en = (LED) Sim.place("LED", g.Pos.x + 3, g.Pos.y + 8); // on the enable output (4,10)
		Sim.toggleSimulation();
		Sim.waitFor(() -> en.IPin[0].getLevel() == 5, 3000);
		assertEquals(Color.green, lamp(g));
		// Inputs 0 and 5 on give LEDs 0 and 5 lit; input 0 off again leaves only LED 5.
		toggle(s0);
		toggle(s5);
		Sim.waitFor(() -> pattern(l).equals("10000100"), 3000);
		toggle(s0);
		Sim.waitFor(() -> pattern(l).equals("00000100"), 3000);
	}

	@Test
	void slaveFollowsC1OnlyWhenLabelledG1() throws Exception {
		Server = GatewayServerStub.Start(Port);
		Gateway m = (Gateway) Sim.place("Gateway", 20, 10);
		N1Switch s = sw(m, 2);
		Gateway g2 = (Gateway) Sim.place("Gateway", 50, 10);
		// The second Gateway placed is a slave labelled G2.
		assertTrue(g2.SlaveMode);
		assertEquals("G2", g2.LabelText);
		LED[] ml = leds(m), sl = leds(g2);
		Sim.toggleSimulation();
		Sim.waitFor(() -> m.OutEnabled, 3000);
		assertEquals(Color.blue, lamp(g2));
		toggle(s);
		Sim.waitFor(() -> pattern(ml).equals("00100000"), 3000);
		// With the label G2, the slave's outputs stay low while the master's follow.
		assertEquals("00000000", pattern(sl), "G2 takes no C1 message");

		// The Shift double-click at (54, 14) asks for the slave's label, here G1.
		Sim.clickLater(54, 14, InputEvent.SHIFT_DOWN_MASK, 2, MouseEvent.BUTTON1);
		Sim.answer("G1");
		Sim.waitFor(() -> "G1".equals(g2.LabelText), 2000);
		// The switch goes off and on again, so a new C1 message reaches the slave as well.
		toggle(s);
		Sim.waitFor(() -> pattern(ml).equals("00000000"), 3000);
		toggle(s);
		Sim.waitFor(() -> pattern(ml).equals("00100000") && pattern(sl).equals("00100000"), 3000);
	}

	@Test
	void noServerKeepsSimulationRunning() throws Exception {
		Gateway g = (Gateway) Sim.place("Gateway", 20, 10);
		Sim.toggleSimulation();
		// With no server the steps go on: StepId grows, the status says so, the lamp is red and
		// output 8 stays low.
		int step = LogicGateSim.MySchematic.StepId;
		Sim.sleep(300);
		assertTrue(LogicGateSim.MyStatusPanel.Text.startsWith("Keine Verbindung zum Gateway Server"),
				LogicGateSim.MyStatusPanel.Text);
		assertTrue(LogicGateSim.MySchematic.StepId > step);
		assertTrue(LogicGateSim.MyStatusPanel.SimulationRunning);
		assertEquals(Color.red, lamp(g));
		assertEquals(0, g.OPin[8].getLevel());
	}

	@Test
	void stopClosesConnection() throws Exception {
		Server = GatewayServerStub.Start(Port);
		Gateway g = (Gateway) Sim.place("Gateway", 20, 10);
		Sim.toggleSimulation();
		// One connection is open while the simulation runs, none after it stops, and the status
		// text stays empty.
		Sim.waitFor(() -> Server.OpenConnections() == 1 && g.OutEnabled, 3000);
		Sim.toggleSimulation();
		Sim.waitFor(() -> Server.OpenConnections() == 0, 3000);
		assertEquals("", LogicGateSim.MyStatusPanel.Text);
	}
}
