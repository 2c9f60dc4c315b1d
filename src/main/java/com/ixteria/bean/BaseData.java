package com.ixteria.bean;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One stored input: the field it was typed in and its text. Serializable because DataMap stores
 * the list with Utils.setObject.
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public Info info;
    public String inputStr;
    public String showStr;

    public BaseData(EditorInfo info, String content) {
        this.info = new Info(info);
        inputStr = content;
        showStr = content;
    }

    /**
     * Equal when both describe the same field, whatever their content.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseData))
            return false;
        Info other = ((BaseData) o).info;
        return TextUtils.equals(info.packageName, other.packageName) && info.fieldId == other.fieldId
                && info.inputType == other.inputType && TextUtils.equals(info.hintText, other.hintText);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{info.packageName, info.fieldId, info.inputType, info.hintText});
    }

    /**
     * The Serializable part of an EditorInfo that tells a field apart.
     */
    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;

        public String packageName;
        public int fieldId;
        public int inputType;
        public String hintText;

        public Info(EditorInfo info) {
            packageName = info.packageName;
            fieldId = info.fieldId;
            inputType = info.inputType;
            hintText = info.hintText == null ? null : info.hintText.toString();
        }

        /**
         * Grows with each attribute that matches (package 1, id 4, input type 2, hint 2), so the
         * same field weighs most; 0 when none matches.
         */
        public int getSimilarity(EditorInfo info) {
            int result = 0;
            if (TextUtils.equals(packageName, info.packageName))
                result += 1;
            if (fieldId == info.fieldId)
                result += 4;
            if (inputType == info.inputType)
                result += 2;
            if (TextUtils.equals(hintText, info.hintText))
                result += 2;
            return result;
        }
    }
}
