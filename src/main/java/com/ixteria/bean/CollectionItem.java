package com.ixteria.bean;

public class CollectionItem {
    /**
     * BaseJsonDbHelper sets id and reads time (seconds) by reflection; the adapters read the other
     * public fields by name, so keep these names and types.
     */
    public int id;
    public long time;
    public String title;
    public String desc;
    public String image;
    public String link;
    public String content;
    public String showtime;
    public String sourceUrl;

}
