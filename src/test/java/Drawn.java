import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Checks a text that only a part's draw() computes: the pixels of exactly the text's colour that
 * the part draws, in the rows of the text, must be those of the text drawn alone where the part
 * centres it (over its body, at dy cells below the body's top).
 */
class Drawn {
	static boolean shows(ElectronicComponent c, String text, Color col, Font font, boolean aa, double dy) {
		int gs = LogicGateSim.GridStep, w = c.HitBoxSize.width * gs;
		int x = (int) ((c.Pos.x + c.HitBox.x) * gs), y = (int) ((c.Pos.y + c.HitBox.y + dy) * gs);
		BufferedImage part = image(), alone = image();
		c.draw(part.createGraphics(), 0, 0, gs);
		Graphics2D g = alone.createGraphics();
		if (font != null) g.setFont(font);
		if (aa) g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(col);
		c.drawCent(text, x, y, w, 0, g);
		int h = g.getFontMetrics().getHeight(), n = 0;
		for (int py = Math.max(0, y - h); py < y + h / 3; py++)
			for (int px = Math.max(0, x - 50); px < x + w + 50; px++) {
				boolean inPart = part.getRGB(px, py) == col.getRGB(), inAlone = alone.getRGB(px, py) == col.getRGB();
				if (inPart != inAlone) return false;
				if (inAlone) n++;
			}
		return n > 0;
	}

	static BufferedImage image() {
		BufferedImage i = new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = i.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 2000, 1500);
		return i;
	}
}
