/*
 * Lists the available themes through ThemeAdapter, reusing the JSON list layout with its tips view
 * hidden. Tapping a row stores its position as the theme id through ThemeManager, then recreates
 * the activity so the new theme takes effect.
 */
package com.ixteria.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixteria.base.BaseActivity;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.widget.ThemeAdapter;
import com.umeng.analytics.MobclickAgent;

public class ThemeActivity extends BaseActivity {
	private ListView mListView;
	private LinearLayout mTipsView;
	protected ThemeAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basejson_list);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.menu_theme);

		mTipsView = (LinearLayout) findViewById(R.id.layout_tips);
		mTipsView.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new ThemeAdapter(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the theme id, so the adapter's order must
				// match ThemeManager's ids.
				ThemeManager.getInstance().setThemeId(ThemeActivity.this, position);
				updateTheme();
				MobclickAgent.onEvent(ThemeActivity.this, "click_theme_change");
			}
		});

	}

	// 重建界面以应用新主题
	private void updateTheme() {
		// recreate runs onCreate again, rebuilding the views under the stored theme.
		recreate();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 boolean isRet = true;
		switch(item.getItemId()) {
			// Home closes the screen; any other item goes to the superclass.
			case android.R.id.home:
				finish();
				break;
			default:
				isRet = super.onOptionsItemSelected(item);
				break;
		}
		return isRet;
	}
}
