/*
 * Runs the puzzle screen, splitting its state between this class's flags and the shared Screen
 * reached through midlet.game. The static state field and Screen.overlayState together decide what
 * a key does and what draw paints on top of the grid. prepare arms a puzzle's effects from its
 * index; closeOverlay takes the fire key that dismisses a message, and endEffect then applies the
 * effect named in that message. Besides painting, draw ends the section once the curtain is gone
 * and advances the tutorial once its word is found. setupBonus puts the paused puzzle's finds
 * aside for the tutorial and endTutorial puts them back, so the two must run in that order.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game play in screenMode 5: draws the puzzle, takes its keys and soft keys, shows its
// messages and effects, runs the tutorial, and leads from one puzzle to the next.
public final class GameScreen {
    // 0 start message, 1 play, 3 between puzzles, 6 clue list, 11 midway message, 14 on the way to
    // the goodies page after a puzzle
    public static int state;
    /**
     * Every shared value is reached through this: the Screen as midlet.game, the menus as
     * midlet.menu and the saved figures as midlet.records.
     */
    public MainMidlet midlet;
    public Image headerImage;
    public Image badgeImage;
    public int badgeX;
    public int badgeY;
    public boolean afterMatch;
    public int round;
    /**
     * While true, closing the popup leads to state 14, the score no longer adds the running bonus,
     * and showGoodies records the puzzle.
     */
    public boolean levelComplete;
    /**
     * Makes the clock label blink in draw, switching font on two frameCounter steps out of every
     * four.
     */
    public boolean timeUp;
    public boolean menuOpen;
    public int messageType;
    public int messageId;
    public boolean messageVisible;
    /**
     * Rows of messages.txt indexed by message type; messageFor rebuilds the lines of types 1 and 3
     * before they are shown.
     */
    public String[][] messages;
    /**
     * What drawMessageAt paints: set by messageFor, one entry per 18-pixel line.
     */
    public String[] messageLines;
    public boolean tutorial;
    public boolean tutorialDone;
    public boolean tutorialStarted; // started from the help menu, until that menu is left; from the pause menu's, until RESUME reloads the puzzle
    public int tutorialStep;
    // the paused puzzle's finds and bonus word, put aside while the tutorial's grid is played
    private boolean[] puzzleWordFound;
    private int puzzleFoundCount;
    private byte[][] puzzleFoundMarks;
    private byte[][] puzzleBonusMarks;
    private boolean puzzleGoalFound;
    private boolean puzzleBonusWordActive;
    /**
     * One row per tutorial step: a row of one text waits for the fire key, and a longer row names
     * in its second entry the word whose finding moves the tutorial on.
     */
    public String[][] tutorialTexts;
    /**
     * Pending flags are set by prepare and cleared by reset or setupBonus; the started flags are
     * checked while drawing, as glowingStarted is in drawGrid.
     */
    public boolean flamingPending;
    public boolean freezePending;
    public boolean glowingPending;
    public boolean goalRevealPending;
    public boolean flamingStarted;
    public boolean freezeStarted;
    public boolean glowingStarted;
    public boolean goalRevealStarted;
    public boolean flameActive;
    /**
     * Clue index picked by messageFor for message type 3; drawTicker colours that word while
     * flameActive is set.
     */
    public int pieceIndex;
    public boolean extraSpacing;
    public boolean freezeActive;
    public int freezeTimer;
    public boolean bonusReward;
    public boolean bonusWordPending;
    public boolean bonusWordActive;
    /**
     * Index into clueWords and, times four, into clueCoords, where drawGrid places the glowing
     * sprite at the word's first letter.
     */
    public int bonusWordIndex;
    public int bonusX1;
    public int bonusY1;
    public int bonusX2;
    public int bonusY2;
    public boolean hintsEnabled;
    public int goalCount;
    public boolean bonusLevel;
    public boolean[] bonusUnlocked = new boolean[5];
    public boolean finalBonus;
    public boolean cluesLocked;
    public boolean cluesShown;
    public boolean cluesRefreshed;
    public int clueScroll;
    /**
     * Layout of drawTargets: targets are spread across this many columns of listWidth from listX,
     * one listLineHeight per row.
     */
    public int columns;
    public int listX;
    public int listY;
    public int listWidth;
    public int listLineHeight;

    public GameScreen(MainMidlet midlet) {
        this.midlet = midlet;
        // midlet.game must already exist here, because the popup is reset and both text tables are
        // read through its renderer.
        midlet.game.resetPopup();
        messages = midlet.game.textRenderer.loadTable("messages.txt");
        tutorialTexts = midlet.game.textRenderer.loadTable("tutorial_text.txt");
    }

    // loads the header and badge drawn above the puzzle and on the stats screen
    public final void setup(int section) {
        try {
            // The images are loaded only on the first call, so later calls just place the badge
            // again.
            if (headerImage == null) {
                headerImage = Image.createImage("/header.png");
                badgeImage = Image.createImage("/badge.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Right-aligns the badge 4 pixels in from the right edge of the screen.
        badgeX = Screen.screenWidth - badgeImage.getWidth() - 4;
        badgeY = 22;
    }

    // the section's theme strip under the header
    public final void drawTeam(Graphics g, int section) {
        // Anchor 20 is TOP|LEFT, so the strip's corner sits 20 pixels down, under the header;
        // section indexes the six-entry strips array.
        g.drawImage(midlet.game.fontStore.strips[section], 0, 20, 20);
    }

    // a new game in the section: its bonus level and bonus round are still to come
    public final void clear() {
        // Undoes everything a previous run of the section left in both this class and Screen,
        // including the saved clock and whether GOAL has been revealed or the midway message
        // shown.
        Screen game = midlet.game;
        for (int i = 0; i < bonusUnlocked.length; i++) {
            bonusUnlocked[i] = false;
        }
        goalCount = 0;
        finalBonus = false;
        game.bonusMode = false;
        game.savedTime = 0;
        game.goalRevealed = false;
        game.midwayShown = false;
    }

    // what one puzzle leaves behind is cleared before the next
    public final void reset() {
        Screen game = midlet.game;
        afterMatch = false;
        bonusLevel = false;
        messageVisible = false;
        flamingPending = freezePending = glowingPending = goalRevealPending = false;
        flamingStarted = freezeStarted = glowingStarted = goalRevealStarted = false;
        flameActive = false;
        bonusWordPending = false;
        bonusWordActive = false;
        hintsEnabled = false;
        game.hintVisible = false;
        game.curtainCellSize = 0;
        game.curtainShift = 0;
        game.curtainRetracting = false;
        // A curtainPhase of -1 means no curtain; draw checks for it while overlayState is 7 to end
        // the section.
        game.curtainPhase = -1;
    }

    // arms the effects, the bonus word and the hint of the section's next puzzle
    public final void prepare(int section) {
        // The effect follows the puzzle index in a cycle of five: 1 flames, 2 freezes, 3 glows, 4
        // and 5 reveal GOAL, 6 flames again. Puzzle 0 arms nothing, since the goal reveal also
        // requires an index above 0.
        int puzzle = midlet.game.puzzleIndex;
        flamingPending = puzzle % 5 == 1;
        freezePending = puzzle % 5 == 2;
        glowingPending = puzzle % 5 == 3;
        goalRevealPending = puzzle % 5 == 4 || puzzle % 5 == 0 && puzzle > 0;
        // the glowing word is the puzzle's bonus word: no other is picked at 16 s
        bonusWordPending = (section > 0 || puzzle > 0) && !glowingPending;
        // Only section 0 gets the hint.
        hintsEnabled = section == 0;
    }

    // the tutorial finds its words in its grid; the bonus level and round have no effects
    public final void setupBonus() {
        Screen game = midlet.game;
        // A bonus level or round arms nothing and keeps its own clue words.
        if (!tutorial) {
            flamingPending = freezePending = glowingPending = goalRevealPending = false;
            bonusWordPending = false;
            // In section 0's bonus mode the single target is drawn centred across the whole screen
            // width.
            if (game.bonusMode && midlet.menu.selectedSection == 0) {
                columns = 1;
                listWidth = Screen.screenWidth;
                listX = 0;
            }
            return;
        }
        // These five words are looked up in gridLetters as it is now, so the tutorial's grid must
        // already be in place; GOAL, the last, also gives goalCoords.
        String[] words = {"SYLVAN", "CRISTIANO", "LOUIS", "TOMASZ", "GOAL"};
        game.clueCoords = new int[words.length * 4];
        game.clueWords = words;
        // The puzzle's arrays are held here until endTutorial puts them back; a second call before
        // endTutorial would overwrite them with the tutorial's own arrays.
        puzzleWordFound = game.wordFound;
        puzzleFoundCount = game.foundCount;
        puzzleFoundMarks = game.foundMarks;
        puzzleBonusMarks = game.bonusMarks;
        puzzleGoalFound = game.goalFound;
        puzzleBonusWordActive = bonusWordActive;
        bonusWordActive = false;
        game.wordFound = new boolean[words.length];
        game.foundCount = 0;
        // Ten by ten, matching the fixed bounds that findWord searches.
        game.foundMarks = new byte[10][10];
        game.bonusMarks = new byte[10][10];
        game.goalFound = false;
        game.wordCount = words.length;
        for (int i = 0; i < words.length; i++) {
            // Each word fills four slots starting at i * 4; a word that is not in the grid leaves
            // its slots at zero.
            findWord(words[i], game.clueCoords, i * 4);
        }
        game.goalCoords = new int[4];
        System.arraycopy(game.clueCoords, game.clueCoords.length - 4, game.goalCoords, 0, 4);
        // In the tutorial GOAL is shown from the start; endTutorial sets it back to hidden.
        game.goalRevealed = true;
        tutorialStep = 0;
        tutorialDone = false;
    }

    // writes the 1-based x1,y1,x2,y2 of the word in the grid, in any of the eight directions
    private void findWord(String word, int[] coords, int at) {
        // Scans cells row by row, trying all eight directions from each, and the first full match
        // in that order wins.
        String[][] grid = midlet.game.gridLetters;
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int n = 0;
                        // The direction 0,0 never enters the loop, so n stays 0 and cannot match a
                        // word of any length.
                        while ((dx != 0 || dy != 0) && n < word.length()) {
                            int cx = x + dx * n;
                            int cy = y + dy * n;
                            if (cx < 0 || cy < 0 || cx > 9 || cy > 9
                                    || !grid[cy][cx].equals(word.substring(n, n + 1))) {
                                break;
                            }
                            n++;
                        }
                        // Example: GOAL read rightwards from column 2 of row 5 (0-based) gives n =
                        // 4, so the coordinates are 3,6 and 2 + 3 + 1 = 6, 5 + 0 + 1 = 6.
                        if (n == word.length()) {
                            coords[at] = x + 1;
                            coords[at + 1] = y + 1;
                            coords[at + 2] = x + dx * (n - 1) + 1;
                            coords[at + 3] = y + dy * (n - 1) + 1;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the type unchanged; its work is to fill messageLines. Type 1 shows score and rating,
     * with a rating of 3 giving three stars, 2 giving two and any other value one. Type 3 names a
     * random clue not found yet.
     */
    public final int messageFor(int type) {
        Screen game = midlet.game;
        String[] lines = messages[type];
        if (type == 1) {
            String stars = game.rating == 3 ? "***" : game.rating == 2 ? "**" : "*";
            lines = new String[]{lines[0], "Score " + game.score, "Rating " + stars};
        } else if (type == 3 && game.clueWords != null) {
            pieceIndex = pickBonusWord();
            lines = new String[]{lines[0], game.clueWords[pieceIndex]};
        }
        messageLines = lines;
        return type;
    }

    // the lines of the message inside the popup, centred on it
    public final void drawMessage(Graphics g, int id) {
        // The id is not used: the message is centred on the popup's vertical middle.
        drawMessageAt(g, midlet.game.popupY + midlet.game.popupHeight / 2);
    }

    private void drawMessageAt(Graphics g, int middle) {
        Screen game = midlet.game;
        // Lines are 18 pixels apart, and the block starts 9 pixels per line above the middle; two
        // lines around 160 start at 142 and 160.
        int top = middle - messageLines.length * 9;
        for (int i = 0; i < messageLines.length; i++) {
            game.textRenderer.drawText(g, game.fontStore.fonts[0], messageLines[i], Screen.centerX, top + i * 18,
                    17, 14);
        }
    }

    // the box behind a question or message
    public final void drawPopup(Graphics g) {
        g.setColor(0);
        // The outline is one pixel smaller than the fill, so it stays on the filled box.
        g.fillRect(10, 120, 220, 80);
        g.setColor(0xFFFFFF);
        g.drawRect(10, 120, 219, 79);
    }

    public final void drawSoftKeys(Graphics g, int overlay) {
        // Nothing is drawn outside game mode 5 or while an overlay is passed in; the tutorial, the
        // clue list and normal play each use their own button pair.
        if (Screen.screenMode != 5 || overlay != -1) {
            return;
        }
        if (tutorial) {
            midlet.game.drawButtons(g, 6, 0);
        } else if (state == 6) {
            midlet.game.drawButtons(g, 2, 0);
        } else {
            midlet.game.drawButtons(g, 2, 4);
        }
    }

    public final void showTimeUp() {
        midlet.game.resetPopup();
        midlet.game.popupActive = true;
    }

    // the clock blinks while "time up" shows
    public final void updateTimeUp() {
        // draw reads this counter for the blink of the clock label.
        midlet.game.frameCounter++;
    }

    // brings back the "time up" message that showed when the game was left
    public final void resume() {
        timeUp = true;
        // With overlayState 6, the next fire key goes through closeOverlay straight to state 14.
        midlet.game.overlayState = 6;
        showTimeUp();
    }

    // the pieces of the effect's word fly in from above and below
    public final void updateEffect() {
        // Each piece moves 20 pixels per call toward y = 140 and stops there: one starting at 300
        // arrives in 8 calls, one at -40 in 9. drawEffect shows the message once the first piece
        // has arrived.
        short[] pos = midlet.game.effectPositions;
        for (int i = 0; i < pos.length; i++) {
            if (pos[i] > 140) {
                pos[i] = (short) Math.max(140, pos[i] - 20);
            } else if (pos[i] < 140) {
                pos[i] = (short) Math.min(140, pos[i] + 20);
            }
        }
    }

    // once the message that ended the puzzle has closed, the goodies page opens
    public final void updateSubmenu() {
        // Waits until the popup has fully closed before leaving for the goodies page.
        if (!midlet.game.popupActive) {
            showGoodies();
        }
    }

    // a clue word not found yet, picked at random
    public final int pickBonusWord() {
        Screen game = midlet.game;
        // The last entry of wordFound is left out of the search. The walk starts at a random index
        // and wraps round: with 5 entries, a start of 2 and clues 2 and 3 found, it tries 2, 3, 0
        // and returns 0. If every clue is found it returns the start anyway.
        int count = game.wordFound.length - 1;
        int start = game.randomInt(count);
        for (int i = 0; i < count; i++) {
            int index = (start + i) % count;
            if (!game.wordFound[index]) {
                return index;
            }
        }
        return start;
    }

    public final void closeOverlay() {
        Screen game = midlet.game;
        // Overlay 0 is the popup, 6 time up, 7 the curtain; any other value, -1 included, goes to
        // endEffect, which ignores values outside 1 to 4.
        switch (game.overlayState) {
            case 0:
                // Only the first fire key while the popup is open acts; later ones find
                // popupClosing already set.
                if (game.popupActive && !game.popupClosing) {
                    game.popupClosing = true;
                    if (state == 0) {
                        state = 1;
                    } else if (levelComplete) {
                        state = 14;
                    }
                }
                break;
            case 6:
                game.popupClosing = true;
                state = 14;
                break;
            case 7:
                // The curtain can only be sent away from phase 1; in any other phase the key does
                // nothing.
                if (game.curtainPhase == 1) {
                    game.popupClosing = true;
                    game.curtainPhase = 2;
                }
                break;
            default:
                endEffect(game.overlayState);
                game.overlayState = -1;
                break;
        }
    }

    // once its message has gone, each effect does what it says
    private void endEffect(int effect) {
        Screen game = midlet.game;
        switch (effect) {
            case 1:
                flameActive = true;
                break;
            case 2:
                freezeActive = true;
                // freezeActive also switches the clock to a steady second font in draw.
                freezeTimer = 109;
                break;
            case 3:
                bonusWordActive = true;
                // The glowing word is chosen only when its message closes, separately from the
                // pieceIndex that messageFor picks.
                bonusWordIndex = pickBonusWord();
                break;
            case 4:
                game.goalRevealed = true;
                for (int i = 0; i < 4; i++) {
                    // Walks four cells from the word's start along the sign of each coordinate
                    // difference, so GOAL must lie in a straight line. Example: coordinates 3,6 to
                    // 6,6 give a step of 1,0 and write G, O, A, L into gridLetters[5][2] to
                    // gridLetters[5][5].
                    int x = game.goalCoords[0] + i * sign(game.goalCoords[2] - game.goalCoords[0]);
                    int y = game.goalCoords[1] + i * sign(game.goalCoords[3] - game.goalCoords[1]);
                    game.gridLetters[y - 1][x - 1] = "GOAL".substring(i, i + 1);
                }
                break;
            default:
                break;
        }
    }

    private static int sign(int value) {
        return value > 0 ? 1 : value < 0 ? -1 : 0;
    }

    public final void leftSoftKey() {
        // Keys are ignored in the tutorial; in the start, play, clue list and midway states
        // Screen.showNotify is called.
        if (tutorial) {
            return;
        }
        if (state == 0 || state == 1 || state == 6 || state == 11) {
            midlet.game.showNotify();
        }
    }

    public final void rightSoftKey() {
        Screen game = midlet.game;
        // In the tutorial it skips to the end. Otherwise it closes the clue list, or opens it only
        // during play with no overlay and the level not complete.
        if (tutorial) {
            endTutorial();
        } else if (state == 6) {
            state = 1;
        } else if (state == 1 && game.overlayState == -1 && !levelComplete) {
            state = 6;
            showClues();
        }
    }

    // the clue list; in the four-clue round it holds the current targets, each flagged by its own word
    private void showClues() {
        Screen game = midlet.game;
        // In section 3's bonus round, line i is flagged by the clue that visibleClueIndices[i]
        // points at. The array keeps one extra slot at the end, matching the extra last entry of
        // wordFound.
        boolean[] flags = game.wordFound;
        if (game.bonusMode && midlet.menu.selectedSection == 3 && game.visibleClueIndices != null) {
            flags = new boolean[game.visibleClueIndices.length + 1];
            for (int i = 0; i < flags.length - 1; i++) {
                flags[i] = game.wordFound[game.visibleClueIndices[i]];
            }
        }
        game.textRenderer.text = game.clueText;
        game.textRenderer.lineFlags = flags;
        game.textRenderer.wrapText(120, 220, null, 12);
    }

    public final void handleKey(int keyCode) {
        Screen game = midlet.game;
        // The fire key is either code -5 or the 5 key; further down, each negative arrow code
        // shares its case with the number key for the same direction.
        boolean fire = keyCode == -5 || keyCode == Canvas.KEY_NUM5;
        // Because && binds before ||, this reads as: any overlay other than none or the popup, or
        // state 0 or 3. In those cases only fire does anything, and that goes to closeOverlay.
        if (game.overlayState != -1 && game.overlayState != 0 || state == 0 || state == 3) {
            if (fire) {
                closeOverlay();
            }
            return;
        }
        if (state == 11) {
            if (fire) {
                state = 1;
            }
            return;
        }
        // The clue list only scrolls: up passes -1 and down passes -2 to the renderer.
        if (state == 6) {
            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                game.textRenderer.scroll(-1);
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                game.textRenderer.scroll(-2);
            }
            return;
        }
        // After the level is complete no key moves the cursor; a complete puzzle blocks keys only
        // outside the tutorial.
        if (state != 1 || levelComplete || game.puzzleComplete && !tutorial) {
            return;
        }
        // A step of one text waits for fire alone, so the cursor does not move during it.
        if (tutorial && tutorialTexts[tutorialStep].length == 1) {
            if (fire) {
                nextTutorialStep();
            }
            return;
        }
        switch (keyCode) {
            case -1: case Canvas.KEY_NUM2:
                // The cursor is 1-based and clamped to the grid on every side.
                game.cursorY = Math.max(1, game.cursorY - 1);
                break;
            case -2: case Canvas.KEY_NUM8:
                game.cursorY = Math.min(game.gridRows, game.cursorY + 1);
                break;
            case -3: case Canvas.KEY_NUM4:
                game.cursorX = Math.max(1, game.cursorX - 1);
                break;
            case -4: case Canvas.KEY_NUM6:
                game.cursorX = Math.min(game.gridColumns, game.cursorX + 1);
                break;
            case -5: case Canvas.KEY_NUM5:
                // The selection itself is left to Screen, which reads this request.
                game.selectRequested = true;
                break;
            default:
                break;
        }
        // Pixel position is recomputed after every key; with cursorHomeX 10, cellSize 20 and
        // cursorX 3, it is 10 + 2 * 20 = 50.
        game.cursorPixelX = game.cursorHomeX + (game.cursorX - 1) * game.cellSize;
        game.cursorPixelY = game.cursorHomeY + (game.cursorY - 1) * game.cellSize;
    }

    private void nextTutorialStep() {
        ScrollText text = midlet.game.textRenderer;
        // Moving past the last step ends the tutorial instead of reading beyond tutorialTexts.
        tutorialStep++;
        if (tutorialStep >= tutorialTexts.length) {
            endTutorial();
            return;
        }
        text.secondText = tutorialTexts[tutorialStep][0];
        text.wrapSecondText(Screen.screenWidth - 12, 100, null, 12);
    }

    // back where the tutorial was started from: the help menu, or the first puzzle of the section
    private void endTutorial() {
        Screen game = midlet.game;
        MenuScreen menu = midlet.menu;
        // Restores the cursor from Screen's saved fields and the finds that setupBonus put aside.
        tutorial = false;
        tutorialDone = true;
        game.puzzleComplete = false;
        game.cursorX = game.savedCursorX;
        game.cursorY = game.savedCursorY;
        game.cursorPixelX = game.savedPixelX;
        game.cursorPixelY = game.savedPixelY;
        game.wordFound = puzzleWordFound;
        game.foundCount = puzzleFoundCount;
        game.foundMarks = puzzleFoundMarks;
        game.bonusMarks = puzzleBonusMarks;
        game.goalFound = puzzleGoalFound;
        bonusWordActive = puzzleBonusWordActive;
        // the puzzle after the tutorial masks its GOAL again
        game.goalRevealed = false;
        // Started from the help menu: it returns to menu mode 4 and plays sound 0.
        if (tutorialStarted) {
            Screen.screenMode = 4;
            menu.screenState = 0;
            game.sound.play((byte) 0);
            return;
        }
        // the menu's "start the selected level" (menu 5) starts the section's first puzzle
        menu.currentMenu = 5;
        menu.screenState = 0;
        menu.onLeftSoftKey();
    }

    // after a puzzle: the figures are kept and the goodies page shows, with "next" to go on
    private void showGoodies() {
        Screen game = midlet.game;
        MenuScreen menu = midlet.menu;
        int section = menu.selectedSection;
        // State 3 leaves only the fire key active in handleKey while the goodies page is up.
        afterMatch = true;
        state = 3;
        game.overlayState = -1;
        menu.goodieNumber = 1;
        if (levelComplete) {
            midlet.records.addPuzzle(section, game.score, game.elapsed);
            // Three goodies per section, unlocked at 5, 10 and 15 puzzles finished. Example:
            // section 1 with puzzleIndex 4 gives finished 5, unlocks slot 1 * 3 + 1 - 1 = 3 and
            // shows goodie 4.
            int finished = game.puzzleIndex + 1;
            if (game.puzzleSection < 5 && finished % 5 == 0) {
                menu.goodieUnlocked[section * 3 + finished / 5 - 1] = true;
                menu.goodieNumber = section * 3 + finished / 5;
            }
        }
        // Finishing the bonus round, puzzleSection 6, in sections 0 to 3 raises the level list's
        // limit to the next section; the limit is never lowered.
        if (game.puzzleSection == 6 && menu.maxIndices[2] < section + 1 && section < 4) {
            menu.maxIndices[2] = section + 1;
        }
        // A failed save is only printed, and the goodies page still opens.
        try {
            midlet.records.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Screen.screenMode = 4;
        menu.screenState = 6;
        menu.currentMenu = 6;
    }

    // the curtain has gone after the bonus round: the section is over
    private void endSection() {
        // Sends the player to menu 2 with the puzzle index back at 0 and the continue item
        // updated, as the game is no longer started.
        Screen game = midlet.game;
        MenuScreen menu = midlet.menu;
        game.overlayState = -1;
        game.bonusMode = false;
        game.puzzleIndex = 0;
        menu.gameStarted = false;
        menu.updateContinueItem();
        menu.screenState = 0;
        menu.currentMenu = 2;
        menu.currentItems = menu.menuItems[2];
        menu.factLines = menu.factItems[2];
        Screen.screenMode = 4;
        game.sound.play((byte) 0);
    }

    public final void draw(Graphics g) {
        Screen game = midlet.game;
        FontStore fonts = game.fontStore;
        ScrollText text = game.textRenderer;
        // Checked before painting, so the section ends as soon as the curtain reports phase -1
        // while overlay 7 is up.
        if (game.overlayState == 7 && game.curtainPhase == -1) {
            endSection();
        }
        if (tutorial) {
            checkTutorialWord();
        }
        if (cluesRefreshed) {
            // the four-clue round's new targets are handed on to the list, and the round's clock goes on
            cluesRefreshed = false;
            if (state == 6) {
                showClues();
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        // The tutorial paints only its step text, grid and ticker: no header, clock, targets or
        // overlays.
        if (tutorial) {
            text.drawSecondLines(g, 6, 4, fonts.scrollFonts[1], 20, 12);
            drawGrid(g);
            drawTicker(g);
            return;
        }
        g.drawImage(headerImage, 0, 0, 20);
        drawTeam(g, midlet.menu.selectedSection);
        // Clamped at zero, then shown as minutes and two-digit seconds: 75 gives 1:15 and 65 gives
        // 1:05.
        int seconds = Math.max(0, game.timeLeft);
        String clock = seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
        // Read as freezeActive || (timeUp && blink): a freeze keeps the second font steady, while
        // time up alternates between the two fonts.
        Image clockFont = freezeActive || timeUp && game.frameCounter % 4 < 2 ? fonts.scrollFonts[3] : fonts.scrollFonts[1];
        text.drawText(g, clockFont, "TIME", 6, 4, 20, 12);
        text.drawText(g, fonts.numberFonts[0], clock, 40, 0, 20, 19);
        text.drawText(g, fonts.scrollFonts[1], "SCORE", 150, 4, 24, 12);
        // During play the running bonus is added to the score shown; once the level is complete
        // only the score is shown.
        text.drawText(g, fonts.numberFonts[0], "" + (game.score + (levelComplete ? 0 : game.bonus)), 234, 0, 24, 19);
        if (state == 6) {
            text.drawText(g, fonts.fonts[1], "CLUES", Screen.centerX, game.marginTop, 17, 14);
            text.drawLines(g, 70, 66, fonts.scrollFonts[1], 20, 12);
        } else {
            drawGrid(g);
            drawTicker(g);
        }
        if (game.puzzleSection == 6) {
            drawTargets(g);
        }
        // Overlays are painted last, on top of the grid or the clue list.
        switch (game.overlayState) {
            case 0:
                game.drawStripes(g);
                break;
            case 1: case 2: case 3: case 4:
                drawEffect(g, game.overlayState);
                break;
            case 7:
                game.drawCurtain(g);
                break;
            default:
                break;
        }
        // The midway message sits on a white band centred at y = 160.
        if (state == 11) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 120, Screen.screenWidth, 80);
            drawMessageAt(g, 160);
        }
    }

    private void drawGrid(Graphics g) {
        Screen game = midlet.game;
        int size = game.cellSize;
        // After a correct match the highlight blinks with the parity of flashCount; otherwise it
        // stays on.
        boolean flashOn = !game.lastMatchCorrect || game.flashCount % 2 == 0;
        for (int row = 0; row < game.gridRows; row++) {
            for (int column = 0; column < game.gridColumns; column++) {
                int x = game.cursorHomeX + column * size;
                int y = game.cursorHomeY + row * size;
                // A cell's colour is chosen in this order: highlight, then bonus mark, then found
                // mark, then hint, and otherwise white.
                int color = 0xFFFFFF;
                if (game.highlightCells[row][column] && flashOn) {
                    color = 0xFFFF66;
                } else if (game.bonusMarks[row][column] != 0) {
                    color = 0xFFCC00;
                } else if (game.foundMarks[row][column] != 0) {
                    color = 0x66CC66;
                } else if (game.hintVisible && hintCell(column + 1, row + 1)) {
                    color = 0x99CCFF;
                }
                g.setColor(color);
                // Filling one pixel short of the cell leaves a one-pixel gap between cells.
                g.fillRect(x, y, size - 1, size - 1);
                if (game.gridLetters[row][column] != null) {
                    // Cells marked found or bonus use the second grid font.
                    Image font = game.fontStore.gridFonts[color == 0x66CC66 || color == 0xFFCC00 ? 1 : 0];
                    game.textRenderer.drawText(g, font, game.gridLetters[row][column], x, y + 2, 20, 15);
                }
            }
        }
        if (bonusWordActive && glowingStarted) {
            g.drawImage(game.glowingWordSpriteImage, game.cursorHomeX + (game.clueCoords[bonusWordIndex * 4] - 1) * size,
                    game.cursorHomeY + (game.clueCoords[bonusWordIndex * 4 + 1] - 1) * size, 20);
        }
        if (game.selecting) {
            g.setColor(0x0000FF);
            g.drawRect(game.cursorHomeX + (game.startCursorX - 1) * size,
                    game.cursorHomeY + (game.startCursorY - 1) * size, size - 2, size - 2);
        }
        g.setColor(0xFF0000);
        // The cursor is two nested red outlines, which makes its frame two pixels thick.
        g.drawRect(game.cursorPixelX, game.cursorPixelY, size - 2, size - 2);
        g.drawRect(game.cursorPixelX + 1, game.cursorPixelY + 1, size - 4, size - 4);
    }

    // the hint lights the first letter of the first word not found yet
    private boolean hintCell(int x, int y) {
        Screen game = midlet.game;
        // The last entry is left out. Only the start cell of the first word not yet found lights;
        // clueCoords are 1-based, which is why callers pass column + 1.
        for (int i = 0; i < game.wordFound.length - 1; i++) {
            if (!game.wordFound[i]) {
                return game.clueCoords[i * 4] == x && game.clueCoords[i * 4 + 1] == y;
            }
        }
        return false;
    }

    // the words scroll past under the grid; found ones are greyed
    private void drawTicker(Graphics g) {
        Screen game = midlet.game;
        // The tutorial uses its own word list, the section 2 bonus round shows player names, and
        // everything else shows the clue words.
        String[] words = tutorial ? game.tutorialWords
                : game.puzzleSection == 6 && midlet.menu.selectedSection == 2 ? game.playerNames : game.clueWords;
        if (words == null) {
            return;
        }
        // Player names are all shown; clue lists leave out their last entry.
        int count = words == game.playerNames ? words.length : words.length - 1;
        game.tickerY = 268;
        g.setColor(0x333333);
        g.fillRect(0, game.tickerY - 4, Screen.screenWidth, game.tickerHeight);
        int x = game.tickerX;
        // Words wrap round from tickerIndex until the next one would start off screen; an empty
        // list draws nothing.
        for (int i = 0; x < Screen.screenWidth && count > 0; i++) {
            int index = (game.tickerIndex + i) % count;
            // Only clue words can be greyed as found, since wordFound indexes the clue list.
            boolean found = words == game.clueWords && game.wordFound != null && game.wordFound[index];
            Image font = found ? game.fontStore.scrollFonts[4] : game.fontStore.scrollFonts[1];
            if (!found && words == game.clueWords && !tutorial) {
                if (flameActive && index == pieceIndex) {
                    font = game.fontStore.scrollFonts[2];
                } else if (bonusWordActive && index == bonusWordIndex) {
                    font = game.fontStore.scrollFonts[5];
                }
            }
            game.textRenderer.drawText(g, font, words[index], x, game.tickerY, 20, 12);
            x += game.textRenderer.measureText(words[index], 12) + game.tickerGap;
        }
        if (state == 1 && game.overlayState == -1) {
            // The ticker moves 3 pixels left per call, but only during play with no overlay
            // showing.
            game.tickerX -= 3;
        }
    }

    // the bonus round's targets, above the grid
    private void drawTargets(Graphics g) {
        Screen game = midlet.game;
        String[] targets = null;
        switch (midlet.menu.selectedSection) {
            case 0:
                // Section 0 targets the clue at orderedFound, clamped to length - 2 so the last
                // entry never shows; with 6 clues and orderedFound 7, the index is 4.
                targets = new String[]{game.clueWords[Math.min(game.orderedFound, game.clueWords.length - 2)]};
                break;
            case 1:
                if (game.remainingClues != null) {
                    targets = new String[]{game.clueWords[game.remainingClues[game.remainingIndex]]};
                }
                break;
            case 3:
                if (game.visibleClueIndices != null) {
                    targets = new String[game.visibleClueIndices.length];
                    for (int i = 0; i < targets.length; i++) {
                        targets[i] = game.clueWords[game.visibleClueIndices[i]];
                    }
                }
                break;
            default:
                break;
        }
        if (targets == null) {
            return;
        }
        g.setColor(0);
        // The black band covers as many rows as targets need: 5 targets in 2 columns give (5 + 1)
        // / 2 = 3 rows.
        g.fillRect(0, listY - 2, Screen.screenWidth, listLineHeight * ((targets.length + columns - 1) / columns));
        // Column width divides listWidth by the smaller of columns and target count, so a single
        // target in 2 columns is centred across the full width.
        int width = listWidth / Math.max(1, Math.min(columns, targets.length));
        for (int i = 0; i < targets.length; i++) {
            game.textRenderer.drawText(g, game.fontStore.scrollFonts[1], targets[i],
                    listX + width * (i % columns) + width / 2, listY + listLineHeight * (i / columns), 17, 12);
        }
    }

    private void drawEffect(Graphics g, int effect) {
        Screen game = midlet.game;
        // Effects 1 to 3 each have their own word image; effect 4 uses the GOAL image.
        Image image = effect == 1 ? game.flamingWordImage : effect == 2 ? game.freezeWordImage
                : effect == 3 ? game.glowingWordImage : game.goalWordImage;
        int pieces = game.effectPositions.length;
        // The image is cut into equal vertical slices, one per entry of effectPositions, and each
        // slice is drawn at its own height through a clip; a 200-pixel image in 5 pieces gives
        // 40-pixel slices.
        int width = image.getWidth() / pieces;
        int left = Screen.centerX - image.getWidth() / 2;
        for (int i = 0; i < pieces; i++) {
            g.setClip(left + i * width, game.effectPositions[i], width, image.getHeight());
            g.drawImage(image, left, game.effectPositions[i], 20);
        }
        // The clip is reset to the whole screen so later drawing is not cut off.
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        // The message appears once the first piece has reached its resting height of 140.
        if (game.effectPositions[0] == 140) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 190, Screen.screenWidth, 40);
            drawMessageAt(g, 210);
        }
    }

    // a tutorial step that names a word goes on once that word is found
    private void checkTutorialWord() {
        Screen game = midlet.game;
        String[] step = tutorialTexts[tutorialStep];
        // A step whose second entry names a word moves on when the clue with exactly that text is
        // marked found; nextTutorialStep ends the tutorial before the step index passes the last
        // row.
        if (step.length > 1 && game.wordFound != null) {
            for (int i = 0; i < game.clueWords.length; i++) {
                if (game.clueWords[i].equals(step[1]) && game.wordFound[i]) {
                    nextTutorialStep();
                    return;
                }
            }
        }
    }
}
