/*
 * Drives the first cooking level through its tutorial pages by key presses, then reads the scene's
 * private fields with Game.field to check lanes, grid contents, clearing and the character's
 * animation. The tiles helper counts filled grid cells, and tutorialPage waits for a given page
 * and presses left soft until that page goes away. Each take must wait for the tutorial page or
 * landing before it to settle, so the order of steps matters.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.AnimationCursor;
import unnamed.CookingScene;
import unnamed.CountdownTimer;
import unnamed.MenuScreen;

public class PlayTest {

    /**
     * Counts the cells of the 6 by 7 grid whose first value is not -1, so a grid with three placed
     * dishes returns 3.
     */
    private static int tiles(CookingScene scene) {
        int[][][] grid = (int[][][]) Game.field(scene, "grid");
        int count = 0;
        for (int row = 0; row < 6; row++) {
            for (int line = 0; line < 7; line++) {
                count += grid[row][line][0] == -1 ? 0 : 1;
            }
        }
        return count;
    }

    /**
     * Waits for state 9 and the given introStep, then presses left soft at most five times; the
     * loop stops as soon as the state or the step changes.
     */
    private static void tutorialPage(int step) {
        Game.waitFor(CookingScene.class, 9, 3000);
        Game.waitField("introStep", new Integer(step), 1000);
        for (int i = 0; i < 5 && Game.screen().counter == 9 && new Integer(step).equals(Game.field(Game.screen(), "introStep")); i++) {
            Game.press(Game.LEFT_SOFT);
        }
    }

    @Test
    public void theFirstLevelTeachesThenEqualDishesClearAndOthersGoBack() {
        Game.toMainMenu();
        Game.press(Game.SELECT);
        Game.pageThrough(4);
        Game.waitFor(MenuScreen.class, 2, 1000);
        Game.press(Game.LEFT_SOFT);
        tutorialPage(0);
        tutorialPage(1);
        Game.waitFor(CookingScene.class, 2, 1000);
        CookingScene scene = (CookingScene) Game.screen();

        Game.take(0);
        tutorialPage(2);
        tutorialPage(3);
        tutorialPage(4);
        Game.waitFor(CookingScene.class, 2, 1000);
        assertEquals(Boolean.FALSE, Game.field(scene, "firstLevel"));
        int[] lane = ((int[][]) Game.field(scene, "pendingRows"))[0];
        assertEquals("the dish sits in the first lane", 114, lane[2]);
        assertEquals(290, lane[3]);

        Game.take(0);
        Game.take(0);
        // The lanes are read before landing finishes so the assertions below can check the
        // reversed order: lane 2 lands in grid row 0 and lane 0 in row 2.
        int[][] lanes = (int[][]) Game.field(scene, "pendingRows");
        Game.waitField("landedCount", new Integer(0), 3000);
        int[][][] grid = (int[][][]) Game.field(scene, "grid");
        assertEquals("unequal dishes go back", 6, tiles(scene));
        for (int i = 0; i < 3; i++) {
            assertEquals(lanes[2 - i][0], grid[i][0][0]);
        }

        Game.take(0);
        Game.take(0);
        Game.take(1);
        Game.waitField("levelClearing", Boolean.TRUE, 3000);
        Game.waitField("levelClearing", Boolean.FALSE, 3000);
        assertEquals("equal dishes clear", 3, tiles(scene));

        ((CountdownTimer) Game.field(scene, "timer")).tick(80000);
        AnimationCursor character = (AnimationCursor) Game.field(scene, "renPlayer");
        for (int i = 0; i < 50 && character.getAnimIndex() == 0; i++) {
            Game.pause(20);
        }
        assertEquals("the character follows the time left", 1, character.getAnimIndex());
    }
}
