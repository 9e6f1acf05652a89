/*
 * Counts a timer down from 150 seconds, driven by tick calls that pass the elapsed milliseconds,
 * and also provides two static helpers for garbage collection and sleeping. Because the
 * constructor forces countDown to false, remainingMillis starts at 150000 and each tick subtracts
 * from it until it reaches zero and sets finished. Nothing moves until start has been called.
 */
package unnamed;

public class CountdownTimer {

	private int totalSeconds;
	private int remainingMillis;
	private int hours;
	private int minutes;
	private boolean countDown;
	private boolean paused;
	private boolean finished;

	public CountdownTimer() {
	}

	/**
	 * Requests a collection, yields, then sleeps 10 ms so the VM has a moment to run it.
	 */
	public static void waitForGc() {
		System.gc();
		Thread.yield();
		sleepQuietly(10L);
	}

	public static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	// The arguments are ignored: the timer always runs 150 seconds and starts paused.
	public CountdownTimer(int totalSeconds, boolean countDown, boolean paused,
			boolean autoDispose) {
		this.remainingMillis = 0;
		this.hours = 0;
		this.minutes = 0;
		this.countDown = true;
		this.paused = false;
		this.finished = false;
		this.totalSeconds = 0;
		this.countDown = false;
		this.totalSeconds = 150;
		if (this.countDown) {
			this.remainingMillis = 0;
		} else {
			this.remainingMillis = this.totalSeconds * 1000;
			final int seconds = this.remainingMillis / 1000;
			this.hours = seconds / 3600;
			this.minutes = seconds % 3600 / 60;
		}
		this.paused = true;
		this.finished = false;
	}

	/**
	 * start clears the paused flag so that tick runs, and stop sets it again; the constructor
	 * leaves it paused.
	 */
	public final void start() {
		this.paused = false;
	}

	public final void stop() {
		this.paused = true;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final void tick(int deltaMillis) {
		if (this.paused || this.finished) {
			return;
		}
		// With countDown true the time would rise toward totalSeconds instead; the constructor
		// never leaves it true.
		if (this.countDown) {
			this.remainingMillis += deltaMillis;
		} else {
			this.remainingMillis -= deltaMillis;
		}
		final int seconds = this.remainingMillis / 1000;
		this.hours = seconds / 3600;
		this.minutes = seconds % 3600 / 60;
		if (this.countDown) {
			if (seconds >= this.totalSeconds) {
				this.finished = true;
				this.remainingMillis = this.totalSeconds * 1000;
			}
		} else if (seconds <= 0) {
			this.finished = true;
			this.remainingMillis = 0;
		}
	}

	public final int getRemainingSeconds() {
		if (this.countDown) {
			return this.totalSeconds - this.remainingMillis / 1000;
		}
		return this.remainingMillis / 1000;
	}

	public final int getTotalSeconds() {
		return this.totalSeconds;
	}
}
