package main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.CookingScene;
import unnamed.GameState;
import unnamed.GameplayScreen;
import unnamed.MenuScreen;
import unnamed.RandomUtil;

/**
 * Starts the real MIDlet in MicroEmulator without a window, once per JVM, and drives it with
 * the key codes the emulator sends. Screen state is read through the screens' own fields.
 */
public final class Game {

    /**
     * Negative MIDP key codes, as MicroEmulator sends them for the soft, select and arrow keys.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private static TYApp app = null;

    /**
     * Synchronized with a null check so the MIDlet is launched at most once per JVM, and every
     * test drives the same running game.
     */
    public static synchronized TYApp start() {
        if (app == null) {
            // Starts a 240x320 device, the size that Painter and the layout assume.
            Headless.main(new String[]{"--resizableDevice", "240", "320", "--usesystemclassloader", "main.TYApp"});
            app = (TYApp) MIDletBridge.getCurrentMIDlet();
        }
        return app;
    }

    public static MainCanvas canvas() {
        return start().getCanvas();
    }

    /** Presses and releases a key, leaving the game loop a few frames for each. */
    public static void press(int keyCode) {
        canvas().keyPressed(keyCode);
        // Each wait of 100 ms lets the game loop see the press before the release, and the release
        // before the next key.
        pause(100);
        canvas().keyReleased(keyCode);
        pause(100);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object field(Object owner, String name) {
        try {
            return find(owner.getClass(), name).get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void setField(Object owner, String name, Object value) {
        try {
            find(owner.getClass(), name).set(owner, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * getDeclaredField sees only one class, so the search climbs to superclasses. This is how
     * GameState's counter is reached from a screen. setAccessible opens private fields.
     */
    private static Field find(Class type, String name) throws NoSuchFieldException {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            if (type.getSuperclass() == null) {
                throw e;
            }
            return find(type.getSuperclass(), name);
        }
    }

    /** Reads an int of the saved "kitchen" record: 12 is entry 0's score, 128 the level, 132 the total. */
    public static int saved(int offset) {
        try {
            // Opening with false throws if nothing has been saved yet. The game's data is record
            // 1.
            RecordStore store = RecordStore.openRecordStore("kitchen", false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            return RandomUtil.readInt(record, offset);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses left soft until the screen leaves the given state. */
    public static void pageThrough(int counter) {
        // At most 20 presses, so a state that never changes ends the loop instead of hanging.
        for (int i = 0; i < 20 && screen().counter == counter; i++) {
            press(LEFT_SOFT);
        }
    }

    public static GameState screen() {
        return (GameState) field(canvas(), "currentScreen");
    }

    /** Waits for the current screen to be of the given class in the given state. */
    public static void waitFor(Class type, int counter, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            GameState s = screen();
            // The class must match exactly; a subclass does not count.
            if (s != null && s.getClass() == type && s.counter == counter) {
                return;
            }
            pause(20);
        }
        GameState s = screen();
        throw new AssertionError("expected " + type.getName() + " in state " + counter + ", is "
                + (s == null ? "none" : s.getClass().getName() + " in state " + s.counter));
    }

    /** Waits for a field of the current screen to hold the value. */
    public static void waitField(String name, Object value, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // equals compares boxed values, so the value must have the field's wrapper type, such as
        // Integer for an int.
        while (!value.equals(field(screen(), name))) {
            // Fails with the field's last value once the timeout has passed.
            assertTrue("expected " + name + " to be " + value + ", is " + field(screen(), name), System.currentTimeMillis() < end);
            pause(20);
        }
    }

    /** From the start: answers the sound question, waits out the logos and the title, and opens the main menu. */
    public static MenuScreen toMainMenu() {
        start();
        // State 0 of the first screen is the sound question asked at launch. The 20 s covers the
        // logos and the title.
        waitFor(GameplayScreen.class, 0, 5000);
        press(RIGHT_SOFT);
        waitFor(MenuScreen.class, 3, 20000);
        // In subState 1 select opens the menu, which is subState 2.
        waitField("subState", new Integer(1), 5000);
        press(SELECT);
        waitField("subState", new Integer(2), 1000);
        return (MenuScreen) screen();
    }

    /** From the main menu: starts the level that currentLevel names, and waits until it is played. */
    public static CookingScene toLevel(int level) {
        // Set before select, so the menu starts this level.
        MainCanvas.currentLevel = level;
        press(SELECT);
        waitFor(MenuScreen.class, 2, 1000);
        press(LEFT_SOFT);
        waitFor(CookingScene.class, 2, 15000);
        return (CookingScene) screen();
    }

    private static boolean readyToTake(Object scene) {
        // A dish is taken only when dropping is allowed and nothing on the board is moving, so
        // each press acts on a still board.
        return Boolean.TRUE.equals(field(scene, "canDrop")) && !Boolean.TRUE.equals(field(scene, "dropPending"))
                && !Boolean.TRUE.equals(field(scene, "rowsSliding")) && !Boolean.TRUE.equals(field(scene, "rowsRetracting"))
                && !Boolean.TRUE.equals(field(scene, "levelClearing"));
    }

    private static void waitReady(Object scene) {
        long end = System.currentTimeMillis() + 5000;
        while (!readyToTake(scene)) {
            assertTrue("the board never settled", System.currentTimeMillis() < end);
            pause(20);
        }
    }

    /** Moves the cursor to a line and takes its front dish, once the board is still. */
    public static void take(int line) {
        Object scene = screen();
        waitReady(scene);
        while (((Integer) field(scene, "cursorColumn")).intValue() != line) {
            // UP raises cursorColumn and DOWN lowers it.
            press(((Integer) field(scene, "cursorColumn")).intValue() < line ? UP : DOWN);
        }
        press(SELECT);
    }

    /** Takes, line by line, a front dish equal to those already in the lanes, until the board is clear. */
    public static void clearBoard() {
        Object scene = screen();
        // Stops when the scene leaves state 2 or another screen replaces it.
        while (screen() == scene && ((GameState) scene).counter == 2) {
            waitReady(scene);
            int[][][] grid = (int[][][]) field(scene, "grid");
            int[][] lanes = (int[][]) field(scene, "pendingRows");
            int line = -1;
            // Counting down keeps the lowest matching line. grid[0][c][0] is the dish read for
            // line c, lanes[0][0] the first lane's dish; -1 is empty in both.
            for (int c = 6; c >= 0; c--) {
                if (grid[0][c][0] != -1 && (lanes[0][0] == -1 || grid[0][c][0] == lanes[0][0])) {
                    line = c;
                }
            }
            // No line fits yet, so it waits for the board to change, for example when the lanes
            // clear.
            if (line == -1) {
                pause(50);
                continue;
            }
            take(line);
            pause(200);
        }
    }
}
