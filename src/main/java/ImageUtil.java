/*
 * Holds per-sprite frame sequences in parallel arrays, and also offers static helpers for cutting
 * sheet images into frames, drawing them and handling game events. The static helpers share state
 * through GameEngine's static fields (speed, crashed, the movement flags, level number, fuel,
 * distance) and through TrackMap's effects and entities vectors. queueDraw and drawQueue form a
 * deferred draw list: images queued during a frame are painted in order by the next drawQueue
 * call, which then empties the list. The event handlers change the player, sprites or level state
 * and each returns false. loadNextLevel blocks its calling thread for about four seconds while it
 * swaps in the next level's images and map.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An instance keeps frameTypes, frameWidths, frameHeights and frames as parallel arrays indexed by
 * sequence number, filled in the order addFrames is called.
 */
public class ImageUtil {
    /**
     * Holds the int passed to addFrames for each sequence; getFrameStride divides it by the
     * sequence's frame count.
     */
    int[] frameTypes;           //type of each frame
    int[] frameWidths;          //width of one frame
    int[] frameHeights;         //height of one frame
    Image[][] frames;           //Array of frames
    /**
     * Counts the sequences added so far and is also the index the next addFrames call writes to,
     * so it can run past INITIAL_SIZE once the arrays grow.
     */
    int count;                  //how many images added

    /**
     * Leaves every array null, so addFrames only works on an instance built with the int
     * constructor.
     */
    public ImageUtil() {
    }

    //Add images to the list of buffered images
    public static void queueDraw(Image image, int x, int y) {
        // effects and entities are parallel: element i of effects is drawn at element i of
        // entities, so both must always be appended together.
        TrackMap.effects.addElement(image);
        TrackMap.entities.addElement(new Position(x, y));
    }

    //render the images that were added to the list
    public static void drawQueue(Graphics g) {
        int i = 0;
        // Draws in insertion order, so an image queued later paints over one queued earlier at the
        // same spot.
        while (i < TrackMap.effects.size()) {
            drawImage(g, (Image) TrackMap.effects.elementAt(i), ((Position) TrackMap.entities.elementAt(i)).x, ((Position) TrackMap.entities.elementAt(i)).y);
            i++;
        }
        // Both vectors are emptied after drawing, so each queued image is drawn in exactly one
        // drawQueue call and must be queued again for the next frame.
        TrackMap.effects.removeAllElements();
        TrackMap.entities.removeAllElements();
    }

    //creates an effect sprite of the given type at the given position
    public static void spawnEffect(Image imageCar, int type, int xpos, int ypos) {
            // Codes 121 to 134 are handled, and any other type spawns nothing. Codes 126 to
            // 129, 131 and 132 all spawn as type 121 and differ only in bounds and velocity.
            if (type == 121 || type == 122) {
                // Starts 20 px above the given point with velocity (0, -3); types 121 and 122 keep
                // their own code as the sprite's last argument.
                Controls spriteSmash = new Controls(imageCar, new Bounds(0, -15, 128, 192), 3, type);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, -3);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 123) {
                // Unlike the other types, this sprite starts exactly at the given point, has no
                // velocity, and its bounds reach up to y -38 instead of -15.
                Controls spriteSmash = new Controls(imageCar, new Bounds(0, -38, 128, 192), 3, type);
                spriteSmash.setPosition(xpos, ypos);
                spriteSmash.setVelocity(0, 0);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 126) {
                // The horizontal bounds run from xpos to xpos + 22 while the x velocity is -1;
                // type 127 differs only in an x velocity of -2.
                Controls spriteSmash = new Controls(imageCar, new Bounds(xpos, -15, xpos + 22, 192), 5, 121);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(-1, -4);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 127) {
                Controls spriteSmash = new Controls(imageCar, new Bounds(xpos, -15, xpos + 22, 192), 5, 121);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(-2, -4);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 131) {
                // Same as type 126 but with bounds 44 px wide, from xpos to xpos + 44.
                Controls spriteSmash = new Controls(imageCar, new Bounds(xpos, -15, xpos + 44, 192), 5, 121);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(-1, -4);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 132) {
                Controls spriteSmash = new Controls(imageCar, new Bounds(xpos, -15, xpos + 44, 192), 5, 121);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(-2, -4);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 128) {
                // Types 128 and 129 are identical: a full-width sprite moving at (0, -6), twice
                // the upward speed of type 121.
                Controls spriteSmash = new Controls(imageCar, new Bounds(0, -15, 128, 192), 3, 121);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, -6);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 129) {
                Controls spriteSmash = new Controls(imageCar, new Bounds(0, -15, 128, 192), 3, 121);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, -6);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 130) {
                Controls spriteSmash = new Controls(imageCar, new Bounds(0, -15, 128, 192), 3, 130);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, -3);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 133) {
                // Bounds run from 25 px left of xpos up to xpos, the mirror of type 134, which
                // runs from xpos to xpos + 25.
                Controls spriteSmash = new Controls(imageCar, new Bounds(xpos - 25, -15, xpos, 192), 5, 133);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, -3);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 134) {
                Controls spriteSmash = new Controls(imageCar, new Bounds(xpos, -15, xpos + 25, 192), 5, 134);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, -3);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 124) {
                // Types 124 and 125 create stationary sprites 20 px above the given point, keeping
                // their own code.
                Controls spriteSmash = new Controls(imageCar, new Bounds(0, -15, 128, 192), 3, type);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, 0);
                GameEngine.world.addSprite(spriteSmash);
            } else if (type == 125) {
                Controls spriteSmash = new Controls(imageCar, new Bounds(0, -15, 128, 192), 3, type);
                spriteSmash.setPosition(xpos, ypos - 20);
                spriteSmash.setVelocity(0, 0);
                GameEngine.world.addSprite(spriteSmash);
            }
        }




    /**
     * Acts only while the car is not crashed. If x is above 50 the car steps left, otherwise it
     * steps right, so it settles around x 50. Below a speed of 20 the step is 2 px. From 20
     * to 89 the step is 4 px and the steeringRight and steeringLeft flags are cleared. At 90 or
     * more the step is 2 px and the car crashes. Always returns false.
     */
    public static boolean updateCar(Controls autoCar) {
        if (!GameEngine.crashed) {
            // Velocity is zeroed first, so during this call the car moves only by the position
            // steps below.
            autoCar.setVelocity(0, 0);
            GameEngine.movingRight = false;
            GameEngine.movingLeft = false;
            if (GameEngine.speed < 20) {
                if (autoCar.getPosition().x > 50) {
                    autoCar.setPosition(autoCar.getPosition().x - 2, autoCar.getPosition().y);
                } else {
                    autoCar.setPosition(autoCar.getPosition().x + 2, autoCar.getPosition().y);
                }
                autoCar.state = 0;
            } else if (GameEngine.speed < 90) {
                if (autoCar.getPosition().x > 50) {
                    autoCar.setPosition(autoCar.getPosition().x - 4, autoCar.getPosition().y);
                } else {
                    autoCar.setPosition(autoCar.getPosition().x + 4, autoCar.getPosition().y);
                }
                autoCar.state = 0;
                GameEngine.steeringLeft = false;
                GameEngine.steeringRight = false;
            } else {
                if (autoCar.getPosition().x > 50) {
                    autoCar.setPosition(autoCar.getPosition().x - 2, autoCar.getPosition().y);
                } else {
                    autoCar.setPosition(autoCar.getPosition().x + 2, autoCar.getPosition().y);
                }
                autoCar.setAnimation(3, false, 1);
                GameEngine.crashed = true;
                GameEngine.speed = 0;
            }
        }
        return false;
    }

     /**
      * A car already in state 3 or 4 is left as is, so a repeat call neither restarts the
      * animation nor touches speed and crashed again.
      */
     public static boolean handleCrash(Controls car) {
        if (car.state != 3 && car.state != 4) {
            car.setVelocity(0, 0);
            car.setAnimation(3, false, 1);
            GameEngine.crashed = true;
            GameEngine.speed = 0;
        }
        return false;
    }

    /**
     * Pushes autoCar 5 px away from cpCar and sets matching velocity and movement flags; equal x
     * counts as left. Example: autoCar at x 40 and cpCar at x 50 gives velocity (-1, 0) and x 35.
     * Cars in state 3 or 4 are ignored.
     */
    public static boolean dodgeCar(Controls autoCar, Controls cpCar) {
        if (autoCar.state == 3 || autoCar.state == 4) {
            return false;
        }
        if (autoCar.getPosition().x <= cpCar.getPosition().x) {
            autoCar.setVelocity(-1, 0);
            GameEngine.movingRight = false;
            GameEngine.movingLeft = true;
            autoCar.setAnimation(2, false, -1);
            autoCar.setPosition(autoCar.getPosition().x - 5, autoCar.getPosition().y);
        } else {
            autoCar.setVelocity(1, 0);
            GameEngine.movingRight = true;
            GameEngine.movingLeft = false;
            autoCar.setAnimation(1, false, -1);
            autoCar.setPosition(autoCar.getPosition().x + 5, autoCar.getPosition().y);
        }
        // Each call creates a new Timer and schedules a one-shot SpeedResetTask on it 500 ms
        // later; the task cancels the Timer, which ends its thread.
        Timer timer;
        (timer = new Timer()).schedule(new SpeedResetTask(autoCar, timer), 500L);
        return false;
    }
    /**
     * Runs the level change in a fixed order: the bonus is added, the next level number and its
     * settings are chosen, images are released and reloaded, old sprites are removed, the scroll
     * is reset, and finally the map and background are loaded.
     */
    public static boolean loadNextLevel() {
        GameEngine.world.showMessage(GameMIDlet.appTitle);
        GameEngine.world.playSound("4.mid", 1, GameMIDlet.appTitle);

        GameEngine.player.setPosition(50, GameEngine.world.height - 38);
        // The bonus scales with remaining fuel and the finished level; fuel 70 on level 2 adds 70
        // * 3 * 2 = 420.
        GameEngine.distance = GameEngine.distance + GameEngine.fuel * 3 * GameEngine.levelNumber;

        GameEngine.speed = 0;

        try {
            // Blocks the calling thread for two seconds; an interruption is swallowed and the
            // method goes on.
            Thread.sleep(2000);
        } catch (Exception e) {
        }



        try {
            // The level number wraps to 1 after maxLevel. selectCountry then runs before the
            // loading screen, because that screen reads lengthFactor and country.
            GameEngine.canvas.showWinPanel(GameEngine.levelNumber);
            GameEngine.canvas.showCountdown = true;
            //start a new level
            if (GameEngine.levelNumber >= GameEngine.maxLevel) {
                // With maxLevel 5, finishing level 5 returns to level 1; if maxLevel was never
                // read it stays 0, and every call then sets level 1.
                GameEngine.levelNumber = 1;

            } else {
                GameEngine.levelNumber++;
            }
            //apply the settings of the new level
            GameEngine.selectCountry(GameEngine.levelNumber);
            //display level loading screen with levelNumber
            GameEngine.world.view.showLoadingScreen(GameEngine.lengthFactor * 100, GameEngine.levelNumber, GameEngine.country, 2000);
            GameEngine.canvas.inTransition = true;
            //free the memory used by images
            GameEngine.background = null;
            // References to the previous level's images are dropped before loadSpriteImages
            // creates new ones, so the old set can be collected first.
            TrackMap.carImages = null;
            TrackMap.smallCars = null;
            TrackMap.largeCars = null;
            TrackMap.stripImage = null;
            TrackMap.blockImages = null;
            TrackMap.specialImages = null;

            //reload images for next level
            GameEngine.loadSpriteImages();

            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }

            //remove all sprites of any previous level
            Board b = GameEngine.world;
            Controls car = GameEngine.player;
            // Removes every sprite whose action differs from the player's, which keeps the player
            // and any sprite sharing its action.
            for (int i = 0; i < b.sprites.size(); i++) {
                Controls currCar = (Controls) b.sprites.elementAt(i);
                if (currCar.action != car.action) {
                    b.sprites.removeElementAt(i);
                    // Steps the index back because removeElementAt shifts later elements down;
                    // without it the sprite after each removed one would be skipped.
                    i--;
                }
            }
            //reset road map variables
            GameEngine.level.offsetX = 0;
            // The map position fields are zeroed before loadMap2 runs, so no scroll from the
            // finished level carries into the new map.
            GameEngine.level.scrollY = 0;
            GameEngine.level.baseY = 0;
            GameEngine.level.maxY = 0;

            // Levels outside 1 to 9 load no map; cases 7 to 9 set lengthFactor and country to the
            // same values selectCountry already gave them.
            switch (GameEngine.levelNumber) {
                case 1:
                    if (!GameEngine.level.loadMap2("map01.dat")) {
                        GameEngine.world.showMessage("Can not read map01.dat");
                    }
                    break;
                case 2:
                    if (!GameEngine.level.loadMap2("map02.dat")) {
                        GameEngine.world.showMessage("Can not read map02.dat");
                    }
                    break;
                case 3:
                    if (!GameEngine.level.loadMap2("map03.dat")) {
                        GameEngine.world.showMessage("Can not read map03.dat");
                    }
                    break;
                case 4:
                    if (!GameEngine.level.loadMap2("map04.dat")) {
                        GameEngine.world.showMessage("Can not read map04.dat");
                    }
                    break;
                case 5:
                    if (!GameEngine.level.loadMap2("map05.dat")) {
                        GameEngine.world.showMessage("Can not read map05.dat");
                    }
                    break;
                case 6:
                    if (!GameEngine.level.loadMap2("map06.dat")) {
                        GameEngine.world.showMessage("Can not read map06.dat");
                    }
                    break;
                case 7:
                    if (!GameEngine.level.loadMap2("map07.dat")) {
                        GameEngine.world.showMessage("Can not read map07.dat");
                    }
                    //set next level country
                    GameEngine.lengthFactor = 10;

                    GameEngine.country = "USA";

                    break;
                case 8:
                    if (!GameEngine.level.loadMap2("map08.dat")) {
                        GameEngine.world.showMessage("Can not read map08.dat");
                    }
                    //set next level country
                    GameEngine.lengthFactor = 10;

                    GameEngine.country = "USA";
                    break;
                case 9:
                    if (!GameEngine.level.loadMap2("map09.dat")) {
                        GameEngine.world.showMessage("Can not read map09.dat");
                    }
                    //set next level country
                    GameEngine.lengthFactor = 10;

                    GameEngine.country = "USA";
                    break;
            }

            // bgIndex comes from selectCountry, and for levels 6 to 9 it keeps its previous value;
            // this replaces the /bg1 image loaded by loadSpriteImages.
            GameEngine.background = ImageUtil.loadImage("/bg" + GameEngine.bgIndex);
            GameEngine.canvas.inTransition = false;
        } catch (Exception excep) {
            System.out.println("Error:320d98" + excep);
        }

        return false;
    }

    public static boolean collectFuel(Controls car) {
        // Adds 10 and caps at 100, so 95 becomes 100; a fuel of 120, as level 5 starts with, also
        // becomes 100.
        GameEngine.fuel = GameEngine.fuel + 10;
        if(GameEngine.fuel > 100) GameEngine.fuel = 100; 

        //remove the collectible from the board
        GameEngine.world.sprites.removeElement(car);

        return false;
    }

    /**
     * Allocates INITIAL_SIZE slots in each array; the argument does not affect the size, and
     * addFrames grows the arrays beyond it.
     */
    public ImageUtil(int frameCount) {
        frameTypes = new int[INITIAL_SIZE];
        frameWidths = new int[INITIAL_SIZE];
        frameHeights = new int[INITIAL_SIZE];
        frames = new Image[INITIAL_SIZE][];
    }
    /**
     * setupGame adds five sequences, so its fifth addFrames call is the one that grows the arrays.
     */
    final static int INITIAL_SIZE = 4;

    //Add a sequence of frames to the list of sprite sequences
    public void addFrames(Image[] newFrames, int type) {
        // count is bumped before the check, so one extra slot is added for each sequence beyond
        // the current capacity.
        int index = count++;
        if (index >= frames.length) {
            //grow all arrays by one slot
            frameTypes = ArrayUtil.grow(frameTypes, 1);
            frameWidths = ArrayUtil.grow(frameWidths, 1);
            frameHeights = ArrayUtil.grow(frameHeights, 1);
            Image[][] grown = new Image[frames.length + 1][];
            System.arraycopy(frames, 0, grown, 0, frames.length);
            frames = grown;
        }
        frameTypes[index] = type;
        // Width and height are taken from the first frame, so newFrames must hold at least one
        // image, and later frames are assumed to share that size.
        frameWidths[index] = newFrames[0].getWidth();
        frameHeights[index] = newFrames[0].getHeight();
        frames[index] = newFrames;
    }

    //Returns number of frames in a sequence
    public int frameCount(int sequenceIndex) {
        return frames[sequenceIndex].length;
    }

    //Returns type of a sequence
    public int getFrameType(int sequenceIndex) {
        return frameTypes[sequenceIndex];
    }

    //Returns the type of a sequence divided by the number of frames it contains
    public int getFrameStride(int sequenceIndex) {
        // Integer division: the running sequence, added with type 1000 and 7 frames, gives 1000 /
        // 7 = 142; a sequence added with type 0 gives 0.
        return frameTypes[sequenceIndex] / frames[sequenceIndex].length;
    }

    //Draw one frame of a sequence onto a Graphics g
    public void drawFrame(Graphics g, int sequenceIndex, int frame, int x, int y) {
        // Null frames are skipped, but a sequence or frame index out of range still throws.
        if (frames[sequenceIndex][frame] != null) {
            g.drawImage(frames[sequenceIndex][frame], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    //Draw a frame onto a Graphics g
    public static void drawImage(Graphics g, Image image, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    //Create an image from a portion of another
    public static Image cropImage(Image image, int x, int y, int width, int height) {
        // The buffer holds exactly width * height pixels, and getRGB below uses width as its scan
        // length, so rows are packed with no gaps.
        int[] rawPixels = new int[width * height];

        image.getRGB(rawPixels, 0, width, x, y, width, height);
        if ((x + width > image.getWidth()) || (y + height > image.getHeight())) {
            System.out.println("Warning: attempting extract using ("
                    + x + "," + y + "," + width + "," + height
                    + ") when image is " + "(" + image.getWidth()
                    + "," + image.getHeight() + ")");
        }
        // processAlpha is true, so transparent pixels in the sheet stay transparent in the cropped
        // image.
        return Image.createRGBImage(rawPixels, width, height, true);
    }

    //make multiple images from a larger one for specific areas
    public static Image[] cropTiles(Image image, int x, int y,
            int countX, int countY,
            int width, int height) {
        // Tiles are cut row by row, left to right; the running sequence, cropped from x 26 with 7
        // tiles 13 px wide, takes tiles starting at x 26, 39, 52, 65, 78, 91 and 104.
        Image[] images = new Image[countX * countY];
        int index = 0;
        for (int row = 0; row < countY; row++) {
            for (int column = 0; column < countX; column++) {
                images[index++] =
                        cropImage(image, x + (column * width),
                        y + (row * height), width, height);
            }
        }
        return images;
    }

    //Create image stored in jar file
    public static Image loadImage(String imageName) {
        // Failure returns null rather than throwing, so callers such as paintHud must deal with a
        // null image.
        try {
            return Image.createImage(imageName);
        } catch (Exception ex) {
            System.out.println("Error 44843:" + ex);
        }
        return null;
    }
}
