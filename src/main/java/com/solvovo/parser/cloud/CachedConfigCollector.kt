/*
 * Reads the cached config JSON from each preferences snapshot, decodes it with the service's Json
 * instance, and emits the config or null.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import com.solvovo.parser.data.model.CloudConfig
import kotlinx.coroutines.flow.FlowCollector

internal class CachedConfigCollector(
    private val collector: FlowCollector<CloudConfig?>,
    private val service: CloudConfigService,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When the key is absent, raw is null and null is emitted without any decoding attempt.
        val raw = value[CloudConfigService.KEY_CACHED_CONFIG]
        // Unparseable cached JSON is treated as no cached config.
        val config = raw?.let {
            try { service.json.decodeFromString(CloudConfig.serializer(), it) } catch (_: Exception) { null }
        }
        collector.emit(config)
    }
}
