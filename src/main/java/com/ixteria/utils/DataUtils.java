/*
 * Collects constants for list screens. For notes, collections, sign-ins and accounts there is a
 * row layout, the field names to read (FROM), the view ids that show them (TO) and the ids to hide
 * when empty (EGIDS), in the shape BaseJsonAdapter's constructor and setEmptyGoneIds take. FROM
 * and TO pair by position, so the account "money" field fills tv_title.
 */
package com.ixteria.utils;

import com.ixteria.owlinput.R;

/**
 * 小助手所有数据
 *
 */
public class DataUtils {

    public final static String FILEPATH = "didi_data";

    public final static int NOTE_LAYOUT_ID = R.layout.note_list_item;
    /**
     * When passed to BaseJsonAdapter, each name is read as a public field of the row object.
     * Renaming a bean field then breaks the binding without any compile error.
     */
    public final static String[] NOTE_LAYOUT_FROM = {"showtime", "title", "content"};
    public final static int[] NOTE_LAYOUT_TO = {R.id.tv_time, R.id.tv_title, R.id.tv_summary};
    public final static int[] NOTE_LAYOUT_EGIDS = {R.id.tv_title};


    public final static int COLLECTION_LAYOUT_ID = R.layout.collection_item;
    public final static String[] COLLECTION_LAYOUT_FROM = {"showtime", "title", "desc", "image", "content"};
    public final static int[] COLLECTION_LAYOUT_TO = {R.id.tv_time, R.id.tv_title, R.id.tv_desc, R.id.image, R.id.tv_content};
    // 能为空的控件ID，内容为空时Gone掉这个控件
    public final static int[] COLLECTION_LAYOUT_EGIDS = {R.id.tv_content};

    public final static int SIGN_ITEM_LAYOUT_ID = R.layout.sign_list_item;
    public final static int SIGN_ITEM_SEARCH_LAYOUT_ID = R.layout.search_sign_list_item;
    public final static String[] SIGN_ITEM_LAYOUT_FROM = {"showtime", "title"};
    public final static int[] SIGN_ITEM_LAYOUT_TO = {R.id.tv_time, R.id.tv_title};
    public final static int[] SIGN_ITEM_LAYOUT_EGIDS = {R.id.tv_title};

    public final static int ACCOUNT_LAYOUT_ID = R.layout.account_list_item;
    public final static String[] ACCOUNT_LAYOUT_FROM = {"showtime", "money", "tag", "remark"};
    public final static int[] ACCOUNT_LAYOUT_TO = {R.id.tv_time, R.id.tv_title, R.id.tv_tag, R.id.tv_remark};
    public final static int[] ACCOUNT_LAYOUT_EGIDS = {R.id.tv_remark};
    public final static String SUBPATH_MYDRAW = "my_draw";
}
