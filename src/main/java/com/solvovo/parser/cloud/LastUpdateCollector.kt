/*
 * Forwards the stored last-update value from each preferences snapshot, emitting an empty string
 * when none is saved.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class LastUpdateCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[CloudConfigService.KEY_LAST_UPDATE] ?: "")
    }
}
