/*
 * Checks the exit path from the main menu: the menu asks for confirmation, shows a further page,
 * and right soft there stops the game loop. Standard output is captured before the last press so
 * the test can check that no link was printed.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import unnamed.MenuScreen;

public class QuitTest {

    /** Waits for the game loop to stop, and returns what was printed meanwhile. */
    static String waitForTheEnd(ByteArrayOutputStream printed) {
        // Polls the canvas's running flag up to 100 times at 20 ms, about two seconds; the 300 ms
        // pause afterwards gives late output time to reach the buffer.
        for (int i = 0; i < 100 && Boolean.TRUE.equals(Game.field(Game.canvas(), "running")); i++) {
            Game.pause(20);
        }
        assertEquals("the game ended", Boolean.FALSE, Game.field(Game.canvas(), "running"));
        Game.pause(300);
        return printed.toString();
    }

    static ByteArrayOutputStream capture() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing PrintStream over the buffer makes every later System.out print land in
        // it at once.
        System.setOut(new PrintStream(printed, true));
        return printed;
    }

    @Test
    public void exitAsksThenShowsTheMoreGamesPageWhereRightSoftEnds() {
        MenuScreen menu = Game.toMainMenu();
        Game.press(Game.LEFT);
        Game.press(Game.SELECT);
        assertEquals("it asks first", new Integer(4), Game.field(menu, "optionState"));
        Game.press(Game.LEFT_SOFT);
        Game.waitFor(MenuScreen.class, 6, 1000);
        ByteArrayOutputStream printed = capture();
        Game.press(Game.RIGHT_SOFT);
        assertTrue("no link is asked for", waitForTheEnd(printed).indexOf("http://") < 0);
    }
}
