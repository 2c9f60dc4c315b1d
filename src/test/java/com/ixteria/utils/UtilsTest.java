/*
 * Robolectric tests of Utils and CodeUtils helpers: rounding to two decimals, printing amounts
 * without exponents, day numbers by local date, storing an object under a key, null-tolerant
 * substring checks and MD5 hex.
 */
package com.ixteria.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void amountsRoundHalfUpAndPrintPlain() {
        // 1.005 has no exact double and the stored value lies just below it, so 1.01 shows
        // rounding from the decimal form; -2.345 to -2.35 shows a half moves away from zero.
        assertEquals(1.01, Utils.getDoubleDec(1.005), 0);
        assertEquals(-2.35, Utils.getDoubleDec(-2.345), 0);
        // 1300.0 prints without .0 and 12345678.5 without the exponent form Double.toString gives
        // (1.23456785E7); 0.125 rounds up to 0.13.
        assertEquals("1300", Utils.getLongString(1300.0));
        assertEquals("12345678.5", Utils.getLongString(12345678.5));
        assertEquals("0.13", Utils.getLongString(0.125));
    }

    @Test
    public void dayNumberChangesAtLocalMidnight() {
        Calendar c = Calendar.getInstance();
        // 23:59 and 00:01 of the same date must share a day number, while 00:01 of the next date,
        // only two minutes after 23:59, must be one higher.
        c.set(2026, Calendar.MARCH, 9, 23, 59, 0);
        long lateEvening = c.getTimeInMillis();
        c.set(2026, Calendar.MARCH, 9, 0, 1, 0);
        long earlyMorning = c.getTimeInMillis();
        c.set(2026, Calendar.MARCH, 10, 0, 1, 0);
        long nextMorning = c.getTimeInMillis();

        assertEquals(Utils.getDay(earlyMorning), Utils.getDay(lateEvening));
        assertEquals(Utils.getDay(lateEvening) + 1, Utils.getDay(nextMorning));
    }

    @Test
    public void objectSurvivesRoundTrip() {
        List<String> list = new ArrayList<>();
        list.add("hello");
        Utils.setObject(context, "opt_test", list);
        assertEquals(list, Utils.getObject(context, "opt_test"));
        // A key never written gives null rather than an exception.
        assertNull(Utils.getObject(context, "opt_missing"));
    }

    @Test
    public void containIsFalseForNull() {
        assertTrue(Utils.contain("owl input", "input"));
        assertFalse(Utils.contain(null, "input"));
        assertFalse(Utils.contain("owl input", null));
    }

    @Test
    public void md5IsLowercaseHex() {
        // The standard MD5 of hello as 32 lowercase hex digits.
        assertEquals("5d41402abc4b2a76b9719d911017c592", CodeUtils.md5("hello"));
    }
}
