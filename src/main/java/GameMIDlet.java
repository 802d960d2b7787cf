import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The start. Settings and scores live in the record store "s_extreme" as decimal text: record 1
 * the volume, 2 the high score, 3 the saved level and 4 the saved score.
 */
public final class GameMIDlet extends MIDlet implements CommandListener {

    static String appTitle = "Road Rally";
    static int volume = 50;
    //"noAd" unless the app property adMode says otherwise
    static String adMode;
    static GameMIDlet instance;
    Display display;
    AdCanvas adCanvas;
    //plays and stops the tunes heard in the menus
    Board sound = new Board(null, false);
    boolean hasSave;
    int savedLevel;
    int savedScore;
    int highScore;
    private MainMenuCanvas menu;
    private GameView race;

    protected void startApp() {
        instance = this;
        display = Display.getDisplay(this);
        adMode = getAppProperty("adMode");
        if (adMode == null) {
            adMode = "noAd";
        }
        try {
            RecordStore store = RecordStore.openRecordStore("s_extreme", true);
            // setRecord needs every record to exist, so a first start adds all four.
            if (store.getNumRecords() == 0) {
                for (int id = 1; id <= 4; id++) {
                    byte[] b = (id == 1 ? "" + volume : "0").getBytes();
                    store.addRecord(b, 0, b.length);
                }
            }
            volume = read(store, 1);
            highScore = read(store, 2);
            savedLevel = read(store, 3);
            savedScore = read(store, 4);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("rmsExcp:" + e);
        }
        menu = new MainMenuCanvas(this);
        display.setCurrent(menu);
    }

    private static int read(RecordStore store, int id) throws Exception {
        return Integer.parseInt(new String(store.getRecord(id)));
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    //open the main menu entry of the given name
    void next(String entry) {
        if (entry.equals("start") || entry.equals("load")) {
            // A save exists once the pause menu has stored a level.
            hasSave = entry.equals("load") && savedLevel > 0;
            race = new GameView(this, !hasSave);
            display.setCurrent(race);
        } else if (entry.equals("options")) {
            display.setCurrent(new OptionsCanvas(this));
        } else if (entry.equals("help")) {
            showText("Help", "5, 8 or up: faster\n7, 9 or down: slower\n4 or left, 6 or right: steer\n"
                    + "Select or right soft key: pause menu; up and down (2, 8) choose, select takes: "
                    + "resume, save and quit, quit\nCollect fuel, keep off the blocks and the traffic.");
        } else if (entry.equals("about")) {
            showText("About", appTitle + "\nVersion 1.0");
        }
    }

    private void showText(String title, String text) {
        Form form = new Form(title);
        form.append(text);
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        setMain_canvas();
    }

    //back to the main menu; a race that was left stops its loop
    void setMain_canvas() {
        if (race != null) {
            race.running = false;
            race.gameThread.interrupt();
        }
        display.setCurrent(menu);
    }

    void ErrorQuit(String message) {
        System.out.println(message);
        quitApp();
    }

    static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
