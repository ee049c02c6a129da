/*
 * Runs a parse request through the API client with automatic retries and publishes progress as
 * state flows. parse clears all three flows, then makes up to MAX_RETRIES + 1 calls with a growing
 * wait between them. reset and getStateText clear or read those same flows. A non-retryable error,
 * or a failure on the last attempt, ends the loop by throwing a ParseException and leaves the
 * state at FAILED.
 */
package com.solvovo.parser.data.api

import com.solvovo.parser.data.model.ParseError
import com.solvovo.parser.data.model.ParseRequest
import com.solvovo.parser.data.model.ParsedContent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 自动重试编排器
 * 管理解析请求的重试逻辑与退避策略
 * 
 * 策略：指数退避，基础3秒，最大重试4次
 */
class ParseOrchestrator(private val apiClient: BugPkApiClient) {

    companion object {
        /** 重试策略配置 */
        private const val MAX_RETRIES = 4
        /**
         * Successive waits are 3000, 4800, 7680 and then 12000 ms, since each wait is 1.6 times
         * the previous one, capped at 12000.
         */
        private const val BASE_BACKOFF_MS = 3000L
    }

    /** 解析状态 */
    enum class ParseState {
        IDLE,
        PARSING,
        RETRYING,
        SUCCESS,
        FAILED
    }

    private val _parseState = MutableStateFlow(ParseState.IDLE)
    val parseState: StateFlow<ParseState> = _parseState.asStateFlow()

    private val _retryCount = MutableStateFlow(0)
    val retryCount: StateFlow<Int> = _retryCount.asStateFlow()

    private val _lastError = MutableStateFlow<ParseError?>(null)
    val lastError: StateFlow<ParseError?> = _lastError.asStateFlow()

    /**
     * 带重试的解析请求
     * @param request 解析请求
     * @return 解析成功的结果，或最终失败的异常
     */
    suspend fun parse(request: ParseRequest): ParsedContent {
        var lastException: BugPkApiClient.ParseException? = null
        var currentBackoff = BASE_BACKOFF_MS

        _parseState.value = ParseState.PARSING
        _retryCount.value = 0
        _lastError.value = null

        // Attempt 0 is the first call, so the range 0..4 gives one call plus four retries.
        for (attempt in 0..MAX_RETRIES) {
            try {
                if (attempt > 0) {
                    // 等待退避时间
                    _parseState.value = ParseState.RETRYING
                    _retryCount.value = attempt
                    // The wait uses the value set on the previous pass. A rate-limit override or
                    // the 1.6 growth therefore applies to the next wait.
                    delay(currentBackoff)
                    // 指数退避（上限12秒）
                    currentBackoff = (currentBackoff * 1.6).toLong().coerceAtMost(12000L)
                }

                val result = apiClient.parse(request)
                _parseState.value = ParseState.SUCCESS
                return result
            } catch (e: BugPkApiClient.ParseException) {
                lastException = e
                _lastError.value = e.error

                // 判定是否可重试
                if (!e.error.retryable) {
                    _parseState.value = ParseState.FAILED
                    throw e
                }

                // 限流时使用服务端建议的等待时间
                if (e.error == ParseError.RATE_LIMITED && e.retryAfterSeconds > 0) {
                    // A server hint of 20 seconds gives a 20000 ms wait next, above the usual
                    // 12000 cap. After that wait it is scaled by 1.6 and capped back to 12000.
                    // Hints under 3 seconds are raised to 3000 ms.
                    currentBackoff = (e.retryAfterSeconds * 1000L).coerceAtLeast(BASE_BACKOFF_MS)
                }

                // 最后一次尝试失败了，抛出
                if (attempt == MAX_RETRIES) {
                    _parseState.value = ParseState.FAILED
                    // The last cause is not rethrown but wrapped, so callers see
                    // MAX_RETRY_EXCEEDED with that cause's message inside.
                    throw BugPkApiClient.ParseException(
                        ParseError.MAX_RETRY_EXCEEDED,
                        "已重试${MAX_RETRIES}次，最后错误: ${e.fullMessage}"
                    )
                }
            }
        }

        // 理论上不会到达这里
        _parseState.value = ParseState.FAILED
        throw lastException ?: BugPkApiClient.ParseException(ParseError.UNKNOWN)
    }

    /**
     * 重置解析状态
     */
    fun reset() {
        _parseState.value = ParseState.IDLE
        _retryCount.value = 0
        _lastError.value = null
    }

    /** 获取当前状态描述文字 */
    fun getStateText(): String = when (_parseState.value) {
        ParseState.IDLE -> ""
        ParseState.PARSING -> "正在解析中…"
        // Shows the retry number against the maximum, for example 2/4 on the second retry.
        ParseState.RETRYING -> "线路繁忙，正在重试（第${_retryCount.value}/${MAX_RETRIES}次）…"
        ParseState.SUCCESS -> "解析成功"
        ParseState.FAILED -> "解析失败"
    }
}
