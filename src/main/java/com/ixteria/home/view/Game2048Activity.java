/*
 * Shows a 2048 game view as the whole screen under an action bar with an up arrow; the view's load
 * runs on every resume and its save on every pause.
 */
package com.ixteria.home.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ixteria.base.BaseActivity;
import com.ixteria.owlinput.R;

import tk.woppo.mgame.MainView;

public class Game2048Activity extends BaseActivity {
    private MainView mGameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGameView = new MainView(this);
        setContentView(mGameView);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.discovery_2048);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        switch (id) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }
        // Only the up arrow is handled here; any other item goes to the base class.
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with save in onPause, so each return to the screen reloads what the last pause
        // stored.
        mGameView.load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameView.save();
    }
}
