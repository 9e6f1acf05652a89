package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's MIDI tunes over MMAPI, one at a time. A tune that is not enabled does not
 * play; the callers check the sound setting (MainCanvas.toggleOn). The params rows are not used
 * here.
 */
public final class SoundPlayer {

    private String[] paths = null;
    private boolean[] enabled = null;
    private Player[] players = null;
    // the tune playing or paused, -1 when none
    public int currentId = -1;

    /**
     * With preload every tune is built now; otherwise on its first play. A tune that fails to
     * build leaves a null slot that play tries again.
     */
    public SoundPlayer(String[] paths, int[][] params, boolean[] enabled, boolean preload) {
        this.paths = paths;
        this.enabled = enabled;
        this.players = new Player[paths.length];
        if (preload) {
            for (int i = 0; i < paths.length; i++) {
                this.players[i] = createPlayer(i);
            }
        }
    }

    private Player createPlayer(int id) {
        try {
            Player player = Manager.createPlayer(this.getClass().getResourceAsStream(this.paths[id]), "audio/midi");
            // realize and prefetch take the player to PREFETCHED, so start needs no further
            // loading.
            player.realize();
            player.prefetch();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces what plays with tune id, repeated loopCount times; -1 loops for ever.
     */
    public final void play(int id, int loopCount) {
        try {
            // A disabled id returns at once and leaves the current tune playing.
            if (!this.enabled[id]) {
                return;
            }
            // stop closes the current player and empties its slot, so playing the same id again
            // rebuilds it from the jar.
            stop();
            if (this.players[id] == null) {
                this.players[id] = createPlayer(id);
            }
            // MMAPI rejects a loop count of 0; the exception is printed, and currentId stays -1
            // after the stop above.
            this.players[id].setLoopCount(loopCount);
            this.players[id].start();
            // Set only once start has not thrown.
            this.currentId = id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the tune and keeps it, so resumeLoop goes on from there.
     */
    public final void pause() {
        try {
            if (this.currentId != -1) {
                // Player.stop pauses at the current media time; close, in stop below, ends the
                // player.
                this.players[this.currentId].stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resumeLoop() {
        try {
            if (this.currentId != -1) {
                this.players[this.currentId].start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the tune and lets go of its player.
     */
    public final void stop() {
        try {
            if (this.currentId != -1) {
                this.players[this.currentId].close();
                this.players[this.currentId] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset even when close throws.
        this.currentId = -1;
    }

    public final void releaseAll() {
        for (int i = 0; i < this.players.length; i++) {
            try {
                if (this.players[i] != null) {
                    this.players[i].close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every slot is emptied, even when its close throws.
            this.players[i] = null;
        }
        this.currentId = -1;
    }
}
