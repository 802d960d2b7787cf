/*
 * Runs one race on a full-screen canvas. The constructor builds a 128x160 off-screen image and a
 * GameEngine, then starts a thread whose run method loads the level, plays a countdown and repeats
 * a fixed-rate frame: world update, drawing into that image, fuel and speed changes. paint only
 * copies the image to the screen, adding the pause menu, game-over text or level-complete panel
 * according to flags set by the key handlers and the thread. Pausing clears GameEngine.started,
 * which halts the frame loop until it is set again. Most game state is static in GameEngine, and
 * saved values go to records 2 to 4 of the "s_extreme" record store.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class GameView extends Canvas implements Runnable {

    /**
     * True while the pause menu is shown. The pause key and hideNotify open it, and while it is
     * open the select keys act on the entry under the cursor instead of pausing.
     */
    private boolean menuOpen;

    /**
     * Soft-key captions that paint draws at the bottom-left and bottom-right corners, but only
     * while the menu is open.
     */
    String leftLabel;

    String rightLabel;
    boolean running;

    /**
     * Drawing surface for backBuffer. It is static so the engine and the countdown in run draw
     * into the same frame that paint copies to the screen; run passes it to GameEngine.startGame.
     */
    static Graphics backGraphics;
    public static Image backBuffer;
    Image menuIcon;
    // y position of the pause menu cursor: 78, 90 or 102
    private int cursorY;
    Image menuCursor;
    Font font;
    /**
     * This view's own flag. Only showGameOver sets it. It selects the game-over screen in paint
     * and the continue action in keyPressed. GameEngine.gameOver is a separate static set by
     * several paths.
     */
    private boolean gameOver;
    private boolean startFresh;
    Image winPanelImage;
    boolean showingWinPanel;
    /**
     * Static so the static saveHighScore can reach the high score and the record store owner.
     */
    static GameMIDlet midlet;
    static GameEngine gameState;
    /**
     * Set at the start of run and cleared once the countdown has played, so 3-2-1-Go runs on the
     * first frame only.
     */
    boolean showCountdown;
    Thread gameThread;
    /**
     * While true, all three key handlers return at once. It stays true from construction through
     * the loading screen and level setup in run.
     */
    boolean inTransition;

    /**
     * Starts the game thread as its last step, so every field run reads must be set before that.
     * Any exception is swallowed and leaves the view partly built.
     */
    GameView(GameMIDlet m, boolean newgame) {
        try {
            showingWinPanel = false;
            inTransition = true;
            cursorY = 78;
            menuIcon = Image.createImage("/op");
            // The cursor is the top-left 2x2 pixels of the same "/op" image used for the menu
            // panel.
            menuCursor = ImageUtil.cropImage(Image.createImage("/op"), 0, 0, 2, 2);
            gameOver = false;
            menuOpen = false;
            leftLabel = "Pause";
            rightLabel = "Quit";

            startFresh = newgame;
            font = Font.getDefaultFont();

            // The frame is fixed at 128x160. The paint layouts below use that size and do not read
            // the canvas size.
            backGraphics = (backBuffer = Image.createImage(128, 160)).getGraphics();
            // run reads midlet.hasSave, so midlet must be assigned before the thread below starts,
            // and before the GameEngine that keeps it is made.
            midlet = m;
            gameState = new GameEngine(midlet);
            running = true;

            setFullScreenMode(true);

            gameThread = new Thread(this);
            gameThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Draws only what the flags select. The level-complete panel takes priority over everything.
     * When play is stopped, the frozen back buffer appears under the menu or the game-over text.
     * During play, the back buffer is copied as it is.
     */
    public final void paint(Graphics g) {
        try {
            if (showingWinPanel) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 128, 160);
                // Glyph images are placed 7 px apart from x 7; anchor 20 is TOP|LEFT.
                Image chars[] = DigitImages.toImages("level " + GameEngine.levelNumber + " complete");
                String strWidth = "level complete";
                int charWidth = strWidth.length() * 6;
                for (int i = 0; i < chars.length; i++) {
                    g.drawImage(chars[i], 7 + i * 7, 10, 20);
                }
                // The score is centred near x 60 assuming 6 px per character. For example, "Score
                // 120" has 10 characters, so charWidth is 60 and the first glyph lands at x 30.
                chars = DigitImages.toImages("Score  " + GameEngine.distance);
                strWidth = "Score  " + GameEngine.distance;
                charWidth = strWidth.length() * 6;
                for (int i = 0; i < chars.length; i++) {
                    g.drawImage(chars[i], 60 - charWidth / 2 + i * 7, 30, 20);
                }
                // The cropped panel from showWinPanel sits below the two text lines.
                g.drawImage(winPanelImage, 4, 41, Graphics.TOP | Graphics.LEFT);
                return;
            }
            // With started false and neither menuOpen nor gameOver set, only the frozen frame is
            // drawn.
            if (!GameEngine.started) {
                g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 162, 1);

                if (menuOpen) {
                    // The menu panel is centred on (64, 80).
                    g.drawImage(menuIcon, 64 - menuIcon.getWidth() / 2, 80 - menuIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    // The cursor sits 23 px above cursorY, so the three entries put it at y
                    // 55, 67 and 79.
                    g.drawImage(menuCursor, 36, cursorY - 23, Graphics.TOP | Graphics.LEFT);
                    g.drawString(rightLabel, backBuffer.getWidth() - font.stringWidth(rightLabel), backBuffer.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    g.drawString(leftLabel, 0, backBuffer.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    return;
                } else if (gameOver) {
                    // Centred on the buffer width: "game over" has 9 characters, giving charWidth
                    // 54, so drawing starts at x 64 - 27 = 37.
                    Image chars[] = DigitImages.toImages("game over");
                    String strWidth = "game over";
                    int charWidth = strWidth.length() * 6;
                    for (int i = 0; i < chars.length; i++) {
                        g.drawImage(chars[i], backBuffer.getWidth() / 2 - charWidth / 2 + i * 7, 30, 20);
                    }
                    g.drawString("continue", 0, backBuffer.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    return;
                }
            } else {
                // During play all drawing happens in run, so paint only copies the buffer.
                g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 162, 1);
            }

        } catch (Exception e) {
            System.out.println("---");
        }
    }

    /**
     * Does the level setup once, then runs the frame loop until showGameOver clears running.
     */
    public final void run() {
        showCountdown = true;
        try {
            int levelNo = 1;
            int score = 0;
            // A saved game resumes at its stored level and score. Otherwise play starts at level 1
            // with score 0.
            if (midlet.hasSave) {
                levelNo = midlet.savedLevel;
                score = midlet.savedScore;
            }
            try {
                gameState.startGame(this, startFresh, backGraphics);
                GameEngine.selectCountry(levelNo);
                // Blocks this thread for 2000 ms on the splash. showLoadingScreen clears
                // inTransition when it ends, so the next line sets it again to keep input off
                // through the pause and setupGame.
                showLoadingScreen(GameEngine.lengthFactor * 100, levelNo, GameEngine.country, 2000);
                inTransition = true;
                try {
                    Thread.sleep(1000);
                } catch (Exception e2) {
                }
                GameEngine.levelNumber = levelNo;
                GameEngine.distance = score;
                gameState.setupGame();
                inTransition = false;

            } catch (Exception e1) {
            }

        } catch (Exception e) {

            System.out.println("MyCanvas: Error 22309:" + e);
        }

        // Target frame length in ms, so frameRate must be nonzero. For example, frameRate 20
        // gives 50 ms per frame.
        int waitDuration = 1000 / (GameEngine.world).frameRate;
        long currentTime;
        for (; running;) {
            currentTime = System.currentTimeMillis();
            setFullScreenMode(true);

            GameEngine ms = GameView.gameState;

            // Fuel has run out. This clamps fuel to 0, draws one last frame, marks the game over,
            // records the high score, shows game over and switches the music. The rest of this
            // frame still runs.
            if (GameEngine.fuel < 0) {
                GameEngine.fuel = 0;
                ms.paintHud();
                GameEngine.level.drawMap(133, (GameEngine.world).posY, ms.graphics);
                GameEngine.world.draw(ms.graphics);
                ImageUtil.drawQueue(ms.graphics);
                GameEngine.gameOver = true;
                saveHighScore();
                // showGameOver(0) clears running, so the loop ends after this frame. It also
                // clears started, so this frame then waits in the pause loop below.
                showGameOver(0);

                (GameEngine.world.audio).setLevel(0);
                GameEngine.world.playMusic("3.mid", 1, GameMIDlet.volume);

            }
            String keyDesc = "undefined";

            // The normal frame: update the world, then redraw HUD, map, world and queued images
            // into the back buffer, in that order.
            GameEngine.world.update();
            ms.paintHud();
            GameEngine.level.drawMap(96, (GameEngine.world).posY, ms.graphics);
            GameEngine.world.draw(ms.graphics);
            ImageUtil.drawQueue(ms.graphics);
            // A count of 0 clears crashed, which lets the steering and speed block below
            // run.
            if (GameEngine.player.getCount() == 0) {
                GameEngine.crashed = false;
            }
            // Fuel drops by one every 31 frames. fuelTimer climbs from 1 to 31, and the frame
            // that sees 31 resets it to 1 and decrements fuel.
            if (GameEngine.fuelTimer > 30) {
                GameEngine.fuelTimer = 1;
                GameEngine.fuel--;
            } else {
                GameEngine.fuelTimer++;
            }

            try {
                // This is the pause. While started is false (menu open, canvas hidden or game
                // over), the thread sleeps 1 ms at a time. Movement and the countdown resume only
                // once started is set again.
                while (!GameEngine.started) {
                    Thread.sleep(1);
                }

            } catch (Exception e) {
            }

            repaint();
            // Each countdown step redraws the HUD, map and world to wipe the previous digit, draws
            // the next one at (43, 69) and waits. The waits are 1000, 1000, 1200 and 800 ms, 4 s
            // in all.
            if (showCountdown) {

				try {
                    ms.paintHud();
                    GameEngine.level.drawMap(133, (GameEngine.world).posY, ms.graphics);
                    GameEngine.world.draw(ms.graphics);
                    ImageUtil.drawQueue(ms.graphics);
					Image chars[] = DigitImages.toImages("3");
					String strWidth = "3";
					int charWidth = strWidth.length() * 6;
					for (int i = 0; i < chars.length; i++) {
						GameView.backGraphics.drawImage(chars[i], 43 + i * 7, 69, 20);
					}
					repaint();
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						System.out.println("thread sleep error");
					}
                    ms.paintHud();
                    GameEngine.level.drawMap(133, (GameEngine.world).posY, ms.graphics);
                    GameEngine.world.draw(ms.graphics);
                    ImageUtil.drawQueue(ms.graphics);
                    chars = DigitImages.toImages("2");
					strWidth = "2";
					charWidth = strWidth.length() * 6;

					for (int i = 0; i < chars.length; i++) {
						GameView.backGraphics.drawImage(chars[i], 43 + i * 7, 69, 20);
					}
					repaint();
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						System.out.println("thread sleep error");
                     }
                    ms.paintHud();
                    GameEngine.level.drawMap(133, (GameEngine.world).posY, ms.graphics);
                    GameEngine.world.draw(ms.graphics);
                    ImageUtil.drawQueue(ms.graphics);
                    chars = DigitImages.toImages("1");
                    strWidth = "";
                    charWidth = strWidth.length() * 6;

                    for (int i = 0; i < chars.length; i++) {
                        GameView.backGraphics.drawImage(chars[i], 43 + i * 7, 69, 20);
                    }
                    repaint();
                    try {
                        Thread.sleep(1200);
                    } catch (Exception e) {
                        System.out.println("thread sleep error");
                     }
                    ms.paintHud();
                    GameEngine.level.drawMap(133, (GameEngine.world).posY, ms.graphics);
                    GameEngine.world.draw(ms.graphics);
                    ImageUtil.drawQueue(ms.graphics);
                    chars = DigitImages.toImages("Go");
                    strWidth = "Go";
                    charWidth = strWidth.length() * 6;
                    for (int i = 0; i < chars.length; i++) {
                        GameView.backGraphics.drawImage(chars[i], 43 + i * 7, 69, 20);
                    }
                    repaint();
                    try {
                        Thread.sleep(800);
                    } catch (Exception e) {
                        System.out.println("thread sleep error");
                     }

                } catch (Exception e) {
                    System.out.println("2lk3");
                }
                showCountdown = false;
                // The looping race music starts after the countdown unless fuel already ran out.
                if (!GameEngine.gameOver) {
                    GameEngine.world.stopMusic(GameMIDlet.volume);
                    GameEngine.world.playMusic("music-wav.mid", -1, GameMIDlet.volume);
                }


            }
			try
			{
                // Steering and speed change only while not crashed. The crash flag is cleared
                // above once the player's count reaches 0.
                if (!GameEngine.crashed)
				{
                    // A held direction steers by 2 per frame while started, unless the engine
                    // reports movement the other way.
                    if (!GameEngine.steeringLeft)
					{
						;
                    }
					else if (GameEngine.steeringLeft && (GameEngine.started) && !GameEngine.movingRight)
					{
                        Controls.steerLeft(2);
                    }
                    if (!GameEngine.steeringRight) {
                        ;
                    } else if (GameEngine.steeringRight && (GameEngine.started) && !GameEngine.movingLeft) {
                        Controls.steerRight(2);
                    }
                    // accelerating is set by 5, 8 or up. speed then grows by acceleration per
                    // frame until it reaches topSpeed. For example, speed 45 adds 4 to travelled
                    // and scrolls the map by 2.
                    if ((GameEngine.accelerating) && (GameEngine.started)) {
                        Board board = GameEngine.world;
                        TrackMap map = GameEngine.level;
                        if (GameEngine.speed < GameEngine.topSpeed) {
                            GameEngine.speed += GameEngine.acceleration;
                        }
                        GameEngine.travelled += GameEngine.speed / 10;
                        map.scrollMap(3, GameEngine.speed / 20, board.posX, board.posY);
                    }
                    // Otherwise speed falls by 5*acceleration per frame while it is positive, and
                    // it can end below zero. Integer division means values under 10 in magnitude
                    // add nothing to travelled.
                    if ((!GameEngine.accelerating) && (GameEngine.started)) {
                        Board board = GameEngine.world;
                        TrackMap map = GameEngine.level;
                        if (GameEngine.speed > 0) {
                            GameEngine.speed -= 5 * GameEngine.acceleration;
                        }
                        GameEngine.travelled += GameEngine.speed / 10;
                        map.scrollMap(3, GameEngine.speed / 20, board.posX, board.posY);
                    }
                    if (keyDesc.equals("left_release")) {
                        GameEngine.steeringLeft = false;
                    } else if (keyDesc.equals("right_release")) {
                        GameEngine.steeringRight = false;
                    }
                }
            } catch (Exception ex) {
            }


            long sleepTime;

            // Sleeps the rest of the frame budget, at least 5 ms. With waitDuration 50, a 30 ms
            // frame sleeps 20 ms and a 60 ms frame sleeps 5 ms.
            if ((sleepTime = waitDuration - (System.currentTimeMillis() - currentTime)) <= 0) {
                sleepTime = 5;
            }
            try {
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                System.out.println("thread sleep error");
            }


        }
    }

//________________________________________________
    public static void saveHighScore() {
        // Writes only a new best; an equal or lower distance returns at once. The value is stored
        // as a decimal string in record 2. setRecord needs that record to exist already, and on
        // any failure midlet.highScore is already updated while the store is not.
        if (midlet.highScore >= GameEngine.distance) {
            return;
        }
        int myHighscore = GameEngine.distance;
        try {
                midlet.highScore = myHighscore;
                String myStr = new Integer(myHighscore).toString();
                byte b[] = myStr.getBytes();
                RecordStore rs1;

                rs1 = RecordStore.openRecordStore("s_extreme", true);
                try {
                    rs1.setRecord(2, b, 0, b.length);
                } finally {
                    // The finally block closes the store even when setRecord throws.
                    rs1.closeRecordStore();
                }

        } catch (Exception e) {
            System.out.println("rmsExcp");
        }

    }

    /**
     * Menu handling comes first. The steering and throttle checks below then run for the same key,
     * so up or 8 while the menu is open also sets accelerating.
     */
    protected final void keyPressed(int i) {
        try {
            if (inTransition) {
                return;
            }
            int qp = getGameAction(i);
            getKeyName(i);
            // Key codes -10, -5 and -6 act as select. In the menu they run the entry under the
            // cursor, during play they open the menu, and on the game-over screen they leave the
            // race.
            if (i == -10 || i == -5 || i == -6) {
                if (menuOpen)
                {
                    int m = -1;

                    // cursorY 78, 90 and 102 map to entries 0, 1 and 2. Any other value leaves m
                    // at -1 and does nothing.
                    if (cursorY == 78) {
                        m = 0;
                    } else if (cursorY == 78 + 12) {
                        m = 1;
                    } else if (cursorY == 78 + 12 + 12) {
                        m = 2;
                    }
                    switch (m) {
                        // Resume clears the menu and sets started, which releases the pause loop
                        // in run.
                        case 0:
                            GameEngine.started = true;
                            leftLabel = "Pause";
                            repaint();
                            menuOpen = false;
                            break;
                        // Save and quit. Level goes to record 3 and distance to record 4 as
                        // decimal strings. The midlet copies are set first, so they hold even if
                        // the store write fails.
                        case 1:
                            try {// saves the game
                                midlet.savedLevel = GameEngine.levelNumber;
                                midlet.savedScore = GameEngine.distance;
                                String myStr = new Integer(GameEngine.levelNumber).toString();
                                byte b[] = myStr.getBytes();
                                RecordStore rs1;
                                rs1 = RecordStore.openRecordStore("s_extreme", true);
                                try {
                                    rs1.setRecord(3, b, 0, b.length);
                                    myStr = new Integer(GameEngine.distance).toString();
                                    b = myStr.getBytes();
                                    rs1.setRecord(4, b, 0, b.length);
                                } finally {
                                    rs1.closeRecordStore();
                                }
                            } catch (Exception e) {
                                System.out.println("rmsExcp");
                            }
                            saveHighScore();
                            GameEngine.world.stopMusic(GameMIDlet.volume);
                            GameEngine.gameOver = true;
                            // The adMode value picks the next screen: the main menu directly, or
                            // an AdCanvas holding this view and the engine.
                            if (GameMIDlet.adMode.equals("noAd")) {
                                midlet.setMain_canvas();
                            } else {
                                midlet.adCanvas = new AdCanvas(midlet, this, gameState);
                                midlet.display.setCurrent(midlet.adCanvas);
                            }
                            break;
                        // Quit without saving level or score, only a possible new high score.
                        case 2:
                            saveHighScore();
                            GameEngine.world.stopMusic(GameMIDlet.volume);
                            GameEngine.gameOver = true;
                            if (GameMIDlet.adMode.equals("noAd")) {
                                midlet.setMain_canvas();
                            } else {
                                midlet.adCanvas = new AdCanvas(midlet, this, gameState);
                                midlet.display.setCurrent(midlet.adCanvas);
                            }
                            break;

                    }
                } else {

                    if (GameEngine.started) {
                        GameEngine.started = false;
                        leftLabel = "select";
                        rightLabel = "cancel";
                        repaint();
                        menuOpen = true;

                    } else if (gameOver) {

                        GameEngine.gameOver = true;

                        if (GameMIDlet.adMode.equals("noAd")) {
                            midlet.setMain_canvas();
                        } else {
                            midlet.adCanvas = new AdCanvas(midlet, this, gameState);
                            midlet.display.setCurrent(midlet.adCanvas);
                        }
                    }
                }
            } else if (menuOpen && (qp == UP || i == KEY_NUM2)) {
                // Up wraps from the first entry to the last (78 to 102), and down below wraps
                // back.
                if (cursorY == 78) {
                    cursorY = 78 + 12 + 12;
                } else {
                    cursorY -= 12;
                }
                repaint();
            } else if (menuOpen && (qp == DOWN || i == KEY_NUM8)) {
                if (cursorY == 78 + 12 + 12) {
                    cursorY = 78;
                } else {
                    cursorY += 12;
                }
                repaint();
            } else if (!gameOver && i == -7) {
                if (menuOpen) {
                    GameEngine.started = true;
                    leftLabel = "Pause";
                    repaint();
                    menuOpen = false;
                } else {
                    GameEngine.started = false;
                    leftLabel = "select";
                    rightLabel = "cancel";
                    repaint();
                    menuOpen = true;
                }
                repaint();
            }


            if (qp == RIGHT || i == KEY_NUM6) {
                GameEngine.steeringRight = true;
                // A press in one direction clears the other, so a press leaves at most one
                // steering flag set.
                GameEngine.steeringLeft = false;
                return;
            }
            if (qp == LEFT || i == KEY_NUM4) {
                GameEngine.steeringLeft = true;
                GameEngine.steeringRight = false;
                return;
            }
            if (i == KEY_NUM5 || i == KEY_NUM8 || qp == UP) {

                // Pressing 5, 8 or up raises speed to at least 20 at once. The game loop
                // then raises it gradually.
                if (GameEngine.speed < 20) {
                    GameEngine.speed = 20;
                }
                GameEngine.accelerating = true;
                return;
            }
            // 7, 9 or down only clear accelerating. The loop then lowers speed.
            if (i == KEY_NUM7 || i == KEY_NUM9 || qp == DOWN) {
                GameEngine.accelerating = false;
                return;
            }

            keyRepeated(i);
        } catch (Exception e) {
        }
    }

    /**
     * A held 5 or 8 keeps accelerating set, and a held 7 or 9 keeps it clear.
     */
    protected final void keyRepeated(int i) {
        try {
            if (inTransition) {
                return;
            }
            if (i == KEY_NUM5 || i == KEY_NUM8) {

                if (GameEngine.speed < 20) {
                    GameEngine.speed = 20;
                }
                GameEngine.accelerating = true;
                return;
            }
            if (i == KEY_NUM7 || i == KEY_NUM9) {
                GameEngine.accelerating = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releasing clears only the matching steering flag. Keys 1 and 3 are accepted here, though
     * keyPressed steers only on 4, 6 and the left/right game actions.
     */
    protected final void keyReleased(int i) {
        try {
            if (inTransition) {
                return;
            }
            int qp = getGameAction(i);

            if (qp == RIGHT || i == KEY_NUM3 || i == KEY_NUM6) {
                GameEngine.steeringRight = false;
                return;
            }
            if (qp == LEFT || i == KEY_NUM1 || i == KEY_NUM4) {
                GameEngine.steeringLeft = false;
                return;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Draws the splash with cid at y=22, huc at y=32 and level at y=12, then blocks the calling
     * thread for timeMsec with input off. run passes lengthFactor*100, so a factor of 3 shows 300.
     */
    public final void showLoadingScreen(int huc, int level, String cid, int timeMsec) {

        try {
            // Input stays off for the whole wait. The flag is cleared at the end, so callers
            // needing a longer block must set it again.
            inTransition = true;
            GameView.backGraphics.setColor(255, 255, 255);
            GameView.backGraphics.fillRect(0, 0, getWidth(), getHeight());
            String levelstr = new Integer(huc).toString();

            String levelstr2 = new Integer(level).toString();
            Image mihi = Image.createImage("/splash");
            GameView.backGraphics.drawImage(mihi, 0, 0, Graphics.TOP | Graphics.LEFT);

            GameView.backGraphics.setColor(255, 255, 255);

            // Each string is drawn as glyph images 7 px apart starting at x 80, so longer country
            // names run further right.
            Image chars[] = DigitImages.toImages(cid);
            String strWidth = cid;
            int charWidth = strWidth.length() * 6;


            for (int i = 0; i < chars.length; i++) {
                GameView.backGraphics.drawImage(chars[i], 80 + i * 7, 22, 20);
            }

            chars = DigitImages.toImages(levelstr);
            strWidth = levelstr;
            charWidth = strWidth.length() * 6;


            for (int i = 0; i < chars.length; i++) {
                GameView.backGraphics.drawImage(chars[i], 80 + i * 7, 32, 20);
            }


            chars = DigitImages.toImages(levelstr2);
            strWidth = levelstr2;
            charWidth = strWidth.length() * 6;


            for (int i = 0; i < chars.length; i++) {
                GameView.backGraphics.drawImage(chars[i], 80 + i * 7, 12, 20);
            }

            repaint();
            Thread.sleep(timeMsec);
            inTransition = false;
        } catch (Exception e) {
            System.out.println("here" + e);
        }

    }

    /**
     * Stops play and shows the game-over screen. Clearing started halts movement in run, and
     * clearing running after the wait ends the frame loop. run passes 0, so it returns without
     * delay.
     */
    public final GameMIDlet showGameOver(int timeMsec) {

        try {
            GameEngine.started = false;
            GameEngine.world.stopMusic(GameMIDlet.volume);
            leftLabel = "Continue";
            rightLabel = "";
            gameOver = true;
            repaint();
            Thread.sleep(timeMsec);
        } catch (Exception e) {
            System.out.println("here" + e);
        }
        running = false;
        return (midlet);
    }

    public final void showWinPanel(int levelNo) {

        try {
            // The panel is the top levelNo*18 px of a 120-px-wide crop of "/win.png", so level 3
            // shows 54 px.
            winPanelImage = ImageUtil.cropImage(Image.createImage("/win.png"), 0, 0, 120, levelNo * 18);


            // While this flag is set, paint draws only the panel. The calling thread is blocked
            // for the 3 s it is shown.
            showingWinPanel = true;
            repaint();
            Thread.sleep(3000);
            showingWinPanel = false;
            return;

        } catch (Exception e) {
            System.out.println("code:293n" + e);
        }


    }

    /**
     * The platform calls this when the canvas leaves the screen. It pauses play and opens the
     * menu, so the game resumes only through the menu's first entry or the -7 key.
     */
    public final void hideNotify() {
        GameEngine.started = false;
        leftLabel = "select";
        rightLabel = "cancel";
        repaint();
        menuOpen = true;

    }
}
