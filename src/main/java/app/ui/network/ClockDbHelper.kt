/*
 * When the database is first created, makes the clocks table with an autoincrement id, text
 * columns time, create_time, repeat and ifVibrate, and the integer isSwitchOn.
 */
package app.ui.network

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The alarms' database: table clocks (time "H:mm", repeat 每天/仅一次, isSwitchOn 1/0, ifVibrate 是/否). */
class ClockDbHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE clocks (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, create_time TEXT, " +
                "repeat TEXT, isSwitchOn INTEGER, ifVibrate TEXT)"
        )
    }

    /**
     * Does nothing on a version change, so the table keeps its existing schema.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
