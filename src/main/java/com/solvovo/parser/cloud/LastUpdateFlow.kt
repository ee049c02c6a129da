/*
 * Presents a preferences flow as a flow of last-update strings, each produced by a
 * LastUpdateCollector that wraps the caller's collector.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LastUpdateFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(LastUpdateCollector(collector))
    }
}
