/*
 * Runs the game's menu system: it paints the main menu, help submenu, level list, pause menu,
 * stats page, scrolling text pages and goodie carousel, and turns key presses into changes of
 * screenState, currentMenu and the per-menu selection, plus calls into the midlet's game,
 * gameScreen and records. Input flows from onKeyPressed through moveUp, moveDown, moveLeft,
 * moveRight and onFire into onLeftSoftKey and handleSelect, or into onRightSoftKey for back.
 * paintScreen only reads the resulting fields. Between paints, updateScroll and updateSlide must
 * be called once per frame to move the football column and the cursor slide. currentItems and
 * factLines are rows of the loaded tables chosen by currentMenu, so they must be refreshed
 * whenever currentMenu changes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    // true while the "Press 5 to Continue" prompt is shown
    public boolean showingMessage = false;

    /**
     * Label table loaded from menu.txt. For menus 0 to 4 and 7 the row index equals the
     * currentMenu number. Rows 8, 9 and 10 hold the exit, quit and level-restart prompt texts that
     * paintScreen draws in popups.
     */
    public String[][] menuItems;
    /**
     * The row of menuItems for the current menu. Code that switches to a list menu reassigns it
     * together with currentMenu, because painting and getTextWidth read labels from here, not from
     * menuItems.
     */
    public String[] currentItems;
    /**
     * Selected row for each menu, one slot per menuItems row, so each menu keeps its own cursor
     * position when the user leaves it and comes back.
     */
    public int[] selectedIndex;

    // number of rows shown at once per menu
    public int[] visibleCount   = {8, 3, 5, 5, 5, 0, 0, 0, 0 };
    // first visible row per menu
    public int[] scrollOffset = {
        1, 0, 0, 0, 0, 0,0,0,0                             };
    // Y position for first item in each menu
    public int[] itemY           = {55, 105, 105, 105, 95, 0, 0, 0, 0 };
    /**
     * Which menu or page is active: 0 main, 1 help, 2 level list, 4 pause, 6 goodie carousel, 7
     * stats labels. It indexes visibleCount, scrollOffset, itemY, factItems and, for values 0 to
     * 4, maxIndices.
     */
    public int currentMenu;

    // 0 = menu list, 1 = about, 2 = how to play, 3 = stats, 5 = fact screen, 6 = goodies, 7 = controls
    public int screenState;
    /**
     * Level chosen in the level list. It is passed to gameScreen.setup, setTimeLimit and
     * startStripes, it indexes effectBank, and it selects a group of three goodieUnlocked flags.
     */
    public int selectedSection = 0;
    /**
     * Shown on the fifth stats row. Nothing in this class assigns it.
     */
    public int totalScore;
    public int unlockLevel; 

    /**
     * Owner object through which every call reaches the game logic, the game screen and the stored
     * records.
     */
    public MainMidlet midlet;
    public Image footballImage;
    public Image menuBackground;
    public Image logoImage;
    public Image blackStrip;
    public Image lockImage;
    
    // Y position of the black strip on the menu screen
    public short stripY         = 237;
    // Logo position on the menu screen (x, y)
    public short logoX          = 6;
    public short logoY          = 249;
    /**
     * The football's size, read from its image. It sets the row pitch of the ball column and the
     * clip rectangle for each ball. Both stay 0 if image loading fails before they are read.
     */
    public int footballWidth;
    public int footballHeight;
    // x-position of the ball column
    public short ballX          = 17;
    // Y where a wrapped ball restarts (one row above the top)
    public short scrollStart    = 2;
    /**
     * Top Y of each ball in the background column, one entry per row. updateScroll shifts and
     * wraps them; drawBalls reads them.
     */
    public short[] ballYs;
    // signed per-frame pixel delta applied to ballYs
    public short scrollDelta;
    // pixel gap between consecutive balls
    public short rowPadding     = 4;

    /**
     * Pixels the balls move per frame. Each menu move adds one, and updateScroll takes one away
     * per frame down to 1, so quick repeated presses make the column briefly spin faster.
     */
    public byte scrollSpeed   = 1;

    // ball height plus padding
    public int rowHeight;
    /**
     * Number of balls in the column, computed in initLayout so the column stays covered while
     * balls wrap.
     */
    public int rowCount;
    // bottom limit of the ball column
    public int viewHeight = 250;

    // Y of the last ball, used for wrapping
    public short lastBallY;
    /**
     * Direction of the ball column. moveUp sets it and moveDown clears it, so the balls follow the
     * direction of the last move.
     */
    public boolean scrollingUp  = false;
    // true while the cursor slide animation is active
    public boolean animating    = false;

    /**
     * X where unselected labels are drawn and where a slid-out cursor comes to rest. It is set in
     * initLayout to 16 pixels inside the right screen edge.
     */
    public short rightColumnX;
    /**
     * X at which the selected label is drawn. The highlight bar starts the label's width plus 2
     * pixels to its left, and updateSlide moves this value from rightColumnX to the resting
     * position.
     */
    public short cursorX;
    /**
     * drawHighlight overwrites this on every call according to currentMenu, so the initial value
     * only matters until the first bar is drawn.
     */
    public int highlightColor = 16763904;  // 0xFFCC00
    // width of highlight bar
    public short highlightWidth;
    // height of the selection highlight bar
    public short highlightHeight;
    // pixel width of the selected label
    public short selectedWidth;
    // previously selected row, slid out during the animation
    public byte prevIndex;
    /**
     * X where the previously selected label is drawn during a slide. updateSlide moves it right
     * until it reaches rightColumnX.
     */
    public short prevCursorX;
    /**
     * Sets the selected label's resting X (leftColumnX + 2 + selectedWidth) and the slide step,
     * leftColumnX / 2 = 35 pixels per frame.
     */
    public short leftColumnX    = 70;

    // set true after a paint finished
    public boolean drawn;

    /**
     * Whether a game is in progress. updateContinueItem uses it to decide whether main-menu row 0
     * is selectable, it is passed to initPuzzle, and it stops the level list from starting a level
     * without confirmation.
     */
    public boolean gameStarted   = false;
    /**
     * Lowest selectable main-menu row. It is 1 before a game is started so row 0 is skipped when
     * moving and wrapping.
     */
    public int minIndex = 0;

    // Per-menu fact strings
    public String[][] factItems;
    /**
     * Row of factItems for the current menu. Its entry for the selected row, or the randomIndex
     * entry, is drawn in the footer text box.
     */
    public String[] factLines;

    /**
     * Random fact index, redrawn whenever menu 3 or 5 becomes current, and also used by the fact
     * screen.
     */
    public int randomIndex;
    /**
     * Section whose figures the stats page shows. moveLeft and moveRight cycle it through 0 to 4
     * with wraparound.
     */
    public int statsIndex;

    /**
     * Set when a level is picked that needs confirmation. The next select in the level list starts
     * the level; back clears the flag. While it is set, a two-line popup is drawn.
     */
    public boolean confirmPending = false;

    // Y baseline and spacing for the stats rows
    private int titleY = 45;
    /**
     * Vertical pitch of the stats rows: row i sits at titleY + statsStartY + i * lineSpacing.
     */
    private int lineSpacing = 24;

    /**
     * Set when the user quits from the pause menu. While it is true, continuing the game skips
     * restarting the timer and stripes; the continue and resume paths then clear it.
     */
    public boolean returnToMenu = false;
    // game mode to apply when resuming
    public int resumeOverlay = -1;

    /**
     * Extra left shift for the row currently being painted. paintScreen sets it to 25 on the SOUND
     * row so the OFF text or volume bars fit to the label's right, and to 0 on other rows.
     */
    public int labelOffset = 2;
    /**
     * The stats arrays are replaced by the records arrays when the stats page opens. statAverages
     * is refilled there by integer division.
     */
    public int[] statCounts   = {8, 8, 8, 8, 8 };
    public int[] statTotals  = {8, 8, 8, 8, 8 };
    public int[] statMaxes = {8, 8, 8, 8, 8 };
    public int[] statAverages  = {8, 8, 8, 8, 8 };

    // goodie shown in the carousel (1..15)
    public int goodieNumber    = 1;
    // X of the goodie image while sliding
    public int goodieX= 120;
    // slide phase: 0 = sliding out, 1 = sliding in
    public byte slideStep   = 0;
    /**
     * Fifteen carousel images indexed by goodieNumber - 1. loadImages fills them from goodie1.png
     * to goodie15.png.
     */
    public Image[] goodieImages = new Image[15];
    public Image goodieLock;
    public String[] goodieNames = {
        
        "Club Cap - Varsity Red",//1
        "Poster - Forever United",//2
        "Beanie Bear - Red",//3
        "Holdall - Red/Black",//4
        "Club Cap - Black",//5
        "Premiership Champions Mug",//6
        "Embroidered Wallet",//7
        "Overhead Hoodie - White",//8
        "Band Ring",//9
        "Backpack - Red/Black",//10
        "Cufflinks",//11
        "Signature Ball - Red",//12
        "Line Up Jacket - Black",//13
        "Youths Velcro Strap Watch",//14
        "Crest Pendant and Chain - Gold",//15
        
    };
    
    /**
     * Unlock flag per goodie. Section s owns indices 3s to 3s+2, which is why starting a level
     * clears those three, and drawGoodieScreen maps a locked goodie back to its section.
     */
    public boolean[] goodieUnlocked= new boolean[15];

    /**
     * One byte per section, zeroed when that section's level is started from the level list.
     */
    public byte[] effectBank= new byte[5];

    /**
     * Section named under a locked goodie. drawGoodieScreen derives it from goodieNumber in groups
     * of three.
     */
    public int unlockSection;
      /**
       * Layout values for the stats page. statsStartY plus titleY gives the first label row, and
       * scoreY places the section name.
       */
      public int statsStartY      = 80;
    public int gameStatsY     = 65;// "GAME STATS" text Y on the stats screen
    public int scoreY         = 90;

    /**
     * Prompt and origin flags. exitPromptShown and quitPromptShown make the next select confirm
     * and back dismiss. pausedInGame marks that help or goodies were opened from the pause menu,
     * so back returns there.
     */
    public boolean exitPromptShown    = false;
    public boolean quitPromptShown = false;
    public boolean pausedInGame      = false;

    /**
     * Last row reachable by moving down, indexed by menu number 0 to 4. In the level list it is
     * also the highest unlocked level: rows above it are drawn locked, and a value below 1 blocks
     * up and down movement there.
     */
    public int[] maxIndices= { 7, 2, 0, 0, 4};

    /**
     * Carousel slide requests set by moveLeft and moveRight. drawGoodieScreen advances one step
     * per paint and clears the flag when the new goodie reaches the centre.
     */
    public boolean slidingLeft = false;
    public boolean slidingRight = false;

    public MenuScreen(MainMidlet midlet) {
        // factItems needs a row for each currentMenu value it is indexed with, up to 7. initLayout
        // must run after currentItems is set, because it measures row 0 of the current menu.
        this.midlet = midlet;

        this.screenState = 0;
        unlockLevel = 1;
        menuItems = midlet.game.textRenderer.loadTable("menu.txt");
        factItems = midlet.game.textRenderer.loadTable("facts.txt");
        
        selectedIndex = new int[menuItems.length];
        currentMenu   = 0;
        currentItems   = this.menuItems[this.currentMenu];
        factLines   = this.factItems[this.currentMenu];

        // loads images and sets up the layout
        initLayout();                              
    }

    /** Recompute the "continue" menu entry based on gameStarted */
    public final void updateContinueItem() {
        // Before a game is started, main-menu row 0 is hidden: selection, scroll and minIndex
        // start at 1 and only 7 rows are shown. Once started, all 8 rows from 0 are visible and
        // selectable.
        if (!gameStarted) {
            selectedIndex[0]  = 1;
            visibleCount[0]   = 7;
            scrollOffset[0]   = 1;
            minIndex    = 1;
        } else {
            selectedIndex[0]  = 0;
            visibleCount[0]   = 8;
            scrollOffset[0]   = 0;
            minIndex    = 0;
        }
    }

    /** Loads all images */
    private void loadImages() {
        // All images are loaded in one try block. If a file fails, every image after it stays null
        // and the football size stays 0, and the exception is only printed.
        try {
            for (int i = 0; i < goodieImages.length; i++) {
                goodieImages[i] = Image.createImage("/goodies/goodie" + (i + 1) + ".png");
            }
            goodieLock = Image.createImage("/goodies/lock.png");
            Image.createImage("/back.png");
            Image.createImage("/select.png");


            blackStrip      = Image.createImage("/black_strip.png");
            footballImage       = Image.createImage("/football.png");
            menuBackground          = Image.createImage("/menu_bg.png");
            logoImage            = Image.createImage("/manu_logo.png");
            lockImage         = Image.createImage("/lock.png");
            // Cached here because initLayout and drawBalls need the size before any paint.
            footballWidth           = footballImage.getWidth();  
            footballHeight           = footballImage.getHeight();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        loadImages();
        // Example with a 20-pixel ball: rowHeight = 24 and rowCount = 250 / 24 + 2 = 12. Because
        // 250 % 24 = 10 is not zero, one more row is added, giving 13 balls.
        rowHeight       = this.footballHeight + this.rowPadding;
        rowCount          = this.viewHeight / this.rowHeight + 2;
        if (this.viewHeight % this.rowHeight != 0) {
            this.rowCount++;
            
        }

        // The array must be sized after rowCount is known, and initBallPositions fills it.
        ballYs = new short[this.rowCount];
        initBallPositions();
        
        // Depends on Screen.screenWidth already being set. On a 240-pixel screen this gives 224.
        this.rightColumnX = (short)(Screen.screenWidth - 16);
        // The cursor starts at rest beside row 0, so the first paint shows no slide.
        selectedWidth      = this.getTextWidth(0, 14);
        this.cursorX      = (short) (this.leftColumnX + 2 + this.selectedWidth);                          // cursor starts at text's right edge

        // selected-item highlight height
        this.highlightHeight = 17;

        this.scrollingUp      = false;
        this.animating     = false;
    }

    /** Initialize the scrolling football column */
    private void initBallPositions() {
        // First ball starts one row above the top
        scrollStart = (short)(-rowHeight);
        // Stacks balls one rowHeight apart starting at -rowHeight and records the last ball's Y as
        // the wrap point. Example: rowHeight 24 and 13 rows give -24, 0, ... 264, so lastBallY =
        // 264. The field's initial scrollStart value is replaced here.
        for (int i = 0; i < rowCount; i++) {
            ballYs[i] = (short)(scrollStart + i * rowHeight);
            lastBallY = ballYs[i];
        }
    }

    /** Draw background with scrolling balls */
    private void drawBackground(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so images are placed by their top-left
        // corner.
        g.drawImage(this.menuBackground, 0, 0, 20);

        // Scrolling football balls
        drawBalls(g);
        // drawBalls leaves the clip set to the last ball's rectangle. Without this reset the strip
        // and logo would be clipped away.
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);

        // Black strip and logo
        g.drawImage(this.blackStrip, 0, stripY, 20);
        g.drawImage(this.logoImage, logoX, logoY, 20);
    }

    /** Draw the scrolling football balls */
    private void drawBalls(Graphics g) {
        // Balls whose top is at or below viewHeight are skipped, so the column ends above the
        // black strip. Each ball gets its own clip rectangle before it is drawn.
        for (int i = 0; i < rowCount; i++) {
                int y = ballYs[i];
                if (y < viewHeight) {                    // above the bottom of the column
                    g.setClip(ballX, y, footballWidth, footballHeight);
                    g.drawImage(footballImage, ballX, y, 20);
                }
            }
        
    }

    /** Draw the selection highlight bar from startX to the right column */
    private void drawHighlight(Graphics g, int startX, int lineY) {
        // The clip is reset first so the bar is not cut off by a clip left by drawBalls. The width
        // is the distance from startX to rightColumnX, so the bar always stretches to the right
        // column whichever side startX is on.
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        this.highlightWidth = (short) Math.abs(startX - this.rightColumnX);
        int savedColor = g.getColor();
        // color depends on the current menu
        if (this.currentMenu != 0) {
        	if(this.currentMenu == 2){
        		this.highlightColor = 0xFE1717;        		
        	}
        	else if (this.currentMenu == 3){
        		this.highlightColor = 0x939393;
        	}
        	else {
        		this.highlightColor = 0xFFCC00;
        	}
        	
        }
        else {
        	this.highlightColor = 0xFFCC00;
        	
        }
        
        g.setColor(this.highlightColor);
        g.fillRect(startX, lineY, this.highlightWidth, this.highlightHeight);
        g.setColor(savedColor);
    }

    /** Get pixel width of the menu item text at index */
    public final short getTextWidth(int menuItemIndex, int fontPixels) {
        // Measures a label of the current menu only, so menuItemIndex must be a valid row of
        // currentItems. Callers pass size 14 to match the size used when the labels are drawn.
        return (short) this.midlet.game.textRenderer.measureText(currentItems[menuItemIndex], fontPixels);
    }

    private void handleSelect(int optionPage, int optionIndex) {
        // optionPage is the menu that was active and optionIndex the selected row. Each case
        // either changes menu or page state here, or sets up the game and switches
        // Screen.screenMode to 5.
        switch (optionPage) {
        case 0:
            // With the exit prompt up, select saves the records and destroys the app. A failed
            // save is ignored so exit still happens.
            if (exitPromptShown) {
                try {
                        midlet.records.save();
                    } catch (Exception e) {}
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                break;
            }
            switch (optionIndex) {
            case 0: // continue
                // Continue: commits records, resets tutorial state and reinitialises the puzzle
                // unless GameScreen.state is 3. State 6 is turned into 1 before play resumes.
                Screen.screenMode = 5;
                try {
                        midlet.records.commit();
                    } catch (Exception e) {}

                midlet.gameScreen.setup(selectedSection);
                midlet.game.sound.stop();
                midlet.gameScreen.tutorialStep = 0;
                midlet.gameScreen.tutorial = false;
                midlet.game.hidden = false;

                if (GameScreen.state != 3)
                	midlet.game.initPuzzle(gameStarted);
                if (GameScreen.state == 6)
                    GameScreen.state = 1;
                // The overlay is cleared and then replaced by any queued resumeOverlay.
                // resumeOverlay is reset either way, so a queued mode applies only once.
                midlet.game.overlayState = -1;
                midlet.game.textRenderer.text = midlet.game.clueText;
                // Apply pending game mode after reset
                if (resumeOverlay != -1)
                    midlet.game.overlayState = resumeOverlay;
                resumeOverlay = -1;
                // A fresh timer and stripes start only when overlay 0 is active and the user did
                // not come back through the quit path.
                if (!returnToMenu && midlet.game.overlayState == 0) {
                    midlet.game.setTimeLimit(selectedSection);
                    midlet.game.startStripes(selectedSection);
                    GameScreen.state = 0;
                    midlet.gameScreen.messageType = 0;
                    midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                    midlet.game.sound.stop();
                   
                }
                // Overlay 6 resumes the game screen with message type 2 shown.
                if (midlet.game.overlayState == 6) {
                    midlet.gameScreen.resume();
                    midlet.gameScreen.messageType = 2;
                    midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                    midlet.gameScreen.messageVisible = true;
                    midlet.game.sound.stop();
                  
                    
                }               
                returnToMenu = false;
               break;
            // The level list opens on row 0 with the cursor at its resting X, and any leftover
            // restart prompt is dismissed.
            case 1: // level list
                pausedInGame = false;
                returnToMenu = false;
                currentMenu = 2;
                currentItems = this.menuItems[this.currentMenu];
                selectedIndex[currentMenu] = 0;
                selectedWidth = this.getTextWidth(0, 14);
                cursorX = (short)(this.leftColumnX + 2 + this.selectedWidth);
                confirmPending = false;
                break;
            // The help submenu is opened from the main menu, so pausedInGame is cleared and back
            // returns to the main menu.
            case 2: // help submenu
                pausedInGame = false;   
                currentMenu = 1;
                currentItems = this.menuItems[this.currentMenu];
                selectedIndex[currentMenu] = 0;
                selectedWidth = this.getTextWidth(0, 14);
                cursorX = (short)(this.leftColumnX + 2 + this.selectedWidth);
                break;
            case 3: // goodies
                // afterMatch is cleared so back from the carousel returns to the main menu instead
                // of continuing to the next puzzle.
                midlet.gameScreen.setup(selectedSection);
            	screenState = 6;
                currentMenu = 6;
                goodieNumber = 1;
                pausedInGame = false;
               midlet.gameScreen.afterMatch = false;
                break;
            case 4: // sound
                // Each select cycles sound: off, then on at volume 1, then 2, then 3, then off
                // again.
                if (!midlet.game.soundOn) {
                    midlet.game.soundOn = true;
                    midlet.game.volume   = 1;
                    midlet.game.sound.play((byte)0);

                } else if (midlet.game.volume< 3) {
                    midlet.game.volume++;
                    midlet.game.sound.play((byte)0);

                } else {
                	midlet.game.soundOn    = false;
                    midlet.game.sound.stop();
                }
                break;
            case 5: //stats screen
                // The three records arrays are shared rather than copied. Averages use integer
                // division and are 0 for sections never played; for example sums 250 over 3 plays
                // shows 83. currentMenu 7 makes currentItems the stats labels.
                midlet.gameScreen.setup(selectedSection);
                screenState = 3;
                statCounts     = midlet.records.counts;
                statTotals  = midlet.records.totals;
                statMaxes = midlet.records.maxes;

                statsIndex         = 0;
                
                for (int i = 0; i < 5; i++) {
                    if (statCounts[i] != 0)
                        statAverages[i] = midlet.records.sums[i] / statCounts[i];
                    else
                    	statAverages[i] = 0;
                }       
                currentMenu = 7;


               currentItems = this.menuItems[this.currentMenu];
              break;
            case 6:		//about screen
                // Builds the about text from the midlet's name, version, vendor and owner fields,
                // resets the scroll to the top and wraps it once here, so paintScreen only draws
                // the prepared lines.
                screenState = 1;

                midlet.game.textRenderer.text = midlet.gameName + "|Version "
                        + midlet.version
                        + "|Developed by:Game Software ©"
                        + " Example Studio Pvt. Ltd."
                        + "|Published by: "
                        + midlet.vendor
                        + "|www.publisher.example"
                        + "|For Support Contact: help@publisher.example          © 2008 Example Club Limited"
                        + "|Web: " + midlet.ownerWeb
                        + "|Mobile: " + midlet.ownerWap;

                midlet.game.textRenderer.scrollY      = 0;
                midlet.game.textRenderer.wrapText(160, 130, null, 12);
               break;
            case 7: // exit prompt
                // Only raises the prompt. The next select takes the exitPromptShown branch above,
                // and back clears it.
                exitPromptShown = true;
                break;
            }
            break;
        case 1: // help submenu
            // Controls and how-to-play load a resource text, reset its scroll and wrap it before
            // the page state is set to be painted. Tutorial starts section 0 in tutorial mode at
            // step 0 and wraps that step's first text.
            switch (optionIndex) {
            case 0:	// controls
            	screenState = 7;
            	midlet.game.textRenderer.text = midlet.game.textRenderer.readResourceText("control.txt");
                midlet.game.textRenderer.scrollY      = 0;
                midlet.game.textRenderer.wrapText(160, 130, null, 12);
                break;
            case 1: // how to play
            	screenState = 2;
            	midlet.game.textRenderer.text = midlet.game.textRenderer.readResourceText("help.txt");
                midlet.game.textRenderer.scrollY      = 0;
                midlet.game.textRenderer.wrapText(160, 130, null, 12);
                break;
            case 2: // tutorial
            	midlet.gameScreen.tutorialStep = 0;
                midlet.gameScreen.tutorialDone = false;
                midlet.gameScreen.tutorialStarted = true;
                midlet.gameScreen.tutorial = true;
                midlet.gameScreen.setup(0);
            	Screen.screenMode = 5;
                midlet.game.initPuzzle(gameStarted);
                midlet.game.overlayState = -1;
                GameScreen.state = 1;
                
                midlet.game.sound.stop();
                
                midlet.game.textRenderer.secondText = midlet.gameScreen.tutorialTexts[midlet.gameScreen.tutorialStep][0];
                
                midlet.game.textRenderer.wrapSecondText(Screen.screenWidth-12, 100, null, 12);
            	
                break;
            }
            break;
        case 2: // level
            // A level starts at once only if it has no recorded total and no game is running;
            // otherwise the first select raises confirmPending and a second select starts it.
            // Example: totals 0 with no game starts directly; totals 1200 asks first.
            if (midlet.records.totals[selectedIndex[optionPage]] <= 0 && !gameStarted || confirmPending) {
                confirmPending = false;
            	selectedSection = selectedIndex[optionPage];
            	midlet.game.puzzleSection = selectedSection;
              // Starting a level wipes that section's effectBank byte and its three goodie flags,
              // then clears the game screen and sets the score target.
              effectBank[selectedSection] = 0;   
                for (int i = 0; i < 3; i++){
                	goodieUnlocked[selectedSection* 3 + i] = false;
                }
                midlet.gameScreen.clear();
                midlet.game.scoreTarget= 2500;
                midlet.game.bonusPending= false;
                // Section 0 is always played as the tutorial; other sections start normally from
                // puzzle 0, round 0, with the section's timer.
                if (selectedSection == 0) {
                	midlet.gameScreen.tutorial = true;
                    midlet.gameScreen.tutorialDone = false;
                } else {
                	midlet.gameScreen.tutorial = false;
                }

                if (midlet.gameScreen.tutorial) {
                	midlet.gameScreen.tutorialStep = 0;
                    midlet.gameScreen.setup(0);
                    Screen.screenMode = 5;
                    midlet.game.initPuzzle(false);
                    midlet.game.overlayState = -1;
                    GameScreen.state = 1;
                    midlet.game.textRenderer.secondText = midlet.gameScreen.tutorialTexts[midlet.gameScreen.tutorialStep][0];
                    midlet.game.textRenderer.wrapSecondText(Screen.screenWidth-12, 100, null, 12);
                    if (midlet.game.soundOn) {
                        midlet.game.sound.stop();
                    }

                } else {
                	midlet.game.puzzleIndex= 0;
                	midlet.gameScreen.round = 0;
                	midlet.gameScreen.setup(selectedSection);
                    Screen.screenMode = 5;
                    midlet.gameScreen.reset();
                    midlet.gameScreen.prepare(selectedSection);
                    midlet.game.initPuzzle(false);
                	midlet.game.overlayState = 0;
                    midlet.game.setTimeLimit(selectedSection);
                    midlet.game.startStripes(selectedSection);
                    GameScreen.state = 0;
                    midlet.gameScreen.messageType = 0;
                    midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                    midlet.game.sound.stop();
                } 

            } else {
                confirmPending = true;
            }
            break;
        case 5: // start the selected level
        	// Starts the selected section directly, with no confirmation and without touching the
        	// section's goodies or effectBank.
        	midlet.game.puzzleIndex= 0;
        	midlet.gameScreen.setup(selectedSection);
            Screen.screenMode = 5;
            midlet.gameScreen.reset();
            midlet.gameScreen.prepare(selectedSection);
            midlet.game.initPuzzle(false);
        	midlet.game.overlayState = 0;
            midlet.game.setTimeLimit(selectedSection);
            midlet.game.startStripes(selectedSection);
            GameScreen.state = 0;
            midlet.gameScreen.messageType = 0;
            midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
            midlet.game.sound.stop();
            break;
        case 4: // pause menu
            // With the quit prompt up, select returns to the main menu, marks the game as started
            // so row 0 becomes selectable, and resumes music if sound is on.
            if (quitPromptShown) {
                currentMenu = 0;
                currentItems = this.menuItems[this.currentMenu];
                gameStarted    = true;
                this.updateContinueItem();
                quitPromptShown = false;
                midlet.gameScreen.tutorialStarted = false;
                if (midlet.game.soundOn)
                    midlet.game.sound.play((byte)0);
                break;
            }
            switch (selectedIndex[currentMenu]) {
            case 0: // resume
                // If pausedInGame is still set, resume runs the same full reset as main-menu
                // continue. Otherwise it only switches the mode back and applies any queued
                // overlay.
                if (pausedInGame) {
                	pausedInGame = false;
                	Screen.screenMode = 5;
                    try {
                            midlet.records.commit();
                        } catch (Exception e) {}

                    midlet.gameScreen.setup(selectedSection);
                    midlet.game.sound.stop();
                    midlet.gameScreen.tutorialStep = 0;
                    midlet.gameScreen.tutorial = false;
                    midlet.gameScreen.tutorialStarted = false;
                    midlet.game.hidden = false;

                    if (GameScreen.state != 3)
                    	midlet.game.initPuzzle(gameStarted);
                    if (GameScreen.state == 6)
                        GameScreen.state = 1;
                    midlet.game.overlayState = -1;
                    midlet.game.textRenderer.text = midlet.game.clueText;
                    // Apply pending game mode after reset
                    if (resumeOverlay != -1)
                        midlet.game.overlayState = resumeOverlay;
                    resumeOverlay = -1;
                    if (!returnToMenu && midlet.game.overlayState== 0) {
                        midlet.game.setTimeLimit(selectedSection);
                        midlet.game.startStripes(selectedSection);
                        GameScreen.state = 0;
                        midlet.gameScreen.messageType = 0;
                        midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                        midlet.game.sound.stop();
                       
                    }
                    if (midlet.game.overlayState == 6) {
                        midlet.gameScreen.resume();
                        midlet.gameScreen.messageType = 2;
                        midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                        midlet.gameScreen.messageVisible = true;
                        midlet.game.sound.stop();
                      
                        
                    }               
                    returnToMenu = false;
                
                } else {
                	System.out.println("222222222222222222");
                    
                	Screen.screenMode = 5;
                    midlet.game.sound.stop();
                    midlet.gameScreen.tutorial = false;

                    if (resumeOverlay != -1)
                    	midlet.game.overlayState = resumeOverlay;
                    resumeOverlay = -1;
                }
                break;
            case 1: // sound
                // Same sound cycle as the main menu, but the sound is stopped before each replay
                // so the new volume starts from the beginning.
                if (!midlet.game.soundOn) {
                	midlet.game.soundOn = true;
                	midlet.game.volume   = 1;
                    midlet.game.sound.stop();
                    midlet.game.sound.play((byte)0);
                } else if (midlet.game.volume< 3) {
                	midlet.game.volume++;
                    midlet.game.sound.stop();
                    midlet.game.sound.play((byte)0);
                } else {
                	midlet.game.soundOn    = false;
                    midlet.game.sound.stop();
                }
                break;

            case 2: // help menu
                // Marks that help was opened from the pause menu, so back from help returns to the
                // pause menu.
                pausedInGame = true;
                currentMenu = 1;
                currentItems = this.menuItems[this.currentMenu];
                selectedIndex[currentMenu] = 0;
                selectedWidth = this.getTextWidth(0, 14);
                cursorX = (short)(this.leftColumnX + 2 + this.selectedWidth);

                break;
            case 3: // goodies
                // Marks that the carousel was opened from the pause menu, and clears afterMatch so
                // back does not advance to the next puzzle.
                pausedInGame = true;
                midlet.gameScreen.afterMatch = false;
                screenState = 6;
                currentMenu = 6;
                goodieNumber = 1;
                if (midlet.game.soundOn) midlet.game.sound.play((byte)0);
                midlet.game.overlayState = -1;
                
                break;
            case 4: // exit to main menu
                // Raises the quit prompt over the pause menu and sets returnToMenu, so a later
                // continue skips the fresh timer start. Records are saved, and a failure is
                // ignored.
                quitPromptShown = true;
                midlet.game.overlayState = -1;
                Screen.screenMode = 4;
                this.returnToMenu = true;
                try {
                        midlet.records.save();
                    } catch (Exception e) {
                    	
                    }
                break;
            }
            break;
        default:
            break;
        }
        // Outside the tutorial, the footer facts follow the menu now current. Menus 3 and 5 show a
        // random fact, so a new randomIndex is drawn from that row's length.
        if (!midlet.gameScreen.tutorial) {
            if (this.currentMenu == 3 || this.currentMenu == 5) {
                factLines = this.factItems[currentMenu];
                randomIndex = midlet.game.randomInt(factLines.length);
            } else {
            	factLines = this.factItems[currentMenu];
            }
        }
    }

    /**
     * Draw the volume bars. Variant picks how many bars are filled,
     * color is black or white.
     */
    private static void drawVolumeBars(Graphics g, int variant, int x, int y, int cellWidth, int cellHeight, boolean black) {
        // Draws up to three bars spaced two cells apart going left from x, with heights of one
        // third, two thirds and all of cellHeight, bottom-aligned at y + 3 + cellHeight. Example
        // with cell 3x9 at x 100: variant 3 fills x 100 (height 9), x 94 (height 6) and x 88
        // (height 3). Any other variant draws nothing, and the colour is left set.
        if (black)
            g.setColor(0x000000);
        else
            g.setColor(0xffffff);
        if (variant == 3) {
            g.fillRect(x, y + 3, cellWidth, cellHeight);
            g.fillRect(x - cellWidth * 2, y + cellHeight / 3 + 3, cellWidth, cellHeight * 2 / 3);
            g.fillRect(x - cellWidth * 4, y + cellHeight * 2 / 3 + 3, cellWidth, cellHeight / 3);
        } else if (variant == 2) {
            g.fillRect(x - cellWidth * 2, y + cellHeight / 3 + 3, cellWidth, cellHeight * 2 / 3);
            g.fillRect(x - cellWidth * 4, y + cellHeight * 2 / 3 + 3, cellWidth, cellHeight / 3);
        } else if (variant == 1) {
            g.fillRect(x - cellWidth * 4, y + cellHeight * 2 / 3 + 3, cellWidth, cellHeight / 3);
        }
    }

    private void drawLockIcon(Graphics g, int x, int y) {
        g.drawImage(lockImage, x, y, 20);
    }

    /** Render the current menu screen */
    public final void paintScreen(Graphics g) {

    	// drawn stays false while this frame is built and is set true only after all content and
    	// soft keys are drawn.
    	g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        this.drawn = false;
  
        drawBackground(g);

        switch (screenState) {
        case 0: { // menu list
        	   // Row Y = itemY + (i - scrollOffset) * spacing, where spacing is the first font's
        	   // height plus 10. Example: itemY 55, font height 14, offset 1, row 3 gives 55 + 2 *
        	   // 24 = 103, and the text is drawn 2 pixels lower.
        	   int itemStartY = this.itemY[this.currentMenu];
        	   int spacing    =  10 + this.midlet.game.fontStore.fonts[0].getHeight();  							// row stride
               // Paints rows from scrollOffset for at most visibleCount rows and never past the
               // last label. The & evaluates both tests, which is harmless since both are plain
               // comparisons.
               for (int i = this.scrollOffset[this.currentMenu]; i < (this.scrollOffset[this.currentMenu] + this.visibleCount[this.currentMenu]) & i < this.currentItems.length; i++) {
               if (currentItems[i].equals("SOUND")){
            	   labelOffset = 25;
               } else {
            	   labelOffset=0;
               }

            	   // Static case: the selected row gets the highlight bar and is drawn at cursorX.
            	   // Menus 0, 1 and 4 use font 0 for it and other menus font 1. Unselected rows
            	   // sit at rightColumnX.
            	   if (animating == false) {
            		   int y = itemStartY + (i - this.scrollOffset[this.currentMenu]) * spacing;
                        int ty  = y + 2;
                        if (i == selectedIndex[currentMenu]) {
                            drawHighlight(g, cursorX - getTextWidth(i, 14) - 2 - labelOffset, y);
                           
                            if (currentItems[i].equals("SOUND"))
                                if(!midlet.game.soundOn)
                                midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], " OFF", cursorX, ty, 24, 14);
                                else
                                drawVolumeBars(g, midlet.game.volume, cursorX-5, ty, 3, 9, true);
                            
                            if(this.currentMenu == 0 || this.currentMenu ==4 || this.currentMenu ==1){
                          	  midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], currentItems[i], cursorX - labelOffset, ty, 24, 14);
                            } 
                            else {
                          	  midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], cursorX - labelOffset, ty, 24, 14);
                            }
                            
                            
                        }
                        else{
                        	// In the level list, rows above maxIndices[2] are locked: they use
                        	// font 2 with the lock icon placed left of row 0's measured width.
                        	if(this.currentMenu == 3 || this.currentMenu ==2){
                            	if(this.currentMenu == 2 ){
                            		// locked levels get a lock icon
                            		if(i > maxIndices[currentMenu] ){
                            			drawLockIcon(g, rightColumnX - midlet.game.textRenderer.measureWidth(currentItems[0]) - labelOffset-20, ty);
                            			midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[2], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                            		} else {
                        		midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                        		}
                        		}
                            } else {

                          	  midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                            }
                            // The SOUND row shows OFF or volume bars beside its label. These are
                            // white on unselected rows and black on the highlighted row.
                            if (currentItems[i].equals("SOUND"))
                                if(!midlet.game.soundOn)
                                midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], " OFF", rightColumnX, ty, 24, 14);
                                else
                                drawVolumeBars(g, midlet.game.volume, rightColumnX-5, ty, 3, 9, false);
                            
                        
                        }
                        
                    } else if (animating == true) {
                        // While sliding, the new selection is drawn at the moving cursorX and the
                        // old one at prevCursorX. All other rows stay at rightColumnX.
                        int y = itemStartY+ (i - this.scrollOffset[this.currentMenu]) * spacing;
                        int ty  = y + 2;

                       
                        if (i == selectedIndex[currentMenu]) {
                            drawHighlight(g, cursorX - getTextWidth(i, 14) - 2 - labelOffset, y);
                            
                            if(this.currentMenu == 3 || this.currentMenu ==2){
                            	if(this.currentMenu == 2){
                            		if(i > maxIndices[currentMenu] ){
                            			drawLockIcon(g, rightColumnX - midlet.game.textRenderer.measureWidth(currentItems[0]) - labelOffset-20, ty);
                            			midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[2], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                            		} else {
                        		midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                        		}
                        		}
                            } else {
                            	if(this.currentMenu == 0 || this.currentMenu ==4 || this.currentMenu ==1){
                          	  midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], currentItems[i], cursorX - labelOffset, ty, 24, 14);
                            } 
                            else {
                          	  midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], cursorX - labelOffset, ty, 24, 14);
                            }
                            }
                            
                            
                            if (currentItems[i].equals("SOUND"))
                                if(!midlet.game.soundOn)
                                midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], " OFF", cursorX, ty, 24, 14);
                                    else
                                drawVolumeBars(g, midlet.game.volume, cursorX-5, ty, 3, 9, true);
                            
                            
                        
                        }
                        // The old row keeps its bar only while prevCursorX is short of
                        // rightColumnX. Because the bar runs to rightColumnX, it shrinks as the
                        // label slides right.
                        if (i == prevIndex) {
                            int x = prevCursorX - getTextWidth(i, 14) - 2 - labelOffset;
                            if (prevCursorX < rightColumnX)
                                drawHighlight(g, x, y);
                            
                            
                            
                            if(this.currentMenu == 3 || this.currentMenu ==2){
                            	if(this.currentMenu == 2){
                            		if(i > maxIndices[currentMenu] ){
                            			drawLockIcon(g, rightColumnX - midlet.game.textRenderer.measureWidth(currentItems[0]) - labelOffset-20, ty);
                            			midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[2], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                            		} else {
                        		midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                        		}
                        		}
                            } else {
                            	midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], prevCursorX - labelOffset, ty, 24, 14);
                            }
                            
                            
                            
                            
                            
                            if (currentItems[i].equals("SOUND"))
                                if(!midlet.game.soundOn)
                                midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], " OFF", prevCursorX, ty, 24, 14);
                                else
                                drawVolumeBars(g, midlet.game.volume, prevCursorX-5, ty, 3, 9, true);
                           
                        } else if (i != selectedIndex[currentMenu] && i != prevIndex) {
                        	
                        	
                        	
                        if(this.currentMenu == 3 || this.currentMenu ==2){
                        	if(this.currentMenu == 2){
                        		if(i > maxIndices[currentMenu] ){
                        			drawLockIcon(g, rightColumnX - midlet.game.textRenderer.measureWidth(currentItems[0]) - labelOffset-20, ty);
                        			midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[2], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                        		} else {
                    		midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                    		}
                    		}
                        } else {
                        	midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], rightColumnX - labelOffset, ty, 24, 14);
                        }
                        if (currentItems[i].equals("SOUND"))
                            if(!midlet.game.soundOn)
                            midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], " OFF", rightColumnX, ty, 24, 14);
                            else
                            drawVolumeBars(g, midlet.game.volume, rightColumnX-5, ty, 3, 9, false);
                      
                        }
                    }
                       
                }
        	   // The footer shows the fact matching the selected row, so factLines must have at
        	   // least as many entries as the menu has rows. Menu 3 shows the random fact instead.
        	   if (currentMenu != 3){
        		   midlet.game.textRenderer.secondText = factLines[selectedIndex[currentMenu]];
        	   }
        	   else {
        		   midlet.game.textRenderer.secondText = factLines[randomIndex];
                   
        	   }
               midlet.game.textRenderer.wrapSecondText(180, 60, null, 10);
               midlet.game.textRenderer.drawSecondLines(g, 60, 255, this.midlet.game.fontStore.boxFonts[1], 20, 10);
               
               // Popups are drawn after the list so they cover it. The quit prompt appears only
               // over the pause menu, while the exit and restart prompts depend only on their
               // flags.
               if (this.currentMenu == 4 && quitPromptShown) {
            	   midlet.gameScreen.drawPopup(g);
            	   midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], menuItems[9][0], Screen.centerX, Screen.centerY - 14, 17, 14);
               }
               if (exitPromptShown) {
            	   midlet.gameScreen.drawPopup(g);
            	   midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], menuItems[8][0], Screen.centerX, Screen.centerY - 14, 17, 14);
               }
               if (confirmPending) {
            	   midlet.gameScreen.drawPopup(g);
            	   midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], menuItems[10][0], Screen.centerX, Screen.centerY - 14 - 2, 17, 14);
            	   midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], menuItems[10][1], Screen.centerX, Screen.centerY + 2, 17, 14);
               }
            break;
        }
        case 1: // about
            // The text pages share one layout: a black panel, a bar, a title, the renderer's
            // pre-wrapped scrolling lines, and a footer taken from the last factItems row (entry 3
            // for about, 1 for how to play, 0 for controls).
            g.setColor(0x000000);
            g.fillRect(59, 72, 177, 171);
            drawHighlight(g, 50, 86);

            midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], "ABOUT", 54, 88, 20, 14);


            midlet.game.textRenderer.drawLines(g, 67, 108, this.midlet.game.fontStore.scrollFonts[1], 20, 12);

	            factLines = this.factItems[this.factItems.length - 1];
	            midlet.game.textRenderer.secondText = factLines[3];
	            midlet.game.textRenderer.wrapSecondText(180, 60, null, 10);
	            midlet.game.textRenderer.drawSecondLines(g, 60, 255, this.midlet.game.fontStore.boxFonts[1], 20, 10);
	              
	             break;
         case 2: // how to play
            g.setColor(0x000000);
            g.fillRect(59, 72, 177, 171);
            drawHighlight(g, 50, 86);
           
            midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], "HOW TO PLAY", 54, 88, 20, 14);

            midlet.game.textRenderer.drawLines(g, 67, 108, this.midlet.game.fontStore.scrollFonts[1], 20, 12);

	            factLines = this.factItems[this.factItems.length - 1];
	            midlet.game.textRenderer.secondText = factLines[1];
	            midlet.game.textRenderer.wrapSecondText(180, 60, null, 10);
	            midlet.game.textRenderer.drawSecondLines(g, 60, 255, this.midlet.game.fontStore.boxFonts[1], 20, 10);

                break;
            
        case 3: // stats

            // drawStatsScreen fills the whole screen, covering the background drawn above.
            drawStatsScreen(g);
        	
            break;
            case 7: // controls
            	g.setColor(0x000000);
                g.fillRect(59, 72, 177, 171);
                drawHighlight(g, 50, 86);
             
                midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], "CONTROLS", 54, 88, 20, 14);
                
               
                midlet.game.textRenderer.drawLines(g, 67, 108, this.midlet.game.fontStore.scrollFonts[1], 20, 12);
                factLines = this.factItems[this.factItems.length - 1];
                midlet.game.textRenderer.secondText = factLines[0];


	            midlet.game.textRenderer.wrapSecondText(180, 60, null, 10);
	            midlet.game.textRenderer.drawSecondLines(g, 60, 255, this.midlet.game.fontStore.boxFonts[1], 20, 10);

                break;

        case 5: // fact screen
            g.setColor(0x000000);
            g.fillRect(59, 72, 177, 171);
            drawHighlight(g, 50, 86);
           
            midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[0], "HOW TO PLAY", 54, 88, 20, 14);

            midlet.game.textRenderer.drawLines(g, 67, 108, this.midlet.game.fontStore.scrollFonts[1], 20, 12);


            // The fact page uses factLines as last set by a key handler, with the random index.
            midlet.game.textRenderer.secondText = factLines[randomIndex];
            midlet.game.textRenderer.wrapSecondText(180, 60, null, 10);
            midlet.game.textRenderer.drawSecondLines(g, 60, 255, this.midlet.game.fontStore.boxFonts[1], 20, 10);
          	  
             break;

         case 6: // goodies
         	drawGoodieScreen(g);
            break;
        }

        // Soft key labels are drawn for every menu except the pause menu.
        this.drawn = true;
        if(this.currentMenu !=4){
        midlet.gameScreen.drawSoftKeys(g, midlet.game.overlayState);
        }
       
        // Overlay the "Press 5 to Continue" prompt
        if (showingMessage) {
            // Drawn last so it covers everything. drawString anchor 17 is Graphics.TOP |
            // Graphics.HCENTER, centring the text on x 120.
            g.setColor(0x000000);
            g.fillRect(0, 160, 240, 60);
            g.setColor(255, 255, 255);
            g.drawString("Press 5 to Continue", 120, 180, 17);
        }
    }

    private  void drawGoodieScreen(Graphics g) {
        // Each paint advances the slide one step. Sliding left, the image moves 20 pixels per
        // frame from 120 until it is not past 30, jumps to 210, switches to the previous goodie (1
        // wraps to 15) and then moves in until it is clamped to 120. Example: 120, 100 ... 20,
        // then 210, 190 ... 130, 110 becomes 120.
        if (slidingLeft) {
            switch (slideStep) {
                case 0:
                    if (goodieX  > 30) {
                        goodieX   -= 20;
                        break;
                    }
                    goodieX       = 210;
                    slideStep           = 1;
                    if (goodieNumber > 1) {
                        goodieNumber--;
                    } else {
                        goodieNumber = 15;
                    }
                    break;
                case 1:
                    if (goodieX > 120) {
                        goodieX   -= 20;
                    } else {
                        goodieX   = 120;
                        slideStep       = 0;
                        slidingLeft   = false;
                    }
                    break;
            }
        } else if (slidingRight) {
            // Mirror of the left slide: out to 210, re-enter from 30, next goodie with 15 wrapping
            // to 1, and stop at 120.
            switch (slideStep) {
                case 0:
                    if (goodieX  < 210) {
                        goodieX   += 20;
                        break;
                    }
                    goodieX       = 30;
                    slideStep           = 1;
                    if (goodieNumber < 15) {
                        goodieNumber++;
                    } else {
                        goodieNumber = 1;
                    }
                    break;
                case 1:
                    if (goodieX  < 120) {
                        goodieX   += 20;
                    } else {
                        goodieX   = 120;
                        slideStep       = 0;
                        slidingRight  = false;
                    }
                    break;
            }
        } else {
            goodieX = 120;
        }
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the second header copy ends at y 320.
        // The layout assumes a 240x320 screen.
        g.drawImage(midlet.gameScreen.headerImage, 0, 0, 20);
        g.drawImage(midlet.gameScreen.headerImage, 0, 320, 36);
        g.setColor(0x000000);
        g.fillRect(0, 40, 240, 240);
           
        g.drawImage(midlet.game.fontStore.strips[5], 0, 20, 20);
        g.drawImage(midlet.game.fontStore.strips[5], 0, 260, 20);
        
        g.setColor(0xFFFFFF);
        g.fillRect(30, 70, 180, 190);
        // Unlocked goodies show their image centred (anchor 3 is HCENTER | VCENTER) inside a clip
        // over the white panel, so the slide is cut at the panel edges. The name is drawn above
        // the panel.
        if (goodieUnlocked[goodieNumber - 1]) {
        	g.setClip(30, 70, 180, 180);
        	g.drawImage(goodieImages[goodieNumber - 1], goodieX, Screen.centerY, 3);
            g.setClip(0, 0, 240, 320);
        	 midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[2], goodieNames[goodieNumber - 1], 120, 60, 33, 14);
            
        } else {
        	g.setClip(30, 70, 180, 180);
        	g.drawImage(goodieLock, goodieX, Screen.centerY, 3);
        	
        	
        	  // Locked goodies name the section that unlocks them, in groups of three: goodies 1
        	  // to 3 map to section 0, and goodie 7 maps to section 2.
        	  if (goodieNumber < 4) {
                  unlockSection = 0;
              } else if (goodieNumber < 7) {
                  unlockSection = 1;
              } else if (goodieNumber < 10) {
                  unlockSection = 2;
              } else if (goodieNumber < 13) {
                  unlockSection = 3;
              } else if (goodieNumber < 16) {
                  unlockSection = 4;
              }
        	  g.setClip(0, 0, 240, 320);
        	 midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[2], ("Unlock in "+midlet.game.sectionNames[unlockSection]), 120, 60, 33, 14);
            
        }

        int dotSizeSmall = 8;
        int dotSizeLarge = 10;

        int dotOffset;
        int dotSize;
        int dotTopY;
        
        g.setClip(0, 0, 240, 320);
        // Fifteen page dots, 15 pixels apart. The current goodie gets a larger light dot shifted
        // one pixel left and up; other unlocked goodies are red and the rest grey. Example: dot 4
        // is at x 70, or x 69 when current.
        for (byte iGoodie = 0; iGoodie < 15; iGoodie++) {

            dotOffset      = dotSizeSmall + 2;
            dotSize       = dotSizeSmall;
            dotTopY         = 270;
            g.setColor(0x434343);

            if (iGoodie == goodieNumber-1) {
                dotOffset  = dotSizeLarge - 1;
                dotSize   = dotSizeLarge;
                dotTopY     = 269;
                g.setColor(0xEBEBEB);
            }
            if (goodieUnlocked[iGoodie] && !(iGoodie == goodieNumber-1)) {
            	g.setColor(0xFF0000);
            }
            g.fillArc(15*iGoodie + dotOffset, dotTopY, dotSize, dotSize, 0, 360);
        }

        // Navigation arrows
        midlet.game.textRenderer.drawArrow(g, (byte)2, 1, 160, 8);
        midlet.game.textRenderer.drawArrow(g, (byte)3, 230, 160, 8);
    }

    /** Draw the game stats screen */
    private void drawStatsScreen(Graphics g) {
        // Labels run down the left at x 50 from y 125 in steps of 24. The values at x 160 line up
        // row by row: plays, total, best, average (a dash when 0) and totalScore.
        g.setColor(0xffffff);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.drawImage(midlet.gameScreen.headerImage, 0, 0, 20);
        midlet.gameScreen.drawTeam(g, selectedSection);
          g.drawImage(midlet.gameScreen.badgeImage, midlet.gameScreen.badgeX, midlet.gameScreen.badgeY, 20);
        midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], "GAME STATS", 120, gameStatsY, 17, 14);

        
        g.setColor(255, 0, 0);
        midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], midlet.game.sectionNames[statsIndex], 120, scoreY, 17, 14);

        int leftY = midlet.game.marginTop + 55;
        int rightY = midlet.game.marginTop + 55;

        for (int i = 0; i < this.currentItems.length; i++) {
           midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], currentItems[i], 50, titleY + statsStartY + i * lineSpacing, 20, 14);
        }
        midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], ": " + statCounts[statsIndex], 160, titleY + statsStartY + 0 * lineSpacing, 20, 14);
        midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], ": " + statTotals[statsIndex], 160, titleY + statsStartY + 1 * lineSpacing, 20, 14);
        midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], ": " + statMaxes[statsIndex], 160, titleY + statsStartY + 2 * lineSpacing, 20, 14);
        if (statAverages[statsIndex] == 0) {
           midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], ": " + "-", 160, titleY + statsStartY + 3 * lineSpacing, 20, 14);
        } else {
           midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], ": " + statAverages[statsIndex], 160, titleY + statsStartY + 3 * lineSpacing, 20, 14);
        }
        midlet.game.textRenderer.drawText(g, this.midlet.game.fontStore.fonts[1], ": " + totalScore, 160, titleY + statsStartY + 4 * lineSpacing, 20, 14);



	    // Builds two small white triangles from 1-pixel columns at marginTop + 55, pointing left
	    // at x 55 and right at x 181, beside the section name that left and right change.
	    g.setColor(255, 255 ,255);
	    g.fillRect(60, leftY - 5, 1, 11);
	    g.fillRect(59, leftY - 4, 1, 9);
	    g.fillRect(58, leftY - 3, 1, 7);
	    g.fillRect(57, leftY - 2, 1, 5);
    	g.fillRect(56, leftY - 1, 1, 3);
    	g.fillRect(55, leftY, 1, 1);
    
        g.setColor(255, 255, 255);
        g.fillRect(181, rightY, 1, 1);
        g.fillRect(180, rightY - 1, 1, 3);
        g.fillRect(179, rightY - 2, 1, 5);
        g.fillRect(178, rightY - 3, 1, 7);
        g.fillRect(177, rightY - 4, 1, 9);
        g.fillRect(176, rightY - 5, 1, 11);

    }

    // === INPUT HANDLING ===
    /** Handle left soft key press: selects the current item */
    public final void onLeftSoftKey() {
         // Only the menu list and the fact page act on select. Text pages, stats and goodies
         // ignore it.
         if (showingMessage) return;        // ignored until the prompt is dismissed
        System.out.println("herer in left soft key of menu");
        switch(this.screenState) {

        case 0:
        case 5:
            handleSelect(currentMenu, selectedIndex[currentMenu]);
            break;
        }
    }

    /** Handle right soft key press (back) */
    public final void onRightSoftKey() {
        if (showingMessage) return;
        // Back depends on the page. On list menus it first dismisses any prompt, and from help or
        // goodies opened in the pause menu it returns to the pause menu rather than the main menu.
        switch (screenState) {
        case 0: // menu list
        	switch (currentMenu) {
        	case 0:
        		if (exitPromptShown) {
        			exitPromptShown = false;
                }
        		break;
        	case 1: // help submenu
        		// Back to the pause menu with its help row (2) selected. pausedInGame then takes
        		// the tutorialStarted value, so it stays set only while a tutorial is running.
        		if (pausedInGame) {
        			System.out.println("from paused help");
        			Screen.screenMode = 4;
        			this.screenState = 0;
        			currentMenu = 4;
        			selectedIndex[currentMenu] = 2;
        			currentItems = this.menuItems[this.currentMenu];
                
        			midlet.game.sound.stop();
        			pausedInGame = midlet.gameScreen.tutorialStarted;
        			
                } else if (!pausedInGame) {
                	System.out.println("herre in  menu back");
                	currentMenu = 0;
                	currentItems = this.menuItems[this.currentMenu];
                	midlet.gameScreen.tutorialStarted = false; // the pause menu keeps it until RESUME or the quit
                	
                	
                }
        		break;
        	case 2:
        		if (confirmPending) {
                	confirmPending = false;
                } else{
                	currentMenu = 0;
                    currentItems = this.menuItems[this.currentMenu];
                }
        		break;
        	case 3:
        		// Menu 3 resets its own scroll and selection before returning to the level list.
        		scrollOffset[currentMenu] = 0;
        		selectedIndex[currentMenu] = 0;
    			currentMenu = 2;
    			currentItems = this.menuItems[this.currentMenu];
        		break;
        	case 4:
        		if(quitPromptShown){
        			quitPromptShown = false;
        		}
        		break;	
			}
        	break;
        case 3: // stats
        	
        	currentMenu = 0;
        	currentItems = this.menuItems[this.currentMenu];
            screenState = 0;
            break;
        case 5:
        	screenState = 0;
    		scrollOffset[currentMenu] = 0;
    		selectedIndex[currentMenu] = 0;
			currentMenu = 2;
			currentItems = this.menuItems[this.currentMenu];
        	break;
        case 1:
        case 2:
        case 7:
            screenState = 0;
            break;
        case 6: // goodies
            if (pausedInGame) {
                Screen.screenMode = 4;
                screenState = 0;
                currentMenu = 4;
                pausedInGame = false;
                midlet.game.sound.stop();
                break;
            }

            // After a match, back from the carousel continues play. The puzzle index advances up
            // to 15, except in sections 5 and 6. A pending bonus shows the curtain with message 9;
            // reaching 15 starts bonus section 6 with message 16; otherwise the next puzzle of the
            // same section starts.
            if (midlet.gameScreen.afterMatch) {
            	
            	Screen.screenMode = 5;
            	if(!(midlet.game.puzzleSection==5 || midlet.game.puzzleSection==6)&& midlet.game.puzzleIndex <15)
            		midlet.game.puzzleIndex = midlet.game.puzzleIndex + 1;
            	midlet.gameScreen.reset();
                if (midlet.game.bonusPending) {
                    midlet.game.resetCurtain();
                	midlet.game.overlayState = 7;
                    midlet.gameScreen.messageType = 9;
                    midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                    midlet.game.bonusPending = false;
                } else if (midlet.game.puzzleIndex>= 15) {
                    midlet.game.bonusPending = true;
                    midlet.game.bonusMode = true;
                	midlet.game.midwayShown = false;
                	midlet.game.goalRevealed = false;
                	midlet.game.puzzleSection = 6;
                    midlet.game.initPuzzle(false);
                    midlet.gameScreen.reset();
                    midlet.game.inputLocked = false;
                	midlet.game.timerStopped = false;
                	midlet.game.midwayShown = false;
                    midlet.game.setTimeLimit(selectedSection);
                    midlet.game.startStripes(selectedSection);
                    Screen.screenMode = 5;
                    GameScreen.state = 0;
                    midlet.gameScreen.messageType = 16;
                    midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                	midlet.game.overlayState = 0;

                } else {
                	midlet.game.overlayState = 0;
                	midlet.game.midwayShown = false;
                	midlet.game.goalRevealed = false;
                	midlet.gameScreen.prepare(selectedSection);
                    midlet.game.initPuzzle(false);
                	midlet.game.inputLocked = false;
                	midlet.game.timerStopped = false;
                	midlet.game.midwayShown = false;
                    midlet.game.setTimeLimit(selectedSection);
                    midlet.game.startStripes(selectedSection);
                    GameScreen.state = 0;
                    midlet.gameScreen.messageType = 0;
                    midlet.gameScreen.messageId = midlet.gameScreen.messageFor(midlet.gameScreen.messageType);
                }
            } else {
                currentMenu = 0;
                currentItems = this.menuItems[this.currentMenu];
                screenState = 0;
                System.out.println("2.......");
	                
            }
            break;
        }
        // Refreshes the footer facts for whatever menu is now current, drawing a new random fact
        // for menus 3 and 5. factItems must have a row for that menu number.
        if (this.currentMenu == 3 || this.currentMenu == 5) {
            factLines = this.factItems[this.currentMenu];
            randomIndex = midlet.game.randomInt(factLines.length);
        } else {
        	factLines = this.factItems[this.currentMenu];
        }
    }

    /** Handle fire/select key */
    private void onFire() {
         // Fire first dismisses the Press 5 prompt and restarts music unless returning after a
         // match or into a pause. Otherwise it acts as select.
         if (showingMessage) {
            // "Press 5 to Continue"
        	System.out.println("inside fire key");
        	showingMessage = false;
              if(midlet.game.soundOn && !(midlet.gameScreen.afterMatch)&&!(pausedInGame))
              midlet.game.sound.play((byte)0);
            return;
        }
         else{
        	 onLeftSoftKey();
         }
    }

    /** Move menu selection up */
    private void moveUp() {
        // Moving up saves the old row and cursor for the slide, parks the new cursor at
        // rightColumnX so updateSlide brings it in, and bumps scrollSpeed with the balls running
        // upward.
        if (showingMessage) return;
        switch(this.screenState) {

        case 0: 		// menu list
        			
        		switch (currentMenu) {
        			case 0:
                		if (exitPromptShown)
                            return;

                		// remember the old selection for the slide animation
                		prevIndex = (byte) selectedIndex[currentMenu];
                		prevCursorX = cursorX;
                		// Stops at minIndex and then wraps to the last row, scrolling so it sits
                		// at the bottom of the window. Example: 8 rows with visibleCount 7 gives
                		// offset 1, which is minIndex.
                		if (selectedIndex[currentMenu] > minIndex) {
                			selectedIndex[currentMenu]--;
                		} else {
                			selectedIndex[currentMenu] = currentItems.length - 1;
                			scrollOffset[currentMenu] = selectedIndex[currentMenu] - visibleCount[currentMenu] + 1;
                			if (scrollOffset[currentMenu] < minIndex) {
                				scrollOffset[currentMenu] = minIndex;
                		}
                		}

                    cursorX = rightColumnX;
                		selectedWidth = this.getTextWidth(selectedIndex[currentMenu], 14);

                	scrollSpeed++;
                	scrollingUp = true;
                	animating = true;
                		break;
            case 1:
            case 4:
                    if (currentMenu == 4)
                        System.out.println("hererrer in submenu up");
                		if(quitPromptShown)
                        return;
                prevIndex = (byte) selectedIndex[currentMenu];
                        prevCursorX = cursorX;
                       // Help and pause menus wrap from row 0 to the last row, with the offset
                       // placing it at the bottom of the window and clamped at 0.
                       if (selectedIndex[currentMenu] > 0) {
                   System.out.println(selectedIndex[currentMenu]+">"+(visibleCount[currentMenu] - 1)+"currentMenuNumber "+ currentMenu);
                    selectedIndex[currentMenu]--;
                    if (selectedIndex[currentMenu] >= visibleCount[currentMenu] - 1)
                        scrollOffset[currentMenu]--;
                       } else {
                            System.out.println("hererrer in submenu up2222222222");
                    selectedIndex[currentMenu] = currentItems.length - 1;
                    scrollOffset[currentMenu] = selectedIndex[currentMenu] - visibleCount[currentMenu] + 1;
                    if (scrollOffset[currentMenu] < 0)
                        scrollOffset[currentMenu] = 0;
                    }
                	
                    cursorX = rightColumnX;
            
                    selectedWidth = this.getTextWidth(selectedIndex[currentMenu], 14);
                   
                    scrollSpeed++;
                    scrollingUp = true;
                
                	 animating = true;
                break;
            	case 2:
            	case 3:
            		// no level unlocked beyond the first
        		if (maxIndices[currentMenu] < 1 && currentMenu == 2)
                return;
            prevIndex = (byte) selectedIndex[currentMenu];
            prevCursorX = cursorX;
            if (selectedIndex[currentMenu] > 0) {
                selectedIndex[currentMenu]--;
                if (selectedIndex[currentMenu] >= visibleCount[currentMenu] - 1)
                    scrollOffset[currentMenu]--;
            }
            else {
            	if (currentMenu==2 )
                selectedIndex[currentMenu] = maxIndices[currentMenu];
                scrollOffset[currentMenu] = selectedIndex[currentMenu] - visibleCount[currentMenu] + 1;
            	
                if (scrollOffset[currentMenu] < 0)
                    scrollOffset[currentMenu] = 0;
            }
            
            cursorX = rightColumnX;
            selectedWidth = this.getTextWidth(selectedIndex[currentMenu], 14);
            scrollSpeed++;
            scrollingUp = true;
                	 animating = true;
                	 break;
            }	
            break;

        case 1:
        case 2:
        case 4:
        case 5:
        case 7:
             // On the text pages up and down do not select anything; they forward a step to the
             // renderer's own scroll position.
             midlet.game.textRenderer.scroll(-1);
            break;
        }

    }

    // === ANIMATION ===

    /** Advance background ball scrolling */
    public final void updateScroll() {
        // Balls move by scrollSpeed in the current direction. Going down, a ball past lastBallY +
        // rowHeight wraps to scrollStart; going up, one at or above 2 * scrollStart wraps to
        // lastBallY. Example with rowHeight 24: down wraps at 288 to -24, up wraps at -48 to 264.
        if (!scrollingUp) {
            scrollDelta = scrollSpeed;
        } else if (scrollingUp == true) {
            scrollDelta = (short)(-scrollSpeed);
        }

        for (int i = 0; i < rowCount; i++) {
            ballYs[i] += scrollDelta;
            if (ballYs[i] >= lastBallY + rowHeight && !scrollingUp) {
                // Ball has scrolled off bottom, wrap to top
                ballYs[i] = scrollStart;
                } else if ((ballYs[i] <= 2*scrollStart) && scrollingUp) {
                	// Ball has scrolled off top, wrap to bottom
                	ballYs[i] = lastBallY;
                }
        }
        // Decays the burst from repeated presses by one per frame. Example: 4, 3, 2, then it stays
        // at 1.
        if (scrollSpeed > 1)
            scrollSpeed--;
    }

    /** Update cursor sliding animation */
    public final void updateSlide() {
        // Both cursors move 35 pixels per frame toward their targets and are clamped there, and
        // the slide ends once both have arrived. Example: rightColumnX 224 and a 50-pixel label
        // give a rest X of 122; cursorX goes 224, 189, 154, 122 while prevCursorX goes 122, 157,
        // 192, 224.
        if (!animating)
            return;

        // Slide the old cursor out to the right
        if (prevCursorX < rightColumnX)
            prevCursorX += leftColumnX / 2;
        if (prevCursorX >= rightColumnX)
            prevCursorX = rightColumnX;

        // Slide the new cursor in to the left
        if (cursorX > leftColumnX + 2 + selectedWidth) {
            cursorX -= leftColumnX / 2;
        }
        
        if (cursorX <= leftColumnX + 2 + selectedWidth) {
        	cursorX = (short)(leftColumnX + 2 + selectedWidth);
        }
        if (prevCursorX >= rightColumnX && cursorX <= leftColumnX + 2 + selectedWidth)
            animating = false;
    }

    // =========================================================
    //  INPUT
    // =========================================================
    /** Move menu selection down */
    private void moveDown() {
        if (showingMessage) return;
        switch(this.screenState) {

        case 0: 		// menu list
        	
        		switch (currentMenu) {
        		case 0:
        			if (exitPromptShown)
                        return;

        			// remember the old selection for the slide animation
                prevIndex = (byte) selectedIndex[currentMenu];
                prevCursorX = cursorX;
                        
                	// Advances up to maxIndices[0] and then wraps to minIndex with the scroll
                	// reset, so rows 0 or 1 to 7 stay within the 8-row window.
                	if (selectedIndex[currentMenu] < maxIndices[currentMenu]) {
                		selectedIndex[currentMenu]++;
                	} else {
                		selectedIndex[currentMenu] = minIndex;
                		scrollOffset[currentMenu] = minIndex;
                	}

                    cursorX = rightColumnX;
                		selectedWidth = this.getTextWidth(selectedIndex[currentMenu], 14);
                	scrollSpeed++;
                	scrollingUp = false;
                		animating = true;
                break;
            	case 1:
            	case 2:
                		if(quitPromptShown)
                        return;
                    
                		if (maxIndices[currentMenu] < 1 && currentMenu == 2)
                return;
                        prevIndex = (byte) selectedIndex[currentMenu];
                prevCursorX = cursorX;
                        // Help and level list advance to their maxIndices entry, scrolling once
                        // the index reaches visibleCount, and wrap to row 0 with scroll 0.
                        // Example: the level list shows 5 rows with maxIndices 2, so it never
                        // scrolls.
                        if (selectedIndex[currentMenu] < maxIndices[currentMenu]) {
                   selectedIndex[currentMenu]++;
                   if (selectedIndex[currentMenu] >= visibleCount[currentMenu])
                       scrollOffset[currentMenu]++;
                        } else {
                   selectedIndex[currentMenu] = 0;
                   scrollOffset[currentMenu] = 0;
                        }
                    cursorX = rightColumnX;
                    selectedWidth = this.getTextWidth(selectedIndex[currentMenu], 14);
                     scrollSpeed++;
                     scrollingUp = false;
                	 animating = true;
                break;
            	case 4:
            		
            		
            		System.out.println("here in down ---->>");
            		if (quitPromptShown)
                return;
            if (maxIndices[currentMenu] < 1 && currentMenu == 2)
                return;
            
            // The pause menu moves the same way. Its limit of 4 with 5 visible rows keeps all rows
            // on screen.
            prevIndex = (byte) selectedIndex[currentMenu];
            prevCursorX = cursorX;
            System.out.println("ha ha ha ha "+currentMenu);
            System.out.println(selectedIndex[currentMenu]+"<"+maxIndices[currentMenu]);
            if (selectedIndex[currentMenu] < maxIndices[currentMenu]) {
            	System.out.println(selectedIndex[currentMenu]+">="+visibleCount[currentMenu]);
                selectedIndex[currentMenu]++;
                if (selectedIndex[currentMenu] >= visibleCount[currentMenu])
                    scrollOffset[currentMenu]++;
            } else {
            	 System.out.println("here in down ---->>222222222");
                selectedIndex[currentMenu] = 0;
                scrollOffset[currentMenu] = 0;
            }
            cursorX = rightColumnX;
            selectedWidth = this.getTextWidth(selectedIndex[currentMenu], 14);
             scrollSpeed++;
             scrollingUp = false;
        	 animating = true;
            break;
            
            	}
        	
        	break;

        case 1: // about
        case 2: // how to play
        case 5:
        case 7:
            // Text pages forward down to the renderer's scroll.
            midlet.game.textRenderer.scroll(-2);
        	break;
        }

    }

    /** Move left / adjust value for the selected option */
    private void moveLeft() {
        if (showingMessage) return;
        // Left either starts the carousel slide, lowers the volume on a sound row, or steps the
        // stats section. Sound turned on with left starts at volume 3 and steps down to off.
        switch (currentMenu) {
        case 6: // goodie carousel
        	slidingLeft = true;
            break;
        case 0: 		// main menu
            int index = selectedIndex[currentMenu];

            switch (index) {
            case 4: // sound volume
            	
            	if(!midlet.game.soundOn){
            		midlet.game.soundOn = true;
            		midlet.game.volume    = 3;
            		midlet.game.sound.play((byte)0);
				} else if (midlet.game.volume>1){
					midlet.game.volume--;
					midlet.game.sound.play((byte)0);
				} else {
					midlet.game.soundOn = false;
					midlet.game.sound.stop();
					midlet.game.volume = 0;
				}
                break;

            default:
                break;
            }
            break;
        case 4://pause menu
            int index1 = selectedIndex[currentMenu];

            switch (index1) {
            case 1: // sound volume
            	
            	if(!midlet.game.soundOn){
            		midlet.game.soundOn = true;
            		midlet.game.volume    = 3;
            		midlet.game.sound.stop();
            		midlet.game.sound.play((byte)0);
				} else if (midlet.game.volume>1){
					midlet.game.volume--;
					midlet.game.sound.stop();
					midlet.game.sound.play((byte)0);
				} else {
					midlet.game.soundOn = false;
					midlet.game.sound.stop();
				}
                break;

            default:
                break;
            }
            break;
        // Stats section steps back and wraps from 0 to 4.
        case 7:
            if (statsIndex > 0)
            	statsIndex--;
            else
            	statsIndex = 4;
        break;
        }
        return;
    }

    /** Move right / adjust value for the selected option */
    private void moveRight() {
        if (showingMessage) return;
        // Right mirrors moveLeft: sound turned on starts at volume 1 and steps up to 3, then turns
        // off, and the stats section wraps from 4 to 0.
        switch (currentMenu) {
        case 6: // goodie carousel
        	slidingRight = true;
            break;
        case 0: 		// main menu
            int index = selectedIndex[currentMenu];

            switch (index) {
            case 4: // sound volume
            	if(!midlet.game.soundOn){
            		midlet.game.soundOn = true;
            		midlet.game.volume    = 1;
            		midlet.game.sound.play((byte)0);
				} else if (midlet.game.volume<3){
					midlet.game.volume++;
					midlet.game.sound.play((byte)0);
				} else {
					midlet.game.soundOn = false;
					midlet.game.sound.stop();
				}
                break;

            default:
                break;
            }
            break;
        case 4://pause menu
            int index1 = selectedIndex[currentMenu];

            switch (index1) {
            case 1: // sound volume
            	if(!midlet.game.soundOn){
            		midlet.game.soundOn = true;
            		midlet.game.volume    = 1;
            		midlet.game.sound.stop();
            		midlet.game.sound.play((byte)0);
				} else if (midlet.game.volume<3){
					midlet.game.volume++;
					midlet.game.sound.stop();
					midlet.game.sound.play((byte)0);
				} else {
					midlet.game.soundOn = false;
					midlet.game.sound.stop();
				}
                break;

            default:
                break;
            }
            break;
        case 7:
            if (statsIndex < 4)
            	statsIndex++;
            else
            	statsIndex = 0;
        break;
        }
        return;
    }

    // =========================================================
    //  SOFT KEYS
    // =========================================================
    /** Paint the soft key labels */
    public final void paintSoftKeyHints(Graphics g) {
         // While the Press 5 prompt is up, only that pair of labels is shown.
         if (showingMessage) {
             midlet.game.drawButtons(g, 6, 6);
             return;
         }

        switch(this.screenState) {

        case 0: // menu list
        case 5:
	            // Label pairs follow what the handlers do in each state. Every prompt (exit, quit,
	            // level restart) uses the pair 1 and 3, so the right key reads as dismissing the
	            // prompt.
	            if (this.currentMenu == 0) {
                	if (exitPromptShown)
                		midlet.game.drawButtons(g, 1, 3);
                	else
	                midlet.game.drawButtons(g, 1, 6);
	            }else if(this.currentMenu == 4){
	            	if(!quitPromptShown){
	            		midlet.game.drawButtons(g, 1, 6);
	            	} else {
	            		midlet.game.drawButtons(g, 1, 3);
	            	}
	            }	
	            else if (this.currentMenu == 2) {
	                if (confirmPending) {
	                	midlet.game.drawButtons(g, 1, 3);  
                	} else {
                midlet.game.drawButtons(g, 1, 0);
                	}
	            } else {
	                midlet.game.drawButtons(g, 1, 0);
	            }
        	break;
        case 3: // stats
            midlet.game.drawButtons(g, 6, 0);
            break;
        case 1: // about
        case 2: // how to play
        case 7:
        	midlet.game.drawButtons(g, 6, 0);
            break;

        case 4:
        	if(quitPromptShown){
        		midlet.game.drawButtons(g, 1, 3);
        	} else {
        		midlet.game.drawButtons(g, 1, 6);
        	}
            break;
        case 6: // goodies
        	// After a match the right key continues play rather than going back, so it gets a
        	// different label.
        	if (midlet.gameScreen.afterMatch) {
                midlet.game.drawButtons(g, 6, 5);
            } else {
                midlet.game.drawButtons(g, 6, 0);
            }
        break;
        }
    }

    // =========================================================
    //  PUBLIC INPUT
    // =========================================================
    /** Dispatch key events to handlers */
    public final void onKeyPressed(int keyCode) {
        // Both the device keys and the number keys 2, 4, 5, 6 and 8 are accepted, so phones
        // without a joystick can navigate.
        switch (keyCode) {
            case -5: case Canvas.KEY_NUM5: // Fire key
                onFire();
                break;
            case -2: case Canvas.KEY_NUM8: // Down / key 8
                moveDown();
                break;
            case -1: case Canvas.KEY_NUM2: // Up / key 2
            	System.out.println(" here up pressed");
                moveUp();
                break;
            case -3: case Canvas.KEY_NUM4: // Left / key 4
                moveLeft();
                break;
            case -4: case Canvas.KEY_NUM6: // Right / key 6
                moveRight();
                break;
            default:
                break;
        }
        // After any key, including unmapped ones, the footer facts are re-read for the current
        // menu. randomIndex is left unchanged here.
        factLines = this.factItems[currentMenu];
    }
}
