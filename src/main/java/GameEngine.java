import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game state is held in static fields, so there is only one game at a time, and ImageUtil reads
 * and writes these fields directly.
 */
final class GameEngine implements Runnable {

    private GameMIDlet midlet;
    static Board world;
    static GameView canvas;
    Graphics graphics;
    static TrackMap level;
    static Image background;
    static Controls player;
    static boolean started;
    static boolean gameOver;
    static boolean steeringRight;
    static boolean steeringLeft;
    static boolean crashed;
    static boolean accelerating;
    static boolean movingRight;
    static boolean movingLeft;
    static int travelled;
    /**
     * paintHud draws the needle in 15-unit bands from 16 to 135, and one wider band from 136 to
     * 180. Every other value shows the rest position.
     */
    static int speed;
    static int acceleration;
    static int topSpeed;
    static int maxLevel;
    static int levelNumber;
    static int fuel;
    /**
     * Derived in paintHud as (2000 - scrollY / 16) / lengthFactor, then scaled by 79 / 100. With
     * lengthFactor 10, scrollY 16000 gives 100 and then 79, which puts the marker at y 0.
     * lengthFactor must not be 0.
     */
    static int progressY;
    static int bgIndex;
    static Position startPosition;
    static int lengthFactor;
    static int fuelTimer;
    static String country;
    static int distance;
    //create game instance using a MIDlet as parameter
    GameEngine(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    GameEngine() {
    }

    final boolean startGame(GameView c, boolean isInMainMenu, Graphics g) {
        // Any exception gives false, and so does a null board.
        try {
            graphics = g;
            //remember the game canvas
            canvas = c;
            //create a new game board
            world = new Board(c, isInMainMenu);
            if (world == null) {
                return false;
            }
            //set road top position
            world.roadTop = 40;
            world.showMessage(GameMIDlet.appTitle);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    //Initialize and configure views and data
    final void setupGame() {
        // Sequence order matters. paintHud draws sequence 0 (the /cars tile at x 20) as the
        // progress marker. The seven running frames span x 26 to 104 of /player in 13-px steps.
        // The smashed frame at x 117 follows them, since 26 + 7 * 13 = 117. A failure while
        // loading images leaves player unset.
        try {
            //set up game variables
            started = true;
            gameOver = false;
            crashed = false;
            accelerating = false;
            movingLeft = false;
            movingRight = false;
            travelled = 0;
            speed = 0;
            progressY = 0;
            startPosition = new Position(50, 0);

            //initialize game levels and states
            acceleration = 1;
            topSpeed = 154;
            fuelTimer = 1;

            //make up car frame images
            try {
                //load or create player images
                ImageUtil ip1 = new ImageUtil(4);
                //load automatic cars array
                ip1.addFrames(ImageUtil.cropTiles(Image.createImage("/cars"),
                        20, 0, 1, 1, 10, 16), 0);
                //left
                ip1.addFrames(ImageUtil.cropTiles(Image.createImage("/player"),
                        0, 0, 1, 1, 13, 16), 0);
                //right
                ip1.addFrames(ImageUtil.cropTiles(Image.createImage("/player"),
                        13, 0, 1, 1, 13, 16), 0);
                //running
                ip1.addFrames(ImageUtil.cropTiles(Image.createImage("/player"),
                        26, 0, 7, 1, 13, 16), 1000);
                //smashed
                ip1.addFrames(ImageUtil.cropTiles(Image.createImage("/player"),
                        117, 0, 1, 1, 13, 16), 100);



                //load car and set default to running
                player = new Controls(ip1, 0,0, new Bounds(
                        0,
                        -153,
                        world.width,
                        world.height + 153), 0, 99);

                //set the car position
                player.setPosition(50, world.height - 38);
                //set stationary
                player.setVelocity(0, 0);
                //add car to the list of sprites
                world.addSprite(player);
            } catch (Exception ex) {
                System.out.println("errror:" + ex);
            }
            background = ImageUtil.loadImage("/bg" + bgIndex);
            //create the TrackMap
            level = new TrackMap(world);
            try {
                InputStream is = this.getClass().getResourceAsStream("map.dat");

                //the first character holds the number of levels
                InputStreamReader reader = new InputStreamReader(is);
                    // The first character must be one digit: '9' gives 9, and an empty file gives
                    // -49. Level map names are built as "map0" + levelNumber, which also limits
                    // levels to single digits.
                    maxLevel = reader.read() - 48;
                reader.close();
            } catch (Exception ex) {
                System.out.println("cannot read map.dat");
                world.showMessage("can not read map.dat");
            }
            //load level
            if (!level.loadMap2("map0" + levelNumber + ".dat")) {
                world.showMessage("Can not read map0" + levelNumber + ".dat");
            }
        } catch (Exception exception) {
            System.out.println("setupGame:" + exception);
        }
    }

    //Redraw the status panel after each update of the animation
    final void paintHud() {
        //draw background image to fill up the screen
        ImageUtil.drawImage(graphics, background, 0, 0);

        //get percentage of distance remaining
        progressY = ((2000 - (level.scrollY / 16)) / GameEngine.lengthFactor);
        //convert percentage to height for the progress bar
        progressY  = 79 * progressY /  100;

        //draw progress marker with the appropriate height from the bottom
        ImageUtil.drawImage(graphics, player.images.frames[0][0], 109, 79 - progressY); 
        //draw player fuel
        Image[] fuelString = DigitImages.toImages("" + fuel);
        // Digits are drawn 7 px apart, starting at x 95.
        for (int i = 0; i < fuelString.length; i++) {
            ImageUtil.drawImage(graphics, fuelString[i], 95 + i * 7, 131);
        }
        //draw the distance
        Image[] distString = DigitImages.toImages("" + distance);
        for (int i = 0; i < distString.length; i++) {
            ImageUtil.drawImage(graphics, distString[i], 95 + i * 7, 108);
        }

        //draw the speedometer needle in red
        graphics.setColor(0xff, 0x62, 0x62);
       
        // This holds exactly when speed is above 0. Values from 1 to 15 fall through to the
        // rest position.
        if (speed > 0 || speed > 0xF) {
            if (speed >= 0x10 && speed <= 0x1E) {
                graphics.drawLine(110, 158, 100, 155);
            } else if (speed >= 0x1F && speed <= 0x2D) {
                graphics.drawLine(110, 158, 101, 152);
            } else if (speed >= 0x2E && speed <= 0x3C) {
                graphics.drawLine(110, 158, 104, 150);
            } else if (speed >= 0x3D && speed <= 0x4B) {
                graphics.drawLine(110, 158, 109, 148);
            } else if (speed >= 0x4C && speed <= 0x5A) {
                graphics.drawLine(110, 158, 112, 149);
            } else if (speed >= 0x5B && speed <= 0x69) {
                graphics.drawLine(110, 158, 114, 150);
            } else if (speed >= 0x6A && speed <= 0x78) {
                graphics.drawLine(110, 158, 115, 151);
            } else if (speed >= 0x79 && speed <= 0x87) {
                graphics.drawLine(110, 158, 117, 153);
            } else if (speed >= 0x88 && speed <= 0xB4) {
                graphics.drawLine(110, 158, 118, 153);
            } else {
                graphics.drawLine(110, 158, 99, 157);
            }
        } else {
            graphics.drawLine(110, 158, 99, 157);
        }
    }

    //Load car and background images
    static void loadSpriteImages() {
        // Each createImage call reads the resource again. On an exception, the arrays assigned
        // before it keep their new images and the rest stay as they were.
        try {    
            background = ImageUtil.loadImage("/bg1");
            //load automatic cars array
            TrackMap.carImages = ImageUtil.cropTiles(Image.createImage("/cars"),
                    0, 0, 14, 1, 10, 16);           

            //Load two small car images
            TrackMap.smallCars = ImageUtil.cropTiles(Image.createImage("/cars"),
                    0, 16, 2, 1, 12, 22);          

            //Load first car image
            TrackMap.largeCars = new Image[2];
            TrackMap.largeCars[0] = ImageUtil.cropImage(Image.createImage("/cars"),
                    24, 16, 13, 38);

            //Load second car image
            TrackMap.largeCars[1] = ImageUtil.cropImage(Image.createImage("/cars"),
                    37, 16, 11, 30);
      
            TrackMap.stripImage = ImageUtil.cropImage(Image.createImage("/strip"),
                    0, 0, 2, 15);           

            TrackMap.blockImages = ImageUtil.cropTiles(Image.createImage("/blocks"),
                    0, 0, 26, 1, 10, 16);
            // The last of the 26 tiles is replaced with a 4-px-wide crop taken at x 120.
            TrackMap.blockImages[25] = ImageUtil.cropImage(Image.createImage("/blocks"),
                    120, 0, 4, 16);           

            //special blocks to bounce the car
            TrackMap.specialImages = ImageUtil.cropTiles(Image.createImage("/sss"),
                    0, 0, 8, 1, 10, 16);
        } catch (Exception exception) {
            System.out.println("Error:844nd:" + exception);
        }
    }

    //Update the information panel
    public void run() {
            try {
                System.out.println("IASDK.updateStatus");
            } catch (Exception ex) {
                Runtime r = Runtime.getRuntime();
                r.gc();

            }
            if (gameOver) {
                try {    
                System.out.println("IASDK.gameOver");
                } catch (Exception ex) {
                }
               
                return;
            }
    }

    //method setup level configuration using a switch statement
    public static void selectCountry(int level) {
        // Values outside 1 to 9 change nothing. Levels 6 to 9 leave bgIndex as it was. lengthFactor
        // is a divisor in paintHud, so every case sets a non-zero value.
        switch (level) {
            case 1:
                lengthFactor = 10;
                country = "USA";
                fuel = 100;
                GameEngine.bgIndex = 1;
                break;
            case 2:
                lengthFactor = 9;
                country = "ITALY";
                fuel = 70;
                GameEngine.bgIndex = 2;
                break;
            case 3:
                lengthFactor = 10;
                country = "JAPAN";
                fuel = 100;
                GameEngine.bgIndex = 1;
                break;
            case 4:
                lengthFactor = 11;
                country = "RUSSIA";
                fuel = 100;
                GameEngine.bgIndex = 1;
                break;
            case 5:
                lengthFactor = 12;
                country = "INDIA";
                fuel = 120;
                GameEngine.bgIndex = 2;
                break;
            case 6:
                lengthFactor = 10;
                country = "CHINA";
                fuel = 100;
                break;
            case 7:
                lengthFactor = 10;
                country = "USA";
                fuel = 100;
                break;
            case 8:
                lengthFactor = 10;
                country = "USA";
                fuel = 100;
                break;
            case 9:
                lengthFactor = 10;
                country = "USA";
                fuel = 100;
                break;
        }
    }
}
