/*
 * Caches QuickBlox users in one SQLite table keyed by their QuickBlox id, with login and full
 * name. The helper opens lazily on first use; saveAllUsers writes a batch inside one transaction,
 * while clearDB empties the table outside one.
 */
package com.bradetro.hoantran.itro_host.quickbloc

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bradetro.hoantran.itro_host.manager.App
import com.quickblox.users.model.QBUser

/**
 * Local copy of the QuickBlox users loaded for calls, in a small SQLite database.
 */
object QbUsersDbManager {
    private const val DB_NAME = "qb_users.db"
    private const val TABLE = "users"
    private const val COLUMN_ID = "user_id"
    private const val COLUMN_LOGIN = "login"
    private const val COLUMN_FULL_NAME = "full_name"

    /**
     * Built on first access, so App must be able to give its application context by then.
     */
    private val dbHelper: DbHelper by lazy { DbHelper(App.applicationContext()) }

    /**
     * Stores the users, replacing rows with the same id; deleteAll first empties the table.
     */
    fun saveAllUsers(users: ArrayList<QBUser>, deleteAll: Boolean) {
        val db = dbHelper.writableDatabase
        // If any insert throws, endTransaction runs without setTransactionSuccessful and rolls
        // back the whole batch, the delete included.
        db.beginTransaction()
        try {
            if (deleteAll) db.delete(TABLE, null, null)
            for (user in users) {
                // Users without an id are skipped, since the id is the primary key.
                val id = user.id ?: continue
                val values = ContentValues()
                values.put(COLUMN_ID, id)
                values.put(COLUMN_LOGIN, user.login)
                values.put(COLUMN_FULL_NAME, user.fullName)
                // Replace on conflict: saving id 7 twice keeps only the later login and name.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun clearDB() {
        dbHelper.writableDatabase.delete(TABLE, null, null)
    }

    private class DbHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE ($COLUMN_ID INTEGER PRIMARY KEY, $COLUMN_LOGIN TEXT, $COLUMN_FULL_NAME TEXT)"
            )
        }

        /**
         * Any version change drops the cached users and starts again with an empty table.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }
}
