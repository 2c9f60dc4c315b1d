package com.ixteria.bean;

public class AccountItem {

    /**
     * BaseJsonDbHelper sets id and reads time (seconds) by reflection, so keep these field names.
     */
    public int id;
    public long time;
    public double money;
    public String tag;
    public String remark;
    public String showtime;
    /** 1 income, 2 expense */
    public int type;

}
