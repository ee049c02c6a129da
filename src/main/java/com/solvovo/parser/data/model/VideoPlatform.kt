/*
 * Lists known video platforms, each with a display name, the domain fragments that identify its
 * links and its API path; several platforms share one path. fromUrl maps a link to a platform, and
 * supportedPlatforms lists the ones that may be offered.
 */
package com.solvovo.parser.data.model

enum class VideoPlatform(
    val displayName: String,
    val domains: List<String>,
    val apiPath: String,
    val supported: Boolean = true
) {
    DOUYIN("抖音", listOf("douyin.com", "iesdouyin.com"), "api/douyin"),
    KUAISHOU("快手", listOf("kuaishou.com", "gifshow.com", "v.kuaishou.com"), "api/ksjx"),
    BILIBILI("B站", listOf("bilibili.com", "b23.tv"), "api/bilibili"),
    XIAOHONGSHU("小红书", listOf("xiaohongshu.com", "xhs.cn", "xhslink.com"), "api/xhsjx"),
    WEIBO("微博", listOf("weibo.com", "weibo.cn"), "api/short_videos"),
    XIGUA("西瓜视频", listOf("ixigua.com"), "api/short_videos"),
    PIPIXIA("皮皮虾", listOf("pipix.com"), "api/pipixia"),
    PIPIGX("皮皮搞笑", listOf("pipigx.com"), "api/pipigx"),
    ACFUN("AcFun", listOf("acfun.cn", "ippzone.com"), "api/short_videos"),
    HAIKAN("好看视频", listOf("haokan.baidu.com"), "api/short_videos"),
    WEISHI("微视", listOf("weishi.qq.com"), "api/short_videos"),
    MEIPAI("美拍", listOf("meipai.com"), "api/short_videos"),
    ZHIHU("知乎", listOf("zhihu.com"), "api/short_videos"),
    YOUTUBE("YouTube", listOf("youtube.com", "youtu.be"), "api/svparse"),
    TIKTOK("TikTok", listOf("tiktok.com"), "api/svparse"),
    TWITTER("Twitter/X", listOf("twitter.com", "x.com"), "api/svparse"),
    INSTAGRAM("Instagram", listOf("instagram.com"), "api/svparse"),
    HUYA("虎牙", listOf("huya.com"), "api/short_videos"),
    WEIXIN_CHANNELS("微信视频号", listOf("channels.weixin.qq.com"), "api/short_videos"),
    DOUBAO("豆包", listOf("doubao.com"), "api/short_videos"),
    JIMENG("即梦", listOf("jimeng.jianying.com"), "api/jimengai"),
    /**
     * UNKNOWN is the fallback: it has no domains, an empty path and is unsupported.
     */
    UNKNOWN("未知平台", emptyList(), "", false);

    companion object {
        fun fromUrl(url: String): VideoPlatform {
            val lowerUrl = url.lowercase()
            return entries.firstOrNull { platform ->
                platform != UNKNOWN && platform.domains.any { lowerUrl.contains(it) }
            } ?: UNKNOWN
        }

        /**
         * Each named entry keeps the default supported = true, so this returns every entry but
         * UNKNOWN.
         */
        fun supportedPlatforms(): List<VideoPlatform> {
            return entries.filter { it.supported && it != UNKNOWN }
        }
    }
}
