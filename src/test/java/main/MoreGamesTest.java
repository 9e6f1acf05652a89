/*
 * Checks that the more-games item asks first, that right soft closes the question, and that left
 * soft ends the app with its url in the printed output.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import unnamed.MenuScreen;

public class MoreGamesTest {

    @Test
    public void moreGamesAsksThenOpensTheLinkAndEnds() {
        MenuScreen menu = Game.toMainMenu();
        Game.press(Game.RIGHT);
        Game.press(Game.SELECT);
        assertEquals("it asks first", Boolean.TRUE, Game.field(menu, "quitDialogOpen"));
        Game.press(Game.RIGHT_SOFT);
        assertEquals("right soft declines", Boolean.FALSE, Game.field(menu, "quitDialogOpen"));
        Game.press(Game.SELECT);
        // Capture starts before the confirming key, so the url is caught.
        ByteArrayOutputStream printed = QuitTest.capture();
        Game.press(Game.LEFT_SOFT);
        assertTrue(QuitTest.waitForTheEnd(printed).indexOf(Game.start().url) >= 0);
    }
}
