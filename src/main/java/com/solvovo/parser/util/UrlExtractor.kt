package com.solvovo.parser.util

/**
 * 链接提取工具：从分享文本中提取并清理链接
 */
object UrlExtractor {

    // Only ASCII URL characters, so surrounding Chinese share text ends the match.
    private val URL_REGEX = Regex("""https?://[A-Za-z0-9\-._~:/?#\[\]@!$&'*+,;=%]+""", RegexOption.IGNORE_CASE)

    /**
     * 提取文本中的第一个 http(s) 链接，没有时返回 null
     */
    fun extractUrl(text: String): String? = URL_REGEX.find(text)?.value

    /**
     * 清理链接：去掉首尾空白和末尾的标点
     */
    fun cleanUrl(url: String): String = url.trim().trimEnd('.', ',', ';', ':', '!', '?', '\'', ']')
}
