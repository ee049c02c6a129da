package com.solvovo.parser.data.model

/**
 * 解析请求参数
 */
data class ParseRequest(
    val url: String,
    val platform: VideoPlatform
)
