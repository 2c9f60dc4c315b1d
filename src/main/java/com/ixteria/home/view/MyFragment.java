/*
 * Builds the "my" settings page: four menu rows whose icons and labels are tinted with the theme
 * color, under a title in the darker theme color. One shared click listener routes each row by
 * view id to keyboard setup, the theme screen, lock settings or feedback. Keyboard setup sends the
 * user to the system input-method settings when this input method is not enabled, and otherwise
 * opens the system picker to switch to it.
 */
package com.ixteria.home.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteria.activity.ThemeActivity;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends Fragment {

    private TextView mTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, null);
        mTitle = (TextView) view.findViewById(R.id.subTitle);
        mTitle.setText(R.string.home_tab_my);
        // The title uses the dark theme variant, while the rows below use the base theme color.
        mTitle.setTextColor(ThemeManager.getInstance().getThemeDarkColor(getContext()));

        int themeColor = ThemeManager.getInstance().getThemeColor(getContext());
        ((ImageView) view.findViewById(R.id.iv_keyboard)).setColorFilter(themeColor);
        ((ImageView) view.findViewById(R.id.iv_theme)).setColorFilter(themeColor);
        ((ImageView) view.findViewById(R.id.iv_feedback)).setColorFilter(themeColor);
        ((ImageView) view.findViewById(R.id.iv_lock)).setColorFilter(themeColor);
        ((TextView) view.findViewById(R.id.tv_keyboard)).setTextColor(themeColor);
        ((TextView) view.findViewById(R.id.tv_theme)).setTextColor(themeColor);
        ((TextView) view.findViewById(R.id.tv_feedback)).setTextColor(themeColor);
        ((TextView) view.findViewById(R.id.tv_lock)).setTextColor(themeColor);

        // mClickListener is assigned by a field initializer, so it is set before onCreateView
        // attaches it to the rows.
        view.findViewById(R.id.menu_keyboard).setOnClickListener(mClickListener);
        view.findViewById(R.id.menu_theme).setOnClickListener(mClickListener);
        view.findViewById(R.id.menu_feedback).setOnClickListener(mClickListener);
        view.findViewById(R.id.menu_lock).setOnClickListener(mClickListener);

        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ids not listed fall through and do nothing.
            switch (v.getId()) {
                case R.id.menu_keyboard:
                    selectInput();
                    break;
                case R.id.menu_theme:
                    Utils.jumpToActivity(getActivity(), ThemeActivity.class);
                    // The analytics event is logged only for the theme row, after that screen is
                    // launched.
                    MobclickAgent.onEvent(getActivity(), "click_menu_theme");
                    break;
                case R.id.menu_lock:
                    Utils.jumpToActivity(getActivity(), SettingLockActivity.class);
                    break;
                case R.id.menu_feedback:
                    Utils.jumpToFeedback(getActivity());
                    break;
            }
        }
    };

    private void selectInput() {
        // The system picker lists only enabled input methods, so while this one is disabled the
        // user is sent to the settings screen with a hint toast instead.
        if (!Utils.isIMEEnable(getActivity())) {
            agreeUserInput();

            Toast.makeText(getActivity(), R.string.tips_agree_input_method, Toast.LENGTH_LONG).show();
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
        }
    }

    private void agreeUserInput() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // When no activity answers the standard input-method settings action, an explicit
        // component in the system settings package is used instead.
        if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.LanguageSettings");
            intent.setComponent(cn);
        }
        startActivity(intent);
    }
}
