/*
 * Wraps the parse-history DAO so callers read and change stored ParseHistoryEntity rows through
 * one object, with each method forwarding to a single DAO call and holding no state. Queries that
 * return a Flow are not suspend functions and are collected by the caller, while one-shot reads
 * and writes are suspend functions.
 */
package com.solvovo.parser.data.repository

import com.solvovo.parser.data.db.ParseHistoryDao
import com.solvovo.parser.data.db.ParseHistoryEntity
import kotlinx.coroutines.flow.Flow

/**
 * 历史记录仓库：管理解析历史
 */
class HistoryRepository(private val historyDao: ParseHistoryDao) {

    /**
     * 获取所有历史记录（响应式）
     */
    fun getAllHistory(): Flow<List<ParseHistoryEntity>> {
        return historyDao.getAllHistory()
    }

    /**
     * 分页获取历史记录
     */
    suspend fun getHistoryPaged(page: Int, pageSize: Int = 20): List<ParseHistoryEntity> {
        // Turns a zero-based page number into the DAO's limit and offset, so page 2 with the
        // default pageSize of 20 passes limit 20 and offset 40, and page 0 starts at the first
        // row.
        return historyDao.getHistoryPaged(pageSize, page * pageSize)
    }

    /**
     * 添加历史记录
     */
    suspend fun insert(entity: ParseHistoryEntity): Long {
        return historyDao.insert(entity)
    }

    /**
     * 删除单条记录
     */
    suspend fun delete(entity: ParseHistoryEntity) {
        historyDao.delete(entity)
    }

    /**
     * 根据 ID 删除
     */
    suspend fun deleteById(id: Long) {
        historyDao.deleteById(id)
    }

    /**
     * 清空所有历史
     */
    suspend fun clearAll() {
        historyDao.clearAll()
    }

    /**
     * 获取记录总数
     */
    suspend fun getCount(): Int {
        return historyDao.getCount()
    }

    /**
     * 根据原始链接查询记录
     */
    suspend fun getByUrl(url: String): List<ParseHistoryEntity> {
        return historyDao.getByUrl(url)
    }

    /**
     * 搜索历史
     */
    fun search(keyword: String): Flow<List<ParseHistoryEntity>> {
        return historyDao.search(keyword)
    }

    /**
     * 按平台筛选
     */
    fun getByPlatform(platform: String): Flow<List<ParseHistoryEntity>> {
        return historyDao.getByPlatform(platform)
    }
}
