/*
 * Shares one SQLiteDatabase among all users of the bookmarks database, through a process-wide
 * singleton and a use counter. Callers initialize the singleton, then bracket each use with
 * openDatabase and closeDatabase. The first open asks the helper for the writable database, and
 * the last close closes it.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared connection to the bookmarks database. Each openDatabase is paired with a
 * closeDatabase; the connection closes when the last user closes it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final DBHelper helper;
    private SQLiteDatabase database;
    /**
     * Opens not yet closed. Example: two opens then one close leave the counter at 1, and the
     * connection stays open.
     */
    private int openCounter;

    private DatabaseManager(DBHelper helper) {
        this.helper = helper;
    }

    /**
     * Later calls keep the first helper.
     */
    public static synchronized void initializeInstance(DBHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    /**
     * Null until initializeInstance, and again after setNulInstance.
     */
    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public static synchronized void setNulInstance() {
        instance = null;
    }

    /**
     * Only the step from 0 to 1 opens the database; later callers get the same object.
     */
    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }

    /**
     * Table bookmarks: the article's id, the article as JSON and its html.
     */
    public static class DBHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "bookmarks.db";
        private static final int DATABASE_VERSION = 1;

        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // article_id is UNIQUE, so an article can be bookmarked only once.
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "article_id TEXT UNIQUE, article TEXT, html TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards all stored bookmarks.
            db.execSQL("DROP TABLE IF EXISTS bookmarks");
            onCreate(db);
        }
    }
}
