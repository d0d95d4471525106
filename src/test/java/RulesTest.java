/*
 * Tests that wrapping keeps text inside its box, that a word counts when selected from either end
 * but not off its line, and that the rating and score drop as the time taken grows. Each test gets
 * its state from Host, then works the screen objects directly and reads their fields.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// The rules that the jobs rest on: wrapping, word checks and the rating of a puzzle.
public class RulesTest {

    @Test(timeout = 60000)
    public void wrappingKeepsEveryLineInsideItsWidth() throws Exception {
        MainMidlet m = Host.start();
        ScrollText text = new ScrollText(m);
        String words = "Find each word of the list in the grid before the clock runs out";
        text.text = words;
        text.wrapText(100, 170, null, 12);
        assertTrue(text.lineCount > 2);
        // The wrapped text keeps every word and marks line breaks with '|', so swapping '|' back
        // to spaces must give the input unchanged.
        assertEquals(words, text.text.replace('|', ' '));
        for (int i = 0; i < text.lines.size(); i++) {
            assertTrue(text.measureText((String) text.lines.elementAt(i), 12) <= 100);
        }
        assertEquals("170 / (12 + 5)", 10, text.visibleLines);
        text.text = "GOALKEEPERSGOALKEEPERSGOALKEEPERS";
        text.wrapText(100, 170, null, 12);
        assertTrue("a word wider than the box is split", text.lineCount > 1);
        text.text = "";
        text.wrapText(100, 170, null, 12);
        assertEquals("an empty text is one empty line", 1, text.lineCount);
        StringBuffer many = new StringBuffer();
        for (int i = 0; i < 100; i++) {
            many.append("a ");
        }
        // The long unbroken word comes after a hundred short ones, so the check shows that
        // splitting still holds deep into a long text.
        text.text = many.append("GOALKEEPERSGOALKEEPERSGOALKEEPERSGOALKEEPERS").toString();
        text.wrapText(100, 170, null, 12);
        for (int i = 0; i < text.lines.size(); i++) {
            assertTrue(text.measureText((String) text.lines.elementAt(i), 12) <= 100);
        }
    }

    @Test
    public void wordsCountEitherWayButNotOffTheirLine() throws Exception {
        MainMidlet m = Host.startSection(3);
        Screen game = m.game;
        int[] c = game.clueCoords;
        Host.select(c[2], c[3], c[0], c[1]);
        assertTrue("last letter first is the same word", game.wordFound[0]);
        // The end is moved one column sideways, right unless that would pass column 10, so the
        // selection leaves the word's line and must not count.
        Host.select(c[4], c[5], c[6] < 10 ? c[6] + 1 : c[6] - 1, c[7]);
        assertFalse(game.wordFound[1]);
        assertEquals(1, game.foundCount);
        assertFalse("GOAL is masked till revealed", game.goalRevealed);
        int[] goal = game.goalCoords;
        Host.select(goal[0], goal[1], goal[2], goal[3]);
        assertFalse(game.wordFound[game.wordFound.length - 1]);
        // Coordinates are 1-based: row goal[1]-1 and column goal[0]-1 index the grid, and the
        // hidden goal cell shows Z.
        assertEquals("Z", game.gridLetters[goal[1] - 1][goal[0] - 1]);
    }

    @Test
    public void ratingFollowsTheTimeTaken() throws Exception {
        MainMidlet m = Host.start();
        Screen game = m.game;
        // Pairs around the limits: 120 s gives 3 stars and 500 points, 121 gives 2 and 300, 180
        // still 2, 181 gives 1 and 250.
        int[] elapsed = {120, 121, 180, 181};
        int[] rating = {3, 2, 2, 1};
        int[] points = {500, 300, 300, 250};
        for (int i = 0; i < elapsed.length; i++) {
            game.puzzleSection = 3;
            // Score is reset on each pass because each expected value is the points for one puzzle
            // alone.
            game.score = 0;
            game.elapsed = elapsed[i];
            game.addScore();
            assertEquals(rating[i], game.rating);
            assertEquals(points[i], game.score);
        }
        // The message reflects the last pass, the 181 s one.
        m.gameScreen.messageFor(1);
        assertEquals("Score 250", m.gameScreen.messageLines[1]);
        assertEquals("Rating *", m.gameScreen.messageLines[2]);
    }
}
