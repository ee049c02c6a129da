/*
 * Confirm callback that clears all history in a coroutine on the given scope and then closes the
 * confirmation dialog.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState
import com.solvovo.parser.data.repository.HistoryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 清空历史记录确认操作回调
 */
class ClearHistoryAction(
    private val scope: CoroutineScope,
    private val historyRepository: HistoryRepository,
    private val showClearHistoryDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            historyRepository.clearAll()
            // This runs only after clearAll returns, so the dialog stays open while clearing is in
            // progress.
            showClearHistoryDialog.value = false
        }
    }
}
