/*
 * A no-argument callback that sets the clear-history dialog flag to true.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

internal class OpenClearHistoryDialog(val showClearHistoryDialog: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showClearHistoryDialog.value = true
  }
}
