/*
 * Holds a decoded API reply in which the integer code alone decides the outcome flags (200, 400,
 * 401, 403, 429), while the helper methods read a retry delay from data and choose the text to
 * show.
 */
package com.solvovo.parser.data.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class BugPkResponse(
    val code: Int = 0,
    val msg: String = "",
    val message: String = "",
    val data: JsonObject? = null
) {
    val isSuccess: Boolean get() = code == 200
    val isTokenInvalid: Boolean get() = code == 401
    val isQuotaExceeded: Boolean get() = code == 403
    val isRateLimited: Boolean get() = code == 429
    val isUrlFormatError: Boolean get() = code == 400

    // Falls back to 3 seconds when "retry_after" is missing or not a number
    fun getRetryAfterSeconds(): Int {
        return try {
            // Quote stripping lets both a JSON number 5 and a JSON string "5" yield 5.
            data?.get("retry_after")?.toString()?.replace("\"", "")?.toIntOrNull() ?: 3
        } catch (_: Exception) {
            3
        }
    }

    /**
     * Uses msg when it is non-empty and message otherwise.
     */
    fun displayMessage(): String = msg.ifEmpty { message }
}
