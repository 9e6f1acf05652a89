package unnamed;

import main.MainCanvas;

/**
 * Base of the three screens. MainCanvas.changeScreen builds a screen, calls start once, then
 * drives it with update and paint from its loop.
 */
public abstract class GameState {

    public MainCanvas owner = null;
    public int stage = 0;
    // the screen's own state
    public int counter = 0;
    // loading step, advanced once per update while a screen loads
    public int tick = 0;

    public GameState(MainCanvas owner, int stage) {
        this.owner = owner;
        this.stage = stage;
        this.counter = 0;
        this.tick = 0;
    }

    /**
     * Any exception from init is only printed, so the screen still gets update and paint with
     * whatever init had set.
     */
    public final void start() {
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once, from start, before the first update.
     */
    protected abstract void init();

    // pause runs when the canvas is hidden, resume when it is shown again
    public abstract void pause();

    public abstract void resume();

    public abstract void reset();

    public abstract void update(int elapsedMs);

    public abstract void paint(Painter painter);
}
