/*
 * Pins TimeFormatter's mappings: formatTime drops leftover milliseconds (65999 gives 1:05) and
 * pads seconds to two digits, toProgress gives a 0 to 100 share and 0 for a zero duration, and
 * toPosition maps a share back to milliseconds.
 */
package com.melvitec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {
    private final TimeFormatter formatter = new TimeFormatter();

    @Test
    public void labelsBarSharesAndPositions() {
        assertEquals("0:00", formatter.formatTime(0));
        assertEquals("1:05", formatter.formatTime(65999));
        assertEquals("12:00", formatter.formatTime(720000));
        assertEquals(0, formatter.toProgress(500, 0));
        assertEquals(50, formatter.toProgress(1500, 3000));
        assertEquals(100, formatter.toProgress(3000, 3000));
        assertEquals(1500, formatter.toPosition(50, 3000));
        assertEquals(1800000, formatter.toPosition(100, 1800000));
    }
}
