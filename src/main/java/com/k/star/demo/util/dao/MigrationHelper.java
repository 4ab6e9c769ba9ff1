/*
 * Handles each DAO class in turn. It renames the existing table to NAME_TEMP and calls the DAO's
 * static createTable through reflection to build the new layout. It then copies the columns both
 * tables share and drops the temp table, so columns gone from the schema are dropped with it.
 */
package com.k.star.demo.util.dao;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Re-creates each DAO's table in the current schema and copies back the stored rows, keeping the
 * columns that exist in both the old and the new table.
 */
public class MigrationHelper {

    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = "\"" + config.tablename + "\"";
            String temp = "\"" + config.tablename + "_TEMP\"";
            db.execSQL("ALTER TABLE " + table + " RENAME TO " + temp);
            try {
                // createTable is called with false, so it would fail if the name were still taken;
                // this is why the rename comes first.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // LIMIT 0 returns no rows but still reports the old table's column names.
            Cursor cursor = db.rawQuery("SELECT * FROM " + temp + " LIMIT 0", null);
            List<String> oldColumns = Arrays.asList(cursor.getColumnNames());
            cursor.close();
            List<String> columns = new ArrayList<>();
            for (String column : config.allColumns) {
                // Example: old columns _id, MOBILE and OLD_X with new ones _id, MOBILE and CODE
                // give the list "_id","MOBILE".
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            String list = TextUtils.join(",", columns);
            db.execSQL("INSERT INTO " + table + " (" + list + ") SELECT " + list + " FROM " + temp);
            db.execSQL("DROP TABLE " + temp);
        }
    }
}
