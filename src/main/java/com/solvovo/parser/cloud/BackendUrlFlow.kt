/*
 * Presents a preferences flow as a flow of backend URLs by wrapping each downstream collector in a
 * BackendUrlCollector.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BackendUrlFlow(
    private val upstream: Flow<Preferences>,
    private val defaultUrl: String,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call starts its own upstream collection with a new wrapper.
        upstream.collect(BackendUrlCollector(collector, defaultUrl))
    }
}
