/*
 * Robolectric tests that drive the notepad screens through their own widgets: adding a note from
 * the list, naming and saving it, the newest-first list with its empty tip and long-press delete,
 * the back-key give-up dialog, and a photo placed inside the text. The static helpers row, text
 * and open are shared with SearchTest. Each test builds activities with Robolectric and acts
 * through clicks and menu items. It then checks list rows or what NoteJsonDbHelper holds. The list
 * is re-read only after its controller goes through pause() and resume().
 */
package com.ixteria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.bean.NoteItem;
import com.ixteria.helper.NoteJsonDbHelper;
import com.ixteria.owlinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    /**
     * Idles the main looper before reading, so adapter work posted to it has run. getChildAt
     * indexes the rows currently laid out, which equals the adapter position only while the list
     * starts at its first item.
     */
    public static View row(Activity a, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) a.findViewById(R.id.list)).getChildAt(pos);
    }

    /**
     * The view with this id must be a TextView, otherwise the cast throws.
     */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the neutral button of the most recently shown dialog, then idles so work the click
     * posts has run. These tests use that button as the confirming choice for saving a title,
     * deleting a note and giving up an edit.
     */
    static void neutral() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent the given activity started, removing it from the shadow's queue. The
     * edit screen is built from that intent, so it receives the same extras the app sent.
     */
    static NoteEditActivity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(NoteEditActivity.class, next).setup().get();
    }

    @Test
    public void noteWrittenAndSavedShowsInList() {
        ActivityController<NoteListActivity> c = Robolectric.buildActivity(NoteListActivity.class).setup();
        // The add menu item starts the edit screen, and open() picks up that start.
        shadowOf(c.get()).clickMenuItem(R.id.menu_add);
        NoteEditActivity edit = open(c.get());
        // Tapping the title opens a dialog whose edit field supplies the title. The neutral button
        // accepts it.
        edit.findViewById(R.id.tv_title).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit)).setText("Shopping");
        neutral();
        ((EditText) edit.findViewById(R.id.et_content)).setText("milk");
        shadowOf(edit).clickMenuItem(R.id.m_save);
        // Saving finishes the edit screen.
        assertTrue(edit.isFinishing());

        // The list reloads on resume, so the new note appears only after pause() and resume().
        c.pause().resume();
        assertEquals("Shopping", text(row(c.get(), 0), R.id.tv_title));
    }

    @Test
    public void listNewestFirstTipsWhenEmptyAndLongPressDelete() {
        ActivityController<NoteListActivity> c = Robolectric.buildActivity(NoteListActivity.class).setup();
        NoteListActivity list = c.get();
        View tips = list.findViewById(R.id.layout_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // With storage empty, the tip panel shows the empty-notepad message.
        assertEquals(list.getString(R.string.tips_err_empty_notepad), text(tips, R.id.tv_tips));
        // The first character becomes the time value, so '2' gives 50, '1' gives 49 and '3' gives
        // 51. The insert order therefore differs from the time order, and a newest-first list must
        // show new (51), then mid (50), then old (49).
        for (String t : new String[]{"2mid", "1old", "3new"}) {
            NoteItem n = new NoteItem();
            n.time = t.charAt(0);
            n.title = t.substring(1);
            new NoteJsonDbHelper(list).add(n);
        }
        c.pause().resume();
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals("new", text(row(list, 0), R.id.tv_title));
        assertEquals("mid", text(row(list, 1), R.id.tv_title));
        assertEquals("old", text(row(list, 2), R.id.tv_title));

        // Long-pressing row 1 ("mid") opens a confirm dialog, and neutral deletes that note. The
        // list shrinks to two and "old" moves up to row 1.
        row(list, 1).performLongClick();
        neutral();
        assertEquals(2, ((ListView) list.findViewById(R.id.list)).getCount());
        assertEquals("old", text(row(list, 1), R.id.tv_title));
        // Checks that the delete reached storage and not only the adapter.
        assertNull(new NoteJsonDbHelper(list).getById(1));
    }

    @Test
    public void backAsksOnlyWhenChanged() {
        // A single ACTION_DOWN back event is reused for both activities.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class).setup().get();
        // An untouched editor finishes at once, without asking.
        edit.dispatchKeyEvent(back);
        assertTrue(edit.isFinishing());

        edit = Robolectric.buildActivity(NoteEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("draft");
        edit.dispatchKeyEvent(back);
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.tx_edit_giveup_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Giving up finishes the screen without saving, so storage stays empty.
        neutral();
        assertTrue(edit.isFinishing());
        assertEquals(0, new NoteJsonDbHelper(edit).getAllData().size());
    }

    @Test
    public void photoSpanKeptAtItsPlaceAcrossSaveAndReload() {
        ActivityController<NoteListActivity> c = Robolectric.buildActivity(NoteListActivity.class).setup();
        shadowOf(c.get()).clickMenuItem(R.id.menu_add);
        NoteEditActivity edit = open(c.get());
        EditText et = (EditText) edit.findViewById(R.id.et_content);
        et.setText("ab");
        // With the cursor between "a" and "b", the photo goes in at offset 1.
        et.setSelection(1);
        shadowOf(edit).clickMenuItem(R.id.m_add_photo);
        // peek leaves the request queued, and receiveResult then matches the result to that same
        // pick intent.
        Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String uri = "content://media/external/images/media/7";
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        // The picked image is inserted as the photo_format text between "a" and "b".
        assertEquals("a" + edit.getString(R.string.photo_format) + "b", et.getText().toString());
        shadowOf(edit).clickMenuItem(R.id.m_save);

        c.pause().resume();
        ListView list = (ListView) c.get().findViewById(R.id.list);
        // Clicking row 0 starts the edit screen for the saved note, and open() builds it from that
        // intent.
        list.performItemClick(row(c.get(), 0), 0, list.getItemIdAtPosition(0));
        Editable text = ((EditText) open(c.get()).findViewById(R.id.et_content)).getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(uri, spans[0].getSource());
        // After the reload the span still starts at offset 1 and keeps the picked URI as its
        // source.
        assertEquals(1, text.getSpanStart(spans[0]));
    }
}
