import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet that the host starts: it owns the canvas, the menus, the game play and the records.
public final class MainMidlet extends MIDlet {
    public Screen game;
    public GameScreen gameScreen;
    public MenuScreen menu;
    public Records records;
    public String gameName;
    public String version;
    public String vendor;
    public String ownerWeb;
    public String ownerWap;

    protected void startApp() {
        if (game == null) {
            gameName = getAppProperty("MIDlet-Name");
            version = getAppProperty("MIDlet-Version");
            vendor = getAppProperty("MIDlet-Vendor");
            ownerWeb = getAppProperty("Owner-Web");
            ownerWap = getAppProperty("Owner-Wap");
            game = new Screen(this);
        } else {
            game.showNotify();
        }
    }

    // the host pauses the MIDlet when its window is put away: the canvas is hidden till it comes back
    protected void pauseApp() {
        game.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        game.sound.stop();
    }

    // called from the loading screen's first tick; the canvas shows once what it paints exists
    public void createObjects() {
        menu = new MenuScreen(this);
        gameScreen = new GameScreen(this);
        records = new Records(this);
        if (Display.getDisplay(this).getCurrent() != game) {
            Display.getDisplay(this).setCurrent(game);
        }
    }
}
