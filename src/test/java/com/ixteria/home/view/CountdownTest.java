/*
 * Drives the countdown cards on the home screen's discovery tab. A card is added through the add
 * page's image, with an event dialog and a date picker. The card is checked for its days-left text
 * and then deleted through its dialog. DayLeftManager is a singleton whose list is shared by every
 * test in the process, so it is emptied after each one.
 */
package com.ixteria.home.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteria.manager.DayLeftManager;
import com.ixteria.owlinput.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

    @After
    public void resetManager() {
        // Without this, entries added here would stay in the singleton and change the page counts
        // in later tests.
        DayLeftManager.getInstance().getList().clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownAddedFromTheAddPageShowsDaysLeftAndDeletes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_home_tab_discovery).performClick();
        idle();
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.layout_left_container)).getChildAt(0);
        // With no countdowns, only the add page exists.
        assertEquals(1, pager.getAdapter().getCount());

        pager.getChildAt(0).findViewById(R.id.image).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_event)).setText("Exam");
        edit.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // A date ten days from today should show "10" days left.
        day.add(Calendar.DAY_OF_MONTH, 10);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The picker must be confirmed before the event dialog, so the chosen date is set before
        // the countdown is saved.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(2, pager.getAdapter().getCount());
        // Moving to page 0 and idling lays out the new card as the pager's first child.
        pager.setCurrentItem(0);
        idle();
        View page = pager.getChildAt(0);
        assertEquals("Days until Exam", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_day)).getText().toString());

        // Tapping the card's left part opens a dialog, and its neutral button deletes the
        // countdown.
        page.findViewById(R.id.ll_item_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, pager.getAdapter().getCount());
        // The deletion reaches the manager's list too, not only the pager.
        assertEquals(0, DayLeftManager.getInstance().getShowList(home).size());
    }
}
