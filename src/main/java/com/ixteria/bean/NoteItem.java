package com.ixteria.bean;

import java.util.List;

public class NoteItem {
    /**
     * BaseJsonDbHelper sets id and reads time (seconds) by reflection; the adapters read the other
     * public fields by name, so keep these names and types.
     */
    public int id;
    public long time;
    public String title;
    public String content;
    public String showtime;
    public List<PhotoItem> photos;
    public int templateId;

}
