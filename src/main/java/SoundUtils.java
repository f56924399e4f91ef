/*
 * Generates audio tones sample by sample with javax.sound. singletone and chirp produce signed
 * 8-bit mono samples and write them one byte at a time to a newly opened SourceDataLine, blocking
 * until the line drains and then closing it. tone fills a 16-bit stereo little-endian buffer for
 * one of several wave shapes, taking optional panning, decay and length from the Parameters array.
 * It then opens the caller's Clip on that buffer and loops it. SAMPLE_RATE is a shared mutable
 * static that sets the formats and sample counts of every method.
 */
import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class SoundUtils {
	public enum WaveTypeEnum {S,D,R,P,L,G, W, N}
/**
 * All sample counts derive from this rate; at 16000 one millisecond is 16 samples.
 */
public static float SAMPLE_RATE = 16000f;

public static void singletone(final int hz, final int msecs, double vol)
				throws LineUnavailableException
{
	byte[] buf = new byte[1];
	AudioFormat af = new AudioFormat(SAMPLE_RATE,8,1,true,false);
	SourceDataLine sdl = AudioSystem.getSourceDataLine(af);
	sdl.open(af);sdl.start();
	// The loop runs msecs*16 times at the default rate, so 250 ms gives 4000 samples.
	for (int i=0; i<msecs*SAMPLE_RATE/1000f; i++)
	{
		// SAMPLE_RATE/hz is the period in samples, so the angle advances 2π per period; at 1000 Hz
		// the period is 16 samples.
		double angle = i/(SoundUtils.SAMPLE_RATE / hz)*2.0 * Math.PI;
		// Scales to the signed 8-bit range, so a vol of 1.0 peaks at ±127; a vol above 1 exceeds
		// what the byte cast can hold.
		buf[0] = (byte)(Math.sin(angle) * 127.0 * vol);
		sdl.write(buf,0,1);
	}
	// drain blocks until every written sample has played, so the method returns only after the
	// tone ends.
	sdl.drain();sdl.stop();sdl.close();
}

public static void chirp(final int hz1, final int hz2, final int msecs, double vol)
				throws LineUnavailableException
{
	double increment, angle, hz;
	byte[] buf = new byte[1];
	AudioFormat af = new AudioFormat(SAMPLE_RATE,8,1,true,false);
	SourceDataLine sdl = AudioSystem.getSourceDataLine(af);
	sdl.open(af);sdl.start();
	angle = 0.0f;
	for (int i=0; i<msecs*SAMPLE_RATE/1000f; i++) {
		//Linear chirp (integer arithmetic)
		hz = (hz2-hz1)*i/msecs/16+hz1;

		// The hz line above uses integer arithmetic, and 16 is the number of samples per
		// millisecond at 16000 Hz, so hz moves from hz1 toward hz2 over the tone. Example:
		// hz1=400, hz2=800, msecs=100, i=800 gives 400*800/100/16 = 200, so hz is 600.
		increment = 1.0 / (SAMPLE_RATE / hz);
		// The angle accumulates per-sample increments instead of being recomputed from i, so the
		// phase stays continuous while the frequency changes.
		angle += increment * 2.0 * Math.PI;
		buf[0] = (byte)(Math.sin(angle) * 127.0 * vol);
		sdl.write(buf,0,1);
	}
	sdl.drain();sdl.stop();sdl.close();
}

public static void tone(final double hz, byte[] buf, int msecs, double vol, final String WaveType, String[] Parameters, Clip clip)
				throws LineUnavailableException
{
	double adaptVol;
	int numBits;
	int numChannels;
	numBits = 16;
	numChannels = 2;
	// Each frame is 4 bytes: a signed 16-bit little-endian sample for each of two channels.
	AudioFormat af = new AudioFormat(SAMPLE_RATE,numBits,numChannels,true,false);
	adaptVol = 1.0;
	double PanLeft = 1.0;
	double PanRight = 1.0;
	// Panning applies only to non-P waves when Parameters[4] is "P", with Parameters[5] clamped to
	// [-1,1]. Example: 0.5 gives PanLeft 0.25 and PanRight 0.75, and 0 gives 0.5 each, which is
	// half the unpanned default of 1.0.
	if ((Parameters.length>5) && !WaveType.equals("P") ){
		if (Parameters[4].equals("P")) {
			double Panning = Double.parseDouble(Parameters[5]);
			Panning = Math.max(Panning, -1.0);
			Panning = Math.min(Panning, 1.0);
			PanLeft = (1-Panning)/2.0;
			PanRight = (1+Panning)/2.0;
			System.out.println("Panning=" + Panning + ", PanLeft=" + PanLeft+ ", PanRigth=" + PanRight);
		}
	}
	final int samplesize=numBits/8;

	double angle = 0.0f;
	int size;
	double volfaktor = 0.999;
	// For P, Parameters[4] sets a per-sample decay factor and Parameters[5] sets the length in ms,
	// capped at 60000. Example: Parameters[4]=100 gives 1 - (0.01*8000/16000) = 0.995.
	if (WaveType.equals("P") ){
		if (Parameters.length>4) {
			double Parameter4dbl=Double.parseDouble(Parameters[4]);
			volfaktor=1.0-Math.abs((1.0/Parameter4dbl*8000.0/SAMPLE_RATE));
		}
		if (Parameters.length>5) msecs=Math.min(60*1000, Math.abs(Integer.parseInt(Parameters[5])));
	}

	size =8000*msecs/1000;
	// For L, hz is read as a length in ms rather than a frequency, so 500 gives 8000 samples; the
	// assignment just above is always replaced here.
	if (WaveType.equals("L")) {
		size =(int)(hz * SAMPLE_RATE/1000.0);
	} else {
		size =(int)(msecs * SAMPLE_RATE/1000.0f);
	}

	// A buffer passed in by the caller is played as it is; synthesis runs only when buf is null.
	if (buf==null) {
		buf = new byte[samplesize*size*numChannels];
		// buf2 is used only by G, as a history of raw noise samples indexed by sample number.
		final short buf2[] = new short[ samplesize*size*numChannels];

		short temp_byte=0, temp_byte2=0;
		double increment = 1.0;
		final double maxVol = Math.pow(2.0,numBits-1)-1;

		// DA skips synthesis and leaves the zero-filled buffer, which plays as silence; any type
		// not matched below keeps the panned sine.
		if (WaveType.equals("DA")==false){
			for (int i=0; i<size; i++) {
				increment = 1.0 / (SAMPLE_RATE / hz);
				angle += increment * 2.0 * Math.PI;
				adaptVol = 0.45;
				if (WaveType.equals("P") ) adaptVol = 0.25;

				//Direct Temp_Byte calculation with PanRigth and PanLeft
				temp_byte = (short)(Math.sin(angle) * maxVol * vol * adaptVol*PanLeft);
				temp_byte2 =(short)(Math.sin(angle) * maxVol * vol * adaptVol*PanRight);

				if (WaveType.equals("P") ){
					// vol shrinks on every sample, so the P tone decays exponentially. The left
					// channel adds a copy detuned by 1%, and the right channel is rebuilt from two
					// copies detuned by ±0.4%.
					vol=vol*volfaktor;
					temp_byte+=(short)(Math.sin(angle*1.01) * maxVol * 0.8*vol * adaptVol);
					temp_byte2=(short)(Math.sin(angle*1.004) * maxVol *vol * adaptVol);
					temp_byte2=(short)(temp_byte2+
									   (short)(Math.sin(angle*0.996) * maxVol * 0.8 * vol * adaptVol));
				}
				if (WaveType.equals("D") ){
					adaptVol = 0.3;
					// asin(sin) yields a triangle wave between ±π/2, so the peak is about 0.47 of
					// maxVol times vol.
					temp_byte=(short)(Math.asin(Math.sin(angle)) * maxVol * vol * adaptVol*PanLeft);
					temp_byte2=(short)(Math.asin(Math.sin(angle)) * maxVol * vol * adaptVol*PanRight);
				}
				if (WaveType.equals("R")){ //Rechteck
					// Only the left channel becomes a square wave, taken from the sign of the
					// panned sine; the right channel keeps the sine.
					adaptVol = 0.33;
					// overwrite previous calculated left value
					temp_byte=(short)(Math.signum(temp_byte) * maxVol * vol * adaptVol);
				} else 	if (WaveType.equals("Q")) {
					adaptVol = 0.45;
					temp_byte=(short)(Math.signum(temp_byte)*Math.sin(angle)*Math.sin(angle)*maxVol * vol * adaptVol);
				} else if (WaveType.equals("G")) {
					adaptVol = 0.32;
					// Fresh noise is stored in buf2. Once i reaches one period dt = SAMPLE_RATE/hz
					// (40 samples at 400 Hz), the noise from dt samples earlier is added and
					// copied to both channels; before that, the right channel keeps the sine.
					temp_byte=(short)((Math.random()-0.5) * maxVol * vol * adaptVol);
					buf2[i]=temp_byte;
					final Integer dt=(int)(SAMPLE_RATE/hz);
					if (i>=dt) {
						temp_byte+=buf2[i-dt];
						temp_byte2=temp_byte;
					}
				} else if (WaveType.equals("L")) {//Linear Decay Noise
					adaptVol = 0.63;
					// Volume ramps linearly up to vol over the first size/6 samples. Noise fills
					// the first third of the buffer and the rest is silent, so each loop of the
					// clip is a short burst.
					final double vol_raw=(vol*((double)i/(size/6)));//linear soft start of the vol
					final double mono_byte, vol1=Math.min(vol, vol_raw);
					if (i < size/3) {
						mono_byte = (Math.random()-0.5) * maxVol *vol1 * adaptVol;
						temp_byte = (short)(mono_byte*PanLeft);
						temp_byte2 = (short)(mono_byte*PanRight);
					} else {
						temp_byte = temp_byte2 = 0;
					}
				} else if (WaveType.equals("N") || WaveType.equals("W")){
					adaptVol = 0.5;

					// Math.random lies in [0,1), so N and W noise has only non-negative samples.
					temp_byte=(short)(Math.random() * maxVol * vol * adaptVol*PanLeft);
					temp_byte2=(short)(Math.random() * maxVol * vol * adaptVol*PanRight);
				}

				if (samplesize==1){
					//no stereo possible
					buf[i*numChannels] = (byte)temp_byte;
				}
				else {
					//First Byte Lower Byte
					buf[2*i*numChannels] = (byte)temp_byte;
					//second byte
					buf[2*i*numChannels+1] = (byte)((temp_byte >> 8) & 0xFF);
					// Frame i starts at byte 4i: left low byte, left high byte, right low byte,
					// right high byte, matching the little-endian format.
					if (numChannels==2) {
						buf[2*i*numChannels+2] = (byte)temp_byte2;
						buf[2*i*numChannels+3] = (byte)((temp_byte2 >> 8) & 0xFF);
					}
				}
			}
		}
	}

	//Load audio clip from byte array
	try {
		AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(buf),af,buf.length);
		clip.open(ais);
		// loop(-1) repeats the clip continuously until the caller stops it; any failure to open
		// the clip is only printed.
		clip.loop(-1);
	} catch (final Exception e) {
		e.printStackTrace();
	}
}

} //end class
