package com.zenlelor.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The presets: a built-in table, then the user's, which are kept in a SQLite database.
 */
class PresetStore extends SQLiteOpenHelper
{
    /**
     * The built-in presets, in millibels.
     */
    private static final Preset[] BUILT_IN =
    {
        new Preset(-1, "Normal", 300, 0, 0, 0, 300), new Preset(-1, "Classical", 500, 300, -200, 400, 400),
        new Preset(-1, "Dance", 600, 0, 200, 400, 100), new Preset(-1, "Flat", 0, 0, 0, 0, 0),
        new Preset(-1, "Folk", 300, 0, 0, 200, -100), new Preset(-1, "Heavy Metal", 400, 100, 900, 300, 0),
        new Preset(-1, "Hip Hop", 500, 300, 0, 100, 300), new Preset(-1, "Jazz", 400, 200, -200, 200, 500),
        new Preset(-1, "Pop", -100, 200, 500, 100, -200), new Preset(-1, "Rock", 500, 300, -100, 300, 500)
    };
    
    /**
     * @param context the application.
     */
    PresetStore(Context context)
    {
        // Version 1. onUpgrade does nothing, so raising the version would leave the old table
        // unchanged.
        super(context, "presets.db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // This column order gives cursor indexes 0..6 in getEditablePresets. AUTOINCREMENT ids
        // keep rising and are never reused, so sorting by _id puts the oldest first.
        db.execSQL("CREATE TABLE preset (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
            + " band1 INTEGER, band2 INTEGER, band3 INTEGER, band4 INTEGER, band5 INTEGER)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
    
    /**
     * @return the built-in presets, then the user's.
     */
    List<Preset> getPresets()
    {
        // A copy, so adding the user's presets leaves BUILT_IN untouched; the ten built-ins always
        // take positions 0..9.
        List<Preset> presets = new ArrayList<Preset>(Arrays.asList(BUILT_IN));
        presets.addAll(getEditablePresets());
        return presets;
    }
    
    /**
     * @return the user's presets, oldest first.
     */
    List<Preset> getEditablePresets()
    {
        List<Preset> presets = new ArrayList<Preset>();
        // All columns, ordered by _id; the indexes below rely on onCreate's column order.
        Cursor cursor = getReadableDatabase().query("preset", null, null, null, null, null, "_id");
        while (cursor.moveToNext())
        {
            // Column 0 is _id, 1 is name and 2..6 are band1..band5; a NULL band reads as 0.
            presets.add(new Preset(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
                cursor.getInt(4), cursor.getInt(5), cursor.getInt(6)));
        }
        cursor.close();
        return presets;
    }
    
    /**
     * Saves a user's preset.
     * 
     * @param name the name.
     * @param levels the five band levels, in millibels.
     */
    void save(String name, int[] levels)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // A sixth level would name a column that does not exist, and fewer than five leave the
        // rest NULL.
        for (int band = 0; band < levels.length; band++)
        {
            values.put("band" + (band + 1), levels[band]);
        }
        getWritableDatabase().insert("preset", null, values);
    }
    
    /**
     * Renames a user's preset.
     * 
     * @param preset the preset.
     * @param name the new name.
     */
    void rename(Preset preset, String name)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Matches by id, so renaming a built-in preset (id -1) changes no row.
        getWritableDatabase().update("preset", values, "_id = ?", new String[] {String.valueOf(preset.id)});
    }
    
    /**
     * Deletes a user's preset.
     * 
     * @param preset the preset.
     */
    void delete(Preset preset)
    {
        getWritableDatabase().delete("preset", "_id = ?", new String[] {String.valueOf(preset.id)});
    }
}
