/*
 * Robolectric tests of the screen that lists saved input entries. An entry whose package is
 * installed appears with that app's label and its text, and deleting it updates both the list and
 * the stored copy. A second test checks that the help menu opens the guide and the guide's home
 * button closes it. DataMap is a shared singleton, so tearDown empties it after each test.
 */
package com.ixteria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.bean.BaseData;
import com.ixteria.owlinput.R;
import com.ixteria.scence.DataMap;
import com.ixteria.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataListActivityTest {

    @After
    public void tearDown() {
        DataMap.getInstance().getDatas().clear();
    }

    /**
     * Only packageName is set; it is all saveData needs here to tie an entry to an app.
     */
    private static EditorInfo field(String pkg) {
        EditorInfo info = new EditorInfo();
        info.packageName = pkg;
        return info;
    }

    @Test
    public void listsEntriesOfInstalledAppsAndDeletesOne() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.other.app";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Other App";
        // Installs the package so its label can be found.
        shadowOf(context.getPackageManager()).installPackage(app);
        DataMap.getInstance().saveData(field("com.other.app"), "hello");
        // com.gone.app is not installed, so its entry is not listed, yet it stays stored.
        DataMap.getInstance().saveData(field("com.gone.app"), "bye");
        // Persists the entries so the screen, built afterwards, finds them.
        DataMap.getInstance().saveToFile(context);

        DataListActivity activity = Robolectric.buildActivity(DataListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Only the installed app's entry is listed.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Other App", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        row.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        // After the delete, the list stored under opt_data holds only the uninstalled app's entry.
        List<BaseData> stored = (List<BaseData>) Utils.getObject(context, "opt_data");
        assertEquals(1, stored.size());
        assertEquals("bye", stored.get(0).inputStr);
    }

    @Test
    public void helpOpensTheGuide() {
        DataListActivity activity = Robolectric.buildActivity(DataListActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.m_help);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // android.R.id.home is the action bar's up button.
        shadowOf(guide).clickMenuItem(android.R.id.home);
        assertTrue(guide.isFinishing());
    }
}
