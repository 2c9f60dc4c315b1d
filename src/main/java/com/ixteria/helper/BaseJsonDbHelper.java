/*
 * Stores objects as JSON text in one SQLite database, with one table per item kind; each row holds
 * an autoincrement _id and a jsontext column. A subclass picks the table and the Gson target type
 * by setting mTableName and mType in its constructor, and every read and write goes through those
 * two fields. Writes serialize the whole object with Gson. Reads parse it back and copy the row's
 * _id into the object's id field by reflection, and update later reads that field to find the row.
 */
package com.ixteria.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseJsonDbHelper extends SQLiteOpenHelper {

    /**
     * Each increase needs a matching step in createSQL, which creates the tables added since the
     * installed version.
     */
    protected static final int DATABASE_VERSION = 4;
    protected static final String DATABASE_NAME = "base_db";

    public static final String COL_JSON= "jsontext";
    protected static final String COL_ID = "_id";

    /**
     * The order matters: getById reads column 0 as the id and column 1 as the JSON.
     */
    private static final String[] COL_PROJECTION = { COL_ID, COL_JSON };

    public static final String TBL_NOTE = "note";
    public static final String TBL_COLLECTION = "collection";
    public static final String TBL_ACCOUNT_IN = "accountin";
    public static final String TBL_ACCOUNT_OUT = "accountout";
    public static final String TBL_SIGN = "sign";

    /**
     * These are the tables a fresh install creates; a new table also needs an upgrade step in
     * createSQL.
     */
    private static final String[] ALL_TABLE = {TBL_NOTE, TBL_COLLECTION, TBL_ACCOUNT_IN, TBL_ACCOUNT_OUT, TBL_SIGN};

    protected String mTableName;
    protected TypeToken mType;

    private Gson gson = new Gson();

    public BaseJsonDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : ALL_TABLE) {
            createTable(db, table);
        }
    }

    private void createSQL(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate builds every table; later versions add theirs one after another, so an
        // install two versions behind gets both steps.
        if (oldVersion < 2) {
            onCreate(db);
            return;
        }
        if (oldVersion < 3) {
            for (String table : new String[] {TBL_ACCOUNT_IN, TBL_ACCOUNT_OUT}) {
                createTable(db, table);
            }
        }
        if (oldVersion < 4) {
            // For example, an install at version 2 creates accountin and accountout above, then
            // sign here, ending with all five tables.
            createTable(db, TBL_SIGN);
        }
    }

    private void createTable(SQLiteDatabase db, String table) {
        String CREATE_PJT_TABLE = "CREATE TABLE " + table + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_JSON + " TEXT" + ");";
        db.execSQL(CREATE_PJT_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        createSQL(db, oldVersion, newVersion);
    }

    /**
     * 获取cursor
     * @return cursor
     */
    public Cursor getAllDataCursor() {
        // Returns the raw rows, unparsed and unsorted, and leaves the cursor open, so the caller
        // must close it.
        String selectQuery = "SELECT * FROM " + mTableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        return c;
    }

    public void delete(int rid) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes the row whose _id equals rid; an id with no matching row deletes nothing.
        db.delete(mTableName, COL_ID + "=?", new String[]{String.valueOf(rid)});
        db.close();
    }

    /**
     * Returns the new row's _id, or -1 when the insert fails; any id field inside the item is
     * written into the JSON, but the table assigns the key.
     */
    public <T> int add(T item) {
        SQLiteDatabase db = getWritableDatabase();
        if (gson == null)
            gson = new Gson();

        ContentValues values = new ContentValues();
        values.put(COL_JSON, gson.toJson(item));
        // Inserting Row
        long rid = db.insert(mTableName, null, values);
        db.close(); // Closing database connection
        return (int) rid;
    }

    public <T> T getById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(mTableName, COL_PROJECTION, COL_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // No row for the id gives null, as unparsable JSON does below.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        int rid = cursor.getInt(0);
        String rtxt = cursor.getString(1);
        cursor.close();

        if (gson == null)
            gson = new Gson();
        T item = null;
        try {
            // Gson decodes into the subclass's mType. A parse failure is caught and yields null,
            // while a missing id field only prints a trace and the item is still returned.
            item = gson.fromJson(rtxt, mType.getType());
            assignId(item, rid);
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Parses every row into mType; rows whose JSON fails to parse are logged and left out, so the
     * list can be shorter than the table.
     */
    public <T> List<T> getAllData() {
        List<T> itemList = new ArrayList<T>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + mTableName;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                int rid = cursor.getInt(0);
                String rtxt = cursor.getString(1);

                // json => object
                if (gson == null)
                    gson = new Gson();
                try {
                    T item = gson.fromJson(rtxt, mType.getType());
                    assignId(item, rid);
                    itemList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Sorting happens only with two or more items and only when the first item has a non-null
        // time field; newest comes first, so times 5, 9, 7 become 9, 7, 5.
        if (itemList.size() > 1 && getObject(itemList.get(0), "time") != null) {
            // sort list
            Collections.sort(itemList, new Comparator<T>() {
                @Override
                public int compare(T lhs, T rhs) {
                    long l = (long) getObject(lhs, "time");
                    long r = (long) getObject(rhs, "time");
                    // in time desc sort, do not support long in return value, so we use big 1, mean less, like 2 => 1; 1 => 0; 0 => -1;
                    return l < r ? 1 : (l == r ? 0 : -1);
                }
            });
        }

        return itemList;
    }

    /**
     * Finds the row by the item's id field, which reads filled in. An item without that field gets
     * -1, which matches no row. Returns the count of changed rows, so 0 means nothing was updated.
     */
    public <T> int update(T item) {
        SQLiteDatabase db = getWritableDatabase();
        if (gson == null)
            gson = new Gson();

        ContentValues values = new ContentValues();
        values.put(COL_JSON, gson.toJson(item));
        return db.update(mTableName, values, COL_ID + "=?", new String[]{String.valueOf(getId(item))});
    }

    /**
     * use reflect to set item.id
     */
    private <T> T assignId(final T item, int rid) {
        final Class<? extends Object> mClass = item.getClass();
        try {
            final Field field = mClass.getDeclaredField("id");
            field.setAccessible(true);
            field.set(item, rid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
    /**
     * use reflect to get item.id
     */
    private <T> int getId(final T item) {
        final Class<? extends Object> mClass = item.getClass();
        int id = -1;
        try {
            final Field field = mClass.getDeclaredField("id");
            field.setAccessible(true);
            id = (int) field.get(item);
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * Returns the named declared field's value, or null when the class has no such field;
     * primitives come back boxed, so a long time field yields a Long.
     */
    private <T> Object getObject(final T item, String field) {
        final Class<? extends Object> mClass = item.getClass();
        Object obj = null;
        try {
            final Field mField = mClass.getDeclaredField(field);
            mField.setAccessible(true);
            obj = mField.get(item);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }
}
