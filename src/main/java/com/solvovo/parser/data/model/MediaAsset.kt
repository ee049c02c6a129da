/*
 * Describes one parsed media file and derives its extension and MIME type from the file name and
 * type.
 */
package com.solvovo.parser.data.model

/**
 * 媒体文件资源
 */
data class MediaAsset(
    val url: String,
    val fileName: String,
    val fileType: FileType,
    val size: Long = 0L,
    val duration: Long = 0L
) {
    enum class FileType {
        VIDEO, IMAGE, AUDIO, LIVE_PHOTO, UNKNOWN
    }

    /**
     * Text after the last dot, so "a.b.mp4" gives "mp4"; a name without a dot gives an empty
     * string.
     */
    val extension: String get() = fileName.substringAfterLast('.', "")

    /**
     * LIVE_PHOTO shares video/mp4 with VIDEO; only fileType decides, never the extension.
     */
    val mimeType: String get() = when (fileType) {
        FileType.VIDEO, FileType.LIVE_PHOTO -> "video/mp4"
        FileType.IMAGE -> "image/jpeg"
        FileType.AUDIO -> "audio/mpeg"
        FileType.UNKNOWN -> "application/octet-stream"
    }
}
