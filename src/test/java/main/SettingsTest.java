/*
 * Walks the settings option in the main menu: left and right switch the sound flag only on the
 * first row, and the clear row asks first, then resets level, total and score table. The cleared
 * record is read straight from the "kitchen" store, and a notice stays until left soft dismisses
 * it.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.MenuScreen;

public class SettingsTest {

    @Test
    public void soundTogglesAndClearingAsksThenSavesAnEmptyRecordAtOnce() throws Exception {
        MenuScreen menu = Game.toMainMenu();
        // Three rights and select reach the settings, where optionState is 0.
        for (int i = 0; i < 3; i++) {
            Game.press(Game.RIGHT);
        }
        Game.press(Game.SELECT);
        assertEquals(new Integer(0), Game.field(menu, "optionState"));

        assertFalse(MainCanvas.toggleOn);
        Game.press(Game.RIGHT);
        assertTrue(MainCanvas.toggleOn);
        Game.press(Game.LEFT);
        assertFalse(MainCanvas.toggleOn);

        // A stored score, level and total give the reset something to clear.
        Game.canvas().insertScore(new int[]{0, 0, 0, 700});
        MainCanvas.currentLevel = 4;
        MainCanvas.totalScore = 700;
        Game.press(Game.DOWN);
        assertEquals(new Integer(1), Game.field(menu, "settingIndex"));
        Game.press(Game.LEFT);
        assertFalse("left and right only switch the sound row", MainCanvas.toggleOn);
        Game.press(Game.SELECT);
        assertEquals("it asks first", Boolean.TRUE, Game.field(menu, "confirmFlag"));
        assertEquals(4, MainCanvas.currentLevel);
        Game.press(Game.LEFT_SOFT);
        assertEquals(0, MainCanvas.currentLevel);
        assertEquals(0, MainCanvas.totalScore);
        assertFalse(Game.canvas().isNewHighScore(0));
        RecordStore store = RecordStore.openRecordStore("kitchen", false);
        // Record 1 is read right after the confirming press, and all 136 of its bytes are zero.
        assertArrayEquals(new byte[136], store.getRecord(1));
        store.closeRecordStore();

        // Right soft leaves the notice up, left soft dismisses it, and another right soft leaves
        // the options with optionState -1.
        Game.press(Game.RIGHT_SOFT);
        assertEquals("the notice stays until confirmed", Boolean.TRUE, Game.field(menu, "resetDone"));
        Game.press(Game.LEFT_SOFT);
        assertEquals(Boolean.FALSE, Game.field(menu, "resetDone"));
        Game.press(Game.RIGHT_SOFT);
        assertEquals(new Integer(-1), Game.field(menu, "optionState"));
    }
}
