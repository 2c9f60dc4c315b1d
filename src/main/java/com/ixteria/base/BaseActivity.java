package com.ixteria.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixteria.theme.ThemeManager;

/**
 * Every screen with an action bar extends this. The stored theme is applied before the window is
 * made, so recreate() after a theme change shows the new colours.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getInstance().getThemeResId(this));
        super.onCreate(savedInstanceState);
    }
}
