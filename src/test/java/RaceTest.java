/*
 * Plays races in the headless game. Each test enters a race through GameHarness.race, then sets
 * GameEngine's static state, presses keys or places sprites with spawn while the game thread runs,
 * and waits with await for the effect. pixel and inked read GameView.backBuffer to check what a
 * frame drew. The thread keeps changing fuel, speed and positions, so the checks either wait or
 * allow a step of slack.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RaceTest extends GameHarness {

    private static Controls spawn(Image image, int type, int x, int y) {
        // The list's length before the call is the index where an appended sprite lands, and that
        // is the element read back.
        int before = GameEngine.world.sprites.size();
        // spawnEffect places most sprites 20 px above the row it is given.
        ImageUtil.spawnEffect(image, type, x, type == 123 ? y : y + 20);
        return (Controls) GameEngine.world.sprites.elementAt(before);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static boolean inked(int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        GameView.backBuffer.getRGB(rgb, 0, width, x, y, width, height);
        for (int i = 0; i < rgb.length; i++) {
            // Only the blue byte is tested. Black 0x000000 has 0 there and counts as ink, while
            // white 0xFFFFFF and the marker colour 0x2850E0, whose blue is 0xE0, do not.
            if ((rgb[i] & 0xFF) < 0x20) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRaceStartsWithLoadingScreenCountdownMusicAndHud() throws Exception {
        start();
        choose(0);
        GameView view = (GameView) shown();
        // The loading screen counts as shown once the country is set and dark pixels appear in the
        // 40x30 area at (80, 12).
        await("the loading screen", () -> GameEngine.country != null && inked(80, 12, 40, 30));
        assertEquals("USA", GameEngine.country);
        assertEquals(0xE8E8E8, pixel(GameView.backBuffer, 5, 150));
        await("a countdown digit", () -> view.showCountdown && inked(43, 69, 20, 16));
        await("the race", () -> !view.showCountdown);
        await("the race music", () -> Board.music != null);
        assertEquals(1, GameEngine.levelNumber);
        assertEquals(100, GameEngine.fuel);
        // A frame redraws the background first, so the HUD is looked for until a frame shows it.
        await("fuel, score and progress marker on the HUD", () -> inked(95, 131, 30, 15)
                && inked(95, 108, 30, 15) && pixel(GameView.backBuffer, 112, 85) == 0x2850E0);
    }

    @Test
    public void theCarSpeedsUpBrakesSteersAndTheMapBringsTraffic() throws Exception {
        start();
        GameView view = race(0);
        Controls player = GameEngine.player;
        int scroll = GameEngine.level.scrollY;
        int fuel = GameEngine.fuel;
        // Key 5 speeds the car up; the same wait lets the map scroll, so scrollY falls, and lets
        // fuel drop with time.
        press(Canvas.KEY_NUM5);
        await("speed", () -> GameEngine.speed > 60);
        assertTrue("the map scrolls", GameEngine.level.scrollY < scroll);
        assertTrue("fuel drops with time", GameEngine.fuel < fuel);
        // After speed is set to 150, half a second of frames lets the engine settle at its top,
        // which the test expects to be 154.
        GameEngine.speed = 150;
        Thread.sleep(500);
        assertEquals("top speed", 154, GameEngine.speed);
        // Row 1960 holds fuel and row 1920 a car: they come in from the top and scroll down.
        await("a sprite from the map", () -> GameEngine.world.sprites.size() > 1);
        Controls spawned = (Controls) GameEngine.world.sprites.elementAt(1);
        int y = spawned.y;
        await("it scrolls down", () -> spawned.y > y + 20);

        press(Canvas.KEY_NUM7);
        await("braking to a stop", () -> GameEngine.speed <= 0);
        int x = player.x;
        press(action(Canvas.LEFT));
        await("steering left", () -> player.x < x - 6);
        view.keyReleased(action(Canvas.LEFT));
        // The 100 ms pause lets a frame already under way finish before the stopped x is read; the
        // next 300 ms must leave x unchanged.
        Thread.sleep(100);
        int stopped = player.x;
        Thread.sleep(300);
        assertEquals("steering stops on release", stopped, player.x);
        press(action(Canvas.RIGHT));
        await("steering right", () -> player.x > stopped + 6);
        view.keyReleased(action(Canvas.RIGHT));
    }

    @Test
    public void trafficWeavesInItsBandAndSpritesLeavePlayBelowTheView() throws Exception {
        start();
        race(0);
        // A type 126 car at x 10 is sampled 60 times, 50 ms apart (three seconds), to see how far
        // it weaves.
        Controls weaving = spawn(TrackMap.carImages[13], 126, 10, GameEngine.player.y);
        int least = weaving.x;
        int most = weaving.x;
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            least = Math.min(least, weaving.x);
            most = Math.max(most, weaving.x);
        }
        // The range 9..33 is the 22 px band from x 10, 10 to 32, with one pixel of slack at each
        // edge.
        assertTrue("inside the 22 px band: " + least + ".." + most, least >= 9 && most <= 33);
        assertTrue("across it", most - least >= 20);
        assertTrue("still in play above the view", GameEngine.world.sprites.contains(weaving));

        // The block starts at y 180, already below the 160 px view, and key 5 makes the map carry
        // it further down.
        Controls block = spawn(TrackMap.blockImages[6], 123, 80, 180);
        press(Canvas.KEY_NUM5);
        await("the block gone below the view", () -> !GameEngine.world.sprites.contains(block));
        // Board.update drops a sprite only once its y passes its bounds' bottom, which the test
        // expects to lie below 192.
        assertTrue(block.y > 192);
    }

    @Test
    public void theCarMeetsFuelBlocksCarsAndObstacles() throws Exception {
        start();
        race(0);
        Controls player = GameEngine.player;
        // Fuel: +10 and the pickup goes.
        GameEngine.fuel = 60;
        Controls fuel = spawn(TrackMap.blockImages[4], 124, player.x, player.y);
        await("fuel picked up", () -> !GameEngine.world.sprites.contains(fuel));
        assertTrue(GameEngine.fuel >= 69 && GameEngine.fuel <= 70);
        GameEngine.fuel = 95;
        Controls more = spawn(TrackMap.blockImages[4], 124, player.x, player.y);
        await("more fuel", () -> !GameEngine.world.sprites.contains(more));
        assertTrue("at most 100", GameEngine.fuel == 100 || GameEngine.fuel == 99);

        // A slow car is pushed back toward x 50 by a block.
        player.setPosition(64, player.y);
        // The block is 6 px to the right of the car at x 64. The car must end at or left of x 60
        // in state 0, so no crash.
        Controls block = spawn(TrackMap.blockImages[6], 123, 70, player.y);
        await("pushed back", () -> player.x <= 60);
        assertEquals(0, player.state);
        GameEngine.world.sprites.removeElement(block);

        // A car met side by side bumps the player aside, for 500 ms.
        player.setPosition(40, player.y);
        // On the same row and 8 px apart, the overlap across is expected to be the smaller one:
        // the side-by-side case of Board.update, which calls dodgeCar.
        spawn(TrackMap.carImages[1], 121, 48, player.y);
        await("bumped", () -> GameEngine.movingLeft);
        assertTrue(player.x < 40);
        assertEquals(2, player.state);
        await("the bump ends", () -> !GameEngine.movingLeft && player.state == 0 && player.dx == 0);

        // A car met head on crashes the player: seven frames once, then control comes back.
        GameEngine.speed = 60;
        player.setPosition(50, player.y);
        // At the same x with the car 10 px up, the overlap across is expected to be the larger
        // one, the head-on case that calls handleCrash.
        spawn(TrackMap.carImages[1], 121, 50, player.y - 10);
        await("a crash", () -> player.state == 3);
        assertEquals(0, GameEngine.speed);
        assertTrue(GameEngine.crashed);
        await("the crash is over", () -> player.state == 0 && !GameEngine.crashed);
        press(Canvas.KEY_NUM5);
        await("control again", () -> GameEngine.speed > 30);

        // A block met at speed 90 or more crashes the car too.
        GameEngine.speed = 120;
        spawn(TrackMap.blockImages[6], 123, player.x, player.y);
        await("a crash on the block", () -> player.state == 3);
        await("the crash is over", () -> !GameEngine.crashed);

        // The obstacle crashes the car and is gone, so the car can drive on.
        Controls obstacle = spawn(TrackMap.blockImages[24], 125, player.x, player.y);
        // Board.update removes a type 125 sprite in the same pass that starts the crash, so both
        // conditions hold together.
        await("a crash on the obstacle, which is gone",
                () -> player.state == 3 && !GameEngine.world.sprites.contains(obstacle));
        await("the crash is over", () -> !GameEngine.crashed);
    }

    @Test
    public void aLevelRunToTheEndGivesTheBonusAndTheNextLevelThenLevelOneAgain() throws Exception {
        start();
        GameView view = race(0);
        // A car is placed so that the clearing at the new level shows: afterwards only the player
        // is left.
        spawn(TrackMap.carImages[1], 121, 10, 0);
        GameEngine.fuelTimer = 1;
        GameEngine.fuel = 40;
        // A scrollY of 16000 is 1000 steps of 16, and 2000 minus 1000 leaves 1000 before
        // Board.update's end check divides by lengthFactor.
        GameEngine.level.scrollY = 16000;
        await("the win panel", () -> view.showingWinPanel);
        assertEquals("fuel 40 x 3 x level 1", 120, GameEngine.distance);
        await("level 2", () -> GameEngine.levelNumber == 2);
        assertEquals("ITALY", GameEngine.country);
        await("the race again", () -> !view.showCountdown && !view.inTransition);
        assertEquals("only the player is left", 1, GameEngine.world.sprites.size());
        assertEquals(31840, GameEngine.level.scrollY, 200);
        assertNotNull(GameEngine.background);
        assertEquals(0xA09070, pixel(GameEngine.background, 0, 0));

        // 17600 / 16 is 1100, which leaves 900 for the end check; after the last level the test
        // expects level 1 and USA again.
        GameEngine.level.scrollY = 17600;
        await("level 1 after the last", () -> GameEngine.levelNumber == 1 && !view.inTransition);
        assertEquals("USA", GameEngine.country);
    }

    @Test
    public void runningOutOfFuelEndsTheGameAndKeepsTheHighScore() throws Exception {
        start();
        GameView view = race(0);
        // 480 is above the 0 that a fresh store holds, so it becomes the high score both in memory
        // and in record 2.
        GameEngine.distance = 480;
        GameEngine.fuel = 0;
        await("game over", () -> GameEngine.gameOver && !view.running && !GameEngine.started);
        assertEquals("480", record(2));
        assertEquals(480, midlet.highScore);
        press(-5);
        await("the menu", () -> shown() instanceof MainMenuCanvas);
        view.gameThread.join(2000);
        assertFalse(view.gameThread.isAlive());
    }

    @Test
    public void thePauseMenuResumesSavesAndQuits() throws Exception {
        start();
        GameView view = race(0);
        // Select pauses the race, and select again takes resume, the pause menu's first entry.
        press(-5);
        assertFalse("paused", GameEngine.started);
        press(-5);
        assertTrue("resumed", GameEngine.started);

        GameEngine.levelNumber = 2;
        GameEngine.distance = 345;
        // The right soft key opens the pause menu, down moves to save and quit, and select takes
        // it, which writes records 3 and 4.
        press(-7);
        press(action(Canvas.DOWN));
        press(-5);
        await("the menu", () -> shown() instanceof MainMenuCanvas);
        assertEquals("2", record(3));
        assertEquals("345", record(4));
        view.gameThread.join(2000);
        assertFalse("the race loop stopped", view.gameThread.isAlive());

        // Load, after the game is started again, resumes the saved level and score.
        restart();
        // restart reads the memory store again, so the saved level 2 makes load resume the race.
        GameView loaded = race(1);
        assertEquals(2, GameEngine.levelNumber);
        assertEquals(345, GameEngine.distance);
        assertEquals("ITALY", GameEngine.country);

        press(-5);
        press(action(Canvas.UP));
        press(-5);
        await("the menu", () -> shown() instanceof MainMenuCanvas);
        loaded.gameThread.join(2000);
        assertFalse(loaded.gameThread.isAlive());
    }
}
