package unnamed;

/**
 * Plays one action of an animation set: which frame shows, and for how long.
 */
public final class AnimationCursor {

    private SpriteData2 data = null;
    private int animIndex = 0;
    // position within the action's frame list, and the time spent on it
    private int step = 0;
    private int stepTime = 0;
    private boolean loop = false;
    private boolean playing = false;

    public AnimationCursor(SpriteData2 data) {
        this.data = data;
    }

    /**
     * restart sends the action back to its first frame. A looped action plays until another is
     * started; one that does not loop stops on its last frame. The game passes false for flag,
     * which changes nothing here.
     */
    public final void play(int action, boolean restart, boolean loop, boolean flag) {
        // Without restart the step and its time carry over to the new action, so the new action
        // needs at least step + 1 frames.
        if (restart) {
            this.step = 0;
            this.stepTime = 0;
        }
        this.animIndex = action;
        this.loop = loop;
        this.playing = true;
    }

    public final void advance(int elapsedMs) {
        if (!this.playing) {
            return;
        }
        ActionData action = this.data.actions[this.animIndex];
        this.stepTime += elapsedMs;
        // A long elapsed time can pass several frames in one call, and the leftover carries on.
        // With times 100, 100 and stepTime 50, advance(180) gives 230, then 130 on frame 1, then
        // 30 on frame 0 when looping.
        while (this.stepTime >= action.times[this.step]) {
            this.stepTime -= action.times[this.step];
            if (this.step + 1 < action.count) {
                this.step++;
            } else if (this.loop) {
                this.step = 0;
            } else {
                // the last frame stays on screen once its time is over
                this.stepTime = 0;
                this.playing = false;
                return;
            }
        }
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final int getAnimIndex() {
        return this.animIndex;
    }

    /**
     * Draws the current frame's parts with their top-left corner at x, y plus the part's offset.
     * A flip, or a part marked mirrored or flipped, mirrors where that part lies.
     */
    public final void draw(Painter painter, int x, int y, boolean flipX, boolean flipY) {
        SpriteData[] parts = this.data.frames[this.data.actions[this.animIndex].frameIndices[this.step]];
        for (int i = 0; i < parts.length; i++) {
            ImageFrame image = this.data.images[parts[i].imageIndex];
            // Mirrored parts are placed on the other side of x. With offsetX 10 and width 30 at x
            // 100, the part spans 60..90 instead of 110..140. Anchor 20 is TOP | LEFT.
            int px = flipX != parts[i].mirrored ? x - parts[i].offsetX - image.width : x + parts[i].offsetX;
            int py = flipY != parts[i].flipped ? y - parts[i].offsetY - image.height : y + parts[i].offsetY;
            painter.drawImage(image, px, py, 20);
        }
    }
}
