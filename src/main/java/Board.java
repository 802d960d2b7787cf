import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The race world on the 128x160 back buffer: its sprites, how the player meets them, the end of
 * a level, a message line and the music. One tune plays at a time, so every Board, the main
 * menu's included, shares the player of the tune.
 */
final class Board {

    GameView view;
    int width = 128;
    int height = 160;
    int posX = 0;
    //the road's visible height
    int posY = 160;
    int roadTop;
    //frames per second
    int frameRate = 20;
    Vector sprites = new Vector();
    static Player music;
    static VolumeControl audio;
    private String message;
    private int messageFrames;

    // The flag comes from GameView.startFresh and changes nothing in play.
    Board(GameView view, boolean startFresh) {
        this.view = view;
    }

    void addSprite(Controls sprite) {
        sprites.addElement(sprite);
    }

    //move every sprite, let the player meet the others, and end the level once it is run
    void update() {
        for (int i = sprites.size() - 1; i >= 0; i--) {
            if (!((Controls) sprites.elementAt(i)).update()) {
                sprites.removeElementAt(i);
            }
        }
        Controls player = GameEngine.player;
        // Backwards, since a pickup or an obstacle leaves the list when it is met.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            Controls sprite = (Controls) sprites.elementAt(i);
            if (sprite == player) {
                continue;
            }
            int overlapX = Math.min(player.x + player.width(), sprite.x + sprite.width())
                    - Math.max(player.x, sprite.x);
            int overlapY = Math.min(player.y + player.height(), sprite.y + sprite.height())
                    - Math.max(player.y, sprite.y);
            if (overlapX <= 0 || overlapY <= 0) {
                continue;
            }
            switch (sprite.type) {
                case 124:
                    ImageUtil.collectFuel(sprite);
                    break;
                case 123:
                    ImageUtil.updateCar(player);
                    break;
                case 125:
                    // The obstacle is smashed, so the car can drive on once the crash is over.
                    ImageUtil.handleCrash(player);
                    sprites.removeElement(sprite);
                    break;
                case 121:
                case 122:
                case 130:
                case 133:
                case 134:
                    // Less overlap across than along means the two met side by side.
                    if (overlapX < overlapY) {
                        ImageUtil.dodgeCar(player, sprite);
                    } else {
                        ImageUtil.handleCrash(player);
                    }
                    break;
            }
        }
        if ((2000 - GameEngine.level.scrollY / 16) / GameEngine.lengthFactor >= 100) {
            ImageUtil.loadNextLevel();
        }
    }

    void draw(Graphics g) {
        for (int i = 0; i < sprites.size(); i++) {
            ((Controls) sprites.elementAt(i)).draw(g);
        }
        if (messageFrames > 0) {
            messageFrames--;
            drawMessage(g);
        }
    }

    //show a line of text on the race screen now and for the next 40 frames
    void showMessage(String text) {
        message = text;
        messageFrames = 40;
        if (view != null) {
            drawMessage(GameView.backGraphics);
            view.repaint();
        }
    }

    private void drawMessage(Graphics g) {
        g.setColor(255, 255, 255);
        g.drawString(message, 48, 60, Graphics.TOP | Graphics.HCENTER);
    }

    //play the MIDI resource "/" + name in place of the tune that plays; loopCount -1 repeats it
    void playMusic(String name, int loopCount, int volume) {
        stopMusic(volume);
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/" + name), "audio/midi");
            music.realize();
            music.setLoopCount(loopCount);
            audio = (VolumeControl) music.getControl("VolumeControl");
            audio.setLevel(volume);
            music.start();
        } catch (Exception e) {
            System.out.println("sound:" + e);
        }
    }

    void stopMusic(int volume) {
        if (music != null) {
            music.close();
            music = null;
        }
    }

    //play a tune once in place of the music, as at the end of a level
    void playSound(String name, int loopCount, String title) {
        playMusic(name, loopCount, GameMIDlet.volume);
    }
}
