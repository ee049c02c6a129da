package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

/**
 * Only opens the dialog, and no history is removed here.
 */
internal class OpenClearHistoryDialog(val showClearHistoryDialogDelegate: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showClearHistoryDialogDelegate.value = true
  }
}
