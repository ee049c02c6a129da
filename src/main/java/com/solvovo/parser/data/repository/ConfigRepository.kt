/*
 * Exposes configuration loading, refresh and read access by delegating every call straight to the
 * injected TokenManager, so that manager owns all the state and this class keeps none of its own.
 * The StateFlow getters hand out the manager's own flows, not snapshots, so collectors keep seeing
 * later updates. Callers that need a loaded configuration can call initialize and then
 * waitForConfig.
 */
package com.solvovo.parser.data.repository

import com.solvovo.parser.cloud.TokenManager
import com.solvovo.parser.data.model.CloudConfig
import kotlinx.coroutines.flow.StateFlow

/**
 * 配置仓库：管理 Token 获取和配置更新
 */
class ConfigRepository(private val tokenManager: TokenManager) {

    /**
     * 初始化
     */
    suspend fun initialize() {
        tokenManager.initialize()
    }

    /**
     * 刷新配置
     */
    suspend fun refreshConfig(): Boolean {
        // The Boolean comes back from the manager unchanged, so what success means is defined
        // there.
        return tokenManager.refreshConfig()
    }

    /**
     * 获取当前配置流
     */
    fun getCurrentConfig(): StateFlow<CloudConfig?> {
        // The same flow instance is returned on every call, and its value type is nullable, so
        // collectors must handle a null configuration.
        return tokenManager.currentConfig
    }

    /**
     * 获取配置状态流
     */
    fun getConfigState(): StateFlow<TokenManager.ConfigState> {
        return tokenManager.configState
    }

    /**
     * 获取最后更新时间流
     */
    fun getLastUpdateTime(): StateFlow<String?> {
        return tokenManager.lastUpdateTime
    }

    /**
     * 获取当前后端地址流
     */
    fun getBackendUrl(): StateFlow<String> {
        return tokenManager.backendUrl
    }

    /**
     * 保存后端地址
     */
    suspend fun setBackendUrl(url: String) {
        tokenManager.setBackendUrl(url)
    }

    /**
     * 获取 BugPk Token
     */
    fun getBugPkToken(): String? {
        return tokenManager.getBugPkToken()
    }

    /**
     * 获取 BugPk Base URL
     */
    fun getBugPkBaseUrl(): String {
        return tokenManager.getBugPkBaseUrl()
    }

    /**
     * 检查 BugPk API 是否可用
     */
    fun isBugPkEnabled(): Boolean {
        return tokenManager.isBugPkEnabled()
    }

    /**
     * 获取配置状态文本
     */
    fun getConfigStateText(): String {
        return tokenManager.getConfigStateText()
    }

    /**
     * 等待配置加载完成
     */
    suspend fun waitForConfig(timeoutMs: Long = 5000): Boolean {
        // timeoutMs defaults to 5000 milliseconds and is passed through as is, and the Boolean
        // result also comes straight from the manager.
        return tokenManager.waitForConfig(timeoutMs)
    }

    /**
     * 清除配置缓存
     */
    suspend fun clearCache() {
        tokenManager.clearCache()
    }
}
