/*
 * A no-argument callback that sets the clear-cache dialog flag to true.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

internal class OpenClearCacheDialog(val showClearCacheDialog: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showClearCacheDialog.value = true
  }
}
