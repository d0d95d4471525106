import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * As a Canvas it receives paint, key and visibility callbacks from the platform; run is its
 * Runnable step that advances and repaints one frame.
 */
public final class Screen extends Canvas implements Runnable {
    public int frame;
    /**
     * Logical screen size and centre shared statically; the constructor writes 240 and 320 again
     * and derives centerX and centerY as halves, and several drawing routines here use 240 and 320
     * as literals, so these values and those literals must agree.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int centerX = 120;
    public static int centerY = 160;
    public byte copyrightTimer = 0;
    public Image clubLogoImage;
    public Image logoImage;
    public Image splashImage;
    public Image copyrightImage;
    public Image glowingWordSpriteImage;
    public Image pressFiveImage;
    public Image greenLineImage;
    public Image smallFootballImage;
    /**
     * Pixel step of the stripe transition: the lead stripe grows by this much per tick in mode 0
     * and shrinks by it in mode 2.
     */
    public short stripeStep = 40;
    public byte stripeIndex;
    /**
     * Stripe transition phase: -10 hides the stripes, 0 cascades them down from the top, 1 keeps
     * them full height until the popup opens, 2 shrinks them anchored to the bottom edge;
     * updatePopup sets 2 when the popup has closed.
     */
    public int stripeMode = -10;
    /**
     * Ten columns 24 px wide placed at x = i*24 by startStripes, so together they span exactly the
     * 240 px width.
     */
    public int[] stripeX = new int[10];
    public int[] stripeHeights = new int[10];
    public int[] stripeColors = new int[10];
    /**
     * Direction of the shade walk in startStripes; being a field, the direction left by one call
     * carries into the next call.
     */
    public boolean colorReverse;
    /**
     * Height of stripe 0 after the latest update; updateStripes ends the transition once this
     * reaches minus the screen height in mode 2.
     */
    public int leadStripeHeight;
    /**
     * Five palettes of four shades each; startStripes indexes this with the menu section, so the
     * section passed must be 0 to 4.
     */
    public int[][] stripePalettes = {{7274496, 10027008, 13369344, 16711680}, {51, 102, 153, 204},
            {13056, 26112, 39168, 52224}, {0, 3355443, 6710886, 10066329},
            {12685824, 15248896, 16761097, 16766814}};
    /**
     * True while the central popup band is shown or animating; set once the stripes or the curtain
     * have covered the screen, and cleared by updatePopup after the band has closed.
     */
    public boolean popupActive;
    public boolean popupClosing;
    /**
     * Top edge and height of the popup band; updatePopup moves the top up 8 px while adding 16 px
     * of height, so the band grows evenly around y 160.
     */
    public short popupY;
    public short popupHeight;
    public int popupColor;
    /**
     * Growth stops once the height exceeds this value; resetPopup shows the final size this
     * produces.
     */
    public short popupMaxHeight;
    /**
     * Ticker position; it starts at 300, right of the 240 px screen, so the first word enters from
     * off-screen, and update advances tickerIndex when a word has left at the left edge.
     */
    public int tickerX = 300;
    public int tickerY;
    public int tickerWidth;
    public int tickerOffset;
    public int tickerIndex = 0;
    /**
     * Space kept between consecutive ticker words; update adds it to each measured word width when
     * the ticker moves on to the next word.
     */
    public int tickerGap = 30;
    public int tickerHeight = 20;
    /**
     * Clue words of the current puzzle in clueCoords order, filled by initPuzzle; the last entry
     * is the goal word because clueCoords has already been reordered by then.
     */
    public String[] clueWords;
    /**
     * Found flags parallel to clueWords; kept through initPuzzle(true) and handed to
     * textRenderer.lineFlags by showNextClues.
     */
    public boolean[] wordFound;
    public boolean soundOn;
    public static int screenMode;
    public ScrollText textRenderer;
    public MainMidlet midlet;
    public FontStore fontStore;
    public SoundController sound;
    public Image buttonImage;
    public int marginTop;
    public Image flamingWordImage;
    public Image freezeWordImage;
    public Image glowingWordImage;
    public Image goalWordImage;
    /**
     * Ten positions that prepareEffect fills alternately with 320 and 0 before an in-game effect
     * overlay starts.
     */
    public short[] effectPositions;
    /**
     * Curtain phase: 0 blocks grow and rows spread inward, 1 screen covered with the popup shown,
     * 2 blocks shrink and rows retract, -1 finished.
     */
    public byte curtainPhase;
    public byte curtainStep;
    /**
     * Rows of blocks spread from each edge in phase 0, drawn from the top edge down and from the
     * bottom edge up.
     */
    public byte curtainRows;
    /**
     * Largest block step reached while growing; phase 2 draws rows from curtainStep up to this
     * value and lowers it as rows slide away.
     */
    public byte curtainMaxStep;
    /**
     * Left offset of the first block column; with 9, a block of any size stays centred at x 12 +
     * 24*column.
     */
    public short curtainX;
    /**
     * Block size derived from curtainStep in phase 0 (6 + 4*step); block growth stops once it
     * reaches 20.
     */
    public short curtainCellSize;
    /**
     * Downward offset added to every retracting row in phase 2, raised by 24 each tick.
     */
    public short curtainShift;
    /**
     * Grid-line flag: set by updateCurtain once blocks are full size, and cleared by drawCurtain
     * once the top and bottom parts have met, which then lets updateCurtain drop rows in phase 2.
     */
    public boolean curtainGrid;
    public boolean curtainRetracting;
    /**
     * Set by drawCurtain in phase 2 when no row was left to draw; updateCurtain reads it to
     * finish, so a paint must happen between ticks for the curtain to end.
     */
    public boolean curtainDone;
    public int puzzleSection;
    /**
     * Active transition overlay, -1 when none: 0 stripes, 1 to 4 in-game effects advanced by
     * gameScreen.updateEffect, 6 time up, 7 curtain. Any value other than -1 counts toward the
     * 40-tick watchdog in update.
     */
    public int overlayState;
    public Font loadingFont;
    /**
     * Loading bar outline; the fill rectangle sits 2 px inside it at fillX and 3 px below its top
     * at fillY.
     */
    public int barX;
    public int barY;
    public int barWidth;
    public int barHeight;
    public int fillX;
    public int fillY;
    public int fillWidth;
    public int fillHeight;
    /**
     * Width the fill is set to when loading ends; advanceLoadingBar stops growing the fill once it
     * is within 25 px of this value.
     */
    public int fillMaxWidth;
    /**
     * Frames of the ball strip: frame k (1-based, taken from ballFrames) starts at
     * ballFrameOffsets[k-1] in logoBallImage with the matching width and height. The offsets are
     * running sums of the widths: 0, 0+10 = 10, 10+14 = 24, and so on up to 80+24 = 104.
     */
    public int[] ballFrameOffsets;
    public int[] ballFrameWidths;
    public int[] ballFrameHeights;
    /**
     * Top-left of the ball for each of the 40 intro steps; ballStep indexes these, ballFrames and
     * the trademark arrays, so it is held within 0 to 39.
     */
    public int[] ballPathX;
    public int[] ballPathY;
    /**
     * Trademark positions for intro steps 36 to 39 (index = ballStep - 36), rising 10 px per step
     * from y 172 to y 142.
     */
    public int[] trademarkX;
    public int[] trademarkY;
    public int trademarkWidth;
    public int trademarkHeight;
    public int logoX;
    public int logoY;
    /**
     * Paints counted after the ball reaches its last step; at 20 the intro is marked done.
     */
    public int logoHoldTimer;
    /**
     * Frame number for each intro step; 0 draws no ball, so step 0 shows only the logo.
     */
    public int[] ballFrames;
    public int ballStep;
    public boolean introDone;
    public Image logoBallImage;
    public Image trademarkImage;
    /**
     * Ticks update waits before it may count ballStep back down after the intro is done.
     */
    public int introDelay;
    /**
     * False until the first load completes; the first load leads to the sound prompt and any later
     * load goes straight to the intro.
     */
    public boolean loadedOnce;
    public Image player1Image;
    public Image player2Image;
    public Image player3Image;
    public Image player4Image;
    public Image splashBallImage;
    public Image splashWordImage;
    public int player1X;
    public int player1Y;
    public int player2X;
    public int player2Y;
    public int player3X;
    public int player3Y;
    public int player4X;
    public int player4Y;
    public int splashWordY;
    public int splashBallX;
    public int splashBallY;
    /**
     * Remaining clock units; update lowers it by one every 10 running ticks, and reaching 0 starts
     * the time-up overlay.
     */
    public int timeLeft;
    /**
     * Ticks left before the next clock unit passes; reset to 10 each time it runs out, and to 0 by
     * initPuzzle so the first unit passes on the first running tick.
     */
    public int tickCounter;
    /**
     * Starting clock for menu sections 0 to 4; section 5 in setTimeLimit reuses timeLimit4.
     */
    public int timeLimit0;
    public int timeLimit1;
    public int timeLimit2;
    public int timeLimit3;
    public int timeLimit4;
    /**
     * Real canvas size read by checkOrientation; the orientation warning fills this whole area
     * rather than 240x320.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * True when the canvas is wider than 240 or taller than 320; paint then draws only the
     * warning.
     */
    public boolean wrongOrientation;
    public int splashCounter;
    public int blinkCounter;
    public boolean hintVisible;
    public boolean introTextVisible;
    /**
     * Counts play ticks and wraps to 0 after 20, so it cycles through 21 values.
     */
    public int frameCounter;
    /**
     * Flash timing after a correct word: flashTimer counts ticks, every third tick raises
     * flashCount, and at 3 counts flashDone clears the highlight.
     */
    public int flashTimer;
    public int flashCount;
    public boolean flashDone;
    /**
     * hidden is set by hideNotify and keeps run from calling update; showNotify turns it into
     * resumed, and run then restarts music and clears both flags.
     */
    public boolean hidden;
    public boolean resumed;
    /**
     * Keeps the low-time warning sound to one play per puzzle; initPuzzle clears it.
     */
    public boolean warningPlayed;
    /**
     * Consecutive ticks with an overlay active; once it passes 40, update asks the game screen to
     * close the overlay.
     */
    public int overlayTicks;
    public boolean selectionFlag;
    /**
     * Result of the latest completed selection; while true, flashTimer advances each play tick.
     */
    public boolean lastMatchCorrect;
    public int volume;
    /**
     * Set when a selection end should be fixed; handleSelection consumes it on a later play tick
     * unless animating or inputLocked is set.
     */
    public boolean selectRequested;
    public boolean selectionEndSet;
    /**
     * 1-based grid cells of the selection's first and second ends; initPuzzle and a correct match
     * set them back to 0.
     */
    public int startCursorX;
    public int endCursorX;
    public int startCursorY;
    public int endCursorY;
    /**
     * True between the first and second select press; while set, update rebuilds the live
     * highlight from the start cell to the cursor each tick.
     */
    public boolean selecting;
    public boolean selectionJustStarted;
    /**
     * Words found in the current puzzle, not counting the goal word; the puzzle completes when it
     * reaches wordCount - 1.
     */
    public int foundCount;
    /**
     * Pixel centre of the cell where the selection started.
     */
    public int anchorX;
    public int anchorY;
    /**
     * Per-cell marks indexed [row][column] from 0: foundMarks holds 1 for cells of found words,
     * bonusMarks holds 2 for cells of the found bonus word.
     */
    public byte[][] foundMarks;
    public byte[][] bonusMarks;
    /**
     * Number of clue words including the goal word, counted by initPuzzle.
     */
    public int wordCount;
    /**
     * Cursor top-left in pixels, and its home position for cell (1,1); a fresh initPuzzle moves
     * the cursor home.
     */
    public int cursorPixelX;
    public int cursorPixelY;
    public int cursorHomeX;
    public int cursorHomeY;
    /**
     * Grid size used by the clearing loops; the arrays themselves are fixed at 10x10.
     */
    public int gridColumns;
    public int gridRows;
    /**
     * Cursor cell, 1-based, in the same terms as clueCoords and the letters index formula.
     */
    public int cursorX;
    public int cursorY;
    public int cellSize;
    /**
     * Puzzle number within the section; it picks the line of the clue file and the '$' block of
     * the puzzle file.
     */
    public int puzzleIndex;
    /**
     * Highest puzzle index initPuzzle will load for each section, and for bonus sections 5 and 6.
     */
    public int lastPuzzle0;
    public int lastPuzzle1;
    public int lastPuzzle2;
    public int lastPuzzle3;
    public int lastPuzzle4;
    public int lastBonusPuzzle;
    public boolean boardLocked;
    /**
     * Letter per cell indexed [row][column], copied row by row from letters after the goal is
     * masked.
     */
    public String[][] gridLetters;
    /**
     * Clue word endpoints, four ints per word (x1, y1, x2, y2, all 1-based), with the goal word
     * moved to the last four slots.
     */
    public int[] clueCoords;
    /**
     * Clue list markup, each word written as <B>word| ; clueText leaves out the goal word while
     * clueTextFull keeps all words.
     */
    public String clueText;
    public String clueTextFull;
    /**
     * Endpoints of the word being processed; several methods overwrite these while scanning
     * clueCoords.
     */
    public int clueX1;
    public int clueY1;
    public int clueX2;
    public int clueY2;
    /**
     * Input flags shared with the game screen; handleSelection is skipped while animating or
     * inputLocked is true.
     */
    public boolean inputLocked;
    public boolean inputPending;
    public boolean animating;
    public String[] sectionNames;
    /**
     * True when a bonus round was unlocked by the score threshold rather than by the puzzle
     * number; addScore then pays the higher per-word rate.
     */
    public boolean bonusQualified;
    /**
     * Random value from 0 to 3 drawn once per puzzle in initPuzzle.
     */
    public byte randomPick;
    /**
     * Words cycled by the ticker during the tutorial.
     */
    public String[] tutorialWords;
    /**
     * Words listed in bonus section 2, and cycled by the ticker in puzzle section 6 when the menu
     * section is 2.
     */
    public String[] playerNames;
    /**
     * Cursor position saved before the tutorial moves the cursor home.
     */
    public int savedPixelX;
    public int savedPixelY;
    public int savedCursorX;
    public int savedCursorY;
    /**
     * Words read for the current puzzle in clueCoords order, with room for 20.
     */
    public String[] wordList;
    /**
     * Buffer reused for each page of clues that showNextClues builds.
     */
    public StringBuffer visibleClues;
    public int wordListCount;
    public byte hintLevel;
    /**
     * Clues placed on the current page by the unfound-word branch of showNextClues, at most 4.
     */
    public int visibleClueCount;
    /**
     * Index of the first clue of the next sequential page in showNextClues; it moves on by 4 per
     * page.
     */
    public int clueOffset;
    /**
     * clueWords indices on the current page; in bonus section 3, checkWord accepts only these.
     */
    public int[] visibleClueIndices;
    /**
     * Underscores still to place in the current word inside blankOutWords.
     */
    public int blankCount;
    /**
     * orderedCoords is clueCoords with the goal moved last; goalCoords holds the goal's four
     * endpoint values.
     */
    public int[] orderedCoords;
    public int[] goalCoords;
    /**
     * Until this is true the goal's cells show mask letters and selecting the goal line is
     * rejected.
     */
    public boolean goalRevealed;
    /**
     * Four letters written over the goal's cells one per cell, so the goal must span four cells.
     */
    public String[] maskLetters;
    /**
     * Clock units used in the current puzzle; timed events in update fire when it equals 4, 10 or
     * 16, and addScore rates speed from it.
     */
    public int elapsed;
    /**
     * Clock units counted in bonus mode for clue rotation; updateBonusMode sets it back to 0 after
     * each rotation.
     */
    public int bonusTimer;
    /**
     * Unused time banked from earlier puzzles (limit minus elapsed); it sets the starting clock
     * for puzzle section 6.
     */
    public int savedTime;
    /**
     * Speed rating 1 to 3 set by addScore; finishPuzzle multiplies it by the time left.
     */
    public int rating;
    public boolean midwayShown;
    /**
     * Ticks since puzzleComplete was set; finishPuzzle runs once it passes 10.
     */
    public byte completeDelay;
    public boolean puzzleComplete;
    /**
     * Cells belonging to clue words other than the goal, indexed by zero-based x first.
     */
    public boolean[][] clueCells;
    /**
     * Puzzles left in the section, 15 minus puzzleIndex, set by addScore for bonus rounds.
     */
    public int remainingPuzzles;
    public int scoreTarget;
    /**
     * Cells of the live selection or of the word just matched; cleared when the flash ends or a
     * selection fails.
     */
    public boolean[][] highlightCells;
    public int score;
    /**
     * Points earned on top of the base score for the current puzzle; finishPuzzle adds it together
     * with rating times time left.
     */
    public int bonus;
    /**
     * True while a bonus round with section-specific rules runs; checkWord and updateBonusMode
     * branch on it.
     */
    public boolean bonusMode;
    public boolean bonusPending;
    /**
     * Holds the play clock while set.
     */
    public boolean timerStopped;
    /**
     * Ordered-mode progress for bonus section 0: orderedOffset is the clueCoords index of the one
     * word that currently counts.
     */
    public int orderedFound;
    public int orderedOffset;
    /**
     * Unfound clue indices (goal excluded) cycled in bonus section 1 and rebuilt by
     * collectRemaining; null when none remain.
     */
    public int[] remainingClues;
    public int remainingIndex;
    /**
     * When set, ordered mode stops advancing and checkWord returns false for the matched word.
     */
    public boolean sequenceStopped;
    /**
     * goalJustFound tells handleSelection that the match was the goal so foundCount is not raised;
     * goalFound keeps the goal from counting twice.
     */
    public boolean goalJustFound;
    public boolean goalFound;
    /**
     * Set by readToken when it stopped at a '$' and cleared when it stopped at a separator or
     * newline; readNumbers stops early when it is set.
     */
    public boolean endOfData;
    /**
     * All 100 cells as one-letter strings in row-major order; the cell at 1-based (x, y) is index
     * (y-1)*10 + x-1.
     */
    public String[] letters;
    public Random random;
    /**
     * Frames of the soft-key strip in buttonImage: frame n starts at buttonFrameX[n] with the
     * given size, the offsets being running sums of the widths (0, 20, 20+18 = 38, and so on);
     * frame 6 means no button.
     */
    public int[] buttonFrameX;
    public int[] buttonFrameWidths;
    public int[] buttonFrameHeights;

    /**
     * Fixes the layout constants, then enters full-screen mode, recomputes the centre, creates the
     * text renderer, starts a repeating timer task and the sound controller, and sets screenMode 6
     * so the first update performs the resource load.
     */
    public Screen(MainMidlet midlet) {
        marginTop = 43;
        effectPositions = new short[10];
        puzzleSection = 0;
        overlayState = -1;
        loadingFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        barX = 15;
        barY = 180;
        barWidth = 210;
        barHeight = 5;
        fillX = barX + 2;
        fillY = 183;
        fillWidth = 1;
        fillHeight = 1;
        fillMaxWidth = 206;
        ballFrameOffsets = new int[]{0, 10, 24, 40, 59, 80, 104};
        ballFrameWidths = new int[]{10, 14, 16, 19, 21, 24, 24};
        ballFrameHeights = new int[]{11, 15, 17, 20, 22, 25, 23};
        // Intro ball path, 40 points per axis indexed by ballStep; the last entries hold x at 171
        // so the ball comes to rest.
        ballPathX = new int[]{0, 11, 18, 45, 73, 96, 128, 156, 181, 204, 224, 230, 221, 213, 205, 198, 190, 183, 174,
                171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171};
        ballPathY = new int[]{0, 75, 90, 107, 133, 154, 141, 128, 115, 106, 103, 126, 130, 136, 133, 129, 133, 139,
                151, 159, 153, 146, 142, 139, 146, 159, 151, 149, 153, 159, 155, 153, 159, 154, 153, 159, 155, 157, 156,
                157};
        trademarkX = new int[]{195, 195, 195, 195};
        trademarkY = new int[]{172, 162, 152, 142};
        trademarkWidth = 11;
        trademarkHeight = 4;
        logoX = 36;
        logoY = 133;
        // Frame for each step; frames 1 to 7 exist in the strip, and 0 draws nothing.
        ballFrames = new int[]{0, 6, 6, 6, 6, 6, 5, 5, 4, 3, 2, 1, 2, 2, 3, 4, 5, 5, 6, 7, 6, 6, 6, 6, 6, 7, 6, 6, 6,
                7, 6, 6, 7, 6, 6, 7, 6, 6, 6, 6};
        ballStep = 0;
        introDelay = 0;
        loadedOnce = false;
        player1X = 36;
        player1Y = 43;
        player2X = 4;
        player2Y = 31;
        player3X = 126;
        player3Y = 29;
        player4X = 72;
        player4Y = 0;
        splashWordY = 240;
        splashBallX = 150;
        splashBallY = 160;
        // Starts at 20 so the first clock unit is delayed until initPuzzle resets it.
        tickCounter = 20;
        timeLimit0 = 180;
        timeLimit1 = 180;
        timeLimit2 = 180;
        timeLimit3 = 180;
        timeLimit4 = 180;
        wrongOrientation = false;
        splashCounter = 0;
        blinkCounter = 0;
        hintVisible = false;
        introTextVisible = true;
        flashDone = false;
        hidden = false;
        resumed = false;
        warningPlayed = false;
        overlayTicks = 0;
        selectionFlag = false;
        lastMatchCorrect = false;
        volume = 2;
        selectRequested = false;
        selectionEndSet = false;
        selecting = false;
        selectionJustStarted = false;
        foundCount = 0;
        foundMarks = new byte[10][10];
        bonusMarks = new byte[10][10];
        wordCount = 0;
        cursorPixelX = 19;
        cursorPixelY = 59;
        cursorHomeX = 19;
        cursorHomeY = 59;
        gridColumns = 10;
        gridRows = 10;
        cursorX = 1;
        cursorY = 1;
        cellSize = 20;
        puzzleIndex = 0;
        lastPuzzle0 = 15;
        lastPuzzle1 = 15;
        lastPuzzle2 = 15;
        lastPuzzle3 = 15;
        lastPuzzle4 = 15;
        lastBonusPuzzle = 15;
        boardLocked = false;
        gridLetters = new String[10][10];
        clueX1 = 0;
        clueY1 = 0;
        clueX2 = 0;
        clueY2 = 0;
        inputLocked = false;
        inputPending = false;
        animating = false;
        sectionNames = new String[]{"Training Ground", "Player's Lounge", "Changing Room", "Player's Tunnel",
                "The Pitch"};
        bonusQualified = false;
        randomPick = 0;
        tutorialWords = new String[]{"SYLVAN", "GOAL", "CRISTIANO", "GOAL", "LOUIS", "GOAL", "SYLVAN", "GOAL",
                "TOMASZ"};
        playerNames = new String[]{"DAVID", "SYLVAN", "RYAN", "RIO", "TOMASZ", "KIERAN", "CRISTIANO", "WAYNE",
                "LOUIS"};
        savedPixelX = 0;
        savedPixelY = 0;
        savedCursorX = 0;
        savedCursorY = 0;
        wordList = new String[20];
        visibleClues = new StringBuffer();
        wordListCount = 0;
        hintLevel = 0;
        visibleClueCount = 0;
        clueOffset = 0;
        visibleClueIndices = null;
        blankCount = 0;
        goalRevealed = false;
        maskLetters = new String[]{"Z", "X", "Z", "X"};
        bonusTimer = 1;
        savedTime = 0;
        midwayShown = false;
        completeDelay = 0;
        puzzleComplete = false;
        clueCells = new boolean[10][10];
        scoreTarget = 2000;
        highlightCells = new boolean[10][10];
        bonusMode = false;
        timerStopped = false;
        orderedFound = 0;
        orderedOffset = 0;
        remainingClues = null;
        remainingIndex = 0;
        goalJustFound = false;
        goalFound = false;
        endOfData = false;
        letters = new String[100];
        random = new Random();
        buttonFrameX = new int[]{0, 20, 38, 54, 71, 86};
        buttonFrameWidths = new int[]{20, 18, 16, 17, 15, 15};
        buttonFrameHeights = new int[]{19, 13, 16, 14, 10, 15};
        // Full-screen mode is requested before the sizes are fixed; the layout assumes a 240x320
        // canvas and checkOrientation warns when the canvas is larger.
        setFullScreenMode(true);
        screenWidth = 240;
        screenHeight = 320;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        this.midlet = midlet;
        textRenderer = new ScrollText(midlet);
        // periodic game tick every 100 ms
        Timer timer = new Timer();
        timer.schedule(new TickTask(this), 100L, 100L);
        // Mode 6 makes the first update tick load all resources while drawLoading shows the bar.
        screenMode = 6;
        sound = new SoundController(this);
        overlayState = -1;
    }

    /**
     * Returns the popup to a zero-height band at y 160. Traced through updatePopup with a maximum
     * of 108: heights go 16, 32, ..., 96 and then 112, because 96 still passes the <= 108 test, so
     * the open band is 112 px tall with its top at 160 - 7*8 = 104 after seven ticks.
     */
    public final void resetPopup() {
        popupColor = 16777215;
        popupY = 160;
        popupHeight = 0;
        popupActive = false;
        popupMaxHeight = 108;
        popupClosing = false;
    }

    /**
     * Advances the overlay given by overlay by one tick. Stripes (0) are held while the menu shows
     * currentMenu 4 outside game mode; time up (6) is handed to the game screen; the curtain (7)
     * runs here; the remaining values have no work in this method.
     */
    private void updateOverlay(int overlay) {
        switch (overlay) {
            case 0:
                if (midlet.menu.currentMenu == 4 && screenMode != 5) {
                    break;
                }
                updateStripes();
                return;
            case 6:
                midlet.gameScreen.updateTimeUp();
                return;
            case 7:
                updateCurtain();
                break;
            default:
                break;
        }
    }

    /**
     * Prepares a new curtain run from phase 0 with no rows, step 0 and the columns aligned at x 9.
     */
    public final void resetCurtain() {
        curtainPhase = 0;
        curtainStep = 0;
        curtainRows = 0;
        curtainX = 9;
        curtainGrid = false;
        curtainDone = false;
    }

    // Draws the growing / shrinking block curtain and its grid lines
    public final void drawCurtain(Graphics graphics) {
        // Block geometry used by both branches: size = 6 + 4*step and y = 13 - 2*step keep each
        // block centred on the same point as it grows (step 0: 6 px at y 13; step 3: 18 px at y 7;
        // both centred at y 16), and each top block has a mirror at 320 - (y + size).
        int top = 0;
        graphics.setColor(0);
        // Phase 2 draws rows from curtainStep to curtainMaxStep, each 24 px further inward than
        // the last, shifted down by curtainShift once retracting. curtainDone starts true and any
        // row whose top still lies above its mirrored bottom clears it, so it stays true only when
        // nothing was drawn.
        if (curtainPhase != 0 && curtainPhase != 1) {
            if (curtainPhase == 2) {
                curtainDone = true;
                int offset = 0;
                for (int step = curtainStep; step <= curtainMaxStep; step++) {
                    int size = 6 + step * 4;
                    int y = 13 - step * 2;
                    if (curtainRetracting) {
                        y += curtainShift;
                    }
                    int bottomY = 320 - (y + size);
                    top = y + offset;
                    int bottom = bottomY - offset;
                    if (y <= bottomY) {
                        curtainDone = false;
                        for (int column = 0; column < 10; column++) {
                            int x = curtainX - step * 2 + column * 24;
                            graphics.fillRect(x, top, size, size);
                            graphics.fillRect(x, bottom, size, size);
                        }
                    }
                    offset += 24;
                }
            }
        } else {
            // Phases 0 and 1 draw one row per step up to curtainStep + curtainRows; step s sits
            // (steps - s)*24 px from the edge, so the largest block is on the outer row and each
            // row inward uses a block 4 px smaller, giving a graded band from both edges.
            int steps = curtainStep + curtainRows;
            for (int step = 0; step <= steps; step++) {
                int size = 6 + step * 4;
                int y = 13 - step * 2;
                int bottomY = 320 - (y + size);
                top = y + (steps - step) * 24;
                int bottom = bottomY - (steps - step) * 24;
                for (int column = 0; column < 10; column++) {
                    int x = curtainX - step * 2 + column * 24;
                    graphics.fillRect(x, top, size, size);
                    graphics.fillRect(x, bottom, size, size);
                }
            }
        }
        // Grid rules start one cell below the last row drawn and are kept only while that point
        // lies above the middle (gridTop < 160); otherwise curtainGrid is cleared, which
        // updateCurtain reads in phase 2.
        if (curtainGrid) {
            int gridTop = top + 24;
            curtainGrid = false;
            if (320 - gridTop > gridTop) {
                curtainGrid = true;
                int lines = curtainRows;
                if (curtainPhase == 2) {
                    // In phase 2 the line count doubles and the middle gap is filled first; its
                    // height is |gridTop - (320 - gridTop)|, so gridTop 100 gives a 120 px band
                    // from y 100 to y 220.
                    lines <<= 1;
                    int gap = Math.abs(gridTop - (320 - gridTop));
                    graphics.setColor(0);
                    graphics.fillRect(0, gridTop, 240, gap);
                }
                graphics.setColor(3355443);
                // Each rule is two 1 px lines side by side. In phase 2 horizontal rules run down
                // from gridTop every 24 px and clamp at the mirrored edge; otherwise they are
                // paired from the top (line*24) and from the bottom (312 - line*24).
                for (int line = 0; line < lines; line++) {
                    int y = line * 24;
                    int bottomY = 312 - y;
                    if (curtainPhase == 2) {
                        y = gridTop + y;
                        int limit = 320 - gridTop;
                        if (y > limit) {
                            y = limit;
                        }
                    } else if (curtainPhase != 2) {
                        graphics.drawLine(0, bottomY - 1, 240, bottomY - 1);
                        graphics.drawLine(0, bottomY, 240, bottomY);
                    }
                    graphics.drawLine(0, y - 1, 240, y - 1);
                    graphics.drawLine(0, y, 240, y);
                }
                // Vertical rules every 24 px: in phase 2 across the middle band, otherwise from
                // each edge inward for curtainRows rows.
                for (int column = 0; column < 10; column++) {
                    int x = column * 24;
                    int height = curtainRows * 24;
                    int bottomY = 320 - height;
                    if (curtainPhase == 2) {
                        int y1 = gridTop;
                        int y2 = 320 - y1;
                        graphics.drawLine(x - 1, y1, x - 1, y2);
                        graphics.drawLine(x, y1, x, y2);
                    } else if (curtainPhase != 2) {
                        graphics.drawLine(x - 1, 0, x - 1, height);
                        graphics.drawLine(x, 0, x, height);
                        graphics.drawLine(x - 1, 320, x - 1, bottomY);
                        graphics.drawLine(x, 320, x, bottomY);
                    }
                }
            }
        }
    }

    /**
     * Advances the curtain one tick. Phase 0 first grows the block step until the size reaches 20
     * (sizes 10, 14, 18, 22, so four ticks), then turns on the grid and adds a row per tick; once
     * the top and bottom row edges cross or come within 24 px it sets phase 1 and opens the popup.
     * Phase 2 shrinks step and rows together, then retracts, and ends when drawCurtain reports
     * curtainDone. Phase 1 changes nothing here.
     */
    private void updateCurtain() {
        if (curtainPhase == 0) {
            if (curtainCellSize < 20) {
                curtainStep++;
                curtainCellSize = (short) (6 + curtainStep * 4);
            } else if (!curtainGrid && curtainCellSize >= 20) {
                curtainGrid = true;
                curtainRows = 0;
            }
            // Worked stop: with 6 rows, top 144 and bottom 168 differ by exactly 24, so a seventh
            // row is added; with 7 rows top 168 >= bottom 144, so phase 1 begins.
            int top = curtainRows * 24;
            int bottom = 312 - top;
            if (!curtainGrid || top >= bottom || Math.abs(top - bottom) < 24) {
                if (top >= bottom || Math.abs(top - bottom) < 24) {
                    curtainPhase = 1;
                    popupActive = true;
                }
                return;
            }
            curtainRows++;
            // Records the final block step so phase 2 knows how many rows to draw.
            curtainMaxStep = curtainStep;
        } else if (curtainPhase == 2) {
            // Each tick removes one block step and one row until the step reaches 0, after which
            // retracting starts.
            if (curtainStep > 0) {
                curtainStep--;
                curtainRows--;
            } else if (curtainStep <= 0 && !curtainRetracting) {
                curtainRetracting = true;
            }
            // While retracting, rows slide 24 px further per tick, and once drawCurtain has
            // cleared curtainGrid the outermost step also drops by one per tick.
            if (curtainRetracting && curtainMaxStep >= 0) {
                if (!curtainGrid) {
                    curtainMaxStep--;
                }
                curtainShift += 24;
            }
            // curtainDone comes from the latest drawCurtain, so the curtain ends only if a paint
            // has run since the last shift.
            if (curtainDone) {
                curtainPhase = -1;
            }
        }
    }

    /**
     * Resets the ten effect positions before an effect overlay starts: even slots to 320 and odd
     * slots to 0.
     */
    private void prepareEffect(int effect) {
        for (int i = 0; i < 10; i++) {
            effectPositions[i] = (short) (i % 2 == 0 ? 320 : 0);
        }
    }

    /**
     * Starts the stripe cascade with the given palette. Shades are assigned by walking up and down
     * the four shades, so with colorReverse false the ten stripes get shades 0,1,2,3,2,1,0,1,2,3;
     * since colorReverse is a field, the next call starts from the direction left here.
     */
    public final void startStripes(int palette) {
        int length = stripePalettes[palette].length;
        stripeMode = 0;
        int shade = 0;
        // Read before the heights are cleared, so leadStripeHeight briefly keeps the previous
        // run's value.
        leadStripeHeight = stripeHeights[0];
        stripeIndex = 0;
        for (int i = 0; i < 10; i++) {
            stripeHeights[i] = 0;
            stripeX[i] = i * 24;
            stripeColors[i] = stripePalettes[palette][shade];
            // shade index runs up and down the palette
            if (!colorReverse) {
                if (shade < length) {
                    shade++;
                }
                if (shade >= length) {
                    shade = length - 1;
                    colorReverse = true;
                }
            }
            if (colorReverse) {
                if (shade > 0) {
                    shade--;
                }
                if (shade <= 0) {
                    shade = 0;
                    colorReverse = false;
                }
            }
        }
        // Only stripe 0 starts with height; the others are fed by the cascade in updateStripes.
        stripeHeights[0] = stripeStep;
    }

    /**
     * Draws the ten stripes unless the mode is -10: hanging from the top in modes 0 and 1, or
     * bottom-aligned in mode 2 so they shrink toward the bottom edge; a height of zero or less
     * draws nothing.
     */
    public final void drawStripes(Graphics graphics) {
        if (stripeMode != -10) {
            for (int i = 0; i < 10; i++) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(stripeColors[i]);
                if (stripeMode != 2) {
                    graphics.fillRect(stripeX[i], 0, 24, stripeHeights[i]);
                } else {
                    graphics.fillRect(stripeX[i], screenHeight - stripeHeights[i], 24, stripeHeights[i]);
                }
            }
        }
    }

    /**
     * Advances the stripes one tick. The three modes are tested one after another, so a switch
     * from 0 to 1 also runs mode 1 in that same tick. Each mode shifts heights one stripe to the
     * right and rotates the colours by one so they ripple across.
     */
    private void updateStripes() {
        if (stripeMode == 0) {
            // Mode 0 cascade: heights shift right over the stripes reached so far and the lead
            // grows by stripeStep. Trace: [40,0,...] becomes [80,40,0,...], then [120,80,40,...];
            // the lead stops growing at 320 after seven ticks, and after ten ticks mode 1 starts.
            for (int i = stripeIndex; i >= 0; i--) {
                if (i + 1 < 10) {
                    stripeHeights[i + 1] = stripeHeights[i];
                }
            }
            if (stripeHeights[0] < screenHeight) {
                stripeHeights[0] += stripeStep;
            }
            stripeIndex++;
            stripeColors = rotate(stripeColors, true);
            leadStripeHeight = stripeHeights[0];
            if (stripeIndex >= 10) {
                stripeMode = 1;
                stripeIndex = 0;
            }
        }
        if (stripeMode == 1) {
            // Mode 1 pins the lead at full height and lets the shift fill the rest, so the popup
            // opens once the last stripe reaches 320.
            for (int i = 9; i >= 0; i--) {
                if (i + 1 < 10) {
                    stripeHeights[i + 1] = stripeHeights[i];
                }
            }
            stripeHeights[0] = screenHeight;
            stripeIndex++;
            if (stripeHeights[9] >= 320) {
                popupActive = true;
            }
            stripeColors = rotate(stripeColors, true);
            leadStripeHeight = stripeHeights[0];
        }
        if (stripeMode == 2) {
            // Mode 2 shrink: the lead drops by stripeStep per tick and the drop spreads right one
            // stripe per tick; from 320 the lead reaches -320 after 16 ticks.
            for (int i = stripeIndex; i >= 0; i--) {
                if (i + 1 < 10) {
                    stripeHeights[i + 1] = stripeHeights[i];
                }
            }
            stripeHeights[0] -= stripeStep;
            if (stripeIndex < 9) {
                stripeIndex++;
            }
            stripeColors = rotate(stripeColors, true);
            leadStripeHeight = stripeHeights[0];
        }
        // Ends the transition and frees overlayState once the lead has shrunk by a full screen
        // height.
        if (leadStripeHeight <= -screenHeight && stripeMode == 2) {
            stripeMode = -10;
            overlayState = -1;
        }
    }

    /**
     * Rotates the array right by one in place and returns the same array, so [a, b, c] becomes [c,
     * a, b]; with enabled false it is returned unchanged.
     */
    private static int[] rotate(int[] values, boolean enabled) {
        int length = values.length;
        if (enabled) {
            int last = values[length - 1];
            for (int i = length - 1; i > 0; i--) {
                values[i] = values[i - 1];
            }
            values[0] = last;
        }
        return values;
    }

    /**
     * Loads resources for load id 6: sound, fonts, then every image, calling advanceLoadingBar
     * between groups so the bar moves during the one long load. An IOException from any image ends
     * the remaining loads and is only printed, so the image fields after it stay null.
     */
    private void loadResources(int id) {
        try {
            switch (id) {
                case 6:
                    sound.init();
                    advanceLoadingBar();
                    fontStore = new FontStore();
                    loadFonts();
                    advanceLoadingBar();
                    flamingWordImage = Image.createImage("/flaming_word.png");
                    freezeWordImage = Image.createImage("/freeze_word.png");
                    glowingWordImage = Image.createImage("/glowing_word.png");
                    goalWordImage = Image.createImage("/goal_word.png");
                    smallFootballImage = Image.createImage("/football_small.png");
                    clubLogoImage = Image.createImage("/manuLogo.png");
                    logoImage = Image.createImage("/logo.png");
                    advanceLoadingBar();
                    copyrightImage = Image.createImage("/copyright.png");
                    pressFiveImage = Image.createImage("/press_5.png");
                    Image.createImage("/tickmark.png");
                    buttonImage = Image.createImage("/button.png");
                    greenLineImage = Image.createImage("/green_line.png");
                    glowingWordSpriteImage = Image.createImage("/glowing_word_spr_01.png");
                    logoBallImage = Image.createImage("/logo_ball.png");
                    trademarkImage = Image.createImage("/tm.png");
                    splashImage = Image.createImage("/splashscreen.png");
                    advanceLoadingBar();
                    player1Image = Image.createImage("/p_01.png");
                    player2Image = Image.createImage("/p_02.png");
                    player3Image = Image.createImage("/p_03.png");
                    player4Image = Image.createImage("/p_04.png");
                    advanceLoadingBar();
                    splashBallImage = Image.createImage("/splash_ball.png");
                    splashWordImage = Image.createImage("/splash_word_it.png");
                    advanceLoadingBar();
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks orientation first so a larger canvas replaces all drawing with the warning. Otherwise
     * it draws the current mode, soft keys for every mode except the intro, and the popup band
     * last so it lies on top; the popup is left out in the menu, in the tutorial and while paused
     * in game.
     */
    public final void paint(Graphics graphics) {
        checkOrientation();
        if (!wrongOrientation) {
            switch (screenMode) {
                case 1:
                    drawIntro(graphics);
                    break;
                case 2:
                    drawSoundPrompt(graphics);
                    break;
                case 3:
                    drawSplash(graphics);
                    break;
                case 4:
                    midlet.menu.paintScreen(graphics);
                    break;
                case 5:
                    midlet.gameScreen.draw(graphics);
                    break;
                case 6:
                    drawLoading(graphics);
                    break;
                case 7:
                    drawCopyright(graphics);
                    break;
                default:
                    break;
            }
            if (screenMode != 1) {
                // A failure while drawing soft keys is printed and ignored so the rest of the
                // frame is still drawn.
                try {
                    drawSoftKeys(graphics);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println("submeny" + midlet.menu.pausedInGame);
            if (popupActive && screenMode != 4 && !midlet.gameScreen.tutorial && !midlet.menu.pausedInGame) {
                System.out.println("here in displayrect" + midlet.menu.pausedInGame);
                drawPopup(graphics);
            }
        } else {
            drawOrientationWarning(graphics);
        }
    }

    /**
     * Fills the real canvas size rather than 240x320, because this warning appears exactly when
     * the canvas is larger; the text uses anchor 17 (HCENTER | TOP) to centre each line
     * horizontally.
     */
    private void drawOrientationWarning(Graphics graphics) {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, (canvasHeight >> 1) - 20, canvasWidth, 60);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Please switch the screen", canvasWidth >> 1, (canvasHeight >> 1) - 10, 17);
        graphics.drawString("back to Potrait mode", canvasWidth >> 1, (canvasHeight >> 1) + 10, 17);
    }

    /**
     * Fills the band at its current top and height; the message is drawn only while the band is
     * opening or open and taller than 19 px, which is from the second growth step (32 px) onward.
     */
    private void drawPopup(Graphics graphics) {
        graphics.setColor(popupColor);
        graphics.fillRect(0, popupY, 240, popupHeight);
        int height = Math.abs(popupY - (popupY + popupHeight));
        if (!popupClosing && height > 19) {
            graphics.setColor(0);
            midlet.gameScreen.drawMessage(graphics, midlet.gameScreen.messageId);
        }
    }

    /**
     * Adds 25 px to the fill while it is below fillMaxWidth - 25 (181): starting from 1 it goes
     * 26, 51, ..., 176, 201 and then stops; update sets the full 206 when loading ends.
     */
    private void advanceLoadingBar() {
        if (fillWidth < fillMaxWidth - 25) {
            fillWidth += 25;
        }
        repaint();
    }

    /**
     * Clears the screen, draws the label centred with anchor 17 and the bar outline, then the fill
     * at its current width.
     */
    private void drawLoading(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(6710886);
        graphics.setFont(loadingFont);
        graphics.drawString("Loading....", centerX, centerY, 17);
        graphics.setColor(6710886);
        graphics.drawRect(barX, barY, barWidth, barHeight);
        graphics.setColor(16711680);
        graphics.fillRect(fillX, fillY, fillWidth, fillHeight);
    }

    /**
     * Draws one intro frame and also advances the animation, so ballStep moves on by one per paint
     * rather than per update. While not done, the frame for the step is drawn through a clip sized
     * to that frame, with the strip shifted left by the frame's offset so only that frame shows.
     */
    private void drawIntro(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (!introDone) {
            int ballFrame;
            // Worked frame: at step 9 ballFrames gives 3, so the clip is 16x17 at (204, 106) and
            // the strip is drawn at x 204 - 24 = 180.
            if ((ballFrame = ballFrames[ballStep]) > 0) {
                graphics.setClip(ballPathX[ballStep], ballPathY[ballStep], ballFrameWidths[ballFrame - 1],
                        ballFrameHeights[ballFrame - 1]);
                graphics.drawImage(logoBallImage, ballPathX[ballStep] - ballFrameOffsets[ballFrame - 1],
                        ballPathY[ballStep], 20);
            }
            int trademarkStep;
            // The trademark appears over the last four steps, 36 to 39.
            if ((trademarkStep = ballStep - 36) >= 0) {
                graphics.setClip(trademarkX[trademarkStep], trademarkY[trademarkStep], trademarkWidth,
                        trademarkHeight);
                graphics.drawImage(trademarkImage, trademarkX[trademarkStep], trademarkY[trademarkStep], 20);
            }
            ballStep++;
            // Step 39 is the last valid index, so the animation holds there and counts 20 paints
            // before marking the intro done.
            if (ballStep >= 39) {
                ballStep = 39;
                logoHoldTimer++;
                if (logoHoldTimer >= 20) {
                    introDone = true;
                }
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(logoImage, logoX, logoY, 20);
            return;
        }
        graphics.drawImage(clubLogoImage, centerX, centerY - clubLogoImage.getHeight() / 2, 17);
    }

    private void drawCopyright(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        textRenderer.drawSecondColumn(graphics, fontStore.scrollFonts[0], centerY, 17, 12);
    }

    private void loadFonts() {
        fontStore.load("10px", 1, 10);
        fontStore.load("12px", 0, 12);
        fontStore.load("12px", 1, 12);
        fontStore.load("12px", 2, 12);
        fontStore.load("12px", 3, 12);
        fontStore.load("12px", 4, 12);
        fontStore.load("12px", 5, 12);
        fontStore.load("12px", 6, 12);
        fontStore.load("12px", 7, 12);
        fontStore.load("15px", 0, 15);
        fontStore.load("15px", 1, 15);
        fontStore.load("14px", 1, 14);
        fontStore.load("14px", 0, 14);
        fontStore.load("14px", 2, 14);
        fontStore.load("19px", 0, 19);
        fontStore.load("theme", 0, 0);
        fontStore.load("theme", 1, 0);
        fontStore.load("theme", 2, 0);
        fontStore.load("theme", 3, 0);
        fontStore.load("theme", 4, 0);
        fontStore.load("theme", 5, 0);
    }

    /**
     * Prompt screen with its text centred; the left soft key turns sound on and the right one
     * turns it off.
     */
    private void drawSoundPrompt(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        textRenderer.drawText(graphics, fontStore.fonts[0], "Activate Sound?", centerX, centerY, 17, 14);
    }

    private void drawSplash(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(splashImage, 0, 0, 20);
        graphics.drawImage(player4Image, player4X, player4Y, 20);
        graphics.drawImage(player3Image, player3X, player3Y, 20);
        graphics.drawImage(player2Image, player2X, player2Y, 20);
        graphics.drawImage(player1Image, player1X, player1Y, 20);
        graphics.drawImage(splashWordImage, 0, splashWordY, 20);
        graphics.drawImage(splashBallImage, splashBallX, splashBallY, 20);
        graphics.setColor(0);
        graphics.fillRect(0, 308, 240, 12);
        graphics.drawImage(copyrightImage, 120, 319, 33);
        graphics.drawImage(pressFiveImage, 120, 305, 33);
    }

    /**
     * Animates the popup one tick. While opening it grows until its height passes popupMaxHeight;
     * while closing it shrinks by 16 and moves down 8 per tick, and at zero height it hides,
     * switches the stripes to mode 2 so they retract, and resets the popup. Closing from 112 takes
     * seven ticks.
     */
    private void updatePopup() {
        if (popupHeight <= popupMaxHeight && !popupClosing) {
            popupY -= 8;
            popupHeight += 16;
        }
        if (popupClosing && popupHeight > 0) {
            popupY += 8;
            popupHeight -= 16;
            return;
        }
        if (popupHeight <= 0 && popupClosing) {
            popupActive = false;
            stripeMode = 2;
            stripeIndex = 0;
            resetPopup();
        }
    }

    /**
     * Treats any canvas wider than 240 or taller than 320 as rotated. In that case sound stops,
     * and in the menu other than currentMenu 4 the menu's showingMessage flag is set unless the
     * game was paused into the menu.
     */
    private void checkOrientation() {
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        if (canvasWidth <= 240 && canvasHeight <= 320) {
            wrongOrientation = false;
            return;
        }
        wrongOrientation = true;
        if (screenMode == 4 && midlet.menu.currentMenu != 4) {
            if (midlet.menu.pausedInGame) {
                midlet.menu.showingMessage = false;
            } else {
                midlet.menu.showingMessage = true;
            }
            sound.stop();
        }
        if (screenMode == 6) {
            sound.stop();
        }
        sound.stop();
    }

    /**
     * One tick. After a hide and show it first paints synchronously and restarts the track for the
     * current mode (the intro track if not already started, the menu track outside the pause menu,
     * the warning track in play with 10 or fewer units left), then clears the hide flags. State
     * advances only while not hidden, and a repaint is requested in every case.
     */
    public final void run() {
        if (resumed) {
            repaint();
            serviceRepaints();
            if (soundOn && screenMode == 1 && !introDone && !midlet.menu.showingMessage) {
                if (sound.introPlayer.getState() != Player.STARTED) {
                    sound.play((byte) 2);
                }
            } else if (soundOn && screenMode == 4 && midlet.menu.currentMenu != 4 && !midlet.gameScreen.menuOpen
                    && !midlet.menu.showingMessage) {
                sound.play((byte) 0);
            } else if (soundOn && screenMode == 5) {
                if (timeLeft <= 10 && !midlet.gameScreen.timeUp && !puzzleComplete && GameScreen.state == 1) {
                    if (soundOn) {
                        sound.play((byte) 3);
                    }
                    warningPlayed = true;
                }
                if (soundOn && screenMode == 4 && midlet.menu.currentMenu == 4 && sound.menuPlayer.getState() == Player.STARTED) {
                    sound.stop();
                }
            }
            resumed = false;
            hidden = false;
        }
        if (!hidden) {
            update();
            if (popupActive) {
                updatePopup();
            }
        }
        repaint();
    }

    /**
     * On becoming visible, a game in state 1 or 6 with no stripe, time-up or curtain overlay is
     * switched to the pause menu (currentMenu 4) with item 0 selected and the cursor at
     * leftColumnX + 2 plus menu.getTextWidth(0, 14). Because && binds before ||, GameScreen.state
     * 11 alone is enough for that first case. The second case covers a hide during the stripe or
     * time-up overlay: the overlay is stored in menu.resumeOverlay and cleared here.
     */
    public final void showNotify() {
        if (hidden) {
            resumed = true;
        }
        if (screenMode == 5 && !midlet.gameScreen.tutorial && (GameScreen.state == 1 || GameScreen.state == 6)
                && overlayState != 0 && overlayState != 6
                && overlayState != 7 || GameScreen.state == 11) {
            screenMode = 4;
            midlet.menu.screenState = 0;
            midlet.menu.currentMenu = 4;
            midlet.menu.selectedIndex[midlet.menu.currentMenu] = 0;
            midlet.menu.currentItems = midlet.menu.menuItems[midlet.menu.currentMenu];
            sound.stop();
            midlet.menu.cursorX = midlet.menu.rightColumnX;
            midlet.menu.selectedWidth = midlet.menu.getTextWidth(midlet.menu.selectedIndex[midlet.menu.currentMenu], 14);
            midlet.menu.scrollSpeed++;
            midlet.menu.animating = true;
            midlet.menu.selectedWidth = midlet.menu.getTextWidth(0, 14);
            midlet.menu.cursorX = (short) (midlet.menu.leftColumnX + 2 + midlet.menu.selectedWidth);
            return;
        }
        if (screenMode == 5 && !midlet.gameScreen.tutorial && (GameScreen.state == 1 || GameScreen.state == 0)
                && (overlayState == 0 || overlayState == 6)
                && !midlet.gameScreen.levelComplete) {
            screenMode = 4;
            midlet.menu.screenState = 0;
            midlet.menu.currentMenu = 4;
            midlet.menu.selectedIndex[midlet.menu.currentMenu] = 0;
            midlet.menu.currentItems = midlet.menu.menuItems[midlet.menu.currentMenu];
            sound.stop();
            midlet.menu.cursorX = midlet.menu.rightColumnX;
            midlet.menu.selectedWidth = midlet.menu.getTextWidth(midlet.menu.selectedIndex[midlet.menu.currentMenu], 14);
            midlet.menu.scrollSpeed++;
            midlet.menu.animating = true;
            midlet.menu.selectedWidth = midlet.menu.getTextWidth(0, 14);
            midlet.menu.cursorX = (short) (midlet.menu.leftColumnX + 2 + midlet.menu.selectedWidth);
            midlet.menu.resumeOverlay = overlayState;
            overlayState = -1;
        }
    }

    /**
     * Marks the canvas hidden so run stops advancing state, and stops sound.
     */
    public final void hideNotify() {
        hidden = true;
        sound.stop();
    }

    /**
     * Advances the current mode by one tick, then runs the overlay watchdog.
     */
    private void update() {
        switch (screenMode) {
            case 1:
                if (introDelay < 25) {
                    introDelay++;
                } else if (introDone) {
                    ballStep--;
                }
                if (ballStep <= -1) {
                    screenMode = 7;
                    textRenderer.secondText = "This game and its content are copyright material of Redvale Athletic - \u00a9 2008 Redvale Athletic Holdings";
                    textRenderer.wrapSecondText(screenWidth - 20, screenHeight, null, 12);
                    sound.stop();
                }
                break;
            case 3:
                splashCounter += 800;
                break;
            case 4:
                // Menu: scrolls and slides while the menu is on screen state 0, then advances any
                // overlay, so stripes can run behind the menu.
                if (midlet.menu.screenState == 0) {
                    midlet.menu.updateScroll();
                    if (midlet.menu.drawn) {
                        midlet.menu.updateSlide();
                    } else {
                        repaint();
                    }
                }
                updateOverlay(overlayState);
                break;
            case 5:
                // Game: states 0, 2 and 3 only advance the overlay; state 1 runs the full play
                // logic; state 6 runs the clock alone; state 14 hands the tick to the game
                // screen's submenu.
                switch (GameScreen.state) {
                    case 0:
                    case 2:
                    case 3:
                        updateOverlay(overlayState);
                        break;
                    case 1:
                        if (overlayState == 1 || overlayState == 2 || overlayState == 3 || overlayState == 4) {
                            midlet.gameScreen.updateEffect();
                        }
                        if (selecting) {
                            // Rebuilds the live highlight from the start cell to the cursor,
                            // passing row before column (Y before X) to markCells.
                            for (int row = 0; row < gridRows; row++) {
                                for (int column = 0; column < gridColumns; column++) {
                                    highlightCells[row][column] = false;
                                }
                            }
                            markCells(startCursorY - 1, startCursorX - 1, cursorY - 1, cursorX - 1, (byte) 3);
                        }
                        // Flash after a correct match: flashTimer counts ticks and restarts after
                        // passing 2, raising flashCount, so three counts take nine ticks; after
                        // that flashDone clears the highlight on every tick until the next
                        // selection starts.
                        if (lastMatchCorrect) {
                            flashTimer++;
                        }
                        if (flashCount < 3) {
                            if (flashTimer > 2) {
                                flashTimer = 0;
                                flashCount++;
                            }
                        } else {
                            flashDone = true;
                        }
                        if (flashDone) {
                            for (int row = 0; row < gridRows; row++) {
                                for (int column = 0; column < gridColumns; column++) {
                                    highlightCells[row][column] = false;
                                }
                            }
                        }
                        // A pending select request is handled here on the play tick and waits
                        // while an animation or input lock is active.
                        if (selectRequested && !animating && !inputLocked) {
                            handleSelection();
                        }
                        // scrolling ticker of words
                        if (midlet.gameScreen.tutorial) {
                            if (tutorialWords != null) {
                                // When the leading word and its gap have fully left the left edge,
                                // tickerX jumps right by that width so the next word leads: a 50
                                // px word with the 30 px gap triggers below -80 and moves tickerX
                                // up by 80.
                                if (tickerX < -textRenderer.measureText(tutorialWords[tickerIndex], 12) - tickerGap) {
                                    tickerX = tickerX + textRenderer.measureText(tutorialWords[tickerIndex], 12)
                                            + tickerGap;
                                    tickerIndex++;
                                }
                                if (tickerIndex >= tutorialWords.length - 1) {
                                    tickerIndex = 0;
                                }
                            }
                        } else if (puzzleSection == 6 && midlet.menu.selectedSection == 2) {
                            // Puzzle section 6 with menu section 2 cycles the listed names instead
                            // of the clue words.
                            if (playerNames != null) {
                                if (tickerX < -textRenderer.measureText(playerNames[tickerIndex], 12) - tickerGap) {
                                    tickerX = tickerX + textRenderer.measureText(playerNames[tickerIndex], 12)
                                            + tickerGap;
                                    tickerIndex++;
                                }
                                if (tickerIndex >= playerNames.length) {
                                    tickerIndex = 0;
                                }
                            }
                        } else if (clueWords != null) {
                            if (tickerX < -textRenderer.measureText(clueWords[tickerIndex], 12) - tickerGap) {
                                tickerX = tickerX + textRenderer.measureText(clueWords[tickerIndex], 12) + tickerGap;
                                tickerIndex++;
                            }
                            if (tickerIndex >= clueWords.length - 1) {
                                tickerIndex = 0;
                            }
                        }
                        // The clock runs only with no freeze, level incomplete, no overlay, no
                        // tutorial, not stopped and not complete. Every 10 ticks one unit moves
                        // from timeLeft to elapsed, so a 180-unit limit lasts about 1800 running
                        // ticks; in bonus mode bonusTimer also counts unless clues were just
                        // refreshed.
                        if (!midlet.gameScreen.freezeActive && !midlet.gameScreen.levelComplete && overlayState == -1
                                && !midlet.gameScreen.tutorial && !timerStopped && !puzzleComplete) {
                            tickCounter--;
                            if (tickCounter <= 0) {
                                tickCounter = 10;
                                timeLeft--;
                                elapsed++;
                                if (bonusMode && !midlet.gameScreen.cluesRefreshed) {
                                    bonusTimer++;
                                }
                            }
                            // At zero the time-up overlay (6) starts; timeUp keeps it from
                            // starting again, and music stops.
                            if (!midlet.gameScreen.tutorial && timeLeft <= 0 && !midlet.gameScreen.timeUp) {
                                overlayState = 6;
                                midlet.gameScreen.showTimeUp();
                                midlet.gameScreen.messageType = 2;
                                midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                                midlet.gameScreen.timeUp = true;
                                sound.stop();
                            }
                        } else if (!midlet.gameScreen.levelComplete) {
                            // Whenever the clock is held for a reason other than level completion,
                            // freezeTimer counts down; from 109 it reaches -11 after 120 ticks,
                            // and the next tick ends the freeze.
                            if (midlet.gameScreen.freezeTimer >= -10) {
                                midlet.gameScreen.freezeTimer--;
                            } else {
                                midlet.gameScreen.freezeActive = false;
                            }
                        }
                        // Plays the warning once when 10 or fewer units remain during play.
                        if (timeLeft <= 10 && !midlet.gameScreen.timeUp && !puzzleComplete && overlayState == -1
                                && !warningPlayed && !midlet.gameScreen.tutorial) {
                            if (soundOn) {
                                sound.play((byte) 3);
                            }
                            warningPlayed = true;
                        }
                        // Pending effects start when elapsed is 4; each check clears its own
                        // pending flag, so it fires once although elapsed stays 4 for ten ticks.
                        // When several are pending, the last one checked sets overlayState.
                        if (elapsed == 4 && midlet.gameScreen.freezePending) {
                            prepareEffect(2);
                            overlayState = 2;
                            midlet.gameScreen.messageType = 4;
                            midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                            midlet.gameScreen.freezePending = false;
                            updateOverlay(overlayState);
                            midlet.gameScreen.freezeStarted = true;
                        }
                        if (elapsed == 4 && midlet.gameScreen.glowingPending) {
                            midlet.gameScreen.glowingStarted = true;
                            prepareEffect(3);
                            overlayState = 3;
                            midlet.gameScreen.messageType = 10;
                            midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                            midlet.gameScreen.glowingPending = false;
                            updateOverlay(overlayState);
                        }
                        if (elapsed == 4 && midlet.gameScreen.flamingPending) {
                            prepareEffect(1);
                            overlayState = 1;
                            midlet.gameScreen.messageType = 3;
                            midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                            midlet.gameScreen.flamingPending = false;
                            updateOverlay(overlayState);
                            midlet.gameScreen.flamingStarted = true;
                        }
                        // At 16 units a pending bonus word is chosen and becomes active.
                        if (elapsed == 16 && midlet.gameScreen.bonusWordPending) {
                            midlet.gameScreen.bonusWordPending = false;
                            midlet.gameScreen.bonusWordActive = true;
                            midlet.gameScreen.bonusWordIndex = midlet.gameScreen.pickBonusWord();
                        }
                        if (elapsed == 4 && midlet.gameScreen.goalRevealPending) {
                            midlet.gameScreen.goalRevealStarted = true;
                            prepareEffect(4);
                            overlayState = 4;
                            midlet.gameScreen.messageType = 12;
                            midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                            midlet.gameScreen.goalRevealPending = false;
                            updateOverlay(overlayState);
                        }
                        // Hint timing: with hints off the message is picked at 16 units; with
                        // hints on the hint shows at 10 units.
                        if (elapsed == 16 && !midlet.gameScreen.hintsEnabled) {
                            midlet.gameScreen.messageType = 12;
                            midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                        }
                        if (midlet.gameScreen.hintsEnabled && elapsed == 10) {
                            hintVisible = true;
                        }
                        if (bonusMode) {
                            updateBonusMode();
                        }
                        // Completion is scored 11 ticks after the last word, once completeDelay
                        // passes 10.
                        if (puzzleComplete && !midlet.gameScreen.tutorial) {
                            completeDelay++;
                            if (completeDelay > 10) {
                                finishPuzzle();
                            }
                        }
                        // The intro text hides after 25 ticks; at 81 the hint hides and the count
                        // restarts.
                        blinkCounter++;
                        if (blinkCounter > 25) {
                            introTextVisible = false;
                            if (blinkCounter > 80) {
                                hintVisible = false;
                                blinkCounter = 0;
                            }
                        }
                        frameCounter++;
                        if (frameCounter > 20) {
                            frameCounter = 0;
                        }
                        updateOverlay(overlayState);
                        break;
                    case 6:
                        // State 6 runs the same clock without tutorial or bonus handling, returns
                        // to play state 1 when time runs out, and warns below 9 units instead of
                        // at 10.
                        if (!midlet.gameScreen.freezeActive && !midlet.gameScreen.levelComplete && overlayState == -1) {
                            tickCounter--;
                            if (tickCounter <= 0) {
                                tickCounter = 10;
                                timeLeft--;
                                elapsed++;
                            }
                            if (timeLeft <= 0 && !midlet.gameScreen.timeUp) {
                                GameScreen.state = 1;
                                overlayState = 6;
                                midlet.gameScreen.showTimeUp();
                                midlet.gameScreen.messageType = 2;
                                midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                                midlet.gameScreen.timeUp = true;
                                sound.stop();
                            }
                        } else if (!midlet.gameScreen.levelComplete) {
                            if (midlet.gameScreen.freezeTimer >= -10) {
                                midlet.gameScreen.freezeTimer--;
                            } else {
                                midlet.gameScreen.freezeActive = false;
                            }
                        }
                        if (puzzleComplete && !midlet.gameScreen.tutorial) {
                            completeDelay++;
                            if (completeDelay > 10) {
                                finishPuzzle();
                            }
                        }
                        if (timeLeft < 9 && !midlet.gameScreen.timeUp && !puzzleComplete && overlayState == -1
                                && !warningPlayed && !midlet.gameScreen.tutorial) {
                            if (soundOn) {
                                sound.play((byte) 3);
                            }
                            warningPlayed = true;
                        }
                        updateOverlay(overlayState);
                        break;
                    case 14:
                        midlet.gameScreen.updateSubmenu();
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                // Loading: the bar steps, the midlet creates its objects, resources load, then the
                // bar is filled and painted synchronously before the mode changes.
                advanceLoadingBar();
                midlet.createObjects();
                loadResources(6);
                fillWidth = fillMaxWidth;
                repaint();
                serviceRepaints();
                // The first load goes to the sound prompt; a later load goes straight to the
                // intro, with its track if sound is on.
                if (!loadedOnce) {
                    screenMode = 2;
                    loadedOnce = true;
                    break;
                }
                screenMode = 1;
                if (soundOn) {
                    sound.play((byte) 2);
                }
                break;
            case 7:
                copyrightTimer++;
                if (copyrightTimer > 30) {
                    loadResources(3);
                    splashCounter = 0;
                    screenMode = 3;
                }
                break;
            default:
                break;
        }
        // Watchdog: an overlay active for more than 40 consecutive ticks is closed by the game
        // screen and the count restarts.
        if (overlayState != -1) {
            overlayTicks++;
        } else {
            overlayTicks = 0;
        }
        if (overlayTicks > 40) {
            midlet.gameScreen.closeOverlay();
            overlayTicks = 0;
        }
    }

    /**
     * Maps a menu section to a puzzle section: 0 to 4 map to themselves and every other value to
     * 5.
     */
    private static int sectionFor(int selected) {
        if (selected == 0) {
            return 0;
        }
        if (selected == 1) {
            return 1;
        }
        if (selected == 2) {
            return 2;
        }
        if (selected == 3) {
            return 3;
        }
        if (selected == 4) {
            return 4;
        }
        return 5;
    }

    /**
     * Resets elapsed and the tick counter and loads the section's starting clock; section 5 uses
     * timeLimit4, and any other value leaves all three unchanged.
     */
    public final void setTimeLimit(int section) {
        if (section == 0) {
            elapsed = 0;
            tickCounter = 0;
            timeLeft = timeLimit0;
            return;
        }
        if (section == 1) {
            elapsed = 0;
            tickCounter = 0;
            timeLeft = timeLimit1;
            return;
        }
        if (section == 2) {
            elapsed = 0;
            tickCounter = 0;
            timeLeft = timeLimit2;
            return;
        }
        if (section == 3) {
            elapsed = 0;
            tickCounter = 0;
            timeLeft = timeLimit3;
            return;
        }
        if (section == 4) {
            elapsed = 0;
            tickCounter = 0;
            timeLeft = timeLimit4;
            return;
        }
        if (section == 5) {
            elapsed = 0;
            tickCounter = 0;
            timeLeft = timeLimit4;
        }
    }

    /**
     * Sets up a puzzle. With resume false it resets selection, clue paging, found marks and the
     * clock (banking unused time) and may switch into a bonus section; with resume true found
     * words and marks are kept. It then loads the letters, reads and reorders the clue
     * coordinates, masks the goal, fills gridLetters and builds the clue words and list layout.
     */
    public final void initPuzzle(boolean resume) {
        warningPlayed = false;
        tickerIndex = 0;
        tickerOffset = 0;
        wordCount = 0;
        tickerX = 300;
        selectionFlag = false;
        lastMatchCorrect = false;
        selectRequested = false;
        selectionEndSet = false;
        midlet.gameScreen.levelComplete = false;
        midlet.gameScreen.timeUp = false;
        bonus = 0;
        bonusQualified = false;
        // A fresh start checks the score of the puzzle just finished before score is cleared
        // below, so the bonus thresholds see the previous total.
        if (!resume) {
            midlet.gameScreen.cluesLocked = false;
            orderedFound = 0;
            orderedOffset = 0;
            bonusTimer = 0;
            visibleClueCount = 0;
            clueOffset = 0;
            visibleClueIndices = null;
            remainingIndex = 0;
            sequenceStopped = false;
            if (!bonusMode) {
                switch (midlet.menu.selectedSection) {
                    case 0:
                        // Section 0 unlocks its bonus once past puzzle 7 with 2400 points, or at
                        // puzzle 12 regardless; bonusQualified records the score path. Later
                        // sections use 18000 or past puzzle 9, 45000 past 6 or from 14, 75000 past
                        // 4 or past 13, and 100000 past 4 or past 13, each once per section.
                        if (puzzleIndex > 7
                                && !midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection]
                                && (score >= 2400 || puzzleIndex == 12)) {
                            midlet.gameScreen.bonusLevel = true;
                            midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection] = true;
                            puzzleSection = 5;
                            if (score >= 2400) {
                                bonusQualified = true;
                            }
                        }
                        break;
                    case 1:
                        // Unlocks when puzzleIndex is above 9 or the score is at least 18000,
                        // provided the section is not already unlocked.
                        if (puzzleIndex <= 9 && score < 18000
                                || midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection]) {
                            break;
                        }
                        midlet.gameScreen.bonusLevel = true;
                        midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection] = true;
                        puzzleSection = 5;
                        if (score >= 18000) {
                            bonusQualified = true;
                        }
                        break;
                    case 2:
                        if ((puzzleIndex > 6 && score >= 45000
                                || puzzleIndex >= 14)
                                && !midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection]) {
                            midlet.gameScreen.bonusLevel = true;
                            midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection] = true;
                            puzzleSection = 5;
                            if (score >= 45000) {
                                bonusQualified = true;
                            }
                        }
                        break;
                    case 3:
                        if ((puzzleIndex > 4 && score >= 75000
                                || puzzleIndex > 13)
                                && !midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection]) {
                            midlet.gameScreen.bonusLevel = true;
                            midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection] = true;
                            puzzleSection = 5;
                            // Sections 3 and 4 also mark their bonus as the final one.
                            midlet.gameScreen.finalBonus = true;
                            if (score >= 75000) {
                                bonusQualified = true;
                            }
                        }
                        break;
                    case 4:
                        if ((puzzleIndex > 4 && score >= 100000
                                || puzzleIndex > 13)
                                && !midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection]) {
                            midlet.gameScreen.bonusLevel = true;
                            midlet.gameScreen.bonusUnlocked[midlet.menu.selectedSection] = true;
                            puzzleSection = 5;
                            midlet.gameScreen.finalBonus = true;
                            if (score >= 100000) {
                                bonusQualified = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Score restarts for every puzzle, resumes included.
        score = 0;
        // Outside bonus rounds the puzzle section follows the menu section.
        if (!midlet.gameScreen.bonusLevel && !bonusMode) {
            puzzleSection = sectionFor(midlet.menu.selectedSection);
        }
        if (!resume) {
            startCursorY = 0;
            startCursorX = 0;
            endCursorY = 0;
            endCursorX = 0;
            selecting = false;
            goalFound = false;
            cursorPixelX = cursorHomeX;
            cursorPixelY = cursorHomeY;
            foundCount = 0;
            cursorX = 1;
            cursorY = 1;
            // Clock per section; leftover time from the previous puzzle is banked before elapsed
            // resets, so finishing a 180-unit puzzle after 70 units adds 110.
            if (puzzleSection == 5) {
                if (puzzleIndex > 0) {
                    savedTime += timeLimit4 - elapsed;
                }
                elapsed = 0;
                tickCounter = 0;
                timeLeft = timeLimit4;
            } else if (puzzleSection == 6) {
                elapsed = 0;
                tickCounter = 0;
                if (savedTime < 120) {
                    timeLeft = 120;
                } else {
                    timeLeft = 120 + savedTime;
                }
                if (timeLeft > 400) {
                    timeLeft = 400;
                }
            } else if (midlet.menu.selectedSection == 0) {
                if (puzzleIndex > 0) {
                    savedTime += timeLimit0 - elapsed;
                }
                elapsed = 0;
                tickCounter = 0;
                timeLeft = timeLimit0;
            } else if (midlet.menu.selectedSection == 1) {
                if (puzzleIndex > 0) {
                    savedTime += timeLimit1 - elapsed;
                }
                elapsed = 0;
                tickCounter = 0;
                timeLeft = timeLimit1;
            } else if (midlet.menu.selectedSection == 2) {
                if (puzzleIndex > 0) {
                    savedTime += timeLimit2 - elapsed;
                }
                elapsed = 0;
                tickCounter = 0;
                timeLeft = timeLimit2;
            } else if (midlet.menu.selectedSection == 3) {
                if (puzzleIndex > 0) {
                    savedTime += timeLimit3 - elapsed;
                }
                elapsed = 0;
                tickCounter = 0;
                timeLeft = timeLimit3;
            } else if (midlet.menu.selectedSection == 4) {
                if (puzzleIndex > 0) {
                    savedTime += timeLimit4 - elapsed;
                }
                elapsed = 0;
                tickCounter = 0;
                timeLeft = timeLimit4;
            }
            for (int row = 0; row < gridRows; row++) {
                for (int column = 0; column < gridColumns; column++) {
                    highlightCells[row][column] = false;
                }
            }
        }
        int letterIndex = 0;
        int lastPuzzle = 0;
        // lastPuzzle bounds which puzzle index may be loaded for the current puzzle section.
        switch (puzzleSection) {
            case 0:
                lastPuzzle = lastPuzzle0;
                break;
            case 1:
                lastPuzzle = lastPuzzle1;
                break;
            case 2:
                lastPuzzle = lastPuzzle2;
                break;
            case 3:
                lastPuzzle = lastPuzzle3;
                break;
            case 4:
                lastPuzzle = lastPuzzle4;
                break;
            case 5:
            case 6:
                lastPuzzle = lastBonusPuzzle;
                break;
            default:
                break;
        }
        // The tutorial loads tutorial puzzle 0 and moves the cursor home after saving it; normal
        // play loads puzzleIndex from the section file; bonus rounds load the puzzle numbered by
        // the menu section.
        if (!midlet.gameScreen.bonusLevel && !bonusMode || midlet.gameScreen.tutorial) {
            if (midlet.gameScreen.tutorial) {
                loadPuzzle(0, 0);
                savedPixelX = cursorPixelX;
                savedPixelY = cursorPixelY;
                savedCursorX = cursorX;
                savedCursorY = cursorY;
                cursorX = 1;
                cursorY = 1;
                cursorPixelX = cursorHomeX;
                cursorPixelY = cursorHomeY;
            } else if (puzzleIndex <= lastPuzzle) {
                loadPuzzle(puzzleIndex, puzzleSection);
            }
        } else {
            loadPuzzle(midlet.menu.selectedSection, puzzleSection);
        }
        // Clues are read after the letters because moveGoalToEnd and maskGoalWord read and change
        // letters; the clue line is the puzzle index, or the menu section in bonus rounds.
        if (!midlet.gameScreen.tutorial) {
            if (midlet.menu.selectedSection == 0) {
                lastPuzzle = lastPuzzle0;
            } else if (midlet.menu.selectedSection == 1) {
                lastPuzzle = lastPuzzle1;
            } else if (midlet.menu.selectedSection == 2) {
                lastPuzzle = lastPuzzle2;
            } else if (midlet.menu.selectedSection == 3) {
                lastPuzzle = lastPuzzle3;
            } else if (midlet.menu.selectedSection == 4) {
                lastPuzzle = lastPuzzle4;
            }
            if (!midlet.gameScreen.bonusLevel && !bonusMode || midlet.gameScreen.tutorial) {
                if (puzzleIndex <= lastPuzzle && !midlet.gameScreen.tutorial) {
                    clueCoords = readClues("section" + puzzleSection + "Clue.txt", puzzleIndex);
                    clueCoords = moveGoalToEnd(clueCoords);
                }
            } else {
                clueCoords = readClues("section" + puzzleSection + "Clue.txt", midlet.menu.selectedSection);
                clueCoords = moveGoalToEnd(clueCoords);
            }
            // Masking runs before the grid copy below so gridLetters receives the mask letters.
            if (!goalRevealed) {
                maskGoalWord();
            }
        }
        // Copies letters row by row: cell [row][column] takes index row*10 + column.
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 10; column++) {
                gridLetters[row][column] = letters[letterIndex];
                if (!resume) {
                    foundMarks[row][column] = 0;
                    bonusMarks[row][column] = 0;
                    clueCells[row][column] = false;
                }
                letterIndex++;
            }
        }
        if (!midlet.gameScreen.tutorial) {
            StringBuffer buffer = new StringBuffer();
            // One clue word per four coordinates; wordFound is recreated only on a fresh start so
            // a resume keeps progress.
            clueWords = new String[clueCoords.length / 4];
            if (!resume) {
                wordFound = new boolean[clueWords.length];
            }
            wordListCount = 0;
            for (int i = 0; i < clueCoords.length; i += 4) {
                clueX1 = clueCoords[i];
                clueY1 = clueCoords[i + 1];
                clueX2 = clueCoords[i + 2];
                clueY2 = clueCoords[i + 3];
                // The last four coordinates are the goal, so its cells are not flagged as clue
                // cells; exceptions from out-of-range coordinates are ignored here.
                if (i < clueCoords.length - 4) {
                    try {
                        markClueCells(clueX1 - 1, clueY1 - 1, clueX2 - 1, clueY2 - 1);
                    } catch (Exception e) {
                    }
                }
                String word = readWord(clueX1, clueY1, clueX2, clueY2);
                wordList[wordListCount] = word;
                wordListCount++;
                buffer.append("<B>" + word + "|");
                clueWords[i / 4] = word;
                clueTextFull = buffer.toString().trim();
                // clueText drops the last entry, the goal: after words A, B and GOAL it is
                // <B>A|<B>B| while clueTextFull also ends with <B>GOAL|.
                clueText = clueTextFull.substring(0, clueTextFull.lastIndexOf('<'));
                wordCount++;
            }
            midlet.gameScreen.menuOpen = false;
            midlet.gameScreen.cluesShown = false;
            midlet.gameScreen.cluesRefreshed = false;
            randomPick = (byte) randomInt(4);
            midlet.gameScreen.clueScroll = 0;
            // Bonus sections change the list: section 3 pages four clues at a time, section 2
            // lists the fixed names, section 4 blanks letters in the words.
            if (bonusMode) {
                if (midlet.menu.selectedSection == 3) {
                    showNextClues();
                }
                if (midlet.menu.selectedSection == 2) {
                    clueText = "";
                    for (int i = 0; i < playerNames.length; i++) {
                        clueText = clueText + "<B>" + playerNames[i] + "|";
                    }
                }
                if (midlet.menu.selectedSection == 4) {
                    blankOutWords();
                }
            }
            // Puzzle section 6 uses a compact list from y 26 with 18 px lines and eight or four
            // columns depending on the menu section; other sections list from y 154 with 25 px
            // lines.
            if (puzzleSection == 6) {
                midlet.gameScreen.listY = 26;
                midlet.gameScreen.listLineHeight = 18;
                if (midlet.menu.selectedSection == 1) {
                    midlet.gameScreen.columns = 8;
                    midlet.gameScreen.listWidth = 200;
                    midlet.gameScreen.listX = (screenWidth - midlet.gameScreen.listWidth) / 2;
                    collectRemaining();
                } else if (midlet.menu.selectedSection == 3) {
                    midlet.gameScreen.columns = 4;
                    midlet.gameScreen.listWidth = 240;
                    midlet.gameScreen.listX = (screenWidth - midlet.gameScreen.listWidth) / 2;
                }
            } else {
                midlet.gameScreen.listY = 154;
                midlet.gameScreen.listLineHeight = 25;
            }
        }
        if (puzzleSection == 5 || bonusMode || midlet.gameScreen.tutorial) {
            midlet.gameScreen.setupBonus();
        }
        // Each puzzle starts unfrozen with freezeTimer at 109, the value the freeze countdown in
        // update runs down from.
        midlet.gameScreen.freezeActive = false;
        midlet.gameScreen.bonusReward = false;
        midlet.gameScreen.freezeTimer = 109;
    }

    /**
     * Builds the next page of up to four clues into clueText and the text renderer. The first two
     * calls page through words 0-3 and 4-7 in order; later calls list the first four words not yet
     * found, leaving out the last (goal) word.
     */
    public final void showNextClues() {
        if (visibleClues.length() > 0) {
            visibleClues.delete(0, visibleClues.length());
        }
        // clueOffset 0 and 4 pass this test; after the second page it is 8 and the unfound-word
        // branch takes over.
        if (clueOffset <= 4) {
            visibleClueIndices = new int[4];
            int slot = 0;
            for (int index = clueOffset; index < clueOffset + 4; index++) {
                visibleClues.append("<B>" + clueWords[index] + "|");
                visibleClueIndices[slot] = index;
                slot++;
            }
            clueOffset += 4;
        } else {
            int remaining = 0;
            int slot = 0;
            visibleClueCount = 0;
            for (int i = 0; i < wordFound.length - 1; i++) {
                if (!wordFound[i]) {
                    remaining++;
                }
            }
            if (remaining > 0) {
                // Page size is the number of unfound words, at most 4: with six unfound the page
                // holds the first four of them.
                if (remaining >= 4) {
                    visibleClueIndices = new int[4];
                } else {
                    visibleClueIndices = new int[remaining];
                }
                for (int i = 0; i < wordFound.length - 1; i++) {
                    if (!wordFound[i]) {
                        if (visibleClueCount >= 4) {
                            visibleClueCount = 0;
                            break;
                        }
                        visibleClueCount++;
                        visibleClues.append("<B>" + clueWords[i] + "|");
                        visibleClueIndices[slot] = i;
                        slot++;
                    }
                }
            } else {
                visibleClueIndices = null;
            }
        }
        // The renderer also receives wordFound as its line flags, and the page is wrapped to a 120
        // by 160 area.
        clueText = visibleClues.toString();
        textRenderer.text = clueText;
        textRenderer.topLine = 0;
        textRenderer.lineFlags = wordFound;
        textRenderer.wrapText(120, 160, null, 12);
        midlet.gameScreen.cluesShown = true;
    }

    // Replaces some letters of each clue word with underscores
    private void blankOutWords() {
        // Blanks random positions in each word by length: 4 letters get 1, 5 or 6 get 2, any other
        // length gets 3. Positions are drawn independently, so the same one can be picked twice
        // and fewer letters change. The rebuilt clueText leaves out the last word.
        for (int i = 0; i < clueWords.length; i++) {
            switch (clueWords[i].length()) {
                case 4:
                    blankCount = 1;
                    break;
                case 5:
                case 6:
                    blankCount = 2;
                    break;
                default:
                    blankCount = 3;
                    break;
            }
            StringBuffer buffer = new StringBuffer(clueWords[i]);
            while (blankCount >= 1) {
                buffer.setCharAt(randomInt(clueWords[i].length()), '_');
                blankCount--;
            }
            clueWords[i] = buffer.toString();
        }
        clueText = "";
        for (int i = 0; i < clueWords.length - 1; i++) {
            clueText = clueText + "<B>" + clueWords[i] + "|";
        }
    }

    // Moves the coordinates of the GOAL word to the end of the list
    private int[] moveGoalToEnd(int[] coords) {
        // Finds the word whose letters read GOAL forwards or backwards and returns a copy of
        // coords with its four values moved to the end, also storing them in goalCoords; words A,
        // GOAL, B at offsets 0, 4, 8 come back as A, B, GOAL. letters must already hold the
        // puzzle.
        int i = 0;
        try {
            orderedCoords = new int[coords.length];
            goalCoords = new int[4];
            for (i = 0; i < coords.length; i += 4) {
                clueX1 = coords[i];
                clueY1 = coords[i + 1];
                clueX2 = coords[i + 2];
                clueY2 = coords[i + 3];
                String word;
                if ((word = readWord(clueX1, clueY1, clueX2, clueY2)).equals("GOAL") || word.equals("LAOG")) {
                    System.arraycopy(coords, 0, orderedCoords, 0, i);
                    System.arraycopy(coords, i + 4, orderedCoords, i, coords.length - (i + 4));
                    System.arraycopy(coords, i, orderedCoords, coords.length - 4, 4);
                    System.arraycopy(coords, i, goalCoords, 0, 4);
                }
            }
        } catch (Exception e) {
            System.out.println("in the goal " + i);
        }
        return orderedCoords;
    }

    // Overwrites the GOAL word in the grid with mask letters
    private void maskGoalWord() {
        // Writes the four mask letters over the goal's cells in letters, walking from (x1, y1) to
        // (x2, y2) in one of eight directions, one mask letter per cell.
        int x1 = goalCoords[0];
        int y1 = goalCoords[1];
        int x2 = goalCoords[2];
        int y2 = goalCoords[3];
        if (x1 == x2 && y1 < y2) {
            int y = y1;
            int maskIndex = 0;
            while (y <= y2) {
                int index = cellIndex(x1, y);
                letters[index] = maskLetters[maskIndex];
                y++;
                maskIndex++;
            }
            return;
        }
        if (y1 == y2 && x1 < x2) {
            int x = x1;
            int maskIndex = 0;
            while (x <= x2) {
                int index = cellIndex(x, y1);
                letters[index] = maskLetters[maskIndex];
                x++;
                maskIndex++;
            }
            return;
        }
        if (x1 == x2 && y1 > y2) {
            int y = y1;
            int maskIndex = 0;
            while (y >= y2) {
                int index = cellIndex(x1, y);
                letters[index] = maskLetters[maskIndex];
                y--;
                maskIndex++;
            }
            return;
        }
        if (y1 == y2 && x1 > x2) {
            int x = x1;
            int maskIndex = 0;
            while (x >= x2) {
                int index = cellIndex(x, y1);
                letters[index] = maskLetters[maskIndex];
                x--;
                maskIndex++;
            }
            return;
        }
        // Diagonals step both coordinates together and stop on x, so (2,2) to (5,5) masks indexes
        // 11, 22, 33 and 44.
        if (x1 < x2 && y1 < y2) {
            int y = y1;
            int x = x1;
            int maskIndex = 0;
            while (x <= x2) {
                int index = cellIndex(x, y);
                letters[index] = maskLetters[maskIndex];
                y++;
                x++;
                maskIndex++;
            }
            return;
        }
        if (x1 > x2 && y1 > y2) {
            int y = y1;
            int x = x1;
            int maskIndex = 0;
            while (x >= x2) {
                int index = cellIndex(x, y);
                letters[index] = maskLetters[maskIndex];
                y--;
                x--;
                maskIndex++;
            }
            return;
        }
        if (x1 > x2 && y1 < y2) {
            int y = y1;
            int x = x1;
            int maskIndex = 0;
            while (x >= x2) {
                int index = cellIndex(x, y);
                letters[index] = maskLetters[maskIndex];
                y++;
                x--;
                maskIndex++;
            }
            return;
        }
        if (x1 < x2 && y1 > y2) {
            int y = y1;
            int x = x1;
            int maskIndex = 0;
            while (x <= x2) {
                int index = cellIndex(x, y);
                letters[index] = maskLetters[maskIndex];
                y--;
                x++;
                maskIndex++;
            }
        }
    }

    /**
     * Row-major index of a 1-based cell: (1,1) is 0, (3,5) is 42, (10,10) is 99.
     */
    private static int cellIndex(int x, int y) {
        return (y - 1) * 10 + x - 1;
    }

    // Reads the letters between two grid positions (1-based)
    private String readWord(int x1, int y1, int x2, int y2) {
        // The direction comes from the signs of the differences; diagonals step y alongside x and
        // end on x, so a line off 45 degrees still reads x2 - x1 + 1 letters. A start equal to the
        // end matches no case and returns an empty string. For example (2,3) to (4,1) reads cells
        // (2,3), (3,2), (4,1).
        String word = "";
        if (x1 == x2 && y1 < y2) {
            for (int y = y1; y <= y2; y++) {
                word = word + letterAt(x1, y);
            }
        } else if (y1 == y2 && x1 < x2) {
            for (int x = x1; x <= x2; x++) {
                word = word + letterAt(x, y1);
            }
        } else if (x1 == x2 && y1 > y2) {
            for (int y = y1; y >= y2; y--) {
                word = word + letterAt(x1, y);
            }
        } else if (y1 == y2 && x1 > x2) {
            for (int x = x1; x >= x2; x--) {
                word = word + letterAt(x, y1);
            }
        } else if (x1 < x2 && y1 < y2) {
            int y = y1;
            for (int x = x1; x <= x2; x++) {
                word = word + letterAt(x, y);
                y++;
            }
        } else if (x1 > x2 && y1 > y2) {
            int y = y1;
            for (int x = x1; x >= x2; x--) {
                word = word + letterAt(x, y);
                y--;
            }
        } else if (x1 > x2 && y1 < y2) {
            int y = y1;
            for (int x = x1; x >= x2; x--) {
                word = word + letterAt(x, y);
                y++;
            }
        } else if (x1 < x2 && y1 > y2) {
            int y = y1;
            for (int x = x1; x <= x2; x++) {
                word = word + letterAt(x, y);
                y--;
            }
        }
        return word;
    }

    /**
     * Same row-major index as cellIndex, with x and y 1-based.
     */
    private String letterAt(int x, int y) {
        return letters[(y - 1) * 10 + x - 1];
    }

    /**
     * Draws one frame of a horizontal strip of equal-width frames: the clip is set to the frame's
     * box and the image shifted left by frame*width, so frame 2 of 30 px at x 100 is drawn at x
     * 40. Anchor 0 is top-left, and the clip returns to the full screen afterwards.
     */
    public static void drawFrame(Graphics graphics, Image image, int width, int height, int x, int y, int frame) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - frame * width, y, 0);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Scores a completed puzzle: addScore sets the base points and rating, then bonus becomes the
     * earned bonus (dropped in section 6, whose bonus addScore already added) plus rating times
     * time left, so rating 3 with 45 units left and 60 bonus adds 195. It then starts the stripe
     * transition with the menu section's palette and the level-complete message.
     */
    private void finishPuzzle() {
        addScore();
        bonus = (puzzleSection == 6 ? 0 : bonus) + rating * timeLeft;
        score += bonus;
        overlayState = 0;
        resetPopup();
        startStripes(midlet.menu.selectedSection);
        midlet.gameScreen.messageType = 1;
        midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
        midlet.gameScreen.levelComplete = true;
        completeDelay = 0;
        puzzleComplete = false;
    }

    // First press marks the start of a selection, second press checks the word
    private void handleSelection() {
        // The first press fixes the start cell and the second fixes the end and evaluates the
        // line. A wrong line clears the highlight; a right one marks the cells, counts the word
        // unless it was the goal, plays the sound, and completes the puzzle when every non-goal
        // word is found, so 9 clue words including the goal complete after 8 finds.
        lastMatchCorrect = false;
        selectRequested = false;
        if (selecting) {
            selectionJustStarted = false;
            selectionEndSet = true;
            endCursorY = cursorY;
            endCursorX = cursorX;
        } else {
            // Pixel centre of the start cell, half a cell in from the cursor's top-left: cursor
            // (19, 59) with 20 px cells gives (29, 69).
            anchorX = cursorPixelX + cellSize / 2;
            anchorY = cursorPixelY + cellSize / 2;
            selecting = true;
            selectionJustStarted = true;
            flashCount = 0;
            flashDone = false;
            startCursorY = cursorY;
            startCursorX = cursorX;
        }
        if (selecting && selectionEndSet) {
            selecting = false;
            selectionEndSet = false;
            lastMatchCorrect = checkWord();
            if (!lastMatchCorrect) {
                for (int row = 0; row < gridRows; row++) {
                    for (int column = 0; column < gridColumns; column++) {
                        highlightCells[row][column] = false;
                    }
                }
            }
            if (lastMatchCorrect) {
                if (!goalJustFound) {
                    foundCount++;
                }
                goalJustFound = false;
                // markCells takes the row first, hence the Y values are passed before the X
                // values.
                markCells(startCursorY - 1, startCursorX - 1, endCursorY - 1, endCursorX - 1, (byte) 1);
                startCursorY = 0;
                startCursorX = 0;
                endCursorY = 0;
                endCursorX = 0;
                // In puzzle section 6 the bonus is recomputed from the found count after every
                // word.
                if (puzzleSection == 6) {
                    addBonusPoints();
                }
                if (soundOn) {
                    sound.play((byte) 1);
                }
                if (foundCount >= wordCount - 1) {
                    puzzleComplete = true;
                    return;
                }
                // After the fourth word outside bonus mode the midway message shows once,
                // switching GameScreen.state to 11.
                if (foundCount == 4 && !midwayShown && !bonusMode) {
                    midlet.gameScreen.messageType = 13;
                    midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                    GameScreen.state = 11;
                    midwayShown = true;
                }
            }
        }
    }

    /**
     * Flags the cells of a clue line from zero-based coordinates, indexing clueCells by x first;
     * straight lines are walked from their smaller end, diagonals from the lower-x end with y
     * rising or falling by one per step.
     */
    private void markClueCells(int x1, int y1, int x2, int y2) {
        if (x1 == x2) {
            if (y1 < y2) {
                for (int y = y1; y <= y2; y++) {
                    clueCells[x1][y] = true;
                }
                return;
            }
            for (int y = y2; y <= y1; y++) {
                clueCells[x1][y] = true;
            }
            return;
        }
        if (y1 == y2) {
            if (x1 < x2) {
                for (int x = x1; x <= x2; x++) {
                    clueCells[x][y1] = true;
                }
                return;
            }
            for (int x = x2; x <= x1; x++) {
                clueCells[x][y1] = true;
            }
            return;
        }
        if (x1 < x2 && y1 < y2) {
            int x = x1;
            int y = y1;
            while (x <= x2) {
                clueCells[x][y] = true;
                x++;
                y++;
            }
            return;
        }
        if (x2 < x1 && y2 < y1) {
            int x = x2;
            int y = y2;
            while (x <= x1) {
                clueCells[x][y] = true;
                x++;
                y++;
            }
            return;
        }
        if (x2 > x1 && y1 > y2) {
            int x = x1;
            int y = y1;
            while (x <= x2) {
                clueCells[x][y] = true;
                x++;
                y--;
            }
            return;
        }
        if (x1 > x2 && y2 > y1) {
            int x = x2;
            int y = y2;
            while (x <= x1) {
                clueCells[x][y] = true;
                x++;
                y--;
            }
        }
    }

    /**
     * Sets bonus, rather than adding to it, to found words times a section rate: 50 for sections 0
     * and 1, 100 for 2 and 3, 150 for 4, so section 2 with five words gives 500.
     */
    private void addBonusPoints() {
        bonus = 0;
        switch (midlet.menu.selectedSection) {
            case 0:
                bonus += foundCount * 50;
                return;
            case 1:
                bonus += foundCount * 50;
                return;
            case 2:
                bonus += foundCount * 100;
                return;
            case 3:
                bonus += foundCount * 100;
                return;
            case 4:
                bonus += foundCount * 150;
                break;
            default:
                break;
        }
    }

    /**
     * Adds base points for a completed puzzle. Sections 0 to 4 rate speed from elapsed: up to 120
     * units is rating 3, up to 180 rating 2, more rating 1, paying 400/300/150 in sections 0 and
     * 1, 300/200/100 in 2 and 4, and 500/300/250 in 3. Section 6 adds the found-word bonus; bonus
     * section 5 adds a per-word bonus (goal excluded) plus 20 to 100 points for each puzzle left
     * of 15.
     */
    public final void addScore() {
        if (puzzleSection == 6) {
            score += bonus;
            return;
        }
        if (puzzleSection == 0) {
            if (elapsed <= 120) {
                score += 400;
                rating = 3;
                return;
            }
            if (elapsed <= 180) {
                score += 300;
                rating = 2;
                return;
            }
            if (elapsed > 180) {
                score += 150;
                rating = 1;
                return;
            }
        } else if (puzzleSection == 5) {
            // For menu section 1, qualified, 10 words at puzzle 11: bonus rises by 9*100 = 900 and
            // score by (15 - 11)*40 = 160; rating is left as it was.
            if (midlet.menu.selectedSection == 0) {
                if (bonusQualified) {
                    bonus += (wordCount - 1) * 75;
                } else {
                    bonus += (wordCount - 1) * 25;
                }
                remainingPuzzles = 15 - puzzleIndex;
                score += remainingPuzzles * 20;
                return;
            }
            if (midlet.menu.selectedSection == 1) {
                if (bonusQualified) {
                    bonus += (wordCount - 1) * 100;
                } else {
                    bonus += (wordCount - 1) * 50;
                }
                remainingPuzzles = 15 - puzzleIndex;
                score += remainingPuzzles * 40;
                return;
            }
            if (midlet.menu.selectedSection == 2) {
                if (bonusQualified) {
                    bonus += (wordCount - 1) * 125;
                } else {
                    bonus += (wordCount - 1) * 75;
                }
                remainingPuzzles = 15 - puzzleIndex;
                score += remainingPuzzles * 60;
                return;
            }
            if (midlet.menu.selectedSection == 3) {
                if (bonusQualified) {
                    bonus += (wordCount - 1) * 150;
                } else {
                    bonus += (wordCount - 1) * 100;
                }
                remainingPuzzles = 15 - puzzleIndex;
                score += remainingPuzzles * 80;
                return;
            }
            if (midlet.menu.selectedSection == 4) {
                if (bonusQualified) {
                    bonus += (wordCount - 1) * 175;
                } else {
                    bonus += (wordCount - 1) * 125;
                }
                remainingPuzzles = 15 - puzzleIndex;
                score += remainingPuzzles * 100;
                return;
            }
        } else if (puzzleSection == 1) {
            if (elapsed <= 120) {
                score += 400;
                rating = 3;
                return;
            }
            if (elapsed <= 180) {
                score += 300;
                rating = 2;
                return;
            }
            if (elapsed > 180) {
                score += 150;
                rating = 1;
                return;
            }
        } else if (puzzleSection == 2) {
            if (elapsed <= 120) {
                score += 300;
                rating = 3;
                return;
            }
            if (elapsed <= 180) {
                score += 200;
                rating = 2;
                return;
            }
            if (elapsed > 180) {
                score += 100;
                rating = 1;
                return;
            }
        } else if (puzzleSection == 3) {
            if (elapsed <= 120) {
                score += 500;
                rating = 3;
                return;
            }
            if (elapsed <= 180) {
                score += 300;
                rating = 2;
                return;
            }
            if (elapsed > 180) {
                score += 250;
                rating = 1;
                return;
            }
        } else if (puzzleSection == 4) {
            if (elapsed <= 120) {
                score += 300;
                rating = 3;
                return;
            }
            if (elapsed <= 180) {
                score += 200;
                rating = 2;
                return;
            }
            if (elapsed > 180) {
                score += 100;
                rating = 1;
            }
        }
    }

    // Marks the cells of a line: 1 = found word, 2 = bonus word, 3 = current selection
    private void markCells(int x1, int y1, int x2, int y2, byte kind) {
        // Callers pass the zero-based row as x and the column as y, so the marks land at
        // [row][column]. Kind 1 writes foundMarks, kind 2 bonusMarks, kind 3 sets highlightCells,
        // and each line is walked from its lower end.
        if (x1 == x2) {
            if (y1 < y2) {
                for (int y = y1; y <= y2; y++) {
                    if (kind == 1) {
                        foundMarks[x1][y] = kind;
                    } else if (kind == 2) {
                        bonusMarks[x1][y] = kind;
                    } else if (kind == 3) {
                        highlightCells[x1][y] = true;
                    }
                }
                return;
            }
            for (int y = y2; y <= y1; y++) {
                if (kind == 1) {
                    foundMarks[x1][y] = kind;
                } else if (kind == 2) {
                    bonusMarks[x1][y] = kind;
                } else if (kind == 3) {
                    highlightCells[x1][y] = true;
                }
            }
            return;
        }
        if (y1 == y2) {
            if (x1 < x2) {
                for (int x = x1; x <= x2; x++) {
                    if (kind == 1) {
                        foundMarks[x][y1] = kind;
                    } else if (kind == 2) {
                        bonusMarks[x][y1] = kind;
                    } else if (kind == 3) {
                        highlightCells[x][y1] = true;
                    }
                }
                return;
            }
            for (int x = x2; x <= x1; x++) {
                if (kind == 1) {
                    foundMarks[x][y1] = kind;
                } else if (kind == 2) {
                    bonusMarks[x][y1] = kind;
                } else if (kind == 3) {
                    highlightCells[x][y1] = true;
                }
            }
            return;
        }
        if (x1 < x2 && y1 < y2) {
            int x = x1;
            int y = y1;
            while (x <= x2) {
                if (kind == 1) {
                    foundMarks[x][y] = kind;
                } else if (kind == 2) {
                    bonusMarks[x][y] = kind;
                } else if (kind == 3 && Math.abs(x1 - x2) == Math.abs(y2 - y1)) {
                    highlightCells[x][y] = true;
                }
                x++;
                y++;
            }
            return;
        }
        if (x2 < x1 && y2 < y1) {
            int x = x2;
            int y = y2;
            while (x <= x1) {
                if (kind == 1) {
                    foundMarks[x][y] = kind;
                } else if (kind == 2) {
                    bonusMarks[x][y] = kind;
                } else if (kind == 3 && Math.abs(x1 - x2) == Math.abs(y2 - y1)) {
                    highlightCells[x][y] = true;
                }
                x++;
                y++;
            }
            return;
        }
        if (x2 > x1 && y1 > y2) {
            int x = x1;
            int y = y1;
            while (x <= x2) {
                if (kind == 1) {
                    foundMarks[x][y] = kind;
                } else if (kind == 2) {
                    bonusMarks[x][y] = kind;
                } else if (kind == 3 && Math.abs(x1 - x2) == Math.abs(y2 - y1)) {
                    highlightCells[x][y] = true;
                }
                x++;
                y--;
            }
            return;
        }
        if (x1 > x2 && y2 > y1) {
            int x = x2;
            int y = y2;
            while (x <= x1) {
                if (kind == 1) {
                    foundMarks[x][y] = kind;
                } else if (kind == 2) {
                    bonusMarks[x][y] = kind;
                } else if (kind == 3 && Math.abs(x1 - x2) == Math.abs(y2 - y1)) {
                    highlightCells[x][y] = true;
                }
                x++;
                y--;
            }
        }
    }

    /**
     * Lists indices of words not yet found, skipping the last (goal) word; with none left the list
     * stays null.
     */
    private void collectRemaining() {
        int remaining = 0;
        remainingClues = null;
        for (int i = 0; i < wordFound.length - 1; i++) {
            if (!wordFound[i]) {
                remaining++;
            }
        }
        if (remaining > 0) {
            remainingClues = new int[remaining];
            int slot = 0;
            for (int i = 0; i < wordFound.length - 1; i++) {
                if (!wordFound[i]) {
                    remainingClues[slot] = i;
                    slot++;
                }
            }
        }
    }

    /**
     * Rotates clues in bonus mode on bonusTimer: section 1 moves to the next target word every 26
     * units and rebuilds the list after the last one; section 3 shows the next clue page every 61
     * units. Setting bonusTimer back to 0 keeps the test from firing again on the other ticks of
     * the same unit.
     */
    private void updateBonusMode() {
        switch (midlet.menu.selectedSection) {
            case 0:
                return;
            case 1:
                if (bonusTimer % 26 == 0 && bonusTimer > 0) {
                    midlet.gameScreen.cluesLocked = false;
                    if (remainingIndex < remainingClues.length - 1) {
                        remainingIndex++;
                    } else {
                        collectRemaining();
                        remainingIndex = 0;
                    }
                    bonusTimer = 0;
                    return;
                }
                break;
            case 2:
                return;
            case 3:
                if (bonusTimer % 61 == 0 && bonusTimer > 0) {
                    midlet.gameScreen.cluesLocked = false;
                    showNextClues();
                    midlet.gameScreen.cluesRefreshed = true;
                    bonusTimer = 0;
                }
                break;
            default:
                break;
        }
    }

    // Checks whether the current selection matches a clue word
    private boolean checkWord() {
        // Compares the selection with the clues; a word matches whether it was selected
        // start-to-end or end-to-start, and a word already found does not match again. Bonus
        // section 0 accepts only the next word in order, bonus section 1 only the current target,
        // bonus section 3 any clue on the page, and other play any clue, with extra handling for
        // the goal and the bonus word.
        if (bonusMode && midlet.menu.selectedSection == 0) {
            // The loop body runs once: only the word at orderedOffset is checked, and a match
            // moves orderedOffset on to the next word.
            for (int offset = orderedOffset; offset < orderedOffset + 4; offset += 4) {
                clueX1 = clueCoords[offset];
                clueY1 = clueCoords[offset + 1];
                clueX2 = clueCoords[offset + 2];
                clueY2 = clueCoords[offset + 3];
                if ((clueX1 != startCursorX || clueY1 != startCursorY || clueX2 != endCursorX || clueY2 != endCursorY)
                        && (clueX1 != endCursorX || clueY1 != endCursorY || clueX2 != startCursorX
                        || clueY2 != startCursorY)
                        || wordFound[offset / 4]) {
                    return false;
                }
                wordFound[offset / 4] = true;
                if (midlet.menu.selectedSection == 0) {
                    bonusTimer = 0;
                    if (orderedOffset < clueCoords.length - 1 && !sequenceStopped) {
                        orderedFound++;
                        orderedOffset += 4;
                        return true;
                    }
                    return false;
                }
            }
        } else {
            // Only the current target counts; finding it moves to the next target or rebuilds the
            // list from the start.
            if (bonusMode && midlet.menu.selectedSection == 1) {
                clueX1 = clueCoords[remainingClues[remainingIndex] * 4];
                clueY1 = clueCoords[remainingClues[remainingIndex] * 4 + 1];
                clueX2 = clueCoords[remainingClues[remainingIndex] * 4 + 2];
                clueY2 = clueCoords[remainingClues[remainingIndex] * 4 + 3];
                if ((clueX1 == startCursorX && clueY1 == startCursorY && clueX2 == endCursorX && clueY2 == endCursorY
                        || clueX1 == endCursorX && clueY1 == endCursorY && clueX2 == startCursorX
                        && clueY2 == startCursorY)
                        && !wordFound[remainingClues[remainingIndex]]) {
                    wordFound[remainingClues[remainingIndex]] = true;
                    if (remainingIndex < remainingClues.length - 1) {
                        remainingIndex++;
                    } else {
                        collectRemaining();
                        remainingIndex = 0;
                    }
                    bonusTimer = 0;
                    return true;
                }
                return false;
            }
            if (bonusMode && midlet.menu.selectedSection == 3) {
                for (int i = 0; i < visibleClueIndices.length; i++) {
                    clueX1 = clueCoords[visibleClueIndices[i] * 4];
                    clueY1 = clueCoords[visibleClueIndices[i] * 4 + 1];
                    clueX2 = clueCoords[visibleClueIndices[i] * 4 + 2];
                    clueY2 = clueCoords[visibleClueIndices[i] * 4 + 3];
                    if ((clueX1 == startCursorX && clueY1 == startCursorY && clueX2 == endCursorX
                            && clueY2 == endCursorY
                            || clueX1 == endCursorX && clueY1 == endCursorY && clueX2 == startCursorX
                            && clueY2 == startCursorY)
                            && !wordFound[visibleClueIndices[i]]) {
                        wordFound[visibleClueIndices[i]] = true;
                        // When every clue on the page is found and unfound words remain, the next
                        // page is shown.
                        int unfoundVisible = 0;
                        for (int j = 0; j < visibleClueIndices.length; j++) {
                            if (!wordFound[visibleClueIndices[j]]) {
                                unfoundVisible = 1;
                                break;
                            }
                        }
                        if (unfoundVisible == 0) {
                            int remaining = 0;
                            for (int j = 0; j < wordFound.length - 1; j++) {
                                if (!wordFound[j]) {
                                    remaining++;
                                }
                            }
                            if (remaining == 0) {
                                return true;
                            }
                            showNextClues();
                            midlet.gameScreen.cluesRefreshed = true;
                        }
                        return true;
                    }
                }
            } else {
                for (int i = 0; i < clueCoords.length; i += 4) {
                    clueX1 = clueCoords[i];
                    clueY1 = clueCoords[i + 1];
                    clueX2 = clueCoords[i + 2];
                    clueY2 = clueCoords[i + 3];
                    // Until the goal is revealed, its exact line is rejected; afterwards its first
                    // match sets goalJustFound so handleSelection leaves foundCount unchanged.
                    if (!goalRevealed) {
                        if (goalCoords[0] == startCursorX && goalCoords[1] == startCursorY
                                && goalCoords[2] == endCursorX && goalCoords[3] == endCursorY
                                || goalCoords[0] == endCursorX && goalCoords[1] == endCursorY
                                && goalCoords[2] == startCursorX && goalCoords[3] == startCursorY) {
                            return false;
                        }
                    } else if ((goalCoords[0] == startCursorX && goalCoords[1] == startCursorY
                            && goalCoords[2] == endCursorX && goalCoords[3] == endCursorY
                            || goalCoords[0] == endCursorX && goalCoords[1] == endCursorY
                            && goalCoords[2] == startCursorX && goalCoords[3] == startCursorY) && !goalFound) {
                        goalJustFound = true;
                        goalFound = true;
                    }
                    if ((clueX1 == startCursorX && clueY1 == startCursorY && clueX2 == endCursorX
                            && clueY2 == endCursorY
                            || clueX1 == endCursorX && clueY1 == endCursorY && clueX2 == startCursorX
                            && clueY2 == startCursorY)
                            && !wordFound[i / 4]) {
                        wordFound[i / 4] = true;
                        // Finding the goal, the last clue, after reveal adds 15, 30, 60, 120, 180
                        // or 240 for sections 0 to 5, a random reward and one to goalCount.
                        if (i / 4 == clueWords.length - 1 && goalRevealed) {
                            if (puzzleSection == 0) {
                                bonus += 15;
                            } else if (puzzleSection == 1) {
                                bonus += 30;
                            } else if (puzzleSection == 2) {
                                bonus += 60;
                            } else if (puzzleSection == 3) {
                                bonus += 120;
                            } else if (puzzleSection == 4) {
                                bonus += 180;
                            } else if (puzzleSection == 5) {
                                bonus += 240;
                            }
                            randomReward();
                            midlet.gameScreen.goalCount++;
                        }
                        // Once the active bonus word is among the found words, the match adds 50
                        // or 100 by section and a random reward, and marks the bonus word's cells
                        // as kind 2 with row before column.
                        if (midlet.gameScreen.bonusWordActive && wordFound[midlet.gameScreen.bonusWordIndex]) {
                            if (puzzleSection == 0) {
                                bonus += 50;
                            } else if (puzzleSection == 1) {
                                bonus += 50;
                            } else if (puzzleSection == 2) {
                                bonus += 100;
                            } else if (puzzleSection == 3) {
                                bonus += 100;
                            } else if (puzzleSection == 4) {
                                bonus += 100;
                            }
                            randomReward();
                            midlet.gameScreen.bonusWordActive = false;
                            midlet.gameScreen.bonusX1 = clueCoords[midlet.gameScreen.bonusWordIndex * 4];
                            midlet.gameScreen.bonusY1 = clueCoords[midlet.gameScreen.bonusWordIndex * 4 + 1];
                            midlet.gameScreen.bonusX2 = clueCoords[midlet.gameScreen.bonusWordIndex * 4 + 2];
                            midlet.gameScreen.bonusY2 = clueCoords[midlet.gameScreen.bonusWordIndex * 4 + 3];
                            markCells(midlet.gameScreen.bonusY1 - 1, midlet.gameScreen.bonusX1 - 1,
                                    midlet.gameScreen.bonusY2 - 1, midlet.gameScreen.bonusX2 - 1, (byte) 2);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * randomByte(2) yields 0 or 1: 0 grants the bonus reward and 1 freezes the clock, at roughly
     * even odds.
     */
    private void randomReward() {
        byte pick;
        if ((pick = randomByte(2)) == 0) {
            midlet.gameScreen.bonusReward = true;
        }
        if (pick == 1) {
            midlet.gameScreen.freezeActive = true;
        }
    }

    // Skips the given number of lines and reads the clue coordinates
    private int[] readClues(String name, int line) {
        // Opens the named resource, skips line lines, one per earlier puzzle, and parses the next
        // line as a count followed by that many comma-separated numbers. Parse and read errors are
        // printed and leave the result null; the stream is closed in every case.
        InputStream stream = getClass().getResourceAsStream("/" + name);
        int[] coords = null;
        try {
            for (int i = 0; i < line; i++) {
                skipLine(stream);
            }
            coords = readNumbers(stream);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return coords;
    }

    /**
     * The first token is the count, so 8,1,1,1,4,3,2,6,2 gives the eight values after it; a '$'
     * ends the read early and later slots keep 0.
     */
    private int[] readNumbers(InputStream stream) throws IOException {
        int count;
        int[] numbers = new int[count = Integer.parseInt(readToken(stream, ','))];
        for (int i = 0; i < count; i++) {
            numbers[i] = Integer.parseInt(readToken(stream, ','));
            if (endOfData) {
                break;
            }
        }
        return numbers;
    }

    /**
     * Reads and discards up to the next newline; a carriage return before it is kept in the buffer
     * and trimmed away.
     */
    private static String skipLine(InputStream stream) throws IOException {
        StringBuffer buffer = new StringBuffer();
        char ch;
        while ((ch = (char) stream.read()) != '\n') {
            buffer.append(ch);
        }
        return buffer.toString().trim();
    }

    /**
     * Collects characters up to a separator, a newline or '$' and returns them trimmed; '$' sets
     * endOfData and the others clear it, so reading 12,5$ returns 12 and then 5 with endOfData
     * set.
     */
    private String readToken(InputStream stream, char separator) throws IOException {
        StringBuffer buffer = new StringBuffer();
        while (true) {
            char ch;
            if ((ch = (char) stream.read()) == '$') {
                endOfData = true;
            } else {
                if (ch != separator && ch != '\n') {
                    buffer.append(ch);
                    continue;
                }
                endOfData = false;
            }
            return buffer.toString().trim();
        }
    }

    // Reads the letters of the given puzzle into the grid
    private void loadPuzzle(int index, int section) {
        // Opens the tutorial file in the tutorial and otherwise the section's puzzle file, skips
        // to '$' marker number index counted from 0 (index 2 stops at the third '$'), and reads
        // the entries after it into letters. Each newline, comma or '~' ends one entry, carriage
        // returns are dropped, and '~' ends the puzzle and closes the stream. Any exception, such
        // as more than 100 entries, stops reading quietly.
        InputStream stream;
        if (midlet.gameScreen.tutorial) {
            stream = getClass().getResourceAsStream("/tutorial.txt");
        } else {
            stream = getClass().getResourceAsStream("/section" + section + "Puzzle.txt");
        }
        int letterIndex = 0;
        String text = "";
        int puzzle = 0;
        try {
            char ch;
            while ((ch = (char) stream.read()) != '$' || puzzle != index) {
                if (ch != '$') {
                    continue;
                }
                if (puzzle == index) {
                    break;
                }
                puzzle++;
            }
            while (true) {
                char next;
                if ((next = (char) stream.read()) != '\n' && next != '~' && next != ',') {
                    if (next != '\r') {
                        text = text + next;
                    }
                    continue;
                }
                letters[letterIndex] = "" + text;
                text = "";
                letterIndex++;
                if (next == '~') {
                    stream.close();
                    return;
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Held keys reach the game screen only in game mode during play state 1.
     */
    public final void keyRepeated(int keyCode) {
        if (screenMode == 5 && GameScreen.state == 1) {
            midlet.gameScreen.handleKey(keyCode);
        }
    }

    /**
     * On the splash, key code -5 or KEY_NUM5 enters the menu and starts the menu track; otherwise
     * -6 goes to leftSoftKey, -7 to rightSoftKey and any other code to handleKey.
     */
    public final void keyPressed(int keyCode) {
        System.out.println("the value of keycode is " + keyCode);
        if (screenMode == 3 && (keyCode == -5 || keyCode == KEY_NUM5)) {
            midlet.menu.updateContinueItem();
            loadResources(4);
            screenMode = 4;
            splashCounter = 0;
            if (soundOn) {
                sound.play((byte) 0);
            }
            return;
        }
        if (keyCode != -6) {
            if (keyCode != -7) {
                handleKey(keyCode);
                return;
            }
            rightSoftKey();
            return;
        }
        leftSoftKey();
    }

    /**
     * On the sound prompt this key turns sound on at volume 2 and starts the intro with its track;
     * in the menu and game the press is passed on.
     */
    private void leftSoftKey() {
        switch (screenMode) {
            case 2:
                screenMode = 1;
                soundOn = true;
                volume = 2;
                sound.play((byte) 2);
                return;
            case 4:
                midlet.menu.onLeftSoftKey();
                return;
            case 5:
                midlet.gameScreen.leftSoftKey();
                break;
            default:
                break;
        }
    }

    /**
     * On the sound prompt this key starts the intro silently with volume 0.
     */
    private void rightSoftKey() {
        switch (screenMode) {
            case 2:
                loadResources(1);
                screenMode = 1;
                volume = 0;
                soundOn = false;
                return;
            case 4:
                midlet.menu.onRightSoftKey();
                return;
            case 5:
                midlet.gameScreen.rightSoftKey();
                break;
            default:
                break;
        }
    }

    /**
     * Other keys go to the menu or the game screen; other modes ignore them.
     */
    private void handleKey(int keyCode) {
        switch (screenMode) {
            case 4:
                midlet.menu.onKeyPressed(keyCode);
                return;
            case 5:
                midlet.gameScreen.handleKey(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Soft keys are hidden while any overlay runs; the sound prompt shows button frames 1 and 3
     * and the splash shows none.
     */
    private void drawSoftKeys(Graphics graphics) {
        if (overlayState == -1) {
            switch (screenMode) {
                case 2:
                    drawButtons(graphics, 1, 3);
                    return;
                case 3:
                    return;
                case 4:
                    midlet.menu.paintSoftKeyHints(graphics);
                    return;
                case 5:
                    midlet.gameScreen.drawSoftKeys(graphics, overlayState);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Math.abs of the remainder gives 0 to bound - 1 for a positive bound, since the remainder's
     * magnitude is below bound.
     */
    public final byte randomByte(int bound) {
        return (byte) Math.abs(random.nextInt() % bound);
    }

    /**
     * Same as randomByte without narrowing the result to a byte.
     */
    public final int randomInt(int bound) {
        return Math.abs(random.nextInt() % bound);
    }

    /**
     * Left button at x 5, right button right-aligned by its frame width and left out while an
     * overlay runs; frame 6 means no button, and with both at 6 the bottom 15 px are filled
     * instead.
     */
    public final void drawButtons(Graphics graphics, int left, int right) {
        drawButton(graphics, 5, left);
        if (right != 6 && overlayState == -1) {
            drawButton(graphics, screenWidth - buttonFrameWidths[right], right);
        }
        if (left == 6 && right == 6) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 305, 240, 15);
        }
    }

    /**
     * Draws one button frame bottom-aligned by clipping to its box and shifting the strip left by
     * its offset, then restores the full clip.
     */
    private void drawButton(Graphics graphics, int x, int frame) {
        if (frame != 6) {
            graphics.setClip(x, screenHeight - buttonFrameHeights[frame], buttonFrameWidths[frame],
                    buttonFrameHeights[frame]);
            graphics.drawImage(buttonImage, x - buttonFrameX[frame], screenHeight - buttonFrameHeights[frame], 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }
}
