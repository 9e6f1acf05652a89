/*
 * Wins level 15 by clearing its board and follows the result to the menu's end state 5. One more
 * left soft resets level and score, both in memory and in the record.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.CookingScene;
import unnamed.MenuScreen;

public class EndTest {

    @Test
    public void winningTheLastLevelSavesShowsTheFireworksThenStartsAfresh() {
        Game.toMainMenu();
        Game.toLevel(15);
        Game.clearBoard();
        Game.waitFor(CookingScene.class, 4, 5000);
        Game.waitField("progress", new Integer(240), 1000);
        Game.press(Game.LEFT_SOFT);
        Game.waitField("resultPhase", new Integer(2), 3000);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor(MenuScreen.class, 5, 10000);
        // Offset 128 holds the saved level, one past the level 15 just won.
        assertEquals(16, Game.saved(128));

        Game.press(Game.LEFT_SOFT);
        Game.waitFor(MenuScreen.class, 3, 1000);
        assertEquals(0, MainCanvas.currentLevel);
        assertEquals(0, MainCanvas.totalScore);
        assertEquals(0, Game.saved(128));
        assertEquals(0, Game.saved(132));
    }
}
