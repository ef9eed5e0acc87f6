package sqlitecompat

import android.database.sqlite.SQLiteDatabase
import sqlite.Connection

class HelperConnection(private val db: SQLiteDatabase) : Connection {
    override fun execute(sql: String, vararg args: Any?) = db.execSQL(sql, args)

    override fun query(sql: String, vararg args: String): List<List<String?>> =
        db.rawQuery(sql, args).use { c ->
            buildList { while (c.moveToNext()) add(List(c.columnCount) { c.getString(it) }) }
        }

    override fun close() = db.close()
}
