/*
 * Row type for the sign table; each read fills id from the row key, and lists sort by time, newest
 * first.
 */
package com.ixteria.bean;

public class SignItem {
    public static final String EXTRA_DATA = "EXT_SIGN_TEXT";
    public static final String EXTRA_ID = "EXT_SIGN_ID";

    public int id;
    public long time;
    public String title;
    public String showtime;

}
