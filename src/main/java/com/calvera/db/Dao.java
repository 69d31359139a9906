/*
 * Stores the signed-in user and the search history in the SQLite database opened by DaoHelper,
 * behind the IDao interface. The constructor opens a writable database held in mDb, which every
 * method uses until closeDb sets it to null. Search history keeps one row per keyword and at most
 * twenty rows, dropping the oldest by createTime before each insert. Query methods log errors and
 * fall back to null, zero or an empty list, while the insert, replace and delete calls run outside
 * any try block, so their exceptions reach the caller.
 */
package com.calvera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvera.bean.SearchRecord;
import com.calvera.bean.User;
import com.cydavio.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * DAO数据库操作类
 *
 */
public class Dao implements IDao {

    private DaoHelper mDaoHelper;
    private SQLiteDatabase mDb;

    public Dao(Context context) {
        mDaoHelper = new DaoHelper(context);
        getWriteDatabase();
    }

    public void closeDb() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Closes any open handle first so that reopening does not leave the old one open. If opening
     * fails, the error is logged and mDb stays null.
     */
    private void getWriteDatabase() {
        closeDb();
        try {
            mDb = mDaoHelper.getWritableDatabase();
        } catch (Exception e) {
            doExceptionWork(e);
        }
    }

    public static void doExceptionWork(Exception e) {
        LogUtil.error(Dao.class, e.toString());
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void addUserInfo(User info) {
        if (info != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DaoConstants.UserTable.USER_ID, info.id);
            contentValues.put(DaoConstants.UserTable.USER_NAME, info.name);
            // replace inserts the row, or deletes and reinserts any row that clashes with it on a
            // unique or primary key.
            mDb.replace(DaoConstants.UserTable.TABLE_NAME, null, contentValues);
        }
    }

    @Override
    public User getUser() {
        User info = null;
        String selectSql = "SELECT * FROM " + DaoConstants.UserTable.TABLE_NAME + " WHERE " + DaoConstants.UserTable.USER_ID + " = ? ";
        Cursor cursor = null;
        try {
            // The user id comes from DaoSharedPreferences, so this returns the row of whoever is
            // stored as current; the result is null when no row matches or the query fails.
            cursor = mDb.rawQuery(selectSql, new String[] { getUserId() });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new User();
                info.id = cursor.getString(cursor.getColumnIndexOrThrow(DaoConstants.UserTable.USER_ID));
                info.name = cursor.getString(cursor.getColumnIndexOrThrow(DaoConstants.UserTable.USER_NAME));
            }
        } catch (Exception e) {
            doExceptionWork(e);
        } finally {
            closeCursor(cursor);
        }
        return info;
    }

    public String getUserId() {
        return DaoSharedPreferences.getInstance().getUserId();
    }

    @Override
    public void saveSearchRecord(SearchRecord searchKeyword) {
        // A keyword already present is not inserted again, so its stored createTime stays the one
        // from its first save.
        if (searchKeyword != null && !isAlreadyExit(searchKeyword)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DaoConstants.SearchRecordTable.SEARCH_KEY, searchKeyword.keyword);
            Date date = new Date();
            contentValues.put(DaoConstants.SearchRecordTable.CREATE_TIME, date.getTime());
            int size = getSearchRecordSize();
            // Example: with 20 rows stored, the oldest is deleted and the new one inserted,
            // leaving 20 rows; with 19 rows nothing is deleted and the insert makes 20.
            if (size >= 20) {
                // 删除最早那个
                deleteLaterRecord();
            }
            mDb.insert(DaoConstants.SearchRecordTable.TABLE_NAME, null, contentValues);
        }
    }

    private int getSearchRecordSize() {
        int searchCount = 0;
        String selectSql = "SELECT * FROM " + DaoConstants.SearchRecordTable.TABLE_NAME;
        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(selectSql, null);
            // Counts by loading every row; a failure is logged and reads as zero.
            searchCount = cursor.getCount();
        } catch (Exception e) {
            doExceptionWork(e);
        } finally {
            closeCursor(cursor);
        }
        return searchCount;
    }

    private void deleteLaterRecord() {
        // Deletes every row whose createTime equals the smallest one, so two rows saved in the
        // same millisecond are removed together.
        String deleteSql = "delete from " + DaoConstants.SearchRecordTable.TABLE_NAME + " where " + DaoConstants.SearchRecordTable.CREATE_TIME + " =(select createTime from " + DaoConstants.SearchRecordTable.TABLE_NAME
                + " order by " + DaoConstants.SearchRecordTable.CREATE_TIME + " limit 1)";
        mDb.execSQL(deleteSql);
    }

    private boolean isAlreadyExit(SearchRecord searchKeyword) {
        boolean isExit = false;
        String selectSql = "SELECT * FROM " + DaoConstants.SearchRecordTable.TABLE_NAME + " where " + DaoConstants.SearchRecordTable.SEARCH_KEY + " = ?";
        Cursor cursor = null;

        try {
            cursor = mDb.rawQuery(selectSql, new String[] { searchKeyword.keyword });
            if (cursor.getCount() > 0) {
                isExit = true;
            }
        } catch (Exception e) {
            // Any query error reads as not present, so the record is then inserted.
            isExit = false;
        } finally {
            closeCursor(cursor);
        }
        return isExit;
    }

    @Override
    public ArrayList<SearchRecord> getSearchRecord() {
        ArrayList<SearchRecord> searchKeywords = new ArrayList<SearchRecord>();
        String selectSql = "SELECT * FROM " + DaoConstants.SearchRecordTable.TABLE_NAME;
        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(selectSql, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Walks from the last row back to the first, reversing the order the query returns
                // rows in. An empty table yields an empty list, never null.
                cursor.moveToLast();
                while (!cursor.isBeforeFirst()) {
                    SearchRecord searchKeyword = new SearchRecord();
                    searchKeyword.keyword = cursor.getString(cursor.getColumnIndexOrThrow(DaoConstants.SearchRecordTable.SEARCH_KEY));
                    searchKeywords.add(searchKeyword);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            doExceptionWork(e);
        } finally {
            closeCursor(cursor);
        }
        return searchKeywords;
    }

    @Override
    public void clearSearchRecord() {
        String deleteSql = "delete from " + DaoConstants.SearchRecordTable.TABLE_NAME;
        mDb.execSQL(deleteSql);
    }
}
