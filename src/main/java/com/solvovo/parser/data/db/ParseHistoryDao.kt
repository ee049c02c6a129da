/*
 * Room queries over parse_history, with list results ordered newest first by parsedAt.
 * Flow-returning queries emit again whenever the table changes, while suspend queries read once.
 */
package com.solvovo.parser.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * 解析历史DAO — Room持久化层
 */
@Dao
interface ParseHistoryDao {

    @Query("SELECT * FROM parse_history ORDER BY parsedAt DESC")
    fun getAllHistory(): Flow<List<ParseHistoryEntity>>

    @Query("SELECT * FROM parse_history ORDER BY parsedAt DESC LIMIT :limit OFFSET :offset")
    suspend fun getHistoryPaged(limit: Int, offset: Int): List<ParseHistoryEntity>

    @Query("SELECT * FROM parse_history WHERE platform = :platform ORDER BY parsedAt DESC")
    fun getByPlatform(platform: String): Flow<List<ParseHistoryEntity>>

    /**
     * Matches the keyword as a substring of title or url. An empty keyword matches every row, and
     * any % or _ in it acts as a wildcard.
     */
    @Query("SELECT * FROM parse_history WHERE title LIKE '%' || :keyword || '%' OR url LIKE '%' || :keyword || '%' ORDER BY parsedAt DESC")
    fun search(keyword: String): Flow<List<ParseHistoryEntity>>

    /**
     * Returns an empty list when the url is absent, or a single row even if several rows share the
     * url.
     */
    @Query("SELECT * FROM parse_history WHERE url = :url LIMIT 1")
    suspend fun getByUrl(url: String): List<ParseHistoryEntity>

    /**
     * REPLACE only triggers on the id primary key, because the url index is not unique. Saving the
     * same url with id 0 therefore adds another row. The returned Long is the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ParseHistoryEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entities: List<ParseHistoryEntity>)

    @Delete
    suspend fun delete(entity: ParseHistoryEntity)

    @Query("DELETE FROM parse_history")
    suspend fun clearAll()

    @Query("DELETE FROM parse_history WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT COUNT(*) FROM parse_history")
    suspend fun getCount(): Int
}
