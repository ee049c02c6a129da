/*
 * Presents a preferences flow as a flow of optional cached configs, handing each snapshot's
 * decoding to CachedConfigCollector.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import com.solvovo.parser.data.model.CloudConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedConfigFlow(
    private val upstream: Flow<Preferences>,
    private val service: CloudConfigService,
) : Flow<CloudConfig?> {
    override suspend fun collect(collector: FlowCollector<CloudConfig?>) {
        // The service is passed along so that decoding uses its json settings.
        upstream.collect(CachedConfigCollector(collector, service))
    }
}
