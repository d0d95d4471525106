import java.util.TimerTask;

// The 100 ms timer task that drives Screen.run().
public final class TickTask extends TimerTask {
    private final Screen screen;

    public TickTask(Screen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.run();
    }
}
