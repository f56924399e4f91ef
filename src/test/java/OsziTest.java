import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OsziTest {
	@TempDir
	static File Home;
	static ElectronicComponent Switch;
	static ChannelSet Cs;
	static StatusPanel Bar;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", Home.getPath());
		Sim.start();
		Sim.place("SUPPLY", 30, 7);                 // drives the generator's E (32,12)
		Sim.place("Generator", 31, 9);              // 1 s clock: Q on I0 (40,11), /Q on I2 (40,13)
		Switch = Sim.place("N1Switch", 31, 14);     // Q on I6 (40,17)
		Sim.place("Oszi", 40, 10);
		Cs = LogicGateSim.MyOsziPanel.ChannelSet1;
		Bar = OsziFrame.MyOsziStatusPanel;
	}

	/** Runs the simulation, closing the switch halfway; returns the file's lines. */
	static List<String> run(long ms) throws Exception {
		Sim.toggleSimulation();
		Sim.sleep(ms / 2);
		Sim.hold(Switch, true);
		Sim.hold(Switch, false);
		Sim.sleep(ms / 2);
		Sim.toggleSimulation();
		return Files.readAllLines(new File(Home, "DigiSim/Oszi1.txt").toPath());
	}

	@Test
	@Order(1)
	void drawsInputsAndWritesFile() throws Exception {
		assertFalse(LogicGateSim.MyOsziframe.isShowing());
		assertTrue(LogicGateSim.MyOsziframe.isDisplayable());
		List<String> l = run(1500);
		assertTrue(LogicGateSim.MyOsziframe.isShowing());
		// every sample is written and kept for the drawing: I0 and I2 from the clock, I6 later
		assertEquals(LogicGateSim.valueIndex, l.size());
		for (int i = 0; i < l.size(); i++) assertEquals(LogicGateSim.values[i], Integer.parseInt(l.get(i)));
		assertTrue(l.containsAll(List.of("1", "4")) && (l.contains("65") || l.contains("68")), l.toString());
		BufferedImage img = render();
		for (int ch = 0; ch < 8; ch++) {
			assertTrue(right(img, ch, 0) > 0, "low line of C" + ch);
			assertEquals(ch == 0 || ch == 2 || ch == 6, right(img, ch, 1) > 0, "high line of C" + ch);
		}
	}

	@Test
	@Order(2)
	void zoomAndPeriodButtons() throws Exception {
		int end = right(render(), 1, 0);
		int[] text = screen(30, 90);
		bar(Bar.ButtonPlus);
		assertEquals("20 Pix / Sample", LogicGateSim.OsziInfo1);
		assertEquals(2 * (end - 2 * Cs.ChannelLeft), right(render(), 1, 0) - 2 * Cs.ChannelLeft);
		assertFalse(Arrays.equals(text, screen(30, 90)));
		text = screen(150, 150);
		bar(Bar.ButtonSamplePeriodMinus);
		assertEquals(50, LogicGateSim.samplePeriod);
		assertEquals("Sampling Period: 50ms", LogicGateSim.OsziInfo2);
		assertFalse(Arrays.equals(text, screen(150, 150)));
		long t = System.currentTimeMillis();
		run(1000);
		t = System.currentTimeMillis() - t;
		assertTrue(LogicGateSim.valueIndex > t / 100 + 1, LogicGateSim.valueIndex + " samples in " + t + " ms");
	}

	@Test
	@Order(3)
	void singleShotStopsAtBufferEnd() throws Exception {
		bar(Bar.ButtonSamplingMode[1]);
		assertTrue(OsziFrame.SamplingModeItems[1].isSelected());
		bar(Bar.ButtonPlus); // 40 pixels per sample: a short buffer
		Sim.toggleSimulation();
		Sim.waitFor(() -> !LogicGateSim.OsziRunning, 10000);
		int n = LogicGateSim.actBufferLength;
		Sim.sleep(300);
		// samples go on into the file, the drawing stops at the buffer's end
		assertTrue(LogicGateSim.valueIndex > n);
		assertEquals(n, Cs.lastvalueIndex);
		bar(Bar.ButtonRetrigger);
		assertTrue(LogicGateSim.OsziRunning);
		Sim.waitFor(() -> Cs.lastvalueIndex < n, 2000);
		Sim.waitFor(() -> !LogicGateSim.OsziRunning, 10000);
		Sim.toggleSimulation();
		assertEquals(n, Cs.lastvalueIndex);
	}

	@Test
	@Order(4)
	void menuAndButtonsShowSameMode() throws Exception {
		bar(Bar.ButtonSamplingMode[0]);
		assertEquals(0, LogicGateSim.samplingMode);
		assertTrue(OsziFrame.SamplingModeItems[0].isSelected());
		EventQueue.invokeAndWait(() -> OsziFrame.SamplingModeItems[2].doClick());
		assertEquals(2, LogicGateSim.samplingMode);
		for (int i = 0; i < 3; i++) assertEquals(i == 2, Bar.ButtonSamplingMode[i].pressed);
	}

	@Test
	@Order(5)
	void longRecordingStillDraws() throws Exception {
		bar(Bar.ButtonSamplingMode[1]);  // single shot: the samples go on after the drawing stops
		for (int i = 0; i < 4; i++) bar(Bar.ButtonSamplePeriodMinus);  // 3 ms: a sample each step
		Sim.toggleSimulation();
		Sim.waitFor(() -> LogicGateSim.valueIndex > 2600, 60000);
		Sim.toggleSimulation();
		assertTrue(right(render(), 1, 0) > 0, "low line of C1");
	}

	@Test
	@Order(6)
	void continuousViewStartsOverWithinBuffer() throws Exception {
		bar(Bar.ButtonSamplingMode[0]);
		bar(Bar.ButtonMinus);
		bar(Bar.ButtonMinus);  // 10 pixels per sample, still 3 ms
		// samples after which offs would have passed the image's width
		int n = Cs.applet.oImageBuffer.getWidth(null) / Cs.PixPerSample + LogicGateSim.actBufferLength + 2;
		File f = new File(Home, "DigiSim/Oszi1.txt");
		Sim.toggleSimulation();
		Sim.waitFor(() -> { try { return Files.readAllLines(f.toPath()).size() > n; } catch (Exception e) { return false; } }, 60000);
		Sim.toggleSimulation();
		assertTrue(right(render(), 1, 0) > 0, "low line of C1");
		assertNotEquals(0, Cs.offs);
		Sim.toggleSimulation();
		assertEquals(0, Cs.offs);
		Sim.toggleSimulation();
	}

	/** A click on a button of the oscilloscope's status bar. */
	static void bar(Button1 b) throws Exception {
		EventQueue.invokeAndWait(() -> Bar.dispatchEvent(new MouseEvent(Bar, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, b.x + 5, b.y + 5, 1, false, MouseEvent.BUTTON1)));
	}

	/** The channels as the panel paints them. */
	static BufferedImage render() throws Exception {
		OsziPanel p = LogicGateSim.MyOsziPanel;
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> Cs.paintChannels(img.getGraphics(), false));
		return img;
	}

	/** The rightmost x in channel ch's colour on its low (0) or high (1) line, -1 if none. */
	static int right(BufferedImage img, int ch, int line) {
		int y = Cs.yPos[ch][line], c = ChannelSet.ChannelColors[ch].getRGB();
		for (int x = img.getWidth() - 1; x >= Cs.ChannelLeft; x--) if (img.getRGB(x, y) == c) return x;
		return -1;
	}

	/** The pixels of the status bar's strip from x, w wide, as shown on the screen. */
	static int[] screen(int x, int w) throws Exception {
		Sim.sleep(100);
		Point p = Bar.getLocationOnScreen();
		return new Robot().createScreenCapture(new Rectangle(p.x + x, p.y, w, Bar.getHeight())).getRGB(0, 0, w, Bar.getHeight(), null, 0, w);
	}
}
