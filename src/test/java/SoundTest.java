/*
 * Checks LED sound by labelling an LED, driven by a push button, with a sound command and reading
 * back the WAV files that the SoundStub mixer writes whenever a line closes: clip-*.wav for a Clip
 * and line-*.wav for a SourceDataLine. circuit builds the pair and points sound.dir at a fresh
 * folder. push makes one pulse, and files lists the recordings oldest first. channel and hz turn a
 * recording into signed samples and a frequency. Each test switches the simulation on before
 * pushing and off again at the end.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** LED sound through the stand-in sound device (stubs/java/SoundStub.java), which writes WAV files. */
class SoundTest {
	@BeforeAll
	static void start() throws Exception { Sim.start(); }

	/** A push button at (x, y) driving an LED labelled text; sound files go to a fresh folder. */
	static ElectronicComponent circuit(int x, int y, String text) throws Exception {
		ElectronicComponent sw = Sim.place("TSwitch", x, y);
		ElectronicComponent led = Sim.place("LED", x + 8, y + 1); // LED pin (1,2) on Q (9,3)
		Sim.clickLater(led.Pos.x + 3, led.Pos.y + 2, InputEvent.SHIFT_DOWN_MASK, 2, MouseEvent.BUTTON1);
		Sim.answer(text);
		Sim.waitFor(() -> text.equals(led.LabelText), 2000);
		// This is set only after the label is in place, so the new folder holds only audio from
		// this test's pulses. SoundStub reads the property each time a line closes.
		System.setProperty("sound.dir", Files.createTempDirectory(Path.of("target"), "sound").toString());
		return sw;
	}

	static File[] files(String prefix) {
		File[] f = new File(System.getProperty("sound.dir")).listFiles((d, n) -> n.startsWith(prefix));
		// Sorting oldest first makes f[0] the recording of the first pulse.
		Arrays.sort(f, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		return f;
	}

	/** Presses the button for ms, then releases it. */
	static void push(ElectronicComponent sw, long ms) throws Exception {
		Sim.hold(sw, true);
		Sim.sleep(ms);
		Sim.hold(sw, false);
		// The pause after release leaves time for the recording to be closed and written before
		// the caller counts files.
		Sim.sleep(300);
	}

	/** One channel's samples around zero: 16-bit little-endian or 8-bit unsigned, as the WAV holds them. */
	static int[] channel(File f, int ch) throws Exception {
		AudioInputStream s = AudioSystem.getAudioInputStream(f);
		AudioFormat af = s.getFormat();
		byte[] b = s.readAllBytes();
		int fs = af.getFrameSize(), n = b.length / fs;
		int[] v = new int[n];
		// For 16-bit frames the high byte keeps its sign and the low byte is masked, so bytes
		// 0x10, 0xFF give -240. For 8 bits only the first byte of the frame is read, whatever ch
		// is.
		for (int i = 0; i < n; i++)
			v[i] = af.getSampleSizeInBits() == 16 ? (short) ((b[i * fs + ch * 2 + 1] << 8) | (b[i * fs + ch * 2] & 0xff))
					: (b[i * fs] & 0xff) - 128;
		return v;
	}

	/** Frequency from the rising zero crossings in v[from..to). */
	static double hz(int[] v, int from, int to) {
		// Counts rising crossings from negative to non-negative. n crossings span n - 1 periods
		// over last - first samples at 16000 samples per second, so ten crossings 327 samples
		// apart give 9 * 16000 / 327 ≈ 440 Hz. Fewer than two crossings give NaN or -Infinity,
		// which fails any assertEquals.
		int first = -1, last = -1, n = 0;
		for (int i = Math.max(from, 1); i < to; i++)
			if (v[i - 1] < 0 && v[i] >= 0) {
				if (first < 0) first = i;
				last = i;
				n++;
			}
		return (n - 1) * 16000.0 / (last - first);
	}

	@Test
	void toneLoopsWhileInputHigh() throws Exception {
		ElectronicComponent sw = circuit(10, 10, "Tone 440 0.5");
		Sim.toggleSimulation();
		push(sw, 800);
		File[] f = files("clip");
		assertEquals(1, f.length, "the tone ends when the input falls");
		int[] left = channel(f[0], 0);
		// At 16 kHz these bounds are 0.4 s and 1.2 s, which leaves room for timing around the 800
		// ms press.
		assertTrue(left.length > 16000 * 0.4 && left.length < 16000 * 1.2, "length " + left.length);
		assertEquals(440, hz(left, 0, left.length), 1);
		push(sw, 300);
		assertEquals(2, files("clip").length, "the next rising edge starts a new tone");
		// The simulation is stopped while the button is still held, so the third file can only
		// come from the stop.
		Sim.hold(sw, true);
		Sim.sleep(300);
		Sim.toggleSimulation();
		Sim.sleep(300);
		assertEquals(3, files("clip").length, "stopping the simulation ends the tone");
		Sim.hold(sw, false);
	}

	@Test
	void toneRIsSquareOnTheLeft() throws Exception {
		ElectronicComponent sw = circuit(10, 30, "Tone 1000 0.5 R");
		Sim.toggleSimulation();
		push(sw, 400);
		Sim.toggleSimulation();
		File f = files("clip")[0];
		int[] left = channel(f, 0), right = channel(f, 1);
		// (int) (32767 * 0.5 * 0.33) = 5406, so every left sample must be exactly 5406, -5406 or
		// 0.
		int a = (int) (32767 * 0.5 * 0.33);
		assertTrue(Arrays.stream(left).allMatch(v -> Math.abs(v) == a || v == 0), "left is square");
		assertTrue(Arrays.stream(right).distinct().count() > 5, "right stays a sine");
		assertEquals(1000, hz(left, 0, left.length), 2);
	}

	@Test
	void chirpSweepsUpOnEachRisingEdge() throws Exception {
		ElectronicComponent sw = circuit(10, 50, "Chirp 100");
		Sim.toggleSimulation();
		push(sw, 400);
		push(sw, 200);
		Sim.toggleSimulation();
		File[] f = files("line");
		assertEquals(2, f.length, "one chirp per rising edge");
		int[] v = channel(f[0], 0);
		assertEquals(1600, v.length, "100 ms at 16 kHz");
		// A window's reading lies near its middle, so these windows measure around samples 200 and
		// 1400.
		double start = hz(v, 0, 400), end = hz(v, 1200, 1600);
		assertEquals(1000, start, 100, "around sample 200");
		assertEquals(2200, end, 100, "around sample 1400, on the way to 2400");
	}

	@Test
	void wordsThatAreNoNumbers() throws Exception {
		ElectronicComponent sw = circuit(10, 90, "Chirp kurz");
		// circuit placed the LED last, so it is the schematic's last component.
		LED led = (LED) LogicGateSim.MySchematic.Components.lastElement();
		Sim.toggleSimulation();
		push(sw, 300);
		assertEquals(1600, channel(files("line")[0], 0).length, "the 100 ms chirp");
		// The label is changed directly, without the dialog, while the simulation runs. The test
		// passes once the LED has drawn level 5 with this label.
		led.LabelText = "Tone hoch";
		Sim.hold(sw, true);
		Sim.waitFor(() -> led.OldLevel == 5, 2000);  // the LED's draw went through
		Sim.hold(sw, false);
		Sim.toggleSimulation();
	}

	@Test
	void ordinaryLabelIsSilent() throws Exception {
		ElectronicComponent sw = circuit(10, 70, "Lampe");
		Sim.toggleSimulation();
		push(sw, 300);
		Sim.toggleSimulation();
		// The folder stays empty because no clip or line was closed for this label.
		assertEquals(0, new File(System.getProperty("sound.dir")).list().length);
	}
}
