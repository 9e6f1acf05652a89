/*
 * Opens the pause menu with right soft during level 1. It checks that the timer stops while the
 * menu shows, that the five items wrap and open sound, help and a restart question, and that
 * continuing runs the timer again. Hiding the canvas then pauses too, and the main-menu item leads
 * back to the menu.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CookingScene;
import unnamed.CountdownTimer;
import unnamed.MenuScreen;

public class PauseTest {

    /**
     * Presses down until the wanted item is selected, then select; the loop ends only because down
     * moves the selection by one and wraps.
     */
    private static void choose(CookingScene scene, int item) {
        while (((Integer) Game.field(scene, "selectedIndex")).intValue() != item) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.SELECT);
    }

    @Test
    public void thePauseMenuStopsTheTimerAndOffersItsFiveItems() {
        Game.toMainMenu();
        CookingScene scene = Game.toLevel(1);
        CountdownTimer timer = (CountdownTimer) Game.field(scene, "timer");
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor(CookingScene.class, 3, 1000);
        int left = timer.getRemainingSeconds();
        Game.pause(1500);
        assertEquals("the timer stops", left, timer.getRemainingSeconds());
        Game.press(Game.UP);
        // Up from item 0 wraps to the last item, 4.
        assertEquals("the items wrap", new Integer(4), Game.field(scene, "selectedIndex"));

        choose(scene, 2);
        // Right on the sound item sets the sound on.
        Game.press(Game.RIGHT);
        assertTrue("sound on", MainCanvas.toggleOn);
        Game.press(Game.RIGHT_SOFT);
        choose(scene, 3);
        assertEquals("help", new Integer(3), Game.field(scene, "menuAction"));
        Game.press(Game.RIGHT_SOFT);
        choose(scene, 1);
        assertEquals("restart asks first", new Integer(1), Game.field(scene, "menuAction"));
        Game.press(Game.RIGHT_SOFT);
        choose(scene, 0);
        Game.waitFor(CookingScene.class, 2, 1000);
        Game.pause(1500);
        assertTrue("the timer runs again", timer.getRemainingSeconds() < left);

        // hideNotify pauses the level like right soft, landing in state 3.
        Game.canvas().hideNotify();
        Game.waitFor(CookingScene.class, 3, 1000);
        choose(scene, 4);
        assertEquals("the main menu asks first", new Integer(4), Game.field(scene, "menuAction"));
        Game.press(Game.LEFT_SOFT);
        Game.waitFor(MenuScreen.class, 3, 10000);
        Game.waitField("subState", new Integer(2), 1000);
    }
}
