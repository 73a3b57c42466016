/*
 * Synthesises signed 8-bit mono tones at 8000 Hz and plays them on a source line that each call
 * opens, drains and closes.
 */
package cz.solrero.postmistr.soundUtil;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Zvukova znameni automatickeho zpracovani: kratky vysoky ton pro uspech, dva nizke tony pro chybu.
 */
public class SoundUtils {

    private static final float SAMPLE_RATE = 8000f;

    public static void playErrorSound() throws LineUnavailableException {
        // Tone, 150 ms silence, tone: 450 ms.
        playTone(new int[] {300, 0, 300}, 150);
    }

    public static void playSuccessfulSound() throws LineUnavailableException {
        playTone(new int[] {1200}, 150);
    }

    /** Prehraje tony dane frekvence (0 = ticho), kazdy o delce millis. */
    private static void playTone(int[] frequencies, int millis) throws LineUnavailableException {
        AudioFormat format = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);
        SourceDataLine line = AudioSystem.getSourceDataLine(format);
        line.open(format);
        line.start();
        // Samples per tone: 8000 * 150 / 1000 = 1200.
        int samples = (int) (SAMPLE_RATE * millis / 1000);
        byte[] buf = new byte[samples];
        for (int frequency : frequencies) {
            for (int i = 0; i < samples; i++) {
                // Amplitude 100 stays within the signed byte range; frequency 0 fills the buffer
                // with silence.
                buf[i] = frequency == 0 ? 0 : (byte) (Math.sin(2 * Math.PI * i * frequency / SAMPLE_RATE) * 100);
            }
            line.write(buf, 0, samples);
        }
        // drain waits until the queued samples are played, so close does not cut the tone short.
        line.drain();
        line.close();
    }
}
