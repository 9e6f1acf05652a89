/*
 * Walks the main menu: the item index wraps both ways, and the ranking, help and about pages each
 * open from their item and return to the item list, shown by optionState -1, on right soft.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.MenuScreen;

public class MainMenuTest {

    private static int item(MenuScreen menu) {
        return ((Integer) Game.field(menu, "selectedIndex")).intValue();
    }

    private static int page(MenuScreen menu) {
        return ((Integer) Game.field(menu, "optionState")).intValue();
    }

    @Test
    public void itemsWrapBothWaysAndEachPageGoesBack() {
        MenuScreen menu = Game.toMainMenu();
        Game.press(Game.LEFT);
        // Left from item 0 wraps to 6, the last; three rights then go 0, 1, 2.
        assertEquals(6, item(menu));
        for (int i = 0; i < 3; i++) {
            Game.press(Game.RIGHT);
        }
        assertEquals(2, item(menu));

        Game.press(Game.SELECT);
        assertEquals("the ranking board", 1, page(menu));
        Game.press(Game.RIGHT_SOFT);
        assertEquals(-1, page(menu));

        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        // Two rights from item 2 reach item 4, and left soft opens it like select.
        Game.press(Game.LEFT_SOFT);
        assertEquals("the help page", 2, page(menu));
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        int scrolled = Game.canvas().scrollIndex;
        assertTrue("down scrolls the help text", scrolled > 0);
        Game.press(Game.UP);
        assertTrue("up scrolls it back", Game.canvas().scrollIndex < scrolled);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(-1, page(menu));

        Game.press(Game.RIGHT);
        Game.press(Game.SELECT);
        assertEquals("the about page", 3, page(menu));
        Game.press(Game.RIGHT_SOFT);
        assertEquals(-1, page(menu));
        // Leaving the about page keeps its item, 5, selected.
        assertEquals(5, item(menu));
    }
}
