/*
 * Robolectric tests that type a line into SignActivity, press the sign button and check that the
 * list's first row shows that line with a time close to the moment of the click. The second test
 * first leaves a database file at version 2, holding only note and collection tables, so signing
 * must also work when the app opens that file instead of a new one.
 */
package com.ixteria.home.view;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.ixteria.owlinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;

import static com.ixteria.activity.NoteTest.row;
import static com.ixteria.activity.NoteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @Test
    public void signedLineShowsInListWithItsTime() throws Exception {
        signAndSeeTheLine();
    }

    @Test
    public void signingWorksAfterUpgradeFromVersionTwo() throws Exception {
        // getDatabasePath gives a path in the app's own databases folder; mkdirs is needed because
        // openOrCreateDatabase does not create a missing parent folder.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("base_db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : new String[]{"note", "collection"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, jsontext TEXT)");
        }
        // The version is written and the handle closed before any activity starts, so the activity
        // meets a finished version-2 file and not an open one.
        db.setVersion(2);
        db.close();
        signAndSeeTheLine();
    }

    private static void signAndSeeTheLine() throws Exception {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        EditText edit = (EditText) sign.findViewById(R.id.edit);
        edit.setText("Ran 5 km");
        // now is taken just before the click so the shown time can be compared with it.
        long now = System.currentTimeMillis();
        sign.findViewById(R.id.tv_sign_in).performClick();

        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, sign.findViewById(R.id.layout_tips).getVisibility());
        assertEquals("Ran 5 km", text(row(sign, 0), R.id.tv_title));
        String time = text(row(sign, 0), R.id.tv_time);
        // The row's time is parsed back with the same pattern in the default time zone; the
        // seconds-only format drops up to 999 ms, and the click takes time too, hence the 2000 ms
        // window below.
        long shown = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(time).getTime();
        assertTrue(time, Math.abs(shown - now) < 2000);
    }
}
