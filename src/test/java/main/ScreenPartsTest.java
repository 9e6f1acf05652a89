/*
 * Exercises screen parts on their own: an animation cursor over sprite data loaded from resources,
 * the text pager driven by the canvas key flags, and the painter's static fade. The pager test
 * derives its expected press count from the banner height and font line height, so the banner must
 * be set before the pager is built.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.AnimationCursor;
import unnamed.ImageFrame;
import unnamed.Painter;
import unnamed.SpriteData2;
import unnamed.TextPager;

public class ScreenPartsTest {

    @Test
    public void anOncePlayedActionEndsAndALoopedOneGoesOn() {
        Game.start();
        SpriteData2 ren = new SpriteData2();
        ren.load("/ren.ad", null);
        assertEquals(3, ren.actions.length);
        assertEquals(20, ren.images[0].width);

        AnimationCursor looped = new AnimationCursor(ren);
        // The third play flag is true here and false in the once-played case below, and only this
        // cursor is still playing after 10000 ms.
        looped.play(2, true, true, false);
        looped.advance(10000);
        assertTrue(looped.isPlaying());
        assertEquals(2, looped.getAnimIndex());

        SpriteData2 readyGo = new SpriteData2();
        readyGo.load("/readygo.ad", null);
        AnimationCursor once = new AnimationCursor(readyGo);
        once.play(0, true, false, false);
        // After 700 ms the action still plays, and by 1700 ms in all it has ended.
        once.advance(700);
        assertTrue("still on its first frame", once.isPlaying());
        once.advance(1000);
        assertFalse(once.isPlaying());
        once.play(0, true, false, false);
        assertTrue("play starts it again", once.isPlaying());
    }

    @Test
    public void thePagerTurnsPagesUntilFinished() {
        MainCanvas canvas = Game.canvas();
        canvas.bannerImage = new ImageFrame("/dbf.png");
        TextPager pager = new TextPager(canvas);
        pager.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12", true);
        int presses = 0;
        // Each round updates once without a key, then sets nextPageKey and updates again; the cap
        // of 20 presses stops the loop if the pager never finishes.
        while (!pager.finished && presses < 20) {
            pager.update(15);
            canvas.nextPageKey = true;
            pager.update(15);
            assertFalse("the pager clears the key it used", canvas.nextPageKey);
            presses++;
        }
        assertTrue(pager.finished);
        // each typing page takes one press to show whole and one to turn
        int lines = 12;
        // For example, with 4 lines per page the 12 lines make (12 + 3) / 4 = 3 pages, so 6
        // presses.
        int perPage = (canvas.bannerImage.height - 8) / canvas.textFont.getLineHeight();
        int pages = (lines + perPage - 1) / perPage;
        assertEquals(2 * pages, presses);

        // With false the text is not typed out, so a single keySelect update turns the only page
        // and finishes.
        pager.setText("short", false);
        assertFalse(pager.finished);
        canvas.keySelect = true;
        pager.update(15);
        assertTrue("a whole page turns at once, and the last one finishes", pager.finished);
    }

    @Test
    public void theFadeEndsAfterItsTime() {
        // The fade is not done after 400 ms, is done after 900 ms in all, and a new startFade
        // makes it undone again.
        Painter.setFadeStartColor(0x202020);
        Painter.setFadeEndColor(0xFFFFFF);
        Painter.startFade();
        assertFalse(Painter.isFadeDone());
        Painter.updateFade(400);
        assertFalse(Painter.isFadeDone());
        Painter.updateFade(500);
        assertTrue(Painter.isFadeDone());
        Painter.startFade();
        assertFalse(Painter.isFadeDone());
    }
}
