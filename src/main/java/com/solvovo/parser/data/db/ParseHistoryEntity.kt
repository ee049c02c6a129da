/*
 * Room row for one parse history record, with every field defaulted so a blank record can be
 * built.
 */
package com.solvovo.parser.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "parse_history",
    indices = [Index(value = ["url"], unique = false)]
)
/**
 * An id of 0 lets Room assign the next key on insert. parsedAt is taken when the object is
 * constructed, not when it is saved.
 */
data class ParseHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    /** 原始链接 */
    val url: String = "",

    /** 解析来源 */
    val platform: String = "",

    /** 标题 */
    val title: String = "",

    /** 封面URL */
    val coverUrl: String = "",

    /** 解析时间戳 */
    val parsedAt: Long = System.currentTimeMillis(),

    /** 结果类型 */
    val resultType: String = "",

    /** 完整结果JSON缓存 */
    val rawJson: String = ""
)
