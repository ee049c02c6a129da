/*
 * A no-argument callback that sets the clear-cache dialog flag to false without touching the
 * cache.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

internal class DismissClearCacheDialog(val showClearCacheDialog: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showClearCacheDialog.value = false
  }
}
