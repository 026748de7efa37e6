package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the word picture server (Common.PICTURE_URL, {@code <letter>/<word>.png}), which
 * can't be had; StubServer answers /wd/ with it. It draws no picture of the word: the image is a
 * plain one-colour PNG made for the word asked, its colour taken from the word's letters.
 */
final class Picture {

	private Picture() {
	}

	/** The PNG of a word, or null for a blank word. */
	static byte[] png(String word) throws IOException {
		String w = word == null ? "" : word.trim().toLowerCase();
		if (w.length() == 0)
			return null;
		// the hue from the letters; saturation and brightness fixed so every word's colour shows
		Color color = Color.getHSBColor((w.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
		BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
