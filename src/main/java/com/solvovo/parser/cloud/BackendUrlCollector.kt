package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class BackendUrlCollector<T>(
    private val collector: FlowCollector<String>,
    private val defaultUrl: String,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream must emit Preferences; any other value fails this cast with ClassCastException.
        val prefs = value as Preferences
        // Falls back to defaultUrl while the key is unset.
        collector.emit(prefs[CloudConfigService.KEY_BACKEND_URL] ?: defaultUrl)
    }
}
