/*
 * Stores saved logins in one SQLite table keyed by account name, with the save time used for
 * ordering. saveAccount writes the account row and the reserved cur row in one transaction, so the
 * current-user pointer and the account stay in step. findAllByTimeOrder lists accounts newest
 * first, and findPassword with cur reads back the current account. One shared instance built on
 * the application context serves all callers, and its methods are synchronized on it.
 */
package com.kf.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kf.core.bean.UnionUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号记录。Table users(account, password, time); the row "cur" keeps, in its password
 * column, the account name of the current user.
 */
public class UserDao extends SQLiteOpenHelper {
    private static final String CUR = "cur";
    private static UserDao sInstance;

    private UserDao(Context context) {
        super(context, "kf_users.db", null, 1);
    }

    public static synchronized UserDao getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the singleton never holds on to an Activity.
            sInstance = new UserDao(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // account is the primary key, which is what lets CONFLICT_REPLACE overwrite an existing
        // row instead of adding a second one.
        db.execSQL("CREATE TABLE users(account TEXT PRIMARY KEY, password TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saved accounts, newest first, without the "cur" row. Never null.
     */
    public synchronized List<UnionUserInfo> findAllByTimeOrder() {
        List<UnionUserInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT account, password FROM users WHERE account != ? ORDER BY time DESC", new String[]{CUR})) {
            while (c.moveToNext()) {
                UnionUserInfo info = new UnionUserInfo();
                info.setUserAccount(c.getString(0));
                info.setPassword(c.getString(1));
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The stored password, or null when the account is not saved. For "cur" it is the account
     * name of the current user.
     */
    public synchronized String findPassword(String account) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT password FROM users WHERE account = ?", new String[]{account})) {
            // moveToFirst is false on an empty result, which is how an unsaved account becomes
            // null; the primary key allows at most one row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Saves or updates the account with the current time and makes it the current user.
     */
    public synchronized void saveAccount(String account, String password) {
        // Null or empty accounts are ignored silently, so no row and no cur pointer is written for
        // them.
        if (account == null || account.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            // REPLACE overwrites both the password and the time, so saving an existing account
            // again moves it to the top of findAllByTimeOrder.
            db.insertWithOnConflict("users", null, row(account, password, now), SQLiteDatabase.CONFLICT_REPLACE);
            // Both rows get the same time; if either insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls both back.
            db.insertWithOnConflict("users", null, row(CUR, account, now), SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues row(String account, String password, long time) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("time", time);
        return values;
    }
}
