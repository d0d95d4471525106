/*
 * Loads four MIDI resources into realized, prefetched players and plays or stops them according to
 * the screen's sound switch and volume. init must run before play or stop. It fills the players
 * array by index and keeps slots 0 and 2 in menuPlayer and introPlayer. play reads the shared
 * Screen fields soundOn and volume on every call. Load and playback failures are printed, not
 * thrown.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// The game's players: 0 menu music, 1 word found, 2 intro, 3 time warning.
public final class SoundController {
    private static final String[] FILES = {"/menu.mid", "/found.mid", "/intro.mid", "/warning.mid"};
    public Player menuPlayer;
    public Player introPlayer;
    /**
     * Indexed like FILES. A slot stays null when createPlayer failed, and play and stop skip null
     * slots.
     */
    public Player[] players = new Player[FILES.length];
    private final Screen screen;

    public SoundController(Screen screen) {
        this.screen = screen;
    }

    public final void init() {
        for (int i = 0; i < FILES.length; i++) {
            try {
                InputStream in = getClass().getResourceAsStream(FILES[i]);
                // The catch is per file, so one bad resource does not keep the rest from loading.
                players[i] = Manager.createPlayer(in, "audio/midi");
                players[i].realize();
                players[i].prefetch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        menuPlayer = players[0];
        introPlayer = players[2];
        if (menuPlayer != null) {
            // A loop count of -1 repeats the menu music until it is stopped.
            menuPlayer.setLoopCount(-1);
        }
    }

    // plays one sound at the level that Screen.volume gives (1..3), nothing while sound is off
    public final void play(byte id) {
        // An id outside 0..3 throws here, before the try, so callers must pass one of the four
        // indices.
        Player player = players[id];
        if (player == null || !screen.soundOn || screen.volume < 1) {
            return;
        }
        try {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                // VolumeControl levels run from 0 to 100, so volumes 1, 2 and 3 give 33, 66 and
                // 99.
                control.setLevel(screen.volume * 33);
            }
            // A running effect is rewound and restarted, while id 0 is never rewound.
            if (id != 0 && player.getState() == Player.STARTED) {
                player.stop();
                player.setMediaTime(0);
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null && players[i].getState() == Player.STARTED) {
                    players[i].stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
