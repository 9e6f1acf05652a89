package unnamed;

import main.MainCanvas;

/**
 * The dialogue box: text laid out over the banner image at the bottom of the screen, one page
 * at a time. Left soft or select turns the page; finished is set after the last one.
 */
public final class TextPager {

    private MainCanvas owner = null;
    private String text = "";
    // one {start, end, length} row per line, from GameFont.wrapLines
    private int[][] lines = null;
    private int linesPerPage = 1;
    private int firstLine = 0;
    private boolean reveal = false;
    // characters of the page typed out so far, one every 40 ms while revealing
    private int shownChars = 0;
    private int typeTime = 0;
    public boolean finished = false;

    public TextPager(MainCanvas owner) {
        this.owner = owner;
    }

    public final void setText(String text, boolean reveal) {
        this.text = text;
        // The wrap width of 220 with text at x 10 leaves 10 px on each side of the 240-px screen.
        this.lines = this.owner.textFont.wrapLines(text, 220);
        // The banner height less 8 px, in whole lines: a banner of 80 with lines of 18 gives 72 /
        // 18 = 4.
        this.linesPerPage = (this.owner.bannerImage.height - 8) / this.owner.textFont.getLineHeight();
        this.firstLine = 0;
        this.reveal = reveal;
        this.finished = false;
        startPage();
    }

    private void startPage() {
        this.typeTime = 0;
        this.shownChars = this.reveal ? 0 : pageLength();
    }

    private int lastLine() {
        return Math.min(this.firstLine + this.linesPerPage, this.lines.length) - 1;
    }

    private int pageLength() {
        // Counts characters from the page's first line start to its last line end, so typing runs
        // across lines.
        return this.lines[lastLine()][1] - this.lines[this.firstLine][0];
    }

    public final void update(int elapsedMs) {
        if (this.finished) {
            return;
        }
        if (this.shownChars < pageLength()) {
            this.typeTime += elapsedMs;
            // One character per 40 ms: after 200 ms, 5 characters show.
            this.shownChars = Math.min(this.typeTime / 40, pageLength());
        }
        if (this.owner.nextPageKey || this.owner.keySelect) {
            // A press during typing only completes the page; the next press turns it.
            if (this.shownChars < pageLength()) {
                this.shownChars = pageLength();
            } else if (lastLine() + 1 < this.lines.length) {
                this.firstLine += this.linesPerPage;
                startPage();
            } else {
                this.finished = true;
            }
            // The keys are cleared so one press acts once.
            this.owner.nextPageKey = false;
            this.owner.keySelect = false;
        }
    }

    public final void draw(Painter painter) {
        int end = this.lines[this.firstLine][0] + this.shownChars;
        // The first line starts 4 px below the point that is the banner height above the screen
        // bottom (320).
        int y = 324 - this.owner.bannerImage.height;
        // Lines that start past the typed end are not drawn yet, and the line being typed is cut
        // at end.
        for (int i = this.firstLine; i <= lastLine() && this.lines[i][0] <= end; i++) {
            String line = this.text.substring(this.lines[i][0], Math.min(this.lines[i][1], end));
            this.owner.textFont.drawString(painter, line, 10, y + (i - this.firstLine) * this.owner.textFont.getLineHeight(), 20, 16776960, 0);
        }
    }
}
