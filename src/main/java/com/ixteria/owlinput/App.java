/*
 * Application entry that initializes the feedback SDK at process start and holds a global
 * isCheckPassword flag, true by default.
 */
package com.ixteria.owlinput;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

public class App extends Application {

    public static boolean isCheckPassword = true;

    @Override
    public void onCreate() {
        super.onCreate();

        FeedbackAPI.initAnnoy(this, "YOUR_FEEDBACK_APP_KEY");
    }
}
