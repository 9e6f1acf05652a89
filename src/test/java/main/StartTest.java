package main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameplayScreen;
import unnamed.MenuScreen;

public class StartTest {

    @Test
    public void soundQuestionLeadsThroughLogosAndLoadingToTheMainMenu() {
        assertTrue(Game.waitFor(GameplayScreen.class, 0, 5000));
        Game.press(Game.LEFT_SOFT);
        assertTrue(MainCanvas.toggleOn);
        assertTrue(Game.waitFor(GameplayScreen.class, 1, 1000));
        assertTrue(Game.waitFor(MenuScreen.class, 1, 15000));
        assertTrue(Game.waitFor(MenuScreen.class, 3, 15000));
    }
}
