/*
 * Tests for the pattern lock. A stored pattern must be drawn before the home screen's record tab
 * opens. The settings screen saves a pattern drawn twice and clears it when the current one is
 * drawn. draw turns a string of digits 0 to 8 into one touch gesture on a 3×3 grid, and store
 * writes the derived preference value directly. App.isCheckPassword is static, so it is reset
 * after every test.
 */
package com.ixteria.home.view;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixteria.owlinput.App;
import com.ixteria.owlinput.R;
import com.ixteria.utils.CodeUtils;
import com.ixteria.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @After
    public void resetLockFlag() {
        // Each test must start locked, whatever an earlier unlock left in the static flag.
        App.isCheckPassword = true;
    }

    /** Draws the pattern with one finger: down on the first point, moves over the others, up. */
    private static void draw(View pad, String pattern) {
        // The grid is a centred square whose side is the shorter edge, split into thirds. For a
        // 300×450 pad, a cell is 100 and the square starts 75 down. Digit 4 (column 1, row 1) then
        // lands at (150, 225).
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step more than the pattern length. The clamped index repeats the last
        // point, and that extra step sends ACTION_UP there.
        for (int k = 0; k <= pattern.length(); k++) {
            int i = pattern.charAt(Math.min(k, pattern.length() - 1)) - '0';
            float x = (pad.getWidth() - 3 * cell) / 2 + cell * (i % 3 + 0.5f);
            float y = (pad.getHeight() - 3 * cell) / 2 + cell * (i / 3 + 0.5f);
            int action = k == 0 ? MotionEvent.ACTION_DOWN
                    : k == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares down time t, the events are 20 ms apart, and each one is recycled
            // after dispatch.
            MotionEvent event = MotionEvent.obtain(t, t + k * 20, action, x, y, 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling runs any work the pad posted once the gesture ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the value the settings screen produces, CodeUtils.md5 of PREX followed by the
     * pattern, without drawing anything.
     */
    private static void store(String pattern) {
        Utils.setString(RuntimeEnvironment.getApplication(), SettingLockActivity.KEY_PWD,
                CodeUtils.md5(SettingLockActivity.PREX + pattern));
    }

    private static void openTab(HomeActivity home, int tab) {
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordTabOpensOnlyWithTheRightPattern() {
        store("0478");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home, R.id.ll_home_tab_record);
        View lock = home.findViewById(R.id.ll_lock);
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.menu_container);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("Draw your pattern", ((TextView) home.findViewById(R.id.tv_lock_hint)).getText().toString());

        // A wrong pattern leaves the lock shown.
        draw(home.findViewById(R.id.pwd_lock), "012");
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The menu items' outward animations are held back (start far in the future) while locked.
        Animation top = menu.getChildAt(0).getAnimation();
        assertTrue(top.getStartTime() > AnimationUtils.currentAnimationTimeMillis());

        draw(home.findViewById(R.id.pwd_lock), "0478");
        assertEquals(View.GONE, lock.getVisibility());
        // The right pattern hides the lock and releases the held animations.
        assertTrue(top.getStartTime() <= AnimationUtils.currentAnimationTimeMillis());
    }

    @Test
    public void settingsStoreATwiceDrawnPatternAndClearIt() {
        SettingLockActivity activity = Robolectric.buildActivity(SettingLockActivity.class).setup().get();
        TextView hint = (TextView) activity.findViewById(R.id.tv_lock_hint);
        View pad = activity.findViewById(R.id.pwd_lock);
        assertEquals("Draw a new pattern", hint.getText().toString());
        // The first drawing asks for a repeat. A different second drawing shows a toast and
        // restarts from the first step.
        draw(pad, "012");
        assertEquals("Draw the pattern again", hint.getText().toString());
        draw(pad, "345");
        assertEquals("The patterns differ, start again", ShadowToast.getTextOfLatestToast());
        assertEquals("Draw a new pattern", hint.getText().toString());
        // Two matching drawings store the derived value and finish the screen.
        draw(pad, "2468");
        draw(pad, "2468");
        assertEquals("Pattern saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String stored = Utils.getString(activity, SettingLockActivity.KEY_PWD, "");
        assertEquals(CodeUtils.md5(SettingLockActivity.PREX + "2468"), stored);

        activity = Robolectric.buildActivity(SettingLockActivity.class).setup().get();
        hint = (TextView) activity.findViewById(R.id.tv_lock_hint);
        pad = activity.findViewById(R.id.pwd_lock);
        // When a pattern is stored, the screen first asks for the current one.
        assertEquals("Draw your pattern", hint.getText().toString());
        // A wrong pattern changes nothing.
        draw(pad, "246");
        assertEquals(stored, Utils.getString(activity, SettingLockActivity.KEY_PWD, ""));
        // Drawing the current pattern clears the stored value to an empty string and returns to
        // asking for a new pattern.
        draw(pad, "2468");
        assertEquals("Pattern cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("", Utils.getString(activity, SettingLockActivity.KEY_PWD, ""));
        assertEquals("Draw a new pattern", hint.getText().toString());
    }

    @Test
    public void unlockedStaysOpenUntilHomePauses() {
        store("0478");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        openTab(home, R.id.ll_home_tab_record);
        draw(home.findViewById(R.id.pwd_lock), "0478");
        View lock = home.findViewById(R.id.ll_lock);

        // Switching tabs within the same resumed session keeps the record tab unlocked.
        openTab(home, R.id.ll_home_tab_one);
        openTab(home, R.id.ll_home_tab_record);
        assertEquals(View.GONE, lock.getVisibility());

        // Pausing home locks it again, and the record tab asks for the pattern once more.
        controller.pause().resume();
        openTab(home, R.id.ll_home_tab_one);
        openTab(home, R.id.ll_home_tab_record);
        assertEquals(View.VISIBLE, lock.getVisibility());
    }
}
