/*
 * Without progress a new game tells the story, menu state 4, before the map, state 2. With
 * currentLevel 1 the map comes at once, and select starts the level, which passes states 0, 1 and
 * 2.
 */
package main;

import org.junit.Test;

import unnamed.CookingScene;
import unnamed.MenuScreen;

public class NewGameTest {

    @Test
    public void withoutProgressTheStoryComesBeforeTheMapAndWithProgressTheMapAtOnce() {
        Game.toMainMenu();
        Game.press(Game.SELECT);
        Game.waitFor(MenuScreen.class, 4, 1000);
        Game.pageThrough(4);
        Game.waitFor(MenuScreen.class, 2, 1000);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor(MenuScreen.class, 3, 1000);

        MainCanvas.currentLevel = 1;
        Game.press(Game.SELECT);
        Game.waitFor(MenuScreen.class, 2, 1000);
        Game.press(Game.SELECT);
        Game.waitFor(CookingScene.class, 0, 1000);
        Game.waitFor(CookingScene.class, 1, 10000);
        Game.waitFor(CookingScene.class, 2, 5000);
    }
}
