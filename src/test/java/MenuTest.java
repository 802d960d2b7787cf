import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameHarness {

    @Test
    public void startShowsTheMainMenuWithTheHighScore() throws Exception {
        start();
        assertTrue(shown() instanceof MainMenuCanvas);
        // A first start adds the four records that the game later overwrites.
        assertEquals("50", record(1));
        assertEquals("0", record(2));
        Image screen = Image.createImage(128, 160);
        midlet.highScore = 0;
        ((MainMenuCanvas) shown()).paint(screen.getGraphics());
        int[] blank = pixels(screen);
        midlet.highScore = 8888;
        ((MainMenuCanvas) shown()).paint(screen.getGraphics());
        assertTrue("the high score is drawn", !java.util.Arrays.equals(blank, pixels(screen)));
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[128 * 15];
        image.getRGB(rgb, 0, 128, 0, 145, 128, 15);
        return rgb;
    }
}
