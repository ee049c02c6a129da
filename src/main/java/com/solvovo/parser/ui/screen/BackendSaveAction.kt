/*
 * Callback that, in a coroutine on the given scope, stores the trimmed backend address, refreshes
 * the config, and then closes the dialog.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState
import com.solvovo.parser.data.repository.ConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 后端地址保存回调
 */
class BackendSaveAction(
    private val scope: CoroutineScope,
    private val configRepository: ConfigRepository,
    private val backendInput: MutableState<String>,
    private val showBackendDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val url = backendInput.value.trim()
            // Blank or whitespace-only input such as "   " skips saving and refreshing, but the
            // dialog still closes.
            if (url.isNotBlank()) {
                configRepository.setBackendUrl(url)
                configRepository.refreshConfig()
            }
            showBackendDialog.value = false
        }
    }
}
