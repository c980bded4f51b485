/*
 * Fills the stored score table with scores 100 to 1000, then checks that 550 goes between 600 and
 * 500 and that 100 falls off, leaving 200 lowest.
 */
package bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreTableTest {

    @Test
    public void entriesKeepTheirOrderAndTheLowestRowFallsOff() {
        Scores table = new Scores();
        assertFalse(table.isHighScore(0));
        for (int i = 1; i <= 10; i++)
            table.addHighScore(i * 100, "P" + i, i);
        // A score equal to the lowest row does not qualify; one point more does.
        assertFalse(table.isHighScore(100));
        assertTrue(table.isHighScore(101));
        table.addHighScore(550, "MID", 3);
        assertEquals("P10", table.readScoreNames(0));
        assertEquals("MID", table.readScoreNames(5));
        assertEquals("3", table.readScoreLevels(5));
        assertEquals("550", table.readScoreValues(5));
        assertEquals("500", table.readScoreValues(6));
        assertEquals("200", table.readScoreValues(9));
    }
}
