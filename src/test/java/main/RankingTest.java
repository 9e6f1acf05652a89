/*
 * Tests the canvas score table directly: rows stay in descending order, a new score must be
 * strictly higher than a stored one, and a full table of eight rows drops its lowest. The last
 * test encodes the table, writes it with level and total to the "kitchen" record, and checks that
 * a newly constructed canvas reads all of it back.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RankingTest {

    /**
     * Builds a table row in which only slot 3, the score, is set.
     */
    private static int[] entry(int score) {
        return new int[]{0, 0, 0, score};
    }

    @Test
    public void aNewScoreMustBeatAStoredOneAndIsRankedDescending() {
        MainCanvas canvas = Game.canvas();
        canvas.resetScores();
        // After a reset every stored score is 0, so a 0 only ties and fails while 1 beats it.
        assertFalse("a tie with the empty table is not enough", canvas.isNewHighScore(0));
        assertTrue(canvas.isNewHighScore(1));
        canvas.insertScore(entry(300));
        canvas.insertScore(entry(900));
        canvas.insertScore(entry(500));
        assertEquals(0, canvas.findScoreSlot(900));
        assertEquals(1, canvas.findScoreSlot(500));
        assertEquals(2, canvas.findScoreSlot(300));
        // After three inserts the zero rows are 3 to 7, and the search returns the last of them.
        assertEquals("the last of the equal rows", 7, canvas.findScoreSlot(0));
        assertEquals(-1, canvas.findScoreSlot(42));
    }

    @Test
    public void aFullTableDropsItsLowestScore() {
        MainCanvas canvas = Game.canvas();
        canvas.resetScores();
        for (int i = 1; i <= 8; i++) {
            canvas.insertScore(entry(i * 100));
        }
        // With 100 to 800 filling all eight rows, 100 only ties the lowest; 150 then pushes 100
        // out and takes slot 7.
        assertFalse(canvas.isNewHighScore(100));
        canvas.insertScore(entry(150));
        assertEquals(-1, canvas.findScoreSlot(100));
        assertEquals(7, canvas.findScoreSlot(150));
        assertEquals(0, canvas.findScoreSlot(800));
    }

    @Test
    public void theSavedRecordIsReadBackByANewStart() {
        MainCanvas canvas = Game.canvas();
        canvas.resetScores();
        canvas.insertScore(entry(1234));
        MainCanvas.currentLevel = 5;
        MainCanvas.totalScore = 6789;
        byte[] saved = canvas.encodeScores();
        MainCanvas.writeRecord("kitchen", saved);

        // The statics are zeroed so that 5 and 6789 can only come from the record read by the new
        // canvas.
        MainCanvas.currentLevel = 0;
        MainCanvas.totalScore = 0;
        MainCanvas restarted = new MainCanvas(Game.start());
        assertEquals(5, MainCanvas.currentLevel);
        assertEquals(6789, MainCanvas.totalScore);
        assertEquals(0, restarted.findScoreSlot(1234));
        assertArrayEquals(saved, restarted.encodeScores());
    }
}
