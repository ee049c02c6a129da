/*
 * Holds provider settings keyed by name; the getters read the "bugpk" entry.
 */
package com.solvovo.parser.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CloudConfig(
    val providers: Map<String, ProviderConfig> = emptyMap(),
    val updated_at: String = ""
) {
    val bugPkConfig: ProviderConfig?
        get() = providers["bugpk"]

    /**
     * A missing entry yields disabled, an empty token, or the default URL.
     */
    val isBugPkEnabled: Boolean
        get() = bugPkConfig?.enabled ?: false

    val bugPkToken: String
        get() = bugPkConfig?.token ?: ""

    val bugPkBaseUrl: String
        get() = bugPkConfig?.base_url ?: "https://api.bugpk.com/"
}
