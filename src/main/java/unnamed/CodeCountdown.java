/*
 * Keeps a single start time read from the elapsedRealtime clock, which changes to the device clock
 * don't affect. start resets that time, and getRemaining derives the whole seconds left from it.
 */
package unnamed;

import android.os.SystemClock;

/**
 * The 60-second wait between SMS code requests, shared by the login dialog and the bind-phone
 * screen, so a reopened screen continues it.
 */
public class CodeCountdown {
    public static final CodeCountdown instance = new CodeCountdown();
    private static final int SECONDS = 60;
    private long startedAt = -1;

    public static CodeCountdown getInstance() {
        return instance;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Seconds left, 0 when no countdown runs.
     */
    public int getRemaining() {
        if (startedAt < 0) {
            return 0;
        }
        // Integer division floors the elapsed time: 2.5 s after start gives 60 - 2 = 58, and from
        // 60 s onward the result is clamped to 0.
        long left = SECONDS - (SystemClock.elapsedRealtime() - startedAt) / 1000;
        return left > 0 ? (int) left : 0;
    }
}
