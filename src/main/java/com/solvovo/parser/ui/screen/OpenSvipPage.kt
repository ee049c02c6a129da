package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

/**
 * Only sets the flag to true; nothing here sets it back.
 */
internal class OpenSvipPage(val showSvipPageDelegate: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showSvipPageDelegate.value = true
  }
}
