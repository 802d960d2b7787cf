/*
 * Shows the title menu: a background, an arrow beside one of six entries, and the stored high
 * score drawn as digit images. The arrow's y position is itself the selection, 50 plus 17 per
 * entry, and keyPressed turns it into a command string for the midlet or quits the application.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MainMenuCanvas extends Canvas {

    private int cursorTick = 0;

    boolean menuActive;
    Image backgroundImage;
    Image arrowImage;
    private int frameCounter = 0;


    int menuMode;


    GameMIDlet midlet;
    private int _selected = 0;
    private int arrowX, arrowY;


    /**
     * If an image fails to load, the midlet's ErrorQuit is called. The arrow is placed after the
     * try block, so it still starts at (10, 50), the first entry.
     */
    public MainMenuCanvas(GameMIDlet midlet) {

        menuActive = true;

        _selected = 0;
        menuMode = 0;
        this.midlet = midlet;
        arrowX = 0;
        arrowY = 0;

        try {

            arrowImage = Image.createImage("/arrow.png");
            backgroundImage = Image.createImage("/bg11");

        } catch (Exception exception) {
            midlet.ErrorQuit("Error3903:" + exception);
        }
        arrowX = 10;
        arrowY = 50;
        Font.getDefaultFont();
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(32, 143, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The arrow is drawn 6 px above its stored y.
        g.drawImage(arrowImage, arrowX, arrowY - 6, Graphics.TOP | Graphics.LEFT);

        // The high score glyphs are placed 7 px apart from x 62 at y 145.
        Image chars[] = DigitImages.toImages(midlet.highScore + "");
        for (int i = 0; i < chars.length; i++) {
            g.drawImage(chars[i], 62 + i * 7, 145, 20);
        }
    }

    protected final void keyPressed(int i) {
        int qp = getGameAction(i);
        getKeyName(i);
        // Up from the first entry wraps to the sixth at y 135, and down from the sixth wraps back
        // to 50. _selected follows along, but the choice is read from arrowY.
        if (qp == UP) {
            if (arrowY == 50) {
                arrowY = 50 + 17 * 5;
                _selected = 4;
            } else {
                arrowY -= 17;
                _selected--;
            }
        } else if (qp == DOWN) {
            if (arrowY == 50 + 17 * 5) {
                arrowY = 50;
                _selected = 0;
            } else {
                arrowY += 17;
                _selected++;
            }
        } else if (i == KEY_NUM5 || i == -5 || i == -6 || i == -10) {
            menuActive = false;
            if (arrowY == 50 + 17 * 5) {
                midlet.sound.stopMusic(GameMIDlet.volume);
                GameMIDlet.quitApp();
            } else {
                String se = "";
                if (arrowY == 50) {
                    se = "start";
                } else if (arrowY == 50 + 17) {
                    se = "load";
                } else if (arrowY == 50 + 17 * 2) {
                    se = "options";
                } else if (arrowY == 50 + 17 * 3) {
                    se = "help";
                } else if (arrowY == 50 + 17 * 4) {
                    se = "about";
                } else if (arrowY == 50 + 17 * 5) {
                    se = "quit";
                }
                midlet.next(se);
            }
        } else if (i == -7) {
            menuActive = false;
            midlet.sound.stopMusic(GameMIDlet.volume);
            GameMIDlet.quitApp();
        }
        repaint();
    }
}
