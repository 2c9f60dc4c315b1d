/*
 * Builds the 2048 screen and checks its action bar title and that the game view fills its content.
 */
package com.ixteria.home.view;

import android.view.ViewGroup;

import com.ixteria.owlinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tk.woppo.mgame.MainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Game2048ActivityTest {

    @Test
    public void opensWithTitleAndGameView() {
        Game2048Activity activity = Robolectric.buildActivity(Game2048Activity.class).setup().get();
        assertEquals(activity.getString(R.string.discovery_2048), activity.getSupportActionBar().getTitle());
        // android.R.id.content is the frame that holds the view given to setContentView.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MainView);
    }
}
