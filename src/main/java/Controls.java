import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite: sequences of frames from an ImageUtil, a velocity in px per frame, and bounds that its
 * action applies. state is the sequence shown; for the player these are 0 normal, 1 and 2 leaning,
 * 3 the crash and 4 smashed, in the order that GameEngine.setupGame adds them.
 */
final class Controls extends Car {

    ImageUtil images;
    int state;
    /**
     * The action: 0 keeps the sprite inside its bounds (the player), 3 lets it run until it is
     * below them, and 5 does the same while it turns back at their left and right edges.
     * loadNextLevel keeps only the sprites whose action is the player's.
     */
    int action;
    Bounds bounds;
    int dx;
    int dy;
    private int frame;
    private int count;
    private boolean loop;
    private long frameTime;

    Controls(ImageUtil images, int x, int y, Bounds bounds, int action, int type) {
        this.images = images;
        this.bounds = bounds;
        this.action = action;
        this.type = type;
        setPosition(x, y);
    }

    //a sprite of one frame
    Controls(Image image, Bounds bounds, int action, int type) {
        this(new ImageUtil(1), 0, 0, bounds, action, type);
        images.addFrames(new Image[] {image}, 0);
    }

    void setVelocity(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Shows the sequence state from its first frame and plays it count times, after which the
     * sprite shows sequence 0 again. A count below 0 holds the sequence until it is set again.
     */
    void setAnimation(int state, boolean loop, int count) {
        this.state = state;
        this.loop = loop;
        this.count = count;
        frame = 0;
        frameTime = System.currentTimeMillis();
    }

    //plays still pending, or 0 once the animation is over
    int getCount() {
        return count;
    }

    int width() {
        return images.frameWidths[state];
    }

    int height() {
        return images.frameHeights[state];
    }

    static void steerLeft(int px) {
        GameEngine.player.x -= px;
        GameEngine.player.keepInside();
    }

    static void steerRight(int px) {
        GameEngine.player.x += px;
        GameEngine.player.keepInside();
    }

    private void keepInside() {
        x = Math.max(bounds.left, Math.min(x, bounds.right - width()));
        y = Math.max(bounds.top, Math.min(y, bounds.bottom - height()));
    }

    /**
     * Moves the sprite one frame, applies its action and advances its animation. Returns false
     * once the sprite has left play below its bounds.
     */
    boolean update() {
        x += dx;
        y += dy;
        if (action == 0) {
            keepInside();
        } else if (action == 5 && (x < bounds.left && dx < 0 || x > bounds.right && dx > 0)) {
            dx = -dx;
        }
        // getFrameStride gives the ms per frame; 0 holds the frame.
        int stride = images.getFrameStride(state);
        if (count != 0 && stride > 0 && System.currentTimeMillis() - frameTime >= stride) {
            frameTime += stride;
            if (++frame == images.frameCount(state)) {
                frame = 0;
                if (!loop && --count == 0) {
                    state = 0;
                }
            }
        }
        return action == 0 || y <= bounds.bottom;
    }

    void draw(Graphics g) {
        images.drawFrame(g, state, frame, x, y);
    }
}
