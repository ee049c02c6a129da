/*
 * Holds one download's identity, file details, status and byte counts as a record of read-only
 * values, with flags derived from status. As a data class, an update means making a changed copy.
 */
package com.solvovo.parser.data.model

/**
 * 下载任务
 */
data class DownloadTask(
    val id: String,
    val url: String,
    val fileName: String,
    val mimeType: String,
    val title: String = "",
    val status: DownloadStatus = DownloadStatus.PENDING,
    val progress: Int = 0,
    val totalBytes: Long = 0L,
    val downloadedBytes: Long = 0L,
    val errorMessage: String = "",
    val createdAt: Long = System.currentTimeMillis()
) {
    enum class DownloadStatus {
        PENDING,
        DOWNLOADING,
        PAUSED,
        COMPLETED,
        FAILED,
        CANCELLED
    }

    /**
     * PENDING counts as active alongside DOWNLOADING, so a queued task that has not started still
     * reports active; PAUSED does not.
     */
    val isActive: Boolean get() = status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PENDING
    val isCompleted: Boolean get() = status == DownloadStatus.COMPLETED
    val isFailed: Boolean get() = status == DownloadStatus.FAILED
    /**
     * Fixed text, not a computed rate; it is empty for every inactive status.
     */
    val speedText: String get() = if (isActive) "下载中…" else ""
}
