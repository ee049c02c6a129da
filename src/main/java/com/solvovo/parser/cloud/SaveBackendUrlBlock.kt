/*
 * Suspend function object that stores the given URL under the backend URL key, overwriting any
 * earlier value.
 */
package com.solvovo.parser.cloud

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveBackendUrlBlock(private val url: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[CloudConfigService.KEY_BACKEND_URL] = url
    }
}
