import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RecorderTest {
	@TempDir
	static File Home;
	static ElectronicComponent Rec, Data;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", Home.getPath());
		// the JDK's own AWT file dialog, whose fields a test can fill in like a user
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		Sim.start();
		Rec = Sim.place("Recorder", 40, 40);
		Data = Sim.place("N1Switch", 35, 37);       // Q on I0 (44,40)
		Sim.place("SUPPLY", 49, 35);                // high on I7 (51,40)
	}

	static long t0, t1;

	/** Runs the simulation, acting on the given switches after ms milliseconds each. */
	static List<String> run(long ms, ElectronicComponent... toggles) throws Exception {
		t0 = System.currentTimeMillis();
		Sim.toggleSimulation();
		for (ElectronicComponent s : toggles) {
			Sim.sleep(ms);
			Sim.hold(s, true);
			Sim.hold(s, false);
		}
		Sim.sleep(ms);
		Sim.toggleSimulation();
		t1 = System.currentTimeMillis();
		List<String> l = Files.readAllLines(new File(Rec.FileDirectory, Rec.FileName).toPath());
		// the first step runs every part's SimulateLogic before any part has sent its level (and
		// with the Enable that SimulateSetUp presets high), so the recorder writes that state first
		assertEquals("0", l.get(0));
		return l.subList(1, l.size());
	}

	@Test
	@Order(1)
	void enableHighWritesOnePerPeriod() throws Exception {
		List<String> l = run(600, Data);
		assertEquals(new File(Home, "DigiSim"), new File(Rec.FileDirectory));
		// I7 (128) high throughout, I0 (1) from the switch on
		assertTrue(Set.of("128", "129").containsAll(l) && l.lastIndexOf("128") == l.indexOf("129") - 1, l.toString());
		long max = (t1 - t0) / LogicGateSim.samplePeriod;
		assertTrue(l.size() >= 6 && l.size() <= max, l.size() + " lines in " + (t1 - t0) + " ms");
	}

	@Test
	@Order(2)
	void enableLowWritesOnRisingTrig() throws Exception {
		Sim.place("N1Switch", 33, 41);              // open: low on Enable (42,44)
		ElectronicComponent trig = Sim.place("N1Switch", 33, 40); // Trig (42,43)
		// the data switch is on (129); each pair of trig toggles is one rising and one falling edge
		List<String> l = run(150, trig, trig, Data, trig, trig, Data, trig);
		assertEquals(List.of("129", "128", "129"), l);
	}

	@Test
	@Order(3)
	void doubleClickChoosesFile() throws Exception {
		Sim.clickLater(45, 43, 0, 2, MouseEvent.BUTTON1);
		TextField[] f = new TextField[1];
		Sim.waitFor(() -> (f[0] = nameField()) != null, 5000);
		EventQueue.invokeAndWait(() -> {
			f[0].setText("Messung.txt");
			f[0].dispatchEvent(new ActionEvent(f[0], ActionEvent.ACTION_PERFORMED, "Messung.txt"));
		});
		Sim.waitFor(() -> Rec.FileName.equals("Messung.txt"), 5000);
		run(300);
		assertFalse(Files.readAllLines(new File(Home, "DigiSim/Messung.txt").toPath()).isEmpty());
	}

	/** The name field of the file dialog, which shows the recorder's file name. */
	static TextField nameField() {
		for (Window w : Window.getWindows())
			if (w instanceof FileDialog && w.isShowing())
				for (TextField t : fields(w, new ArrayList<>()))
					if (t.getText().equals("Record1.txt")) return t;
		return null;
	}

	static List<TextField> fields(Component c, List<TextField> l) {
		if (c instanceof TextField) l.add((TextField) c);
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) fields(k, l);
		return l;
	}
}
