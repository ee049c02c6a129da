/*
 * Suspend function object that sets the last-update key to the given timestamp string in the
 * preferences being edited.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveLastUpdateBlock(private val timestamp: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[CloudConfigService.KEY_LAST_UPDATE] = timestamp
    }
}
