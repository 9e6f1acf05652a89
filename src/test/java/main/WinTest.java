/*
 * Clears level index 2 from a total of 500, reads the time score on the result screen, and checks
 * that the level becomes 3 and the total gains that score and a 1400 bonus. After the story pages,
 * the saved values at 128 and 132 must hold the level and total.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.CookingScene;
import unnamed.MenuScreen;

public class WinTest {

    @Test
    public void aClearedThirdLevelScoresShowsTheStoryThenSavesTheNextLevel() {
        Game.toMainMenu();
        MainCanvas.totalScore = 500;
        CookingScene scene = Game.toLevel(2);
        Game.clearBoard();
        Game.waitFor(CookingScene.class, 4, 5000);
        Game.waitField("progress", new Integer(240), 1000);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor(CookingScene.class, 6, 1000);
        Game.waitField("resultPhase", new Integer(2), 3000);
        int timeScore = ((Integer) Game.field(scene, "score")).intValue();
        Game.press(Game.LEFT_SOFT);

        assertEquals(3, MainCanvas.currentLevel);
        // For example, a time score of 300 gives 500 + 300 + 1400 = 2200.
        assertEquals("time score and level bonus go onto the total", 500 + timeScore + 1400, MainCanvas.totalScore);
        Game.waitFor(CookingScene.class, 10, 1000);
        Game.pageThrough(10);
        Game.waitFor(MenuScreen.class, 2, 10000);
        assertEquals(3, Game.saved(128));
        assertEquals(MainCanvas.totalScore, Game.saved(132));
    }
}
