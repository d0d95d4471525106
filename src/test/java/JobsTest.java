import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One test a job of JOBS.md, played through the game as MicroEmulator runs it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    private static Host.Condition mode(final int mode) {
        return new Host.Condition() {
            public boolean holds() {
                return Screen.screenMode == mode;
            }
        };
    }

    @Test
    public void job01StartToMainMenu() throws Exception {
        final MainMidlet m = Host.start();
        m.game.loadedOnce = false;
        Screen.screenMode = 6;
        Host.waitFor(mode(2), 5000);
        assertEquals(m.game.fillMaxWidth, m.game.fillWidth);
        Host.keys(-7);
        assertEquals(1, Screen.screenMode);
        assertFalse(m.game.soundOn);
        assertEquals(0, m.game.soundSetting);

        m.game.loadedOnce = false;
        Screen.screenMode = 6;
        Host.waitFor(mode(2), 5000);
        Host.keys(-6);
        assertTrue(m.game.soundOn);
        assertEquals(2, m.game.soundSetting);
        assertEquals(Player.STARTED, m.game.sound.introPlayer.getState());
        Host.waitFor(mode(7), 20000);
        assertTrue(m.game.textRenderer.secondText.indexOf("copyright") > 0);
        Host.waitFor(mode(3), 6000);
        Host.keys(53);
        assertEquals(4, Screen.screenMode);
        assertEquals(0, m.menu.currentMenu);
        assertEquals("continue is left out", 1, m.menu.selectedIndex[0]);
        assertEquals(Player.STARTED, m.game.sound.menuPlayer.getState());
        assertEquals("Word Search Football", m.gamename);
    }

    @Test
    public void job02MainMenuMovesAndShowsFacts() throws Exception {
        MainMidlet m = Host.toMainMenu();
        m.menu.gameStarted = false;
        m.menu.updateContinueItem();
        int ball = m.menu.ballYs[0];
        Host.keys(-2);
        assertEquals(2, m.menu.selectedIndex[0]);
        Host.ticks(8);
        assertFalse("the slide ends", m.menu.animating);
        assertEquals(m.menu.leftColumnX + 2 + m.menu.selectedWidth, m.menu.cursorX);
        assertTrue(m.menu.ballYs[0] != ball);
        m.menu.paintScreen(Image.createImage(240, 320).getGraphics());
        assertEquals(m.menu.factItems[0][2], m.game.textRenderer.secondText.replace('|', ' '));
        Host.keys(-1, -1);
        assertEquals("up from the first item wraps to exit", 7, m.menu.selectedIndex[0]);
        Host.keys(-6);
        assertTrue(m.menu.infoShown);
        Host.keys(-7);
        assertFalse("exit cancelled", m.menu.infoShown);
        m.menu.gameStarted = true;
        m.menu.updateContinueItem();
        assertEquals(0, m.menu.selectedIndex[0]);
        assertEquals("CONTINUE", m.menu.currentItems[0]);
        m.menu.gameStarted = false;
        m.menu.updateContinueItem();
    }

    @Test
    public void job03HelpPagesScroll() throws Exception {
        MainMidlet m = Host.toMainMenu();
        m.menu.selectedIndex[0] = 2;
        Host.keys(-6, -6);
        assertEquals(7, m.menu.screenState);
        ScrollText text = m.game.textRenderer;
        assertTrue(text.lineCount > text.visibleLines);
        Host.keys(-2);
        assertEquals(1, text.topLine);
        Host.keys(-7, -2, -6);
        assertEquals(2, m.menu.screenState);
        assertTrue(text.text, text.text.startsWith("Each puzzle"));
        Host.keys(-7, -7);
        m.menu.selectedIndex[0] = 6;
        Host.keys(-6);
        assertEquals(1, m.menu.screenState);
        String about = text.text.replace('|', ' ');
        assertTrue(about.indexOf(m.gamename) >= 0 && about.indexOf("1.0.0") > 0 && about.indexOf("Example Games") > 0);
        assertTrue(about.indexOf("www.club.example") > 0 && about.indexOf("wap.club.example") > 0);
        Host.keys(-7);
        assertEquals(0, m.menu.screenState);
    }

    @Test
    public void job04SoundVolumes() throws Exception {
        MainMidlet m = Host.toMainMenu();
        m.game.soundOn = true;
        m.game.soundSetting = 2;
        m.menu.selectedIndex[0] = 4;
        Host.keys(-4);
        assertEquals(3, m.game.soundSetting);
        Host.keys(-4);
        assertFalse("past 3 it turns off", m.game.soundOn);
        assertTrue(m.game.sound.menuPlayer.getState() != Player.STARTED);
        Host.keys(-6);
        assertTrue(m.game.soundOn);
        assertEquals(1, m.game.soundSetting);
        assertEquals(Player.STARTED, m.game.sound.menuPlayer.getState());
        Host.keys(-3);
        assertFalse("below 1 it turns off", m.game.soundOn);
        Host.keys(-3);
        assertEquals(3, m.game.soundSetting);
        Host.keys(-3);
        assertEquals(2, m.game.soundSetting);
    }
}
