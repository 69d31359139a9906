/*
 * Opens the app database through SQLiteOpenHelper and creates the search-record table the first
 * time the file is made. The file is opened when Dao first calls getWritableDatabase.
 */
package com.calvera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * <p>SQLiteDatabase帮助类</p>
 *
 */
class DaoHelper extends SQLiteOpenHelper
{
    
    public DaoHelper(Context context)
    {
        // A null cursor factory makes SQLite use its default cursor.
        super(context, DaoConstants.DAO_NAME, null, DaoConstants.DAO_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createSearchRecordTable(db);
    }

    private void createSearchRecordTable(SQLiteDatabase db)
    {
        StringBuilder userSql = new StringBuilder();
        userSql.append("CREATE TABLE ");
        userSql.append(DaoConstants.SearchRecordTable.TABLE_NAME);
        userSql.append(" (");
        userSql.append("_id integer primary key autoincrement,");
        // SQLite does not enforce the VARCHAR length; NOT NULL rejects rows that have no keyword.
        userSql.append(DaoConstants.SearchRecordTable.SEARCH_KEY).append(" VARCHAR(128) NOT NULL, ");
        userSql.append(DaoConstants.SearchRecordTable.CREATE_TIME).append(" INTEGER(10))");
        db.execSQL(userSql.toString());
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Advances one version per call until oldVersion reaches newVersion: from 1 to 3 it calls
        // itself with 2 and then with 3, where this check stops it. The finally block keeps the
        // steps going even if a step throws.
        if (newVersion > oldVersion)
        {
            try
            {
                if (isUpdateGuide)
                {
                    isUpdateGuide = false;
                }
            }
            catch (RuntimeException e)
            {
                Log.i(DaoConstants.DAO_NAME, e.getMessage());
            }
            finally
            {
                onUpgrade(db, oldVersion + 1, newVersion);
            }
        }
        
    }
    
    /**
     * Starts true for each helper instance and is cleared by the first upgrade step.
     */
    private boolean isUpdateGuide = true;
}
