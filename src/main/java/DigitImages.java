import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text as images, one per character, for the screens that draw them 7 px apart. There is no font
 * art, so each character is drawn in black with the default Font on a transparent image of its
 * own.
 */
final class DigitImages {

    static Image[] toImages(String text) {
        Font font = Font.getDefaultFont();
        Image[] images = new Image[text.length()];
        for (int i = 0; i < images.length; i++) {
            char c = text.charAt(i);
            int width = font.charWidth(c) + 1;
            int height = font.getHeight();
            Image glyph = Image.createImage(width, height);
            Graphics g = glyph.getGraphics();
            g.setColor(0, 0, 0);
            g.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
            int[] pixels = new int[width * height];
            glyph.getRGB(pixels, 0, width, 0, 0, width, height);
            // Black ink on white paper becomes black with the ink's darkness as its opacity.
            for (int p = 0; p < pixels.length; p++) {
                pixels[p] = (255 - (pixels[p] & 0xFF)) << 24;
            }
            images[i] = Image.createRGBImage(pixels, width, height, true);
        }
        return images;
    }
}
