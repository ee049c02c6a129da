/*
 * A no-argument callback that sets the SVIP page flag to true.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

internal class OpenSvipPage(val showSvipPage: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    showSvipPage.value = true
  }
}
