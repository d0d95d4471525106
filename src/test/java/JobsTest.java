/*
 * Plays the game end to end through the shared Host, one test method per job. NAME_ASCENDING fixes
 * the order, so job01 meets the freshly started midlet and job99, which exits it, runs last. All
 * tests share one MIDlet and the static Screen state. Most therefore begin with Host.toMainMenu or
 * Host.startSection and direct field writes, instead of relying on what an earlier test left.
 * Host.keys waits a little over one 100 ms tick after each key. Host.waitFor polls for states the
 * game reaches on its own timer, and effect, next, finish and tutorialWord drive the game into
 * particular screens.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One test a job of JOBS.md, played through the game as MicroEmulator runs it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Builds a condition on the static Screen.screenMode for Host.waitFor; the parameter is final
     * so the anonymous class can read it.
     */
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
        // Clearing loadedOnce and setting mode 6 replays the start on the running midlet, which
        // reaches mode 2 with fillWidth equal to fillMaxWidth.
        m.game.loadedOnce = false;
        Screen.screenMode = 6;
        Host.waitFor(mode(2), 5000);
        assertEquals(m.game.fillMaxWidth, m.game.fillWidth);
        // In mode 2 this key turns sound off (soundOn false, volume 0) and goes to mode 1. The
        // second pass uses the left soft key, which turns sound on at volume 2 and starts the
        // intro player.
        Host.keys(-7);
        assertEquals(1, Screen.screenMode);
        assertFalse(m.game.soundOn);
        assertEquals(0, m.game.volume);

        m.game.loadedOnce = false;
        Screen.screenMode = 6;
        Host.waitFor(mode(2), 5000);
        Host.keys(-6);
        assertTrue(m.game.soundOn);
        assertEquals(2, m.game.volume);
        assertEquals(Player.STARTED, m.game.sound.introPlayer.getState());
        // Modes 7 and 3 are reached by the game's own timer, hence the long waits; mode 3 then
        // waits for '5'.
        Host.waitFor(mode(7), 20000);
        assertTrue(m.game.textRenderer.secondText.indexOf("copyright") > 0);
        Host.waitFor(mode(3), 6000);
        Host.keys(53);
        assertEquals(4, Screen.screenMode);
        assertEquals(0, m.menu.currentMenu);
        // With no game started the menu has no CONTINUE entry, so the selection starts on index 1.
        assertEquals("continue is left out", 1, m.menu.selectedIndex[0]);
        assertEquals(Player.STARTED, m.game.sound.menuPlayer.getState());
        assertEquals("Word Search Football", m.gameName);
    }

    @Test
    public void job02MainMenuMovesAndShowsFacts() throws Exception {
        MainMidlet m = Host.toMainMenu();
        m.menu.gameStarted = false;
        m.menu.updateContinueItem();
        // ballYs[0] is kept to show it changed after the move. Eight ticks, about 850 ms, let the
        // slide finish, after which cursorX sits 2 pixels right of leftColumnX plus selectedWidth.
        int ball = m.menu.ballYs[0];
        Host.keys(-2);
        assertEquals(2, m.menu.selectedIndex[0]);
        Host.ticks(8);
        assertFalse("the slide ends", m.menu.animating);
        assertEquals(m.menu.leftColumnX + 2 + m.menu.selectedWidth, m.menu.cursorX);
        assertTrue(m.menu.ballYs[0] != ball);
        // Painting into an off-screen image fills secondText for the selected item. secondText
        // carries '|' where the fact has spaces, so the two are compared after the replace.
        m.menu.paintScreen(Image.createImage(240, 320).getGraphics());
        assertEquals(m.menu.factItems[0][2], m.game.textRenderer.secondText.replace('|', ' '));
        // From index 2 the first press goes to 1 and the second wraps to 7, the last item.
        Host.keys(-1, -1);
        assertEquals("up from the first item wraps to exit", 7, m.menu.selectedIndex[0]);
        Host.keys(-6);
        assertTrue(m.menu.exitPromptShown);
        Host.keys(-7);
        assertFalse("exit cancelled", m.menu.exitPromptShown);
        // updateContinueItem must follow each change of gameStarted. With true, item 0 becomes
        // CONTINUE and is selected; false is restored so later tests see the menu without it.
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
        // Item 2 and two left soft key presses reach screenState 7, whose text has more lines than
        // fit, so one press moves topLine to 1.
        m.menu.selectedIndex[0] = 2;
        Host.keys(-6, -6);
        assertEquals(7, m.menu.screenState);
        ScrollText text = m.game.textRenderer;
        assertTrue(text.lineCount > text.visibleLines);
        Host.keys(-2);
        assertEquals(1, text.topLine);
        // These keys go back and open screenState 2, whose text starts "Each puzzle".
        Host.keys(-7, -2, -6);
        assertEquals(2, m.menu.screenState);
        assertTrue(text.text, text.text.startsWith("Each puzzle"));
        Host.keys(-7, -7);
        // Item 6 opens screenState 1, whose text holds the game name and the version and address
        // strings checked below; leaving it returns to screenState 0.
        m.menu.selectedIndex[0] = 6;
        Host.keys(-6);
        assertEquals(1, m.menu.screenState);
        String about = text.text.replace('|', ' ');
        assertTrue(about.indexOf(m.gameName) >= 0 && about.indexOf("1.0.0") > 0 && about.indexOf("Example Games") > 0);
        assertTrue(about.indexOf("www.club.example") > 0 && about.indexOf("wap.club.example") > 0);
        Host.keys(-7);
        assertEquals(0, m.menu.screenState);
    }

    @Test
    public void job04SoundVolumes() throws Exception {
        // The test sets sound and volume directly for a known start. On item 4 volume steps up by
        // one per press, and past 3 sound goes off and the menu music stops. The left soft key
        // turns sound on again at volume 1; stepping down below 1 turns it off, and stepping down
        // from off gives 3 and then 2.
        MainMidlet m = Host.toMainMenu();
        m.game.soundOn = true;
        m.game.volume = 2;
        m.menu.selectedIndex[0] = 4;
        Host.keys(-4);
        assertEquals(3, m.game.volume);
        Host.keys(-4);
        assertFalse("past 3 it turns off", m.game.soundOn);
        assertTrue(m.game.sound.menuPlayer.getState() != Player.STARTED);
        Host.keys(-6);
        assertTrue(m.game.soundOn);
        assertEquals(1, m.game.volume);
        assertEquals(Player.STARTED, m.game.sound.menuPlayer.getState());
        Host.keys(-3);
        assertFalse("below 1 it turns off", m.game.soundOn);
        Host.keys(-3);
        assertEquals(3, m.game.volume);
        Host.keys(-3);
        assertEquals(2, m.game.volume);
    }

    @Test
    public void job05LevelListLocksAndAsks() throws Exception {
        MainMidlet m = Host.toMainMenu();
        m.menu.gameStarted = false;
        // maxIndices[2] = 0 leaves only section 0 open, so moving down in the five-item level list
        // stays on index 0.
        m.menu.maxIndices[2] = 0;
        m.menu.selectedIndex[0] = 1;
        Host.keys(-6);
        assertEquals(2, m.menu.currentMenu);
        assertEquals(5, m.menu.currentItems.length);
        Host.keys(-2);
        assertEquals("the locked sections can't be chosen", 0, m.menu.selectedIndex[2]);
        // A nonzero total for section 0 makes choosing it ask first (confirmPending), still in
        // mode 4. The next key cancels, and the two presses after it ask again and confirm,
        // starting mode 5 with the tutorial.
        m.records.totals[0] = 500;
        Host.keys(-6);
        assertTrue(m.menu.confirmPending);
        assertEquals(4, Screen.screenMode);
        Host.keys(-7);
        assertFalse(m.menu.confirmPending);
        Host.keys(-6, -6);
        assertEquals(5, Screen.screenMode);
        assertTrue("the first section starts with the tutorial", m.gameScreen.tutorial);
    }

    @Test
    public void job06PlayPuzzles() throws Exception {
        final MainMidlet m = Host.startSection(1);
        Screen game = m.game;
        assertEquals(0, game.puzzleIndex);
        // A fresh puzzle starts at index 0 with 180 seconds between timeLeft and elapsed, and a
        // grid at least 10 by 10.
        assertEquals(180, game.timeLeft + game.elapsed);
        assertNotNull(game.gridLetters[9][9]);
        game.cursorX = 1;
        game.cursorY = 1;
        // From (1,1) the first two presses cannot go below 1 and the last two step each axis to 2,
        // so cursorPixelX is one cellSize right of cursorHomeX.
        Host.keys(-3, -1, -2, -4);
        assertEquals("the cursor stays inside the grid", 2, game.cursorX);
        assertEquals(2, game.cursorY);
        assertEquals(game.cursorHomeX + game.cellSize, game.cursorPixelX);
        // A single letter matches no word, so selecting is reset and foundCount stays 0.
        Host.select(1, 1, 1, 1);
        assertFalse(game.selecting);
        assertEquals("a wrong selection clears", 0, game.foundCount);
        // This key opens state 6, a list with one line per clue. Its strike flags are the
        // wordFound array itself (assertSame), so finds show at once; the same key closes the
        // list.
        Host.keys(-7);
        assertEquals(6, GameScreen.state);
        assertSame(game.wordFound, game.textRenderer.lineFlags);
        assertEquals(game.wordCount, game.textRenderer.lineCount);
        Host.keys(-7);
        // The loop finds every word but the last, closing the state 11 popup with '5' when it
        // appears; levelComplete is then awaited without another selection.
        for (int i = 0; i < game.wordCount - 1; i++) {
            Host.selectWord(i);
            assertTrue(game.wordFound[i]);
            if (GameScreen.state == 11) {
                Host.keys(53);
            }
        }
        // clueCoords holds four 1-based values per word (x1, y1, x2, y2), while foundMarks is
        // indexed [row][column] from 0, hence the swap and the -1s.
        int x = game.clueCoords[0] - 1;
        int y = game.clueCoords[1] - 1;
        assertEquals(1, game.foundMarks[y][x]);
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return m.gameScreen.levelComplete && m.game.popupActive && m.game.popupHeight > 100;
            }
        }, 5000);
        assertEquals(1, m.gameScreen.messageType);
        assertEquals(3, game.rating);
        assertTrue(game.score >= 400);
        // counts[1] is read before '5' so the test can see that a completed puzzle adds exactly
        // one.
        int counted = m.records.counts[1];
        Host.keys(53);
        Host.waitFor(mode(4), 5000);
        assertTrue(m.gameScreen.afterMatch);
        assertEquals(6, m.menu.screenState);
        assertEquals(counted + 1, m.records.counts[1]);
        // From the after-match page (screenState 6) this key starts the next puzzle, index 1.
        Host.keys(-7);
        assertEquals(1, game.puzzleIndex);
        Host.untilPlay();
        // With one second left the clock runs out within a few ticks, giving overlay 6 and message
        // 2. The count stays unchanged, but the next key still moves on to puzzle 2.
        game.timeLeft = 1;
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return m.gameScreen.timeUp && m.game.overlayState == 6;
            }
        }, 3000);
        assertEquals(2, m.gameScreen.messageType);
        Host.keys(53);
        Host.waitFor(mode(4), 5000);
        assertEquals(counted + 1, m.records.counts[1]);
        Host.keys(-7);
        assertEquals(2, game.puzzleIndex);
    }

    /**
     * Clears any freeze and sets elapsed to 3, so whichever effect the caller armed appears. It
     * then waits until an overlay is up and effectPositions[0] has reached 140, checks the overlay
     * and message numbers, and closes the overlay with '5'.
     */
    private static void effect(final MainMidlet m, int overlay, int message) throws Exception {
        m.gameScreen.freezeActive = false;
        m.game.elapsed = 3;
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return m.game.overlayState != -1 && m.game.effectPositions[0] == 140;
            }
        }, 3000);
        assertEquals(overlay, m.game.overlayState);
        assertEquals(message, m.gameScreen.messageType);
        Host.keys(53);
        assertEquals(-1, m.game.overlayState);
    }

    @Test
    public void job07EffectsAndBonusWords() throws Exception {
        MainMidlet m = Host.startSection(1);
        Screen game = m.game;
        GameScreen play = m.gameScreen;
        game.puzzleIndex = 2;
        // prepare(1) on puzzle 2 arms a freeze and a bonus word only; the test swaps the freeze
        // for a flame to try each effect in turn.
        play.prepare(1);
        assertTrue(play.freezePending && !play.flamingPending && !play.glowingPending && !play.goalRevealPending);
        assertTrue(play.bonusWordPending);

        play.freezePending = false;
        play.flamingPending = true;
        // The flame is overlay 1 with message 3. It picks a word not yet found (pieceIndex) and
        // shows that word on messageLines[1].
        effect(m, 1, 3);
        assertTrue(play.flameActive);
        assertFalse(game.wordFound[play.pieceIndex]);
        assertEquals(game.clueWords[play.pieceIndex], play.messageLines[1]);

        game.puzzleIndex = 3;
        play.prepare(1);
        // Puzzle 3 gives overlay 3 and message 10 with a bonus word. Twelve ticks at elapsed 15
        // leave bonusWordIndex unchanged, and finding that word adds 50 and puts 2 in bonusMarks
        // at its first letter.
        effect(m, 3, 10);
        assertTrue(play.bonusWordActive);
        int bonus = game.bonus;
        int word = play.bonusWordIndex;
        game.elapsed = 15;
        Host.ticks(12);
        assertEquals("the glowing word stays the bonus word", word, play.bonusWordIndex);
        Host.selectWord(word);
        assertTrue(game.wordFound[word]);
        assertEquals(bonus + 50, game.bonus);
        assertEquals(2, game.bonusMarks[game.clueCoords[word * 4 + 1] - 1][game.clueCoords[word * 4] - 1]);

        // The goal reveal is overlay 4 with message 12. goalCoords then start on a G, and
        // selecting them adds 30 and raises goalCount without changing foundCount.
        play.goalRevealPending = true;
        assertFalse(game.goalRevealed);
        effect(m, 4, 12);
        assertTrue(game.goalRevealed);
        int[] goal = game.goalCoords;
        assertEquals("G", game.gridLetters[goal[1] - 1][goal[0] - 1]);
        bonus = game.bonus;
        int found = game.foundCount;
        Host.select(goal[0], goal[1], goal[2], goal[3]);
        assertEquals(1, play.goalCount);
        assertEquals("GOAL's bonus", bonus + 30, game.bonus);
        assertEquals("GOAL is not one of the words to find", found, game.foundCount);

        // Re-arming the bonus word after a tick picks a word not yet found.
        play.bonusWordPending = true;
        play.freezeActive = false;
        game.elapsed = 15;
        Host.ticks(12);
        assertTrue(play.bonusWordActive);
        assertFalse(game.wordFound[play.bonusWordIndex]);

        game.puzzleIndex = 2;
        // prepare(0) on puzzle 2 enables hints, and after elapsed 9 and twelve ticks one is
        // visible.
        play.prepare(0);
        assertTrue(play.hintsEnabled);
        play.freezeActive = false;
        game.elapsed = 9;
        Host.ticks(12);
        assertTrue(game.hintVisible);

        play.freezePending = true;
        // The freeze is overlay 2 with message 4; during it timeLeft stays the same across fifteen
        // ticks.
        effect(m, 2, 4);
        assertTrue(play.freezeActive);
        int time = game.timeLeft;
        Host.ticks(15);
        assertEquals("the freeze stops the clock", time, game.timeLeft);
        int earned = game.bonus;
        finish(m);
        // rating times timeLeft is subtracted from bonus before the comparison, so the points
        // earned earlier must still be part of it.
        assertTrue("the GOAL's and bonus word's points stay in the score",
                game.bonus - game.rating * game.timeLeft >= earned && game.score > game.bonus);
    }

    // the goodies page after the puzzle before, and its "next"
    private static void next(MainMidlet m, int section, int puzzle) throws Exception {
        // Sets the menu and the game to the same section and puzzle and opens the after-match
        // page, as if that puzzle had just ended. The key that goes on then starts the following
        // puzzle, and untilPlay waits for play.
        m.menu.selectedSection = section;
        m.game.puzzleSection = section;
        m.game.puzzleIndex = puzzle;
        m.gameScreen.afterMatch = true;
        m.menu.screenState = 6;
        m.menu.currentMenu = 6;
        Screen.screenMode = 4;
        Host.keys(-7);
        Host.untilPlay();
    }

    // every word found, in the way the round asks for them, until the score shows
    private static void finish(final MainMidlet m) throws Exception {
        Screen game = m.game;
        // The cap of 40 rounds ends a game that stops accepting words; the waitFor below then
        // fails with a timeout instead of looping.
        for (int n = 0; !game.puzzleComplete && !m.gameScreen.levelComplete && n < 40; n++) {
            m.gameScreen.freezeActive = false;
            int i = 0;
            while (game.wordFound[i]) {
                i++;
            }
            // By default the first unfound word is taken. In bonus mode section 1 accepts only
            // remainingClues[remainingIndex], and section 3 only a word among visibleClueIndices,
            // so those are chosen instead.
            if (game.bonusMode && m.menu.selectedSection == 1) {
                i = game.remainingClues[game.remainingIndex];
            } else if (game.bonusMode && m.menu.selectedSection == 3) {
                // The empty body is deliberate: the condition assigns i and stops at the first
                // visible clue not yet found.
                for (int j = 0; game.wordFound[i = game.visibleClueIndices[j]]; j++) {
                }
            }
            Host.selectWord(i);
            if (GameScreen.state == 11) {
                Host.keys(53);
            }
        }
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return m.gameScreen.levelComplete && m.game.popupActive && m.game.popupHeight > 100;
            }
        }, 5000);
        Host.keys(53);
        Host.waitFor(mode(4), 5000);
    }

    @Test
    public void job08BonusLevelAndBonusRound() throws Exception {
        final MainMidlet m = Host.startSection(0);
        Screen game = m.game;
        // With bonusUnlocked[0] cleared and a score of 2400, going on from puzzle 7 of section 0
        // moves into section 5 and sets bonusQualified.
        m.gameScreen.bonusUnlocked[0] = false;
        game.score = 2400;
        next(m, 0, 7);
        assertEquals("a puzzle scored 2400 opens the bonus level early", 5, game.puzzleSection);
        assertTrue(game.bonusQualified);
        m.gameScreen.bonusUnlocked[0] = false;
        // From puzzle 11 play goes to index 12 in section 5 with bonusLevel set. Its score must
        // reach 20*3 plus 25 for each word but one, and going on from 12 returns to section 0.
        next(m, 0, 11);
        assertEquals(12, game.puzzleIndex);
        assertEquals("the bonus level", 5, game.puzzleSection);
        assertTrue(m.gameScreen.bonusLevel);
        finish(m);
        assertTrue("the bonus level's words add to its score", game.score >= 20 * 3 + 25 * (game.wordCount - 1));
        next(m, 0, 12);
        assertEquals(0, game.puzzleSection);

        // For each of the five sections, puzzle 14 leads into the bonus round: bonusMode, section
        // 6, message 16. clear and bonusPending reset the state left by the previous round, and
        // one paint runs before any selection.
        for (int section = 0; section < 5; section++) {
            m.gameScreen.clear();
            game.bonusPending = false;
            next(m, section, 14);
            assertTrue(game.bonusMode);
            assertEquals(6, game.puzzleSection);
            assertEquals(16, m.gameScreen.messageType);
            m.game.paint(Image.createImage(240, 320).getGraphics());
            if (section == 0) {
                // Section 0 wants its words in order. The score, minus rating times timeLeft, is
                // 50 per found word, and finishing opens section 1. The next key shows overlay 7
                // with message 9 once curtainPhase is 1, and '5' returns to menu 2 with bonusMode
                // off.
                Host.selectWord(1);
                assertFalse("words in order", game.wordFound[1]);
                Host.selectWord(0);
                assertTrue(game.wordFound[0]);
                m.menu.maxIndices[2] = 0;
                finish(m);
                assertEquals("the round's word points count once", game.foundCount * 50,
                        game.score - game.rating * game.timeLeft);
                assertEquals("the next section is open", 1, m.menu.maxIndices[2]);
                Host.keys(-7);
                assertEquals(7, game.overlayState);
                Host.waitFor(new Host.Condition() {
                    public boolean holds() {
                        return m.game.curtainPhase == 1 && m.game.popupHeight > 100;
                    }
                }, 8000);
                assertEquals(9, m.gameScreen.messageType);
                Host.keys(53);
                Host.waitFor(mode(4), 8000);
                assertEquals(2, m.menu.currentMenu);
                assertFalse(game.bonusMode);
            } else if (section == 1) {
                int target = game.remainingClues[game.remainingIndex];
                // Section 1 takes one target at a time; the expression picks a word other than the
                // target, which is refused, and the target then gives 50.
                Host.selectWord(target == 0 ? 1 : 0);
                assertEquals("one target at a time", 0, game.foundCount);
                Host.selectWord(target);
                assertTrue(game.wordFound[target]);
                assertEquals(50, game.bonus);
            } else if (section == 2) {
                // Section 2's clues are the names in playerNames. After one is found, the list
                // shows it with a <B> prefix and only its strike flag set.
                assertEquals("DAVID", game.playerNames[0]);
                Host.selectWord(java.util.Arrays.asList(game.clueWords).indexOf("DAVID"));
                Host.keys(-7);
                assertEquals("<B>DAVID", game.textRenderer.lines.elementAt(0));
                for (int i = 0; i < game.playerNames.length; i++) {
                    assertEquals("only the found name is struck", i == 0, game.textRenderer.lineFlags[i]);
                }
                Host.keys(-7);
            } else if (section == 3) {
                // Section 3 shows four clues at a time, and finding the first four moves the
                // window to start at 4. With bonusTimer at 60, twelve ticks rotate the unfound
                // clues by one, so after finding word i-1 the first visible index is i.
                assertEquals(4, game.visibleClueIndices.length);
                Host.keys(-7, -7);
                assertEquals("the list shows the current four", 0, game.visibleClueIndices[0]);
                int[] first = game.visibleClueIndices;
                for (int i = 0; i < 4; i++) {
                    Host.selectWord(first[i]);
                }
                assertEquals("four clues at a time", 4, game.visibleClueIndices[0]);
                Host.keys(-7);
                assertFalse("each target is struck by its own word", game.textRenderer.lineFlags[0]);
                Host.keys(-7);
                for (int i = 5; i < 7; i++) {
                    Host.selectWord(i - 1);
                    game.bonusTimer = 60;
                    Host.ticks(12);
                    assertEquals("unfound clues rotate every 61 s", i, game.visibleClueIndices[0]);
                }
            } else {
                // Section 4 blanks letters of its clues with '_'.
                assertTrue("blanked letters", game.clueWords[0].indexOf('_') >= 0);
            }
        }
    }

    private static void tutorialWord(MainMidlet m, String word) throws Exception {
        // indexOf gives -1 for a word not in clueWords, and selectWord would then read outside
        // clueCoords.
        int i = java.util.Arrays.asList(m.game.clueWords).indexOf(word);
        Host.selectWord(i);
    }

    @Test
    public void job09Tutorial() throws Exception {
        MainMidlet m = Host.toMainMenu();
        // Help item 2 starts the tutorial directly, already started, with tutorialTexts[0][0]
        // shown. A cursor key before step 1 leaves the cursor at 1 while the ticker keeps moving
        // left.
        m.menu.selectedIndex[0] = 2;
        Host.keys(-6);
        m.menu.selectedIndex[1] = 2;
        Host.keys(-6);
        GameScreen play = m.gameScreen;
        assertTrue(play.tutorial && play.tutorialStarted);
        assertEquals(play.tutorialTexts[0][0], m.game.textRenderer.secondText.replace('|', ' '));
        assertEquals("SYLVAN", m.game.tutorialWords[0]);
        int ticker = m.game.tickerX;
        Host.keys(-4);
        assertEquals("a key at the wrong moment does nothing", 1, m.game.cursorX);
        assertTrue(m.game.tickerX < ticker);
        // '5' begins step 1. A one-letter pick does not advance it, but the asked word does. The
        // four further words reach step 6, and '5' ends the tutorial back in menu 1.
        Host.keys(53);
        assertEquals(1, play.tutorialStep);
        Host.select(1, 1, 1, 1);
        assertEquals("the step asks for SYLVAN", 1, play.tutorialStep);
        tutorialWord(m, "SYLVAN");
        Host.ticks(1);
        assertEquals(2, play.tutorialStep);
        String[] words = {"CRISTIANO", "LOUIS", "TOMASZ", "GOAL"};
        for (int i = 0; i < words.length; i++) {
            tutorialWord(m, words[i]);
            Host.ticks(1);
        }
        assertEquals(6, play.tutorialStep);
        Host.keys(53);
        assertFalse(play.tutorial);
        assertEquals("back to the help menu", 4, Screen.screenMode);
        assertEquals(1, m.menu.currentMenu);

        // Choosing section 0 from the level list sets tutorial without starting it. The declining
        // key skips to puzzle 0 in state 0 with overlay 0 and GOAL masked, so selecting goalCoords
        // adds no goal.
        m.menu.gameStarted = false;
        m.records.totals[0] = 0;
        Host.keys(-7);
        m.menu.selectedIndex[0] = 1;
        Host.keys(-6);
        m.menu.selectedIndex[2] = 0;
        Host.keys(-6);
        assertTrue(play.tutorial && !play.tutorialStarted);
        Host.keys(-7);
        assertEquals("the first section's first puzzle", 0, GameScreen.state);
        assertEquals(0, m.game.puzzleIndex);
        assertEquals(0, m.game.overlayState);
        assertFalse(m.game.puzzleComplete);
        assertFalse("GOAL is masked after the tutorial", m.game.goalRevealed);
        Host.untilPlay();
        int[] goal = m.game.goalCoords;
        Host.select(goal[0], goal[1], goal[2], goal[3]);
        assertEquals(0, play.goalCount);
    }

    @Test
    public void job10PauseAndInterruption() throws Exception {
        final MainMidlet m = Host.startSection(1);
        // During play the left soft key opens pause menu 4. Volume changes there, and item 0
        // resumes in state 1.
        Host.keys(-6);
        assertEquals(4, Screen.screenMode);
        assertEquals(4, m.menu.currentMenu);
        m.game.soundOn = true;
        m.game.volume = 1;
        m.menu.selectedIndex[4] = 1;
        Host.keys(-4);
        assertEquals(2, m.game.volume);
        m.menu.selectedIndex[4] = 0;
        Host.keys(-6);
        assertEquals(5, Screen.screenMode);
        assertEquals(1, GameScreen.state);

        // Starting a level from menu 2 and interrupting through pauseApp while the start popup is
        // up sets hidden. startApp clears it and returns to mode 4, keeping resumeOverlay 0 with
        // overlayState -1, and resuming brings overlay 0 back.
        m.menu.selectedIndex[2] = 1;
        m.menu.currentMenu = 2;
        m.menu.currentItems = m.menu.menuItems[2];
        Screen.screenMode = 4;
        m.menu.screenState = 0;
        Host.keys(-6);
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return m.game.popupActive;
            }
        }, 5000);
        MIDletBridge.getMIDletAccess(m).pauseApp();
        assertTrue(m.game.hidden);
        MIDletBridge.getMIDletAccess(m).startApp();
        Host.ticks(1);
        assertFalse(m.game.hidden);
        assertEquals(4, Screen.screenMode);
        assertEquals("the start message is kept", 0, m.menu.resumeOverlay);
        assertEquals(-1, m.game.overlayState);
        Host.keys(-6);
        assertEquals(5, Screen.screenMode);
        assertEquals("and brought back", 0, m.game.overlayState);
        Host.untilPlay();

        Host.selectWord(0);
        m.game.timeLeft = 100;
        m.game.cursorX = 5;
        // The first pass also opens menu 1 from the pause menu and backs out; either way resuming
        // keeps the finds, the clock and the cursor.
        for (int plain = 0; plain < 2; plain++) {
            Host.keys(-6);
            if (plain == 0) {
                m.menu.selectedIndex[4] = 2;
                Host.keys(-6);
                m.menu.selectedIndex[1] = 0;
                Host.keys(-6, -7, -7);
                assertEquals(4, m.menu.currentMenu);
            }
            m.menu.selectedIndex[4] = 0;
            Host.keys(-6);
            assertTrue("resume keeps the found words", m.game.wordFound[0]);
            assertTrue("and the clock", m.game.timeLeft <= 100);
            assertEquals("and the cursor", 5, m.game.cursorX);
        }
        // Opening the tutorial from the pause menu swaps in its clues. Resuming restores the
        // puzzle's words, refuses the tutorial's coordinates and masks GOAL again.
        String[] puzzleWords = m.game.clueWords;
        Host.keys(-6);
        m.menu.selectedIndex[4] = 2;
        Host.keys(-6);
        m.menu.selectedIndex[1] = 2;
        Host.keys(-6);
        assertTrue(m.gameScreen.tutorial);
        int[] tutorialCoords = m.game.clueCoords;
        Host.keys(-7, -7, -6, -7);
        assertEquals("HELP opened and left again", 4, m.menu.currentMenu);
        m.menu.selectedIndex[4] = 0;
        Host.keys(-6);
        assertEquals("RESUME after the tutorial brings the puzzle back", puzzleWords[1], m.game.clueWords[1]);
        Host.select(tutorialCoords[0], tutorialCoords[1], tutorialCoords[2], tutorialCoords[3]);
        assertEquals("the tutorial's words are refused", 0, m.game.foundCount);
        Host.selectWord(1);
        int[] goal = m.game.goalCoords;
        Host.select(goal[0], goal[1], goal[2], goal[3]);
        assertEquals("and its GOAL is masked again", 0, m.gameScreen.goalCount);
        Host.keys(-6, -6);
        assertTrue("a later plain pause keeps the puzzle", m.game.wordFound[1]);

        // Pause item 4 asks before quitting. Confirming returns to menu 0 with gameStarted set, so
        // CONTINUE is selected and leads back to state 1.
        Host.keys(-6);
        m.menu.selectedIndex[4] = 4;
        Host.keys(-6);
        assertTrue(m.menu.quitPromptShown);
        Host.keys(-6);
        assertEquals(0, m.menu.currentMenu);
        assertTrue(m.menu.gameStarted);
        assertEquals("CONTINUE", m.menu.currentItems[m.menu.selectedIndex[0]]);
        Host.keys(-6);
        assertEquals(5, Screen.screenMode);
        assertEquals(1, GameScreen.state);
        int[] puzzleCoords = m.game.clueCoords;
        int found = m.game.foundCount;
        // A bonus word forced on word 6 before another tutorial detour checks that the tutorial
        // grid holds only its own marks. After resuming, the puzzle's finds and cursor return, and
        // word 6 counts as the bonus word, clearing bonusWordActive.
        m.gameScreen.bonusWordActive = true;
        m.gameScreen.bonusWordIndex = 6;
        Host.keys(-6);
        m.menu.selectedIndex[4] = 2;
        Host.keys(-6);
        m.menu.selectedIndex[1] = 2;
        Host.keys(-6);
        assertEquals("the tutorial's grid has only its own marks", 0,
                m.game.foundMarks[puzzleCoords[5] - 1][puzzleCoords[4] - 1]);
        Host.keys(53);
        Host.select(tutorialCoords[0], tutorialCoords[1], tutorialCoords[2], tutorialCoords[3]);
        assertEquals(1, m.game.foundCount);
        Host.keys(-7, -7);
        m.menu.selectedIndex[4] = 0;
        Host.keys(-6);
        assertEquals("a continued game's puzzle keeps its own finds", found, m.game.foundCount);
        assertTrue(m.game.wordFound[1]);
        assertEquals(0, m.game.foundMarks[tutorialCoords[1] - 1][tutorialCoords[0] - 1]);
        assertEquals("the cursor is drawn where it was left", m.game.cursorHomeX + (m.game.cursorX - 1) * m.game.cellSize,
                m.game.cursorPixelX);
        Host.selectWord(6);
        assertTrue("a word past the fifth is taken", m.game.wordFound[6]);
        assertFalse("and counts as the puzzle's bonus word", m.gameScreen.bonusWordActive);
        m.menu.gameStarted = false;
        m.menu.updateContinueItem();

        Host.toMainMenu();
        // A 320 by 240 display with sizeChanged makes paint set wrongOrientation, show a message,
        // draw red at (1,1) and stop the menu music. Back at 240 by 320, another key leaves the
        // message up and only '5' closes it.
        DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, 320, 240));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        Image screen = Image.createImage(320, 240);
        m.game.paint(screen.getGraphics());
        assertTrue(m.game.wrongOrientation);
        assertTrue(m.menu.showingMessage);
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 1, 1, 1, 1);
        assertEquals("the red warning", 0xFF0000, pixel[0] & 0xFFFFFF);
        assertTrue(m.game.sound.menuPlayer.getState() != Player.STARTED);
        display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        Host.keys(-2);
        assertTrue("Press 5 to Continue waits", m.menu.showingMessage);
        Host.keys(53);
        assertFalse(m.menu.showingMessage);
    }

    @Test
    public void job11GoodiesUnlockAndSlide() throws Exception {
        MainMidlet first = Host.toMainMenu();
        // The goodies page is painted with headerImage cleared, so a missing header must not stop
        // painting.
        first.gameScreen.headerImage = null;
        first.menu.selectedIndex[0] = 3;
        Host.keys(-6);
        first.menu.paintScreen(Image.createImage(240, 320).getGraphics());
        Host.keys(-7);
        final MainMidlet m = Host.startSection(2);
        // Finishing puzzle 4 of section 2 unlocks goodieUnlocked[6], shown as goodieNumber 7 on
        // the after-match page. Sliding on shows 8, which is locked and names section 2; sliding
        // back returns to 7, and going on starts puzzle 5.
        m.menu.goodieUnlocked[6] = false;
        next(m, 2, 3);
        assertEquals(4, m.game.puzzleIndex);
        finish(m);
        assertTrue("the fifth puzzle unlocks the section's first goodie", m.menu.goodieUnlocked[6]);
        assertEquals(7, m.menu.goodieNumber);
        assertTrue(m.gameScreen.afterMatch);
        Host.keys(-4);
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return !m.menu.slidingRight;
            }
        }, 3000);
        assertEquals(8, m.menu.goodieNumber);
        m.menu.paintScreen(Image.createImage(240, 320).getGraphics());
        assertEquals("locked ones name their section", 2, m.menu.unlockSection);
        Host.keys(-3);
        Host.ticks(12);
        assertEquals(7, m.menu.goodieNumber);
        Host.keys(-7);
        assertEquals("next goes on", 5, m.game.puzzleIndex);
    }

    @Test
    public void job12Stats() throws Exception {
        MainMidlet m = Host.toMainMenu();
        // Section 3's records are seeded. Item 5 opens the stats in screenState 3 at index 0, and
        // stepping back wraps to 4 and then 3. The average is 400 / 4 = 100, and after save
        // totalScore is the sum of all five totals.
        m.records.counts[3] = 4;
        m.records.totals[3] = 2000;
        m.records.maxes[3] = 700;
        m.records.sums[3] = 400;
        m.menu.selectedIndex[0] = 5;
        Host.keys(-6);
        assertEquals(3, m.menu.screenState);
        assertEquals(0, m.menu.statsIndex);
        Host.keys(-3);
        assertEquals(4, m.menu.statsIndex);
        Host.keys(-3);
        assertEquals(3, m.menu.statsIndex);
        assertEquals(4, m.menu.statCounts[3]);
        assertEquals(2000, m.menu.statTotals[3]);
        assertEquals(700, m.menu.statMaxes[3]);
        assertEquals("average seconds a puzzle", 100, m.menu.statAverages[3]);
        m.records.save();
        int total = 0;
        for (int i = 0; i < 5; i++) {
            total += m.records.totals[i];
        }
        assertEquals(total, m.menu.totalScore);
        Host.keys(-7);
        assertEquals(0, m.menu.screenState);
    }

    @Test
    public void job13RecordsAreReadBack() throws Exception {
        MainMidlet m = Host.toMainMenu();
        // Records are written through addPuzzle and commit, and the menu values are then changed.
        // A new Records reads back the section 4 numbers and restores maxIndices[2] and
        // goodieUnlocked[13] on the menu.
        m.records.addPuzzle(4, 350, 90);
        m.menu.maxIndices[2] = 3;
        m.menu.goodieUnlocked[13] = true;
        m.records.commit();
        m.menu.maxIndices[2] = 0;
        m.menu.goodieUnlocked[13] = false;
        Records again = new Records(m);
        assertEquals(m.records.counts[4], again.counts[4]);
        assertEquals(m.records.totals[4], again.totals[4]);
        assertEquals(m.records.sums[4], again.sums[4]);
        assertTrue(again.maxes[4] >= 350);
        assertEquals(3, m.menu.maxIndices[2]);
        assertTrue(m.menu.goodieUnlocked[13]);
    }

    @Test
    public void job99ExitSavesAndEnds() throws Exception {
        MainMidlet m = Host.toMainMenu();
        m.records.totals[2] = 4242;
        // Exit, item 7, is confirmed with a second press; it saves the totals, as a new Records
        // shows, and ends the midlet, so the bridge no longer returns it.
        m.menu.selectedIndex[0] = 7;
        Host.keys(-6, -6);
        assertEquals(4242, new Records(m).totals[2]);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
