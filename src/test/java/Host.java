import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game once per JVM in MicroEmulator's headless host, as the README's start does,
// and drives it with keys the way the emulator hands them to the canvas.
final class Host {
    static MainMidlet midlet;

    static synchronized MainMidlet start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[]{"--logCallLocation", "false", "--appclassloader", "system",
                    "--propertiesjad", "game.jad", "--resizableDevice", "240", "320", "MainMidlet"});
            MIDlet current = MIDletBridge.getCurrentMIDlet();
            midlet = (MainMidlet) current;
            waitFor(new Condition() {
                public boolean holds() {
                    return Screen.screenMode == 2;
                }
            }, 10000);
        }
        return midlet;
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void ticks(int count) throws InterruptedException {
        Thread.sleep(100L * count + 50);
    }

    static void keys(int... codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            midlet.game.keyPressed(codes[i]);
            ticks(1);
        }
    }

    // the main menu, as the splash's '5' leads to it
    static void toMainMenu() throws Exception {
        start();
        Screen.screenMode = 3;
        midlet.menu.screenState = 0;
        midlet.menu.currentMenu = 0;
        midlet.menu.currentItems = midlet.menu.menuItems[0];
        keys(53);
    }
}
