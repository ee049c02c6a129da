/*
 * Turns each preferences snapshot into a backend URL string and forwards it to the wrapped
 * collector.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class BackendUrlCollector(
    private val collector: FlowCollector<String>,
    private val defaultUrl: String,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields defaultUrl instead.
        collector.emit(value[CloudConfigService.KEY_BACKEND_URL] ?: defaultUrl)
    }
}
