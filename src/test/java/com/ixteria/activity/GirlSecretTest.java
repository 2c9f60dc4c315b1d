/*
 * Robolectric tests of the cycle screen. From a stored start date, cycle length and keep length it
 * shows a count of days and one of two labels, and its up and down buttons change the lengths
 * within bounds that last across reopenings. open with arguments writes the settings as JSON under
 * opt_girl_data before building the screen. open without arguments builds the screen from whatever
 * is already stored.
 */
package com.ixteria.activity;

import android.app.Application;
import android.widget.TextView;

import com.ixteria.owlinput.R;
import com.ixteria.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GirlSecretTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The local date fromToday days away, as yyyy-MM-dd.
     */
    private static String day(int fromToday) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    private static String t(GirlSecretActivity g, int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    private static GirlSecretActivity open() {
        return Robolectric.buildActivity(GirlSecretActivity.class).setup().get();
    }

    private GirlSecretActivity open(int startFromToday, int cycle, int keep) {
        Utils.setString(app, "opt_girl_data", "{\"time\":\"" + day(startFromToday) + "\",\"circleTime\":" + cycle
                + ",\"keepTime\":" + keep + "}");
        return open();
    }

    private static void click(GirlSecretActivity g, int id, int times) {
        for (int i = 0; i < times; i++) g.findViewById(id).performClick();
    }

    /** tips label, days shown, cycle length, keep length */
    private static void assertShows(GirlSecretActivity g, int tips, String days, String cycle, String keep) {
        assertEquals(Arrays.asList(g.getString(tips), days, cycle, keep), Arrays.asList(t(g, R.id.tv_tips),
                t(g, R.id.tv_day), t(g, R.id.tv_circleday), t(g, R.id.tv_keepday)));
    }

    @Test
    public void daysLeftForStartDateAndLengthsKeptInBoundsAcrossRestarts() {
        GirlSecretActivity g = open();
        assertEquals(day(0), t(g, R.id.tv_date));
        // With nothing stored, the start is today, the cycle is 28 and keep is 7, so 7 - 0 - 1 = 6
        // keep days are left.
        assertShows(g, R.string.panel_girl_keepleftday, "6", "28", "7");
        click(g, R.id.iv_circle_up, 1);
        assertShows(g, R.string.panel_girl_keepleftday, "6", "29", "7");

        g = open(-3, 9, 7);
        assertEquals(day(-3), t(g, R.id.tv_date));
        // Started 3 days ago with keep 7: 7 - 3 - 1 = 3.
        assertShows(g, R.string.panel_girl_keepleftday, "3", "9", "7");
        click(g, R.id.iv_keep_up, 3);
        click(g, R.id.iv_circle_down, 3);
        // Each set of three presses stops early. Reopened, the screen shows keep 8 and cycle 8,
        // and day 3 of keep 8 leaves 8 - 3 - 1 = 4.
        assertShows(open(), R.string.panel_girl_keepleftday, "4", "8", "8");
        click(open(), R.id.iv_keep_down, 9);
        // Nine keep presses stop at 1. Day 3 is then past keep, so the other label shows the days
        // to the next start: 8 - 3 - 1 = 4.
        assertShows(open(), R.string.panel_girl_leftday, "4", "8", "1");

        click(open(0, 998, 7), R.id.iv_circle_up, 2);
        // The cycle stops at 999.
        assertShows(open(), R.string.panel_girl_keepleftday, "6", "999", "7");
    }

    @Test
    public void cycleArithmeticForFutureAndPastStart() {
        // a future start moves back by whole cycles: 30 ahead is 26 into a 28-day cycle
        assertShows(open(30, 28, 7), R.string.panel_girl_leftday, "1", "28", "7");
        // 28 days ahead is one whole cycle, so it counts as today: 7 - 0 - 1 = 6.
        assertShows(open(28, 28, 7), R.string.panel_girl_keepleftday, "6", "28", "7");
        // a past start moves up to the latest cycle start: 60 back is 4 in
        assertShows(open(-60, 28, 7), R.string.panel_girl_keepleftday, "2", "28", "7");
        // 10 days in is past the 7-day keep, so the days to the next start show: 28 - 10 - 1 = 17.
        assertShows(open(-10, 28, 7), R.string.panel_girl_leftday, "17", "28", "7");
    }
}
