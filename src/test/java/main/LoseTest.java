/*
 * Loses level 11 by a dish pushed off the top, with the total preset to 2500 so the loss ranks
 * first. Then it checks the rank and the saved score, pages through the story, and sees the same
 * level restart and end on time as well.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.CookingScene;
import unnamed.CountdownTimer;

public class LoseTest {

    @Test
    public void aDishPushedOffTheTopRanksANewBestThenTellsTheStoryAndRestarts() {
        Game.toMainMenu();
        MainCanvas.totalScore = 2500;
        CookingScene scene = Game.toLevel(11);
        // unequal dishes, again and again, push the lines up until one goes off the top
        int[] lines = {2, 0, 0, 0, 0, 3, 0, 2, 1, 2, 0, 6, 4, 1, 2};
        for (int i = 0; i < lines.length; i++) {
            Game.take(lines[i]);
        }
        Game.waitFor(CookingScene.class, 5, 3000);
        Game.waitField("progress", new Integer(240), 1000);
        Game.press(Game.LEFT_SOFT);

        Game.waitFor(CookingScene.class, 8, 1000);
        assertEquals("the new best blinks at the top", new Integer(0), Game.field(scene, "rankSlot"));
        assertEquals(2500, Game.saved(12));
        Game.press(Game.LEFT_SOFT);
        Game.waitFor(CookingScene.class, 7, 1000);
        // Left soft turns the story pages until levelDone is set; the press after the loop
        // restarts the level.
        for (int i = 0; i < 10 && Boolean.FALSE.equals(Game.field(scene, "levelDone")); i++) {
            Game.press(Game.LEFT_SOFT);
        }
        Game.press(Game.LEFT_SOFT);
        Game.waitFor(CookingScene.class, 2, 15000);
        assertEquals("the same level again", 11, MainCanvas.currentLevel);

        ((CountdownTimer) Game.field(Game.screen(), "timer")).tick(150000);
        // Running the timer on by 150000 ms ends this try in the same state 5.
        Game.waitFor(CookingScene.class, 5, 1000);
    }
}
