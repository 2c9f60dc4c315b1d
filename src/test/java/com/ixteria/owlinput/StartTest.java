/*
 * Checks that the test runtime uses the app's App class, and that HomeActivity, once queued
 * main-thread work has run, shows OneFragment in home_container with tab one's label in the theme
 * colour and the my tab's label in another.
 */
package com.ixteria.owlinput;

import android.os.Looper;
import android.widget.TextView;

import com.ixteria.home.view.HomeActivity;
import com.ixteria.home.view.OneFragment;
import com.ixteria.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTabOne() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs posted work, such as fragment transactions, before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof OneFragment);
        int themeColor = ThemeManager.getInstance().getThemeColor(activity);
        assertEquals(themeColor, ((TextView) activity.findViewById(R.id.tv_tab_one)).getCurrentTextColor());
        assertNotEquals(themeColor, ((TextView) activity.findViewById(R.id.tv_tab_my)).getCurrentTextColor());
    }
}
