package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the pronunciation service (Common.VOICE_URL, {@code voice.jsp?voice=<word>}), which
 * can't be had; StubServer answers voice.jsp with it. It speaks no word: the clip is a plain tone
 * made for the word asked (WAV, 8 kHz mono 16-bit), its pitch taken from the word's letters and
 * its length from the word's length (a longer word or a sentence sounds longer, up to 2 s).
 */
final class Voice {

	private static final float RATE = 8000f;

	private Voice() {
	}

	/** The WAV clip of a word, or null for a blank word. */
	static byte[] clip(String word) throws IOException {
		String w = word == null ? "" : word.trim();
		if (w.length() == 0)
			return null;
		double hz = 300 + Math.abs(w.toLowerCase().hashCode() % 500);
		int samples = (int) (RATE * Math.min(2.0, 0.2 + 0.08 * w.length()));
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			// fades in and out over 10 ms so the tone starts and ends without a click
			double fade = Math.min(1.0, Math.min(i, samples - 1 - i) / (RATE / 100));
			short v = (short) (Math.sin(2 * Math.PI * hz * i / RATE) * 12000 * fade);
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		AudioFormat format = new AudioFormat(RATE, 16, 1, true, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, samples),
				AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}
}
