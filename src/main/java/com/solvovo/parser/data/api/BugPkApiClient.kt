/*
 * Turns a share link into parsed media by calling the configured parse service. parse waits for
 * the config, builds the request URL from the base address, the platform's path and two query
 * parameters, runs the call on the IO dispatcher and decodes the reply. Every failure leaves as a
 * ParseException classed as a network error, a parse failure or the error mapped from the
 * response. A successful reply's data object is mapped field by field into ParsedContent and
 * MediaAsset, and missing or mistyped fields fall back to empty strings, zero or UNKNOWN.
 */
package com.solvovo.parser.data.api

import com.solvovo.parser.data.model.BugPkResponse
import com.solvovo.parser.data.model.MediaAsset
import com.solvovo.parser.data.model.ParseError
import com.solvovo.parser.data.model.ParseRequest
import com.solvovo.parser.data.model.ParsedContent
import com.solvovo.parser.data.repository.ConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * BugPK 解析接口客户端
 *
 * 请求：GET {base_url}{platform.apiPath}?token={token}&url={链接}，token 与 base_url 来自云端配置。
 * 应答（BugPkResponse）：
 * ```
 * {"code":200,"msg":"ok","data":{
 *   "type":"video",            // video / gallery / music / live / mixed
 *   "title":"…","author":"…","cover":"…","description":"…",
 *   "items":[{"url":"…","file_name":"a.mp4","type":"video","size":123,"duration":0}]}}
 * ```
 * code 非 200 时 data 可带 "retry_after"（429 限流时的建议等待秒数）。
 */
class BugPkApiClient(private val configRepository: ConfigRepository) {

    /**
     * 解析异常，携带错误码、服务端说明与限流等待秒数
     */
    class ParseException(
        val error: ParseError,
        val detail: String = "",
        val retryAfterSeconds: Int = 0
    ) : Exception(detail.ifEmpty { error.userMessage }) {
        /** 展示给用户的完整信息 */
        val fullMessage: String
            get() = if (detail.isEmpty() || detail == error.userMessage) error.userMessage else "${error.userMessage}：$detail"
    }

    private val json = Json { ignoreUnknownKeys = true }

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * 调用解析接口，成功返回解析结果，失败抛出 ParseException
     */
    suspend fun parse(request: ParseRequest): ParsedContent {
        // The config may still be loading at app start.
        configRepository.waitForConfig()
        // toHttpUrlOrNull returns null when the joined base and path are not a valid http(s) URL,
        // and that ends the chain in the invalid-address exception. A null token is sent as an
        // empty parameter. addQueryParameter encodes the link, so its characters cannot break the
        // query.
        val httpUrl = (configRepository.getBugPkBaseUrl() + request.platform.apiPath).toHttpUrlOrNull()
            ?.newBuilder()
            ?.addQueryParameter("token", configRepository.getBugPkToken().orEmpty())
            ?.addQueryParameter("url", request.url)
            ?.build()
            ?: throw ParseException(ParseError.NETWORK_ERROR, "接口地址无效")

        val body = try {
            withContext(Dispatchers.IO) {
                // The HTTP status is not checked here. A non-2xx answer still yields its body,
                // which then either fails decoding or carries its own error code.
                client.newCall(Request.Builder().url(httpUrl).build()).execute().use { it.body?.string().orEmpty() }
            }
        } catch (e: IOException) {
            throw ParseException(ParseError.NETWORK_ERROR, e.message.orEmpty())
        }

        val response = try {
            json.decodeFromString(BugPkResponse.serializer(), body)
        } catch (e: Exception) {
            // Any decode failure, including an empty body, is reported as PARSE_FAILED without the
            // exception's text.
            throw ParseException(ParseError.PARSE_FAILED)
        }
        if (!response.isSuccess) {
            val error = ParseError.fromResponse(response)
            // Retry seconds are taken only from a rate-limited reply; every other error carries 0.
            val retryAfter = if (response.isRateLimited) response.getRetryAfterSeconds() else 0
            throw ParseException(error, response.displayMessage(), retryAfter)
        }
        val data = response.data ?: throw ParseException(ParseError.PARSE_FAILED, response.displayMessage())
        return toContent(data, request, body)
    }

    private fun toContent(data: JsonObject, request: ParseRequest, rawJson: String): ParsedContent {
        // Items that are not objects, or that lack a string url, are dropped instead of failing
        // the whole result. For example, an item whose url ends in /v/abc.mp4?x=1 and has no
        // file_name gets the file name abc.mp4.
        val items = (data["items"] as? JsonArray).orEmpty().mapNotNull { element ->
            val item = element as? JsonObject ?: return@mapNotNull null
            val url = item.text("url").ifEmpty { return@mapNotNull null }
            MediaAsset(
                url = url,
                fileName = item.text("file_name").ifEmpty { url.substringAfterLast('/').substringBefore('?') },
                fileType = enumOr(item.text("type"), MediaAsset.FileType.UNKNOWN),
                size = (item["size"] as? JsonPrimitive)?.longOrNull ?: 0L,
                duration = (item["duration"] as? JsonPrimitive)?.longOrNull ?: 0L
            )
        }
        return ParsedContent(
            type = enumOr(data.text("type"), ParsedContent.ContentType.UNKNOWN),
            title = data.text("title"),
            cover = data.text("cover"),
            items = items,
            author = data.text("author"),
            description = data.text("description"),
            platform = request.platform,
            rawJson = rawJson
        )
    }

    /**
     * Returns the value only for a JSON string. Numbers, booleans, JSON null and missing keys all
     * give an empty string.
     */
    private fun JsonObject.text(key: String): String = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: ""

    /**
     * Compares the text with each constant's name ignoring case. No match, including empty text,
     * gives the fallback.
     */
    private inline fun <reified T : Enum<T>> enumOr(name: String, fallback: T): T =
        enumValues<T>().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: fallback
}
