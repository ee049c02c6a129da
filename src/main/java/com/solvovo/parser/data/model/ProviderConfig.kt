/*
 * Serializable provider settings; every field has a default, so absent keys still decode.
 */
package com.solvovo.parser.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ProviderConfig(
    val base_url: String = "",
    val token: String = "",
    val enabled: Boolean = true
)
