package com.solvovo.parser.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间格式化工具
 */
object TimeUtils {

    /**
     * 将毫秒时间戳格式化为 "yyyy-MM-dd HH:mm:ss"
     */
    fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
}
