/*
 * Tests DayLeftManager, a process-wide singleton: four countdowns are inserted (one a day past,
 * one now and two identical ones three days ahead), then the full list and the list for display
 * are checked. The list is cleared after each test because the singleton outlives it.
 */
package com.ixteria.manager;

import android.content.Context;

import com.ixteria.bean.LeftItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DayLeftManagerTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void resetManager() {
        DayLeftManager.getInstance().getList().clear();
    }

    @Test
    public void pastCountdownsDroppedAndEqualOnesInsertedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        DayLeftManager manager = DayLeftManager.getInstance();
        long now = System.currentTimeMillis();
        manager.insert(context, new LeftItem("past", 0, (now - DAY) + ""));
        manager.insert(context, new LeftItem("today", 0, now + ""));
        manager.insert(context, new LeftItem("soon", 0, (now + 3 * DAY) + ""));
        manager.insert(context, new LeftItem("soon", 0, (now + 3 * DAY) + ""));

        manager.updateList(context);
        // Three of the four remain: the second identical soon item is not added, while the past
        // item is still kept in the full list and only getShowList leaves it out.
        assertEquals(3, manager.getList().size());
        List<LeftItem> shown = manager.getShowList(context);
        assertEquals(2, shown.size());
        assertEquals("today", shown.get(0).title);
        // Days left are whole days from now: the item at now gives 0, the one at now plus three
        // days gives 3.
        assertEquals(0, shown.get(0).dayleft);
        assertEquals("soon", shown.get(1).title);
        assertEquals(3, shown.get(1).dayleft);
    }
}
