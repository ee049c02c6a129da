/*
 * Maps response codes and other failure kinds to a user message and a retry flag. Codes such as
 * 400, 401, 403 and 429 come from the response, while negative codes are never produced by
 * fromCode.
 */
package com.solvovo.parser.data.model

/**
 * 解析错误码（映射 BugPK Response Code）
 */
enum class ParseError(val code: Int, val userMessage: String, val retryable: Boolean) {
    TOKEN_INVALID(401, "密钥无效，请检查Token配置", false),
    QUOTA_EXCEEDED(403, "解析额度不足", false),
    RATE_LIMITED(429, "请求过于频繁，请稍后再试", true),
    URL_FORMAT_ERROR(400, "链接格式错误", false),
    NETWORK_ERROR(-1, "网络连接异常", true),
    PARSE_FAILED(-2, "解析失败，请稍后重试", true),
    UNSUPPORTED_PLATFORM(-3, "不支持的平台", false),
    NO_URL(-4, "请输入有效的链接", false),
    MAX_RETRY_EXCEEDED(-5, "重试次数已达上限，请稍后再试", false),
    UNKNOWN(-99, "未知错误", true);

    companion object {
        /**
         * Only four codes have their own entry; any other code, such as 200, 500 or a negative
         * one, becomes PARSE_FAILED, which is retryable.
         */
        fun fromCode(code: Int): ParseError = when (code) {
            401 -> TOKEN_INVALID
            403 -> QUOTA_EXCEEDED
            429 -> RATE_LIMITED
            400 -> URL_FORMAT_ERROR
            else -> PARSE_FAILED
        }

        /**
         * Only the response's code decides the result.
         */
        fun fromResponse(response: BugPkResponse): ParseError = fromCode(response.code)
    }
}
