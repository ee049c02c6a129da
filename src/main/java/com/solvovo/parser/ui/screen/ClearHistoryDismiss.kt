/*
 * Callable callback that closes the clear-history confirmation dialog without touching any
 * history.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 清空历史记录对话框关闭回调
 */
class ClearHistoryDismiss(
    private val showClearHistoryDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showClearHistoryDialog.value = false
    }
}
