/*
 * Draws a loading screen from three images loaded at construction. Two of the images are stacked
 * at the centre, and below them is a row of segment images whose count grows with the tick value
 * passed in.
 */
package unnamed;

import main.MainCanvas;

public final class LoadingBar {
   private int progress = 0;
   private ImageFrame[] images = null;

   public LoadingBar(MainCanvas canvas) {
      this.progress = 0;
      this.images = new ImageFrame[3];
      int i = 0;

      while(i < 3) {
         this.images[i] = new ImageFrame("/load" + i + ".png");
         ++i;
      }

   }

   public final void drawProgress(Painter g, int ticks) {
      try {
         g.drawImage(this.images[0], 120, Config.centerY - 3, 33);
         g.drawImage(this.images[1], 120, Config.centerY + 3, 17);
         // Six ticks per segment, capped at 11: ticks 30 shows 5 segments, and from ticks 66 on
         // all 11 show.
         this.progress = ticks / 6;
         if(this.progress > 11) {
            this.progress = 11;
         }

         ticks = 0;

         while(ticks < this.progress) {
            g.drawImage(this.images[2], (240 - this.images[1].width) / 2 + 32 + ticks * 16, Config.centerY + 3 + 15, 3);
            ++ticks;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public final void reset() {
      this.progress = 0;
   }
}
