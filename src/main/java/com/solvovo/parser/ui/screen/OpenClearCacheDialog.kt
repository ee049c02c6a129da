package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

/**
 * Only opens the confirmation. ClearCacheAction does the clearing and closes it.
 */
internal class OpenClearCacheDialog(val showClearCacheDialogDelegate: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showClearCacheDialogDelegate.value = true
  }
}
