/*
 * Maps UserInfo to the USER_INFO table for greenDAO. createTable and dropTable issue the DDL,
 * bindValues turns an entity into statement parameters, and readEntity turns a cursor row back
 * into one. Column positions are shared by every step: Properties ordinals 0 to 5, bind indexes 1
 * to 6 and cursor offsets offset to offset+5. Change them together. updateKeyAfterInsert stores
 * the row id SQLite assigns back on the entity.
 */
package com.k.star.demo.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO", written as greenDAO's generator would write it.
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /** Properties of entity UserInfo; DaoConfig reads the columns from here. */
    public static class Properties {
        /**
         * Only Id is the primary key (the true flag), and its column is named _id, unlike the
         * upper-case others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mobile = new Property(1, String.class, "mobile", false, "MOBILE");
        public final static Property RewardNumber = new Property(2, String.class, "rewardNumber", false, "REWARD_NUMBER");
        public final static Property InviteMobile = new Property(3, String.class, "inviteMobile", false, "INVITE_MOBILE");
        public final static Property PayPasswordStatus = new Property(4, int.class, "payPasswordStatus", false, "PAY_PASSWORD_STATUS");
        public final static Property Code = new Property(5, String.class, "code", false, "CODE");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists the call is skipped over an existing table instead of failing;
     * MigrationHelper passes false after renaming the old table away.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"MOBILE\" TEXT,\"REWARD_NUMBER\" TEXT,\"INVITE_MOBILE\" TEXT," +
                "\"PAY_PASSWORD_STATUS\" INTEGER NOT NULL ,\"CODE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing first leaves every unbound parameter NULL, so a null field that skips binding
        // is stored as NULL.
        stmt.clearBindings();
        // With no id bound, the INTEGER PRIMARY KEY column gets a new row id from SQLite.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindString(stmt, 2, entity.getMobile());
        bindString(stmt, 3, entity.getRewardNumber());
        bindString(stmt, 4, entity.getInviteMobile());
        // Always bound, because the field is an int and the column is NOT NULL; a never-set status
        // is stored as 0.
        stmt.bindLong(5, entity.getPayPasswordStatus());
        bindString(stmt, 6, entity.getCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; the key is the first of
        // them.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setMobile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRewardNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInviteMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No null check, because the column is NOT NULL and the int field cannot hold null.
        entity.setPayPasswordStatus(cursor.getInt(offset + 4));
        entity.setCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Example: inserting an entity whose id is null, stored by SQLite as row 7, leaves getId()
        // returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // A null id means the entity has no row key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
