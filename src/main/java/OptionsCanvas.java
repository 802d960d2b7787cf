/*
 * Lets the player set GameMIDlet.volume in steps of 10 with left and right, drawing the value as
 * digit images. The -7 key or key 1 writes it as a decimal string to record 1 of "s_extreme" and
 * returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsCanvas extends Canvas {

    Font options;
    Image optionsImage;
    GameMIDlet main;

    OptionsCanvas(GameMIDlet midlet) {
        main = midlet;
        options = Font.getDefaultFont();
        try {
            optionsImage = Image.createImage("/options.png");
        } catch (Exception e) {
        }

        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(optionsImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The volume glyphs are placed 7 px apart from x 53 at y 95.
        Image chars[] = DigitImages.toImages(new Integer(GameMIDlet.volume).toString());
        String strWidth = new Integer(GameMIDlet.volume).toString();
        int charWidth = strWidth.length() * 6;
        for (int k = 0; k < chars.length; k++) {
            g.drawImage(chars[k], 53 + k * 7, 95, 20);
        }
        g.setColor(255, 162, 1);
        g.drawString("Ok", getWidth() - options.stringWidth("Ok"), getHeight() - options.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        int i = 0;
        String myStr = "";
        RecordStore obj = null;
        byte begin[] = null;
        getKeyName(keyCode);
        // The store is closed in finally even if setRecord fails, and the menu is shown whether or
        // not the write succeeded. The same key is then also checked as a game action below.
        if (keyCode == -7 || keyCode == KEY_NUM1) {
            try {    // save the volume

                myStr = new Integer(GameMIDlet.volume).toString();
                begin = myStr.getBytes();
                obj = RecordStore.openRecordStore("s_extreme", true);
                try {
                    obj.setRecord(1, begin, 0, begin.length);
                } finally {
                    obj.closeRecordStore();
                }
            } catch (Exception e) {
                System.out.println("rmsExcep:" + e);
            }
            main.setMain_canvas();

        }
        i = getGameAction(keyCode);
        if (i == RIGHT) {
            // The inequality checks stop at 100 and 0 only while volume is a multiple of 10. For
            // example, 90 steps to 100 and stays there.
            if (GameMIDlet.volume != 100) {

                GameMIDlet.volume += 10;
            }
            repaint();
        } else if (i == LEFT) {
            if (GameMIDlet.volume != 0) {
                GameMIDlet.volume -= 10;
            }

            repaint();
        }
    }
}
