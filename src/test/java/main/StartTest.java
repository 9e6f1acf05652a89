/*
 * Follows start-up from the sound question through logos and loading to the title, answering left
 * soft so sound is on. When the title intro ends, it paints the screen into a 240 by 320 image and
 * compares pixel x 120 with x 20 on row 240; they must differ for the character to count as drawn.
 * Select then moves the title on.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameplayScreen;
import unnamed.MenuScreen;
import unnamed.Painter;

public class StartTest {

    @Test
    public void soundQuestionThenLogosLoadingTitleAndPressSelectToTheMainMenu() {
        Game.waitFor(GameplayScreen.class, 0, 5000);
        Game.press(Game.LEFT_SOFT);
        assertTrue("left soft turns sound on", MainCanvas.toggleOn);
        Game.waitFor(GameplayScreen.class, 1, 1000);
        // Loading can take long, so the menu states get up to 15 seconds each.
        Game.waitFor(MenuScreen.class, 1, 15000);
        Game.waitFor(MenuScreen.class, 3, 15000);
        assertEquals("the title's intro", new Integer(0), Game.field(Game.screen(), "subState"));
        Game.waitField("subState", new Integer(1), 5000);
        Image shot = Image.createImage(240, 320);
        Painter painter = new Painter();
        painter.setGraphics(shot.getGraphics());
        Game.screen().paint(painter);
        int[] character = new int[1], background = new int[1];
        shot.getRGB(character, 0, 1, 120, 240, 1, 1);
        shot.getRGB(background, 0, 1, 20, 240, 1, 1);
        assertTrue("the character stands on the title", character[0] != background[0]);
        Game.press(Game.SELECT);
        Game.waitField("subState", new Integer(2), 1000);
    }
}
