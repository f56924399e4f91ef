/*
 * Runs the program with id 27 against a web server on a free port, serving a temporary directory
 * in which a design named N is stored as designs/27/N URL-encoded plus ".txt", so "Versuch 1"
 * becomes "Versuch+1.txt". The tests save, overwrite with and without leave, list, load by name
 * and by barcode number, refuse a design that is too large, keep the schematic while no server
 * answers, and read replies that are cut off. Dialog buttons are pressed by dispatching
 * ActionEvents on the event thread and waiting until the dialog has closed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabaseTest {
	static WebServerStub Web;
	static Path Data;

	@BeforeAll
	static void start() throws Exception {
		Data = Files.createTempDirectory("web");
		Web = WebServerStub.start(0, Data);
		Sim.start("id=27", "url=http://localhost:" + Web.port + "/");
	}

	@AfterAll
	static void stop() { Web.stop(); }

	static Path stored(String name) { return Data.resolve("designs/27/" + name + ".txt"); }

	/**
	 * The expected file content: the lines of Save joined by line feeds, with a trailing line
	 * feed.
	 */
	static String text() { return String.join("\n", LogicGateSim.MySchematic.Save()) + "\n"; }

	static <T extends Frame> T showing(Class<T> cls) throws Exception {
		Frame[] f = new Frame[1];
		Sim.waitFor(() -> {
			// Keeps the last showing frame of the class that it finds.
			for (Frame w : Frame.getFrames()) if (cls.isInstance(w) && w.isShowing()) f[0] = w;
			return f[0] != null;
		}, 5000);
		return cls.cast(f[0]);
	}

	// presses a button of an AWT dialog; it reaches action() through the old event model
	static void press(Frame f, String label) throws Exception {
		for (Button b : all(f)) if (b.getLabel().equals(label))
			EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
		// Waits until the dialog has closed, then lets the events already queued be handled.
		Sim.waitFor(() -> !f.isShowing(), 5000);
		EventQueue.invokeAndWait(() -> {});
	}

	static List<Button> all(Frame f) {
		// The buttons are taken from the first Panel that Sim.find finds in the frame.
		java.awt.Panel p = Sim.find(f, java.awt.Panel.class);
		return Arrays.stream(p.getComponents()).filter(c -> c instanceof Button).map(c -> (Button) c).toList();
	}

	static void save(String name) throws Exception {
		// Opens the save dialog from the menu, types the name and presses "Speichern".
		Sim.menu("SAVE");
		DataBaseDialog d = showing(DataBaseDialog.class);
		d.t.setText(name);
		press(d, "Speichern");
	}

	static void clear() { LogicGateSim.MySchematic.Components.clear(); }

	@Test
	void saveStoresNewDesign() throws Exception {
		clear();
		// '&', '+', '%' and a blank in a label must reach the file encoded and unchanged.
		Sim.place("TSwitch", 10, 10).LabelText = "A & B+%";
		// The status text is cleared so that the success text can only come from this save.
		LogicGateSim.MyStatusPanel.Text("");
		save("Versuch 1");
		assertEquals("Speicherung erfolgreich", LogicGateSim.MyStatusPanel.Text);
		assertEquals(text(), Files.readString(stored("Versuch+1")));
		assertTrue(LogicGateSim.frame.getTitle().endsWith("[Versuch 1]"));
	}

	@Test
	void saveAgainAsksBeforeReplacing() throws Exception {
		clear();
		ElectronicComponent s = Sim.place("TSwitch", 10, 10);
		save("Doppelt");
		String first = Files.readString(stored("Doppelt"));
		s.LabelText = "neu";
		save("Doppelt");
		// Saving under an existing name asks first; Cancel keeps the first file, OK replaces it.
		press(showing(AlertBox.class), "Cancel");
		assertEquals(first, Files.readString(stored("Doppelt")));
		save("Doppelt");
		press(showing(AlertBox.class), "OK");
		assertEquals(text(), Files.readString(stored("Doppelt")));
		assertEquals("Speicherung erfolgreich", LogicGateSim.MyStatusPanel.Text);
	}

	@Test
	void listAndLoadRebuildsPartsThatSimulate() throws Exception {
		clear();
		ElectronicComponent sw = Sim.place("TSwitch", 10, 10);
		sw.LabelText = "S 1&2";
		// The LED input (19, 13) meets the TSwitch's Q.
		ElectronicComponent led = Sim.place("LED", 18, 11); // pin (19,13) on the switch's Q
		led.LEDColorOn = Color.green;
		save("Laden");
		String design = text();
		clear();
		// Another part stands in the schematic before loading, so the check shows that loading
		// replaces it.
		Sim.place("Inverter", 40, 40);
		Sim.menu("LOAD");
		Sim.waitFor(() -> Sim.optionPane() != null, 5000);
		TreeSet<String> names = new TreeSet<String>();
		// The file names, decoded, must match exactly the choices that the load dialog offers.
		for (Path f : Files.list(Data.resolve("designs/27")).toList())
			names.add(URLDecoder.decode(f.getFileName().toString().replace(".txt", ""), StandardCharsets.UTF_8));
		assertEquals(names, new TreeSet<Object>(Arrays.asList(Sim.optionPane().getSelectionValues())));
		Sim.answer("Laden");
		Sim.waitFor(() -> LogicGateSim.MyStatusPanel.Text.equals("Design Laden geladen"), 5000);
		assertTrue(LogicGateSim.frame.getTitle().endsWith("[Laden]"));
		assertEquals(design, text());
		ElectronicComponent s2 = (ElectronicComponent) LogicGateSim.MySchematic.Components.get(0);
		ElectronicComponent l2 = (ElectronicComponent) LogicGateSim.MySchematic.Components.get(1);
		// Loading builds new part objects of the same classes, with the label and the on colour
		// restored.
		assertTrue(s2 instanceof TSwitch && l2 instanceof LED && s2 != sw);
		assertEquals("S 1&2", s2.LabelText);
		assertEquals(Color.green, l2.LEDColorOn);
		Sim.toggleSimulation();
		Sim.hold(s2, true);
		// The loaded parts must also simulate: the switch drives the LED high while held and low
		// after release.
		Sim.waitFor(() -> l2.IPin[0].getLevel() == 5, 2000);
		Sim.hold(s2, false);
		Sim.waitFor(() -> l2.IPin[0].getLevel() == 0, 2000);
		Sim.toggleSimulation();
	}

	@Test
	void loadsByBarcodeNumber() throws Exception {
		clear();
		ElectronicComponent r = Sim.place("Recorder", 30, 30);
		// A file name with a blank must survive storing under barcode number 4711 and loading by
		// that number.
		r.FileName = "Mess daten.txt";
		SchematicPanel.BarNr = "4711";
		EventQueue.invokeAndWait(() -> LogicGateSim.frame.DoUpdateInDataBase(LogicGateSim.MySchematic, "Bar", "9", ""));
		String design = text();
		clear();
		Sim.place("LED", 5, 5);
		Sim.menu("LOADBAR");
		Sim.answer("4711");
		Sim.waitFor(() -> LogicGateSim.frame.getTitle().endsWith("[Bar]"), 5000);
		assertEquals(design, text());
	}

	@Test
	void tooLargeDesignIsRefused() throws Exception {
		clear();
		Sim.place("TSwitch", 10, 10);
		int max = LogicGateSimFrame.maxBlob;
		// A limit of 10 makes any design too large; it is restored in finally so later tests save
		// normally.
		LogicGateSimFrame.maxBlob = 10;
		try {
			Sim.menu("SAVE");
			DataBaseDialog d = showing(DataBaseDialog.class);
			d.t.setText("Gross");
			// Each button of the dialog gets an action with the "Speichern" command.
			for (Button b : all(d)) EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "Speichern")));
			Sim.waitFor(() -> Sim.optionPane() != null, 5000);
			assertTrue(Sim.optionPane().getMessage().toString().startsWith("Design f\u00fcr Datenbank zu gro\u00df"));
			Sim.answer(JOptionPane.OK_OPTION);
		} finally {
			LogicGateSimFrame.maxBlob = max;
		}
		assertFalse(Files.exists(stored("Gross")));
	}

	@Test
	void serverDownKeepsSchematic() throws Exception {
		clear();
		ElectronicComponent s = Sim.place("TSwitch", 10, 10);
		String url = LogicGateSim.actURL;
		// The socket is closed again at once, so nothing listens on that port and each connection
		// is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			LogicGateSim.actURL = "http://localhost:" + free.getLocalPort() + "/";
		}
		try {
			save("Weg");
			assertEquals("Error (No FileName?)", LogicGateSim.MyStatusPanel.Text);  // not silently lost
			Sim.menu("LOAD");
			assertEquals("Keine Designs in der Datenbank gefunden", LogicGateSim.MyStatusPanel.Text);
			Sim.menu("LOADBAR");
			Sim.answer("4711");
			Sim.waitFor(() -> LogicGateSim.MyStatusPanel.Text.startsWith("Kein Design unter"), 5000);
		} finally {
			LogicGateSim.actURL = url;
		}
		// Failed saves and loads leave the same single part in the schematic and the window still
		// showing.
		assertEquals(List.of(s), LogicGateSim.MySchematic.Components);
		assertTrue(LogicGateSim.frame.isShowing());
	}

	@Test
	void replyBrokenOffEndsEachRead() throws Exception {
		String url = LogicGateSim.actURL;
		try (ServerSocket server = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				// Each connection gets a full line and a broken-off "Vers", then a pause of 300
				// ms, then a close with linger time 0, which resets the connection.
				while (true) try (Socket c = server.accept()) {  // one line, then the connection is reset
					InputStream in = c.getInputStream();
					// Reads the request until the four bytes CR LF CR LF come in a row; any other
					// byte starts the count over.
					for (int n = 0; n < 4; ) n = in.read() == "\r\n\r\n".charAt(n) ? n + 1 : 0;
					c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nVersuch1\r\nVers".getBytes());
					Thread.sleep(300);
					c.setSoLinger(true, 0);
				} catch (Exception e) { return; }
			});
			t.setDaemon(true);
			t.start();
			LogicGateSim.actURL = "http://localhost:" + server.getLocalPort() + "/";
			// Each read must return within 20 seconds, keep the whole line "Versuch1" and drop the
			// broken-off rest.
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
				assertEquals(List.of("Versuch1"), new DatabaseStore().getList("27"));
				assertEquals("Versuch1", new DatabaseStore().getDesignNameFromDB("27", "4711"));
				assertEquals("Versuch1" + System.lineSeparator(), DatabaseStore.getaktMessage());
				assertEquals("Versuch1", InMessage.getMessage("27", 0));
				assertEquals("Versuch1", Inet.getMaxNr("27"));
			});
		} finally {
			LogicGateSim.actURL = url;
		}
	}
}
