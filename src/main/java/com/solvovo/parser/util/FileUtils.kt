/*
 * Measures and empties directories and formats byte counts. A null directory is ignored when
 * clearing and counts as zero bytes when measuring.
 */
package com.solvovo.parser.util

import java.io.File

/**
 * 文件工具：目录大小与清理
 */
object FileUtils {

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    fun clearDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * 目录内全部文件的总字节数
     */
    fun getDirSize(dir: File?): Long =
        dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /**
     * 字节数转为可读文本，如 "0 B"、"1.5 KB"
     */
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = listOf("KB", "MB", "GB")
        // Converts to KB first, then divides by 1024 while a larger unit remains. For example,
        // 1536 gives 1.5 KB, and anything of 1024 GB or more stays in GB.
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(java.util.Locale.US, "%.1f %s", value, units[unit])
    }
}
