import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends the sideways bump that ImageUtil.dodgeCar starts: the car stops moving sideways, drops its
 * lean and the steering block is lifted.
 */
final class SpeedResetTask extends TimerTask {

    private Controls car;
    private Timer timer;

    SpeedResetTask(Controls car, Timer timer) {
        this.car = car;
        this.timer = timer;
    }

    public void run() {
        car.setVelocity(0, 0);
        // A crash that began during the bump plays on.
        if (car.state == 1 || car.state == 2) {
            car.setAnimation(0, false, 0);
        }
        GameEngine.movingLeft = false;
        GameEngine.movingRight = false;
        timer.cancel();
    }
}
