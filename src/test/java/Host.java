import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game once per JVM in MicroEmulator's headless host, as the README's start does,
// and drives it with keys the way the emulator hands them to the canvas.
final class Host {
    static MainMidlet midlet;

    interface Condition {
        boolean holds();
    }

    static synchronized MainMidlet start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[]{"--logCallLocation", "false", "--appclassloader", "system",
                    "--propertiesjad", "game.jad", "--resizableDevice", "240", "320", "MainMidlet"});
            midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
            waitFor(new Condition() {
                public boolean holds() {
                    return Screen.screenMode == 2;
                }
            }, 10000);
        }
        return midlet;
    }

    static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out in mode " + Screen.screenMode);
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
    static MainMidlet toMainMenu() throws Exception {
        start();
        midlet.menu.screenState = 0;
        midlet.menu.currentMenu = 0;
        midlet.menu.currentItems = midlet.menu.menuItems[0];
        midlet.menu.factLines = midlet.menu.factItems[0];
        midlet.menu.showingMessage = false;
        midlet.menu.exitPromptShown = false;
        midlet.menu.pausedInGame = false;
        Screen.screenMode = 3;
        keys(53);
        return midlet;
    }

    // the level list's section, started with the left soft key, past the tutorial, until play begins
    static MainMidlet startSection(int section) throws Exception {
        toMainMenu();
        midlet.menu.gameStarted = false;
        midlet.records.totals[section] = 0;
        midlet.menu.maxIndices[2] = 4;
        midlet.menu.selectedIndex[0] = 1;
        keys(-6);
        midlet.menu.selectedIndex[2] = section;
        keys(-6);
        if (section == 0) {
            keys(-7);
        }
        untilPlay();
        return midlet;
    }

    // the start message is closed with a key and the stripes go
    static void untilPlay() throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                return midlet.game.popupActive && midlet.game.popupHeight > 100;
            }
        }, 8000);
        keys(53);
        waitFor(new Condition() {
            public boolean holds() {
                return GameScreen.state == 1 && midlet.game.overlayState == -1;
            }
        }, 8000);
    }

    // fire on the first letter, then on the last (1-based grid positions)
    static void select(int x1, int y1, int x2, int y2) throws InterruptedException {
        Screen game = midlet.game;
        game.cursorX = x1;
        game.cursorY = y1;
        keys(53);
        game.cursorX = x2;
        game.cursorY = y2;
        keys(53);
    }

    static void selectWord(int index) throws InterruptedException {
        int[] c = midlet.game.clueCoords;
        select(c[index * 4], c[index * 4 + 1], c[index * 4 + 2], c[index * 4 + 3]);
    }
}
