package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class LastUpdateCollector<T>(
    private val collector: FlowCollector<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val prefs = value as Preferences
        // An empty string means no timestamp has been saved yet.
        collector.emit(prefs[CloudConfigService.KEY_LAST_UPDATE] ?: "")
    }
}
