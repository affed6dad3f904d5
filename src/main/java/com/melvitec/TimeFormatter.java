package com.melvitec;

/**
 * Converts between the player's milliseconds, the time labels and the seek bar's 0 to 100 range.
 */
public class TimeFormatter {

    /** A time label, m:ss. For example, 75000 ms gives "1:15". */
    public String formatTime(long milliseconds) {
        // Whole seconds, rounded down: 1999 ms shows as 0:01.
        long seconds = milliseconds / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** The share of the total that has played, 0 to 100; 0 while the total is still unknown. */
    public int toProgress(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps the share in long arithmetic: 1500 of 3000 gives 50.
        return (int) (current * 100 / total);
    }

    /** Turns a 0 to 100 share back into milliseconds of the total. */
    public int toPosition(int progress, int total) {
        // The cast to long keeps progress times total from overflowing int on long songs.
        return (int) ((long) progress * total / 100);
    }
}
