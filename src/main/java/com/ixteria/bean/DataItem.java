package com.ixteria.bean;

import android.graphics.drawable.Drawable;

/**
 * One row of the smart list: the installed app that a stored input belongs to.
 */
public class DataItem {
    public String name;
    public Drawable icon;
    public String packageName;
    public String inputStr;
    public BaseData srcData;
}
