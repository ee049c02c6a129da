/*
 * Bundles one parse result: its content type, title, cover, media items and optional author,
 * description, platform and raw JSON. The flags read the overall type, while the asset lists
 * re-filter items by each asset's own file type on every access.
 */
package com.solvovo.parser.data.model

data class ParsedContent(
    val type: ContentType,
    val title: String,
    val cover: String,
    val items: List<MediaAsset>,
    val author: String = "",
    val description: String = "",
    val platform: VideoPlatform = VideoPlatform.UNKNOWN,
    val rawJson: String = ""
) {
    enum class ContentType {
        VIDEO,
        GALLERY,
        MUSIC,
        LIVE,
        MIXED,
        UNKNOWN
    }

    /**
     * LIVE counts as video; MIXED and UNKNOWN set none of these flags.
     */
    val isVideo: Boolean get() = type == ContentType.VIDEO || type == ContentType.LIVE
    val isGallery: Boolean get() = type == ContentType.GALLERY
    val isAudio: Boolean get() = type == ContentType.MUSIC

    /**
     * LIVE_PHOTO items count as video, so firstVideo can return one.
     */
    val videoAssets: List<MediaAsset>
        get() = items.filter { it.fileType == MediaAsset.FileType.VIDEO || it.fileType == MediaAsset.FileType.LIVE_PHOTO }

    val imageAssets: List<MediaAsset>
        get() = items.filter { it.fileType == MediaAsset.FileType.IMAGE }

    val audioAssets: List<MediaAsset>
        get() = items.filter { it.fileType == MediaAsset.FileType.AUDIO }

    fun firstVideo(): MediaAsset? = videoAssets.firstOrNull()
    fun firstImage(): MediaAsset? = imageAssets.firstOrNull()
}
