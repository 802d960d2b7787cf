/*
 * Checks the main menu and the screens it opens, starting a headless game in each test and reading
 * the results from the display, GameMIDlet's fields and the record store. The menu order that the
 * tests rely on is start, load, options, help, about, quit, with the arrow wrapping at both ends.
 * choose selects with key code -5, and -7 leaves the options screen or quits from the menu.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameHarness {

    /**
     * Reads the lowest 15 rows of the 128x160 image, rows 145 to 159, into 1920 ARGB values; the
     * test compares this strip to see that the high score is drawn.
     */
    private static int[] bottomRow(Image image) {
        int[] rgb = new int[128 * 15];
        image.getRGB(rgb, 0, 128, 0, 145, 128, 15);
        return rgb;
    }

    /**
     * Joins the title and the first item of the Form that showText builds, so that one contains
     * check covers both.
     */
    private String text() {
        Form form = (Form) shown();
        return form.getTitle() + " " + ((StringItem) form.get(0)).getText();
    }

    @Test
    public void startShowsTheMainMenuWithTheHighScore() throws Exception {
        start();
        assertTrue(shown() instanceof MainMenuCanvas);
        // A first start adds the four records that the game later overwrites.
        assertEquals("" + GameMIDlet.volume, record(1));
        // Records 2 to 4 each start as "0", so their joined text is "000".
        assertEquals("000", record(2) + record(3) + record(4));
        Image screen = Image.createImage(128, 160);
        midlet.highScore = 0;
        ((MainMenuCanvas) shown()).paint(screen.getGraphics());
        int[] noScore = bottomRow(screen);
        midlet.highScore = 8888;
        ((MainMenuCanvas) shown()).paint(screen.getGraphics());
        assertFalse("the high score is drawn", java.util.Arrays.equals(noScore, bottomRow(screen)));
    }

    @Test
    public void downWrapsFromQuitToStart() throws Exception {
        start();
        // From start, five downs reach quit and the sixth wraps back to start.
        choose(6);
        assertTrue("start after wrapping", shown() instanceof GameView);
    }

    @Test
    public void loadWithoutASaveStartsAtLevelOne() throws Exception {
        start();
        // A fresh store holds 0 as the saved level, so load finds no save and the race starts
        // fresh.
        race(1);
        assertEquals(1, GameEngine.levelNumber);
        assertEquals(0, GameEngine.distance);
    }

    @Test
    public void optionsChangeTheVolumeInTensAndOkStoresIt() throws Exception {
        start();
        choose(2);
        assertTrue(shown() instanceof OptionsCanvas);
        // Seven steps of ten to the right run past the top, so the volume stops at 100; three
        // steps left then leave 70.
        for (int i = 0; i < 7; i++) {
            press(action(Canvas.RIGHT));
        }
        assertEquals("at most 100", 100, GameMIDlet.volume);
        for (int i = 0; i < 3; i++) {
            press(action(Canvas.LEFT));
        }
        press(-7);
        await("the menu", () -> shown() instanceof MainMenuCanvas);
        assertEquals("70", record(1));
        // The stored volume is the one read at the next start.
        GameMIDlet.volume = 0;
        restart();
        assertEquals(70, GameMIDlet.volume);
    }

    @Test
    public void helpAndAboutAreTextScreensBackToTheMenu() throws Exception {
        start();
        choose(3);
        assertTrue(text().contains("steer"));
        // setMain_canvas ignores both arguments, so a null command works as Back.
        midlet.commandAction(null, shown());
        await("the menu", () -> shown() instanceof MainMenuCanvas);
        // The arrow stays on help after Back, so one down reaches about.
        choose(1);
        assertTrue(text().contains(GameMIDlet.appTitle) && text().contains("Version"));
        midlet.commandAction(null, shown());
        await("the menu", () -> shown() instanceof MainMenuCanvas);
    }

    @Test
    public void quitEndsTheGameFromTheQuitEntryAndTheRightSoftKey() throws Exception {
        start();
        // The music is started first so that quitting can be seen to stop it.
        midlet.sound.playMusic("3.mid", 1, 50);
        press(action(Canvas.UP));
        press(-5);
        assertNull("the music stops", Board.music);
        assertNull("the MIDlet ended", MIDletBridge.getMIDletContext(midlet));

        start();
        press(-7);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void withAdModeTheAdScreenFollowsARace() throws Exception {
        // A JAD that sets adMode to on makes getAppProperty return something other than noAd, so
        // leaving a race leads to AdCanvas.
        File jad = File.createTempFile("adMode", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("MIDlet-1: Game,,GameMIDlet\nadMode: on\n");
        writer.close();
        start("--propertiesjad", jad.getPath());
        GameView view = race(0);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Select pauses, up wraps from the pause menu's first entry to quit, and select takes
            // it.
            press(-5);
            press(action(Canvas.UP));
            press(-5);
        } finally {
            System.setOut(out);
        }
        await("the ad screen", () -> shown() instanceof AdCanvas);
        assertTrue("the ad status update ran", printed.toString().contains("IASDK.updateStatus"));
        press(Canvas.KEY_NUM0);
        await("the menu", () -> shown() instanceof MainMenuCanvas);
        view.gameThread.join(2000);
        assertFalse(view.gameThread.isAlive());
    }
}
