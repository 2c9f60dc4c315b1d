package com.ixteria.bean;

import java.util.Objects;

/**
 * A countdown (type 0) or the banner's add page (type 1). Stored as JSON by DayLeftManager.
 */
public class LeftItem {
    public String title;
    public int type;
    /**
     * Epoch milliseconds as text.
     */
    public String time;
    /**
     * Worked out by DayLeftManager.getShowList for the pages it shows.
     */
    public int dayleft;

    public LeftItem(String title, int type, String time) {
        this.title = title;
        this.type = type;
        this.time = time;
    }

    /**
     * Only title, type and time count, so the copy getShowList makes still matches the stored item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LeftItem))
            return false;
        LeftItem item = (LeftItem) o;
        return type == item.type && Objects.equals(title, item.title) && Objects.equals(time, item.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, type, time);
    }
}
