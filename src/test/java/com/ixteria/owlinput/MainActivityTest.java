/*
 * Opens MainActivity with ScreenRule's local server in place and checks that its banner has four
 * pages, that each of seven buttons starts its own screen, that m_smart sends the user to the
 * system language settings with a toast, and that the search menu item opens SearchActivity.
 */
package com.ixteria.owlinput;

import android.app.Activity;

import com.ixteria.activity.AccountActivity;
import com.ixteria.activity.CollectionActivity;
import com.ixteria.activity.FeedbackActivity;
import com.ixteria.activity.GirlSecretActivity;
import com.ixteria.activity.NoteListActivity;
import com.ixteria.activity.PaintActivity;
import com.ixteria.activity.SearchActivity;
import com.ixteria.activity.ThemeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixteria.owlinput.ScreenRule.assertInputSettings;
import static com.ixteria.owlinput.ScreenRule.opened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ScreenRule banner = new ScreenRule();

    @Test
    public void opensWithBannerAndItsButtonsAndMenuOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, ScreenRule.pages(main));

        // buttons and screens are paired by index; each opened call takes the next started intent,
        // so clicks and checks must stay in this order.
        int[] buttons = {R.id.m_notepad, R.id.m_collection, R.id.m_account, R.id.m_theme, R.id.m_secret, R.id.m_paint, R.id.m_discover};
        Class<?>[] screens = {NoteListActivity.class, CollectionActivity.class, AccountActivity.class, ThemeActivity.class,
                GirlSecretActivity.class, PaintActivity.class, FeedbackActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            opened(main, screens[i].asSubclass(Activity.class));
        }
        main.findViewById(R.id.m_smart).performClick();
        assertInputSettings(main);
        shadowOf(main).clickMenuItem(R.id.m_search);
        opened(main, SearchActivity.class);
    }
}
