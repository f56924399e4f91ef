// Stand-in for the sound device (speakers behind Java Sound), for machines that have none.
// Registered in META-INF/services as a MixerProvider; its one mixer hands out a Clip and a
// SourceDataLine that write the audio they get, in its own format, to WAV files in the folder
// given by -Dsound.dir=... (default: <java.io.tmpdir>/logicgatesim-sound). A file is written when
// its line is closed: clip-<time>-<n>.wav holds what the clip played between start/loop and
// stop/close (a looping clip repeats its data for as long as it runs), line-<time>-<n>.wav holds
// every frame written to the line.
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundStub extends MixerProvider {
	static final Mixer.Info INFO = new Mixer.Info("SoundStub", "stand-in", "writes WAV files", "1") {};
	static final StubMixer MIXER = new StubMixer();
	static final AtomicInteger Count = new AtomicInteger();

	@Override
	public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { INFO }; }

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && !INFO.equals(info)) throw new IllegalArgumentException("no such mixer: " + info);
		return MIXER;
	}

	/** The folder the WAV files go to. */
	public static File dir() {
		return new File(System.getProperty("sound.dir", System.getProperty("java.io.tmpdir") + File.separator + "logicgatesim-sound"));
	}

	/** Lines without controls, listeners or synchronization. */
	abstract static class Plain implements Line {
		boolean open;
		public boolean isOpen() { return open; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type t) { return false; }
		public Control getControl(Control.Type t) { throw new IllegalArgumentException("no control " + t); }
		public void addLineListener(LineListener l) {}
		public void removeLineListener(LineListener l) {}
	}

	static class StubMixer extends Plain implements Mixer {
		public Mixer.Info getMixerInfo() { return INFO; }
		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public void open() { open = true; }
		public void close() { open = false; }
		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { new Line.Info(Clip.class), new Line.Info(SourceDataLine.class) };
		}
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? new Line.Info[] { info } : new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
		public boolean isLineSupported(Line.Info info) {
			return info.getLineClass().isAssignableFrom(StubClip.class) || info.getLineClass().isAssignableFrom(StubLine.class);
		}
		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (info.getLineClass().isAssignableFrom(StubClip.class)) return new StubClip();
			if (info.getLineClass().isAssignableFrom(StubLine.class)) return new StubLine();
			throw new IllegalArgumentException("not supported: " + info);
		}
		public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
		public Line[] getSourceLines() { return new Line[0]; }
		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] lines, boolean maintainSync) { throw new UnsupportedOperationException(); }
		public void unsynchronize(Line[] lines) { throw new UnsupportedOperationException(); }
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
	}

	/** What Clip and SourceDataLine share: a format, the frames sent out so far, the file. */
	abstract static class Out extends Plain implements DataLine {
		AudioFormat Format;
		ByteArrayOutputStream Played = new ByteArrayOutputStream();
		boolean Running;
		final String Prefix;

		Out(String prefix) { Prefix = prefix; }

		void begin(AudioFormat f) {
			if (open) throw new IllegalStateException("line already open");
			Format = f;
			Played.reset();
			open = true;
		}

		public void close() {
			if (!open) return;
			stop();
			open = false;
			int fs = Format.getFrameSize();
			byte[] b = Played.toByteArray();
			File d = dir();
			d.mkdirs();
			File f = new File(d, Prefix + "-" + System.currentTimeMillis() + "-" + Count.incrementAndGet() + ".wav");
			try {
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), Format, b.length / fs), AudioFileFormat.Type.WAVE, f);
			} catch (IOException e) {
				throw new RuntimeException("cannot write " + f, e);
			}
		}

		public void open() throws LineUnavailableException { throw new UnsupportedOperationException("open with a format"); }
		public void start() { Running = true; }
		public void stop() { Running = false; }
		public boolean isRunning() { return open && Running; }
		public boolean isActive() { return isRunning(); }
		public void drain() {}
		public void flush() {}
		public AudioFormat getFormat() { return Format; }
		public int getBufferSize() { return Format == null ? 0 : Format.getFrameSize() * (int) Format.getFrameRate(); }
		public int available() { return getBufferSize(); }
		public int getFramePosition() { return (int) getLongFramePosition(); }
		public long getLongFramePosition() { return Format == null ? 0 : Played.size() / Format.getFrameSize(); }
		public long getMicrosecondPosition() { return Format == null ? 0 : (long) (getLongFramePosition() * 1e6 / Format.getFrameRate()); }
		public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
	}

	/** Plays its data in real time while running: what it played so far goes to Played. */
	static class StubClip extends Out implements Clip {
		byte[] Data;
		int Pos;           // next frame of Data
		int LoopsLeft;     // times to go back to the start; LOOP_CONTINUOUSLY: forever
		long Since;        // System.nanoTime() up to which Played is filled

		StubClip() { super("clip"); }

		public Line.Info getLineInfo() { return new DataLine.Info(Clip.class, Format); }

		public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
			byte[] b = stream.readAllBytes();
			open(stream.getFormat(), b, 0, b.length);
		}

		public void open(AudioFormat format, byte[] data, int offset, int length) throws LineUnavailableException {
			begin(format);
			int fs = format.getFrameSize();
			Data = java.util.Arrays.copyOfRange(data, offset, offset + length / fs * fs);
			Pos = 0;
			LoopsLeft = 0;
		}

		/** Adds the frames a device would have played since Since. */
		synchronized void catchUp() {
			long now = System.nanoTime();
			if (!open || !Running) { Since = now; return; }
			long frames = (long) ((now - Since) / 1e9 * Format.getFrameRate());
			if (frames <= 0) return;
			Since += (long) (frames * 1e9 / Format.getFrameRate());
			int fs = Format.getFrameSize(), n = Data.length / fs;
			for (long k = 0; k < frames && n > 0; k++) {
				if (Pos >= n) {
					if (LoopsLeft == 0) { Running = false; break; }
					if (LoopsLeft > 0) LoopsLeft--;
					Pos = 0;
				}
				Played.write(Data, Pos * fs, fs);
				Pos++;
			}
		}

		public void loop(int count) {
			catchUp();
			LoopsLeft = count;
			if (!Running) Since = System.nanoTime();
			Running = true;
		}

		public void start() { loop(0); }
		public void stop() { catchUp(); Running = false; }
		public boolean isRunning() { catchUp(); return super.isRunning(); }
		public int getFrameLength() { return Data == null ? AudioSystem.NOT_SPECIFIED : Data.length / Format.getFrameSize(); }
		public long getMicrosecondLength() { return Data == null ? AudioSystem.NOT_SPECIFIED : (long) (getFrameLength() * 1e6 / Format.getFrameRate()); }
		public long getLongFramePosition() { catchUp(); return Pos; }
		public void setFramePosition(int frames) { catchUp(); Pos = Math.max(0, Math.min(frames, getFrameLength())); }
		public void setMicrosecondPosition(long us) { setFramePosition((int) (us * Format.getFrameRate() / 1e6)); }
		public void setLoopPoints(int start, int end) { throw new UnsupportedOperationException(); }
	}

	/** Takes every whole frame written to it at once. */
	static class StubLine extends Out implements SourceDataLine {
		StubLine() { super("line"); }

		public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, Format); }
		public void open(AudioFormat format) { begin(format); }
		public void open(AudioFormat format, int bufferSize) { begin(format); }

		public int write(byte[] b, int off, int len) {
			if (!open) throw new IllegalStateException("line not open");
			int fs = Format.getFrameSize();
			if (len % fs != 0) throw new IllegalArgumentException("not a whole number of frames: " + len);
			Played.write(b, off, len);
			return len;
		}
	}
}
