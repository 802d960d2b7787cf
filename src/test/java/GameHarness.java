import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real GameMIDlet in MicroEmulator, headless and with a fresh record store, and drives
 * its screens as the host does: keys go to the canvas on the display.
 */
abstract class GameHarness {

    GameMIDlet midlet;

    interface Check {
        boolean holds() throws Exception;
    }

    /** Starts the game in a new MicroEmulator, whose memory record store is empty. */
    void start(String... hostArgs) throws Exception {
        String[] args = new String[hostArgs.length + 5];
        String[] base = {"--rms", "memory", "--appclassloader", "system"};
        System.arraycopy(base, 0, args, 0, 4);
        System.arraycopy(hostArgs, 0, args, 4, hostArgs.length);
        args[args.length - 1] = "GameMIDlet";
        GameMIDlet.instance = null;
        Headless.main(args);
        await("main menu", () -> GameMIDlet.instance != null && shown() instanceof MainMenuCanvas);
        midlet = GameMIDlet.instance;
    }

    /** Starts the game again as the host does, on the record store that the last run wrote. */
    void restart() throws Exception {
        Displayable before = shown();
        midlet.startApp();
        await("the new main menu", () -> shown() != before && shown() instanceof MainMenuCanvas);
    }

    @After
    public void leaveRace() throws Exception {
        if (shown() instanceof GameView) {
            GameView view = (GameView) shown();
            midlet.setMain_canvas();
            view.gameThread.join(5000);
        }
    }

    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    Displayable shown() {
        return GameMIDlet.instance == null ? null : GameMIDlet.instance.display.getCurrent();
    }

    Canvas canvas() {
        return (Canvas) shown();
    }

    void press(int keyCode) throws Exception {
        Canvas canvas = canvas();
        java.lang.reflect.Method pressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        pressed.setAccessible(true);
        pressed.invoke(canvas, keyCode);
    }

    int action(int gameAction) {
        return canvas().getKeyCode(gameAction);
    }

    static String record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("s_extreme", false);
        String value = new String(store.getRecord(id));
        store.closeRecordStore();
        return value;
    }

    /** Moves the menu arrow down that many entries, selects, and waits for the entry's screen. */
    void choose(int downs) throws Exception {
        for (int i = 0; i < downs; i++) {
            press(action(Canvas.DOWN));
        }
        Displayable menu = shown();
        press(-5);
        await("the screen of the entry", () -> shown() != menu);
    }

    /** Starts a race from the menu entry (start or load) and waits until the countdown is over. */
    GameView race(int entry) throws Exception {
        choose(entry);
        GameView view = (GameView) shown();
        await("the race", () -> !view.inTransition && !view.showCountdown && GameEngine.started);
        return view;
    }
}
