package com.melvitec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded items, one row each. Data stores them and Music reads a song back by its id.
 */
public class ItemDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "items";

    public ItemDatabase(Context context) {
        // Version 1; raising it runs onUpgrade, which drops every stored item.
        super(context, "items.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, text TEXT, url TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no rows: the table is dropped and made again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Stores one item, replacing the row with the same id from an earlier load. */
    public void addItem(int id, String text, String url, String image) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("text", text);
        values.put("url", url);
        values.put("image", image);
        // CONFLICT_REPLACE lets a reload overwrite rows with the same ids instead of failing on
        // the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The item's fields: the id at 0, the title at 1, the song's address at 2 and the image's
     * address at 4. Index 3 stays empty.
     */
    public String[] getSongInfo(String id) {
        String[] info = new String[5];
        // The column order here fixes the getString indexes below; the image, column 3, goes to
        // slot 4.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "text", "url", "image"},
                "id = ?", new String[]{id}, null, null, null)) {
            // An unknown id leaves every slot null rather than throwing.
            if (cursor.moveToFirst()) {
                info[0] = cursor.getString(0);
                info[1] = cursor.getString(1);
                info[2] = cursor.getString(2);
                info[4] = cursor.getString(3);
            }
        }
        return info;
    }
}
