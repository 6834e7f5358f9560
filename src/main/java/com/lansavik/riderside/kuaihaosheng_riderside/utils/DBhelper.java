/*
 * Keeps a local SQLite copy of the province and city list and serves lookups from it.
 * SQLiteOpenHelper calls onCreate once, when area.db does not exist yet, and onCreate creates both
 * tables and fills them row by row from the bundled CSV. getProvince lists the provinces, and a
 * province's code then selects its cities through getCity.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Area;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 省市数据库。建库时从 res/raw/china_areas.csv 读入省级行政区和地级行政区。
 * 文件每行 "代码,名称,上级代码"：上级代码为空的是省级行政区；
 * 北京、天津、上海、重庆、香港、澳门代码为空，其城市即其自身。
 */
public class DBhelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "area.db";
    private static final int DB_VERSION = 1;
    private final Context context;

    public DBhelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE province (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT NOT NULL, "
                + "province_code TEXT NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.china_areas), StandardCharsets.UTF_8))) {
            reader.readLine(); // 表头
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields, so a row ending in a comma still
                // splits into three entries, with an empty f[2] instead of an index out of range.
                String[] f = line.split(",", -1);
                ContentValues values = new ContentValues();
                // An empty code is stored as SQL NULL, which Area later returns as a null code.
                values.put("code", f[0].isEmpty() ? null : f[0]);
                values.put("name", f[1]);
                // A row with an empty parent field is a province; every other row is a city keyed
                // by that parent code.
                if (f[2].isEmpty()) {
                    db.insert("province", null, values);
                } else {
                    values.put("province_code", f[2]);
                    db.insert("city", null, values);
                }
            }
        } catch (IOException e) {
            // Rethrowing makes onCreate fail, so opening the database fails instead of returning
            // tables with missing rows.
            throw new IllegalStateException("cannot read area data", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 全部省级行政区，按文件顺序
     */
    public ArrayList<Area> getProvince() {
        return query("SELECT name, code FROM province ORDER BY _id", new String[0]);
    }

    /**
     * 某省的地级行政区，按文件顺序
     */
    public ArrayList<Area> getCity(String provinceCode) {
        return query("SELECT name, code FROM city WHERE province_code = ? ORDER BY _id", new String[]{provinceCode});
    }

    private ArrayList<Area> query(String sql, String[] args) {
        ArrayList<Area> list = new ArrayList<>();
        // The first call to getReadableDatabase is what runs onCreate and loads the CSV.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(new Area(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}
