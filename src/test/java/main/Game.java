package main;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameState;

/**
 * Starts the real MIDlet in MicroEmulator without a window, once per JVM, and drives it with
 * key codes the way the emulator sends them.
 */
public final class Game {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private static TYApp app = null;

    public static synchronized TYApp start() {
        if (app == null) {
            Headless.main(new String[]{"--resizableDevice", "240", "320", "--usesystemclassloader", "main.TYApp"});
            app = (TYApp) MIDletBridge.getCurrentMIDlet();
        }
        return app;
    }

    public static MainCanvas canvas() {
        return start().getCanvas();
    }

    public static void press(int keyCode) {
        canvas().keyPressed(keyCode);
        pause(120);
        canvas().keyReleased(keyCode);
        pause(120);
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
            Class type = owner.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(owner);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static GameState screen() {
        return (GameState) field(canvas(), "currentScreen");
    }

    /** Waits up to timeoutMs for the current screen to be of the given class in the given state. */
    public static boolean waitFor(Class type, int counter, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            GameState s = screen();
            if (s != null && s.getClass() == type && s.counter == counter) {
                return true;
            }
            pause(20);
        }
        return false;
    }
}
