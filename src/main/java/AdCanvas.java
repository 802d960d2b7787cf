import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the ad service, which is not part of this game: the screen shown after a race when
 * the app property adMode is not "noAd". It shows a placeholder panel, runs the engine's ad status
 * update (GameEngine.run, which only reports to the console here), and any key returns to the
 * main menu.
 */
final class AdCanvas extends Canvas {

    private GameMIDlet midlet;

    AdCanvas(GameMIDlet midlet, GameView view, GameEngine engine) {
        this.midlet = midlet;
        engine.run();
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        g.setColor(64, 64, 64);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawRect(14, 40, 100, 80);
        g.drawString("Ad", 64, 72, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode) {
        midlet.setMain_canvas();
    }
}
