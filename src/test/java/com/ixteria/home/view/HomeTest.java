/*
 * Robolectric tests of HomeActivity's four tabs, each test using its own controller. The helpers
 * switch tabs and idle, and read back colours, the banner image and the banner title. The
 * ScreenRule field banner supplies the banner response body and a gate latch, which tests fill
 * before openHome. Together the tests cover how tab fragments are created and shown, banner
 * caching, navigation from the menus, and theme changes.
 */
package com.ixteria.home.view;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.activity.AccountActivity;
import com.ixteria.activity.FeedbackActivity;
import com.ixteria.activity.NoteListActivity;
import com.ixteria.activity.PaintActivity;
import com.ixteria.activity.SearchActivity;
import com.ixteria.activity.ThemeActivity;
import com.ixteria.owlinput.R;
import com.ixteria.owlinput.ScreenRule;
import com.ixteria.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.ixteria.owlinput.ScreenRule.assertInputSettings;
import static com.ixteria.owlinput.ScreenRule.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Tests set body and gate on this rule before the home screen is set up.
     */
    @Rule
    public ScreenRule banner = new ScreenRule();

    /**
     * get() already returns the activity before setup(), so preferences can be written before
     * onCreate runs.
     */
    private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
    private HomeActivity home;

    private void openHome(int tab) {
        home = controller.setup().get();
        select(tab);
    }

    private void select(int tab) {
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int color(int id) {
        return home.getResources().getColor(id);
    }

    private int imageRes() {
        return shadowOf(((ImageView) home.findViewById(R.id.one_image)).getDrawable()).getCreatedFromResId();
    }

    private int textColor(int id) {
        return ((TextView) home.findViewById(id)).getCurrentTextColor();
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.one_title)).getText().toString();
    }

    @Test
    public void tabsCreateEachFragmentOnceThenHideAndShowIt() {
        int[] tabs = {R.id.ll_home_tab_one, R.id.ll_home_tab_record, R.id.ll_home_tab_discovery, R.id.ll_home_tab_my};
        int[] texts = {R.id.tv_tab_one, R.id.tv_tab_record, R.id.tv_tab_discovery, R.id.tv_tab_my};
        Class[] kinds = {OneFragment.class, RecordFragment.class, DiscoveryFragment.class, MyFragment.class};
        // The first tab is opened by openHome, then record, discovery, my, one and record are
        // visited. The fragment count after step i is min(i + 2, 4): 2, 3, 4, 4, 4. Revisiting a
        // tab therefore adds no fragment.
        int[] order = {1, 2, 3, 0, 1};
        openHome(tabs[0]);
        for (int i = 0; i < order.length; i++) {
            select(tabs[order[i]]);
            List<Fragment> added = home.getSupportFragmentManager().getFragments();
            assertEquals(Math.min(i + 2, 4), added.size());
            for (int t = 0; t < 4; t++) {
                boolean selected = t == order[i];
                // Fragments are added in tab order because each tab is first opened in that order.
                // Only the selected tab's fragment is visible, and only its label uses
                // colorPrimary.
                assertEquals(selected, t < added.size() && !added.get(t).isHidden());
                assertEquals(selected, textColor(texts[t]) == color(R.color.colorPrimary));
            }
            assertSame(kinds[order[i]], added.get(order[i]).getClass());
        }
    }

    @Test
    public void oneTabShowsCachedBannersThenCachesAndShowsTheServers() throws Exception {
        // The cache is written before creation, so its banner shows right away.
        Utils.setString(controller.get(), "banner_data", "[{\"image\":\"banner2\",\"title\":\"Cached\"}]");
        banner.body = "[{\"image\":\"banner3\",\"title\":\"Fresh\",\"url\":\"http://owl.example/a\"}]";
        banner.gate = new CountDownLatch(1);
        openHome(R.id.ll_home_tab_one);
        assertEquals("Cached", title());
        // The image name in the data picks the bundled drawable, here default_banner2.
        assertEquals(R.drawable.default_banner2, imageRes());

        // Cached data is shown while the gate is closed. Counting it down lets the fresh body
        // arrive.
        banner.gate.countDown();
        assertTrue(ScreenRule.idleUntil(() -> "Fresh".equals(title())));
        // The server's body is stored unchanged as the new cache.
        assertEquals(banner.body, Utils.getString(home, "banner_data", ""));
        assertEquals(R.drawable.default_banner3, imageRes());
        home.findViewById(R.id.one_image).performClick();
        // Tapping the banner starts an activity whose data is the banner's url.
        assertEquals("http://owl.example/a", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyCacheShowsBundledBannersAndBadThemeIdFallsBack() throws Exception {
        // 7 is not a theme index the app knows, and the tab label still shows colorPrimary.
        Utils.setInt(controller.get(), "theme_resid", 7);
        openHome(R.id.ll_home_tab_one);
        // Waits until at least one request has been made, then checks the bundled defaults: four
        // pages, banner1 first and the title hidden.
        assertTrue(ScreenRule.idleUntil(() -> banner.server.getRequestCount() > 0));
        assertEquals(4, ScreenRule.pages(home));
        assertEquals(R.drawable.default_banner1, imageRes());
        assertEquals(View.GONE, home.findViewById(R.id.one_title).getVisibility());
        assertEquals(color(R.color.colorPrimary), textColor(R.id.tv_tab_one));
    }

    @Test
    public void recordMenuItemsOpenTheirScreens() {
        openHome(R.id.ll_home_tab_record);
        View menu = home.findViewById(R.id.menu_container);
        // Menu entries are found by a tag that holds their string resource id.
        menu.findViewWithTag(R.string.menu_notepad).performClick();
        opened(home, NoteListActivity.class);
        menu.findViewWithTag(R.string.menu_record).performClick();
        opened(home, AccountActivity.class);
        home.findViewById(R.id.iv_search).performClick();
        opened(home, SearchActivity.class);
        menu.findViewWithTag(R.string.menu_smart).performClick();
        assertInputSettings(home);
    }

    @Test
    public void discoveryEntriesOpenPaintAnd2048() {
        openHome(R.id.ll_home_tab_discovery);
        home.findViewById(R.id.menu_paint).performClick();
        opened(home, PaintActivity.class);
        home.findViewById(R.id.menu_2048).performClick();
        opened(home, Game2048Activity.class);
    }

    @Test
    public void myTabOpensKeyboardSettingsThemeLockAndFeedbackWithItsWelcomeRow() {
        openHome(R.id.ll_home_tab_my);
        home.findViewById(R.id.menu_keyboard).performClick();
        assertInputSettings(home);
        home.findViewById(R.id.menu_theme).performClick();
        opened(home, ThemeActivity.class);
        home.findViewById(R.id.menu_lock).performClick();
        opened(home, SettingLockActivity.class);
        home.findViewById(R.id.menu_feedback).performClick();
        // opened returns the started activity. Row 0 of the feedback list is the welcome text.
        TextView welcome = (TextView) ((ListView) opened(home, FeedbackActivity.class).findViewById(R.id.list)).getChildAt(0);
        assertEquals(home.getString(R.string.fb_welcome), welcome.getText().toString());
    }

    @Test
    public void tappedThemeIsStoredAndRecoloursTheScreens() {
        openHome(R.id.ll_home_tab_my);
        home.findViewById(R.id.menu_theme).performClick();
        ListView list = (ListView) opened(home, ThemeActivity.class).findViewById(R.id.list);
        // Tapping row 1 stores 1 as theme_resid.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Utils.getInt(home, "theme_resid", 0));

        // Pausing and resuming lets home apply the stored theme, so the tab label turns pink.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        home = controller.get();
        assertEquals(color(R.color.themePink), textColor(R.id.tv_tab_one));
        // Only one page is visible after the recolour and after switching tabs.
        assertEquals(1, shownPages());
        select(R.id.ll_home_tab_record);
        assertEquals(1, shownPages());
    }

    /**
     * Counts the children of home_container that are visible.
     */
    private int shownPages() {
        ViewGroup container = (ViewGroup) home.findViewById(R.id.home_container);
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }
}
