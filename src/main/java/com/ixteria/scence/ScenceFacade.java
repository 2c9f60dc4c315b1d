/*
 * Holds, in static fields, the service and EditorInfo of the keyboard while it is shown, so other
 * code can ask which field and app package it is serving. load skips restarts, which keeps the
 * state from the first start. keyboardHide clears it, after which both getters return null.
 */
package com.ixteria.scence;

import android.view.inputmethod.EditorInfo;

import com.ixteria.owlinput.LokeInputService;

/**
 * 管理键盘当前界面状态和数据，方便候选区数据加载
 *
 */
public class ScenceFacade {

    private static boolean isKeyBoardUp = false;
    private static LokeInputService mService = null;
    private static EditorInfo mTextAttr = null;

    public static void load(LokeInputService service, EditorInfo attr, boolean restarting) {
        if (restarting)
            return;
        isKeyBoardUp = true;
        mService = service;
        mTextAttr = attr;
        keyboardFirstUp(attr);
    }

    private static void keyboardFirstUp(EditorInfo attr) {
    }

    public static void keyboardHide() {
        isKeyBoardUp = false;
        mTextAttr = null;
        mService = null;
    }

    public static String getCurAppPackage() {
        return null == mTextAttr ? null : mTextAttr.packageName;
    }

    public static EditorInfo getTextAttr() {
        return mTextAttr;
    }

}
