/*
 * Runs one parse from start to finish: it pulls a link out of free-form input, cleans it, rejects
 * unknown or unsupported platforms, passes a ParseRequest to ParseOrchestrator, records the result
 * in history and publishes it. Progress, latest result and latest error are read-only StateFlows
 * backed by private mutable flows that only this class writes. Each failure is stored in
 * errorMessage and then rethrown.
 */
package com.solvovo.parser.data.repository

import com.solvovo.parser.data.api.BugPkApiClient
import com.solvovo.parser.data.api.ParseOrchestrator
import com.solvovo.parser.data.db.ParseHistoryDao
import com.solvovo.parser.data.db.ParseHistoryEntity
import com.solvovo.parser.data.model.ParseRequest
import com.solvovo.parser.data.model.ParsedContent
import com.solvovo.parser.data.model.VideoPlatform
import com.solvovo.parser.util.UrlExtractor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 解析仓库：统一管理解析流程
 * 使用 ParseOrchestrator 执行解析
 */
class ParseRepository(
    private val parseOrchestrator: ParseOrchestrator,
    private val historyDao: ParseHistoryDao
) {
    private val _currentResult = MutableStateFlow<ParsedContent?>(null)
    val currentResult: StateFlow<ParsedContent?> = _currentResult.asStateFlow()

    private val _isParsing = MutableStateFlow(false)
    val isParsing: StateFlow<Boolean> = _isParsing.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * 解析输入（从输入文本中提取链接）
     */
    suspend fun parseFromInput(input: String): ParsedContent {
        // The flag goes up and the old error is cleared before any work starts, and the finally
        // block lowers it again, so isParsing is false after both success and failure.
        _isParsing.value = true
        _errorMessage.value = null

        try {
            // Input with no link that can be extracted fails here with a user-facing message,
            // which the general catch below copies into errorMessage.
            val url = UrlExtractor.extractUrl(input)
                ?: throw Exception("请输入有效的链接")

            val cleanedUrl = UrlExtractor.cleanUrl(url)
            val platform = VideoPlatform.fromUrl(cleanedUrl)

            if (platform == VideoPlatform.UNKNOWN || !platform.supported) {
                throw Exception("不支持的平台")
            }

            val request = ParseRequest(url = cleanedUrl, platform = platform)
            val result = parseOrchestrator.parse(request)

            // 保存到历史
            saveToHistory(result, cleanedUrl, platform)

            // 更新当前结果
            _currentResult.value = result

            return result
        } catch (e: BugPkApiClient.ParseException) {
            _errorMessage.value = e.fullMessage
            throw e
        } catch (e: Exception) {
            _errorMessage.value = e.message ?: "解析失败"
            throw e
        } finally {
            _isParsing.value = false
        }
    }

    /**
     * 解析 URL
     */
    suspend fun parseUrl(url: String): ParsedContent {
        return parseFromInput(url)
    }

    /**
     * 保存到历史记录
     */
    private suspend fun saveToHistory(
        content: ParsedContent,
        url: String,
        platform: VideoPlatform
    ) {
        // History stores the cleaned URL and the platform's display name. parsedAt is wall-clock
        // milliseconds.
        val entity = ParseHistoryEntity(
            url = url,
            platform = platform.displayName,
            title = content.title,
            coverUrl = content.cover,
            parsedAt = System.currentTimeMillis(),
            resultType = content.type.name,
            rawJson = content.rawJson
        )
        // A failing insert propagates out of parseFromInput before currentResult is set, so the
        // result is reported as an error and is not published.
        historyDao.insert(entity)
    }

    /**
     * 清除当前结果
     */
    fun clearResult() {
        // Clears the published result and error and resets the orchestrator, but leaves isParsing
        // untouched.
        _currentResult.value = null
        _errorMessage.value = null
        parseOrchestrator.reset()
    }

    /**
     * 获取解析状态文本
     */
    fun getParseStateText(): String = parseOrchestrator.getStateText()
}
