/*
 * Keeps the app's cloud config and the backend address in memory and exposes them as state flows,
 * with a persistent store and network fetch delegated to CloudConfigService. initialize loads the
 * saved backend address and any cached config, then tries a fresh fetch, and records in
 * configState whether fresh, cached or no config is in use. refreshConfig repeats the fetch on
 * demand, while waitForConfig lets callers poll until a result is known. The token getters read
 * whatever config is current at call time, so they return fallback values until a config arrives.
 */
package com.solvovo.parser.cloud

import android.content.Context
import com.solvovo.parser.BuildConfig
import com.solvovo.parser.data.model.CloudConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Token 配置管理器
 *
 * 管理 BugPK Token 的生命周期：
 * - 初始化时从后端拉取最新配置
 * - 本地缓存配置
 * - 提供当前 Token 给解析服务使用
 * - 支持手动刷新配置
 */
class TokenManager private constructor(private val context: Context) {

    /**
     * Every read, write and fetch of persisted config goes through this one service, which is
     * built with the context this singleton holds.
     */
    private val cloudConfigService = CloudConfigService(context)

    /**
     * 配置获取状态
     */
    enum class ConfigState {
        LOADING,    // 正在加载
        SUCCESS,    // 获取成功
        FAILED,     // 获取失败（使用缓存）
        NO_CACHE    // 无缓存且获取失败
    }

    // ===== 状态管理 =====
    private val _configState = MutableStateFlow(ConfigState.LOADING)
    val configState: StateFlow<ConfigState> = _configState.asStateFlow()

    private val _currentConfig = MutableStateFlow<CloudConfig?>(null)
    val currentConfig: StateFlow<CloudConfig?> = _currentConfig.asStateFlow()

    private val _lastUpdateTime = MutableStateFlow("")
    val lastUpdateTime: StateFlow<String> = _lastUpdateTime.asStateFlow()

    /**
     * Holds the build default only until initialize or setBackendUrl replaces it with the saved or
     * user-entered address.
     */
    private val _backendUrl = MutableStateFlow(BuildConfig.DEFAULT_BACKEND_URL)
    val backendUrl: StateFlow<String> = _backendUrl.asStateFlow()

    /**
     * 初始化 TokenManager
     * 自动从云端拉取最新配置，失败时使用本地缓存。
     */
    suspend fun initialize() {
        // Set first so that a waitForConfig already running keeps polling instead of seeing a
        // stale SUCCESS or FAILED.
        _configState.value = ConfigState.LOADING

        // 先读取本地保存的后端地址（无此值则用默认地址）
        val savedUrl = cloudConfigService.getBackendUrl(BuildConfig.DEFAULT_BACKEND_URL)
        // refreshConfig later fetches from this flow's value, so it must hold the same address
        // used for the fetch below.
        _backendUrl.value = savedUrl

        // 1. 先加载本地缓存的配置
        val cachedBefore = cloudConfigService.getCachedConfig()
        // The cached config is published before the network call, so the getters return cached
        // values while the fetch is in flight and after it fails.
        if (cachedBefore != null) {
            _currentConfig.value = cachedBefore
            _lastUpdateTime.value = cloudConfigService.getLastUpdate()
        }
        // 2. 再尝试从云端拉取最新配置
        try {
            val config = cloudConfigService.fetchConfig(savedUrl)
            _currentConfig.value = config
            _lastUpdateTime.value = cloudConfigService.getLastUpdate()
            _configState.value = ConfigState.SUCCESS
        } catch (e: Exception) {
            // Decides by the cache read at start, not by the current flow value.
            if (cachedBefore != null) {
                _configState.value = ConfigState.FAILED
            } else {
                _configState.value = ConfigState.NO_CACHE
            }
        }
    }

    /**
     * 手动刷新配置
     * @return true 刷新成功，false 刷新失败（Token 保留本地缓存值）
     */
    suspend fun refreshConfig(): Boolean {
        _configState.value = ConfigState.LOADING
        return try {
            val config = cloudConfigService.fetchConfig(_backendUrl.value)
            _currentConfig.value = config
            _lastUpdateTime.value = cloudConfigService.getLastUpdate()
            _configState.value = ConfigState.SUCCESS
            true
        } catch (e: Exception) {
            // 失败时保留之前的缓存值
            if (_currentConfig.value != null) {
                _configState.value = ConfigState.FAILED
            } else {
                _configState.value = ConfigState.NO_CACHE
            }
            false
        }
    }

    /**
     * 获取当前的 BugPK Token（供解析引擎调用）
     */
    fun getBugPkToken(): String {
        // Returns an empty string when no config is loaded, so callers must treat empty as absent.
        return _currentConfig.value?.bugPkToken ?: ""
    }

    /**
     * 获取 BugPK API 基础地址
     */
    fun getBugPkBaseUrl(): String {
        return _currentConfig.value?.bugPkBaseUrl ?: "https://api.bugpk.com/"
    }

    /**
     * 判断 BugPK 是否已启用（无配置时为 false）
     */
    fun isBugPkEnabled(): Boolean {
        // Comparing with true maps both a missing config and a false flag to false.
        return _currentConfig.value?.isBugPkEnabled == true
    }

    /**
     * 修改后端地址（立即生效并保存到本地）
     */
    suspend fun setBackendUrl(url: String) {
        // Trims spaces and every trailing slash, e.g. " a.b/c// " becomes "a.b/c". Nothing is
        // fetched here; the next refreshConfig uses the new address.
        val trimmed = url.trim().trimEnd('/')
        _backendUrl.value = trimmed
        cloudConfigService.saveBackendUrl(trimmed)
    }

    /**
     * 获取当前后端地址
     */
    fun getBackendUrl(): String = _backendUrl.value

    /**
     * 等待配置加载：轮询检查状态，直到成功/失败或超时
     *
     * @param timeoutMs 超时时间
     * @return true 已有可用配置，false 无可用配置
     */
    suspend fun waitForConfig(timeoutMs: Long = 5000L): Boolean {
        val startTime = System.currentTimeMillis()
        // Checks every 100 ms, about 50 times with the default 5000 ms. LOADING and NO_CACHE both
        // keep it waiting until the timeout.
        while (System.currentTimeMillis() - startTime < timeoutMs) {
            val state = _configState.value
            if (state == ConfigState.SUCCESS || state == ConfigState.FAILED) {
                return _currentConfig.value != null
            }
            delay(100)
        }
        return _currentConfig.value != null
    }

    /**
     * 清除本地缓存
     */
    suspend fun clearCache() {
        cloudConfigService.clearCache()
        _currentConfig.value = null
        _lastUpdateTime.value = ""
        // NO_CACHE means waitForConfig now waits out its full timeout and then returns false.
        _configState.value = ConfigState.NO_CACHE
    }

    /**
     * 获取状态描述文字
     */
    fun getConfigStateText(): String {
        return when (_configState.value) {
            ConfigState.LOADING -> "正在加载配置…"
            ConfigState.SUCCESS -> "配置已更新"
            ConfigState.FAILED -> "使用缓存配置（云端拉取失败）"
            ConfigState.NO_CACHE -> "无可用配置，请检查后端地址"
        }
    }

    companion object {
        @Volatile
        private var instance: TokenManager? = null

        fun getInstance(context: Context): TokenManager {
            // Double-checked locking with the volatile field gives one shared instance, built from
            // the application context rather than the caller's.
            return instance ?: synchronized(this) {
                instance ?: TokenManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
