/*
 * Robolectric tests of the account screens: the home screen's balance, goal and percentage; saving
 * an entry and refusing an empty one; editing an entry from the list; and the totals screen's
 * period chooser with per-tag rows. Entries are either typed into AccountEditActivity, opened from
 * the intent the screen under test started, or written straight through the database helpers by
 * store. Screens are paused and resumed before checks so they show data added in the meantime.
 */
package com.ixteria.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixteria.bean.AccountItem;
import com.ixteria.helper.AccountInDbHelper;
import com.ixteria.helper.AccountOutDbHelper;
import com.ixteria.owlinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the amount into the entry screen opened by intent and taps save; true if it closed. */
    private static boolean save(Intent intent, String money) {
        // setup runs the screen through create, start and resume. A finishing screen is how these
        // tests tell that the save was accepted.
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_money)).setText(money);
        shadowOf(edit).clickMenuItem(R.id.m_save);
        return edit.isFinishing();
    }

    /**
     * Type 2 goes to the expense helper and any other type to the income helper. Time is in
     * seconds on the 10th of the month, and the 1-based month is turned into Calendar's 0-based
     * one.
     */
    private void store(int type, int year, int month, double money, String tag) {
        AccountItem item = new AccountItem();
        item.type = type;
        item.money = money;
        item.tag = tag;
        item.time = new GregorianCalendar(year, month - 1, 10).getTimeInMillis() / 1000;
        (type == 2 ? new AccountOutDbHelper(app) : new AccountInDbHelper(app)).add(item);
    }

    /**
     * A null percent skips that check, for steps where only the sum and the goal matter.
     */
    private void assertHome(AccountActivity home, String sum, long goal, String percent) {
        assertEquals(home.getString(R.string.format_summoney, sum), text(home.getWindow().getDecorView(), R.id.tv_money));
        assertEquals(home.getString(R.string.format_goal, "" + goal), text(home.getWindow().getDecorView(), R.id.tv_goal));
        if (percent != null) assertEquals(percent, text(home.getWindow().getDecorView(), R.id.tv_percent));
    }

    @Test
    public void incomeAndExpenseSavedGiveBalanceAndGoal() {
        ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity home = c.get();
        // Tapping the income area starts the entry screen, and save opens the intent it started.
        home.findViewById(R.id.ll_money_in).performClick();
        assertTrue(save(shadowOf(home).getNextStartedActivity(), "1500"));
        home.findViewById(R.id.ll_money_out).performClick();
        assertTrue(save(shadowOf(home).getNextStartedActivity(), "200"));

        c.pause().resume();
        // 1500 in and 200 out leave 1300. With a goal of 2000, 1300/2000 shows as 65.0%.
        assertHome(home, "1300", 2000, "65.0%");
    }

    @Test
    public void emptyAmountIsRefused() {
        // Type 2 is an expense. An empty amount must keep the screen open, show the toast and
        // store nothing.
        assertFalse(save(new Intent(app, AccountEditActivity.class).putExtra("EXT_TYPE", 2), ""));
        assertEquals(app.getString(R.string.tips_err_empty_money), ShadowToast.getTextOfLatestToast());
        assertTrue(new AccountOutDbHelper(app).getAllData().isEmpty());
    }

    @Test
    public void listRowOpensItemAndChangedAmountOrTagIsSavedOverIt() {
        assertTrue(save(new Intent(app, AccountEditActivity.class).putExtra("EXT_TYPE", 2), "200"));
        ActivityController<AccountListActivity> c = Robolectric.buildActivity(AccountListActivity.class,
                new Intent(app, AccountListActivity.class).putExtra("EXT_TYPE", 2)).setup();
        ListView list = (ListView) c.get().findViewById(R.id.list);
        // Runs pending main-thread tasks so the list has its rows before a row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // The stored double comes back as "200.0", not the typed "200".
        assertEquals("200.0", text(edit.getWindow().getDecorView(), R.id.et_money));
        ((EditText) edit.findViewById(R.id.et_money)).setText("250");
        shadowOf(edit).clickMenuItem(R.id.m_save);
        assertTrue(edit.isFinishing());

        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one row: the edit replaced the entry instead of adding a new one.
        assertEquals(1, list.getCount());
        assertEquals("250.0", text(list.getChildAt(0), R.id.tv_title));

        // only the tag changes: it is saved too
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        edit = Robolectric.buildActivity(AccountEditActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        Spinner tag = (Spinner) edit.findViewById(R.id.sp_tag);
        // Picks whichever of the first two tags is not selected, so the tag surely changes. The
        // spinner needs at least two tags for this.
        int other = tag.getSelectedItemPosition() == 0 ? 1 : 0;
        tag.setSelection(other);
        shadowOf(edit).clickMenuItem(R.id.m_save);
        assertTrue(edit.isFinishing());
        assertEquals(tag.getItemAtPosition(other), new AccountOutDbHelper(app).<AccountItem>getAllData().get(0).tag);
    }

    private static void assertTotals(AccountTotalActivity a, String in, String out, String sum, String... rows) {
        // Runs pending main-thread tasks before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        assertEquals(Arrays.asList(in, out, sum), Arrays.asList(text(root, R.id.tv_in), text(root, R.id.tv_out), text(root, R.id.tv_sum)));
        ViewGroup detail = (ViewGroup) a.findViewById(R.id.ll_detail);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < detail.getChildCount(); i++) {
            shown.add(text(detail.getChildAt(i), R.id.tv_name) + "=" + text(detail.getChildAt(i), R.id.tv_value));
        }
        // Sorting the name=value texts makes the check independent of the order of the rows.
        Collections.sort(shown);
        assertEquals(Arrays.asList(rows), shown);
    }

    @Test
    public void totalsForChosenMonthAndItsYearWithTagRows() {
        store(1, 2025, 3, 1000, "Salary");
        store(2, 2025, 3, 200, "Food");
        store(2, 2025, 5, 50, "Food");
        store(1, 2024, 12, 10, "Bonus");
        AccountTotalActivity a = Robolectric.buildActivity(AccountTotalActivity.class).setup().get();
        Spinner sp = (Spinner) a.findViewById(R.id.sp_time);
        List<Object> keys = new ArrayList<Object>();
        for (int i = 0; i < sp.getCount(); i++) keys.add(sp.getItemAtPosition(i));
        // each year's months newest first, then the year; later years first
        assertEquals(Arrays.<Object>asList("2025-05", "2025-03", "2025", "2024-12", "2024"), keys);

        // The first choice, 2025-05, holds only the 50 Food expense. Expenses show as negative in
        // the tag rows.
        assertTotals(a, "0.0", "50.0", "-50.0", "Food=-50.0");
        sp.setSelection(1);
        // March 2025: 1000 in and 200 out give 800.
        assertTotals(a, "1000.0", "200.0", "800.0", "Food=-200.0", "Salary=1000.0");
        sp.setSelection(2);
        // The whole of 2025: 1000 in and 200 + 50 out give 750, and both Food expenses merge into
        // one row. The December 2024 income is left out.
        assertTotals(a, "1000.0", "250.0", "750.0", "Food=-250.0", "Salary=1000.0");
    }

    @Test
    public void totalsShowTipsWithoutItems() {
        AccountTotalActivity a = Robolectric.buildActivity(AccountTotalActivity.class).setup().get();
        // With no stored entries the tips view replaces the main layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_tips).getVisibility());
        assertEquals(app.getString(R.string.tips_err_empty_account_list), text(a.getWindow().getDecorView(), R.id.layout_tips));
        assertEquals(View.GONE, a.findViewById(R.id.ll_main).getVisibility());
    }

    @Test
    public void goalStepsUpWithTheBalance() {
        ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class).setup();
        assertHome(c.get(), "0", 1000, "0.0%");
        // Running balances of 999, 1000, 2000 and 4000 show goals of 1000, 2000, 4000 and 7000. A
        // balance of 999 keeps the first goal, while exactly 1000 moves on to the next.
        double[] adds = {999, 1, 1000, 2000};
        long[] goals = {1000, 2000, 4000, 7000};
        String[] sums = {"999", "1000", "2000", "4000"};
        for (int i = 0; i < adds.length; i++) {
            store(1, 2025, 1, adds[i], "Salary");
            c.pause().resume();
            assertHome(c.get(), sums[i], goals[i], null);
        }
        store(2, 2025, 1, 5000, "Food");
        c.pause().resume();
        // A 5000 expense takes the balance to -1000, and the goal then shows 0 with a percentage
        // of -.--%.
        assertHome(c.get(), "-1000", 0, "-.--%");
    }
}
