/*
 * Room database holding only the parse_history table, built once per process through getInstance.
 */
package com.solvovo.parser.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [ParseHistoryEntity::class],
    version = 1,
    exportSchema = true
)
abstract class SolvovoDatabase : RoomDatabase() {
    abstract fun parseHistoryDao(): ParseHistoryDao

    companion object {
        const val DATABASE_NAME = "solvovo.db"

        @Volatile
        private var INSTANCE: SolvovoDatabase? = null

        fun getInstance(context: Context): SolvovoDatabase {
            // Double-checked locking: the Volatile read skips the lock once the database exists.
            // The second check inside synchronized stops two threads from each building one.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the singleton from holding an Activity. On a
                // version change without a migration, fallbackToDestructiveMigration recreates the
                // database and all history is lost.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    SolvovoDatabase::class.java,
                    DATABASE_NAME
                )
                .fallbackToDestructiveMigration()
                .build()
                .also { INSTANCE = it }
            }
        }
    }
}
