package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Alibaba feedback SDK, which no registry serves: initialising only logs it. The
 * app's own FeedbackActivity is the feedback screen.
 */
public class FeedbackAPI {

    public static void initAnnoy(Application application, String appKey) {
        Log.d("FeedbackAPI", "initAnnoy " + application.getPackageName());
    }
}
