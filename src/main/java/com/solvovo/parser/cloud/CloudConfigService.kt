/*
 * Persists and fetches the backend configuration using three string preferences in one DataStore
 * file: the backend address, the raw config JSON and the last-update timestamp. The readers turn
 * the DataStore's data flow into a single value with first(). fetchConfig downloads the JSON over
 * OkHttp on the IO dispatcher and decodes it, and only then writes the cache and the timestamp.
 * clearCache drops the cached pair but leaves the saved address in place.
 */
package com.solvovo.parser.cloud

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.solvovo.parser.data.model.CloudConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The property delegate creates one DataStore per process for this file name, and every service
 * instance reaches that same store through the application context.
 */
private val Context.cloudConfigStore: DataStore<Preferences> by preferencesDataStore(name = "cloud_config")

/**
 * 云端配置服务
 *
 * 负责从后端拉取配置（GET {后端地址}/api/config，返回 CloudConfig JSON），
 * 并通过 DataStore 保存后端地址、缓存的配置 JSON 与最后更新时间（毫秒时间戳字符串）。
 */
class CloudConfigService(context: Context) {

    private val dataStore = context.applicationContext.cloudConfigStore

    // Unknown fields in the config JSON are skipped, so extra fields sent by the server do not
    // make decoding fail.
    internal val json = Json { ignoreUnknownKeys = true }

    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * 读取保存的后端地址，未保存时返回 defaultUrl
     */
    suspend fun getBackendUrl(defaultUrl: String): String = BackendUrlFlow(dataStore.data, defaultUrl).first()

    /**
     * 读取缓存的配置，无缓存或无法解析时返回 null
     */
    suspend fun getCachedConfig(): CloudConfig? = CachedConfigFlow(dataStore.data, this).first()

    /**
     * 读取最后更新时间，未保存时返回空字符串
     */
    suspend fun getLastUpdate(): String = LastUpdateFlow(dataStore.data).first()

    /**
     * 保存后端地址
     */
    suspend fun saveBackendUrl(url: String) {
        dataStore.edit(SaveBackendUrlBlock(url))
    }

    /**
     * 从后端拉取配置，成功后缓存 JSON 并记录更新时间；失败时抛出异常
     */
    suspend fun fetchConfig(backendUrl: String): CloudConfig {
        val body = withContext(Dispatchers.IO) {
            // Trailing slashes are trimmed before the path is appended, so a saved address ending
            // in one or more slashes still yields exactly one slash before the path.
            val request = Request.Builder().url("${backendUrl.trimEnd('/')}/api/config").build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                response.body?.string() ?: throw IOException("empty body")
            }
        }
        // Decoding fails before anything is cached, so a bad answer keeps the old cache.
        val config = json.decodeFromString(CloudConfig.serializer(), body)
        dataStore.edit { it[KEY_CACHED_CONFIG] = body }
        dataStore.edit(SaveLastUpdateBlock(System.currentTimeMillis().toString()))
        return config
    }

    /**
     * 清除缓存的配置与更新时间（后端地址保留）
     */
    suspend fun clearCache() {
        dataStore.edit {
            it.remove(KEY_CACHED_CONFIG)
            it.remove(KEY_LAST_UPDATE)
        }
    }

    companion object {
        val KEY_BACKEND_URL = stringPreferencesKey("backend_url")
        val KEY_CACHED_CONFIG = stringPreferencesKey("cached_config")
        val KEY_LAST_UPDATE = stringPreferencesKey("last_update")
    }
}
