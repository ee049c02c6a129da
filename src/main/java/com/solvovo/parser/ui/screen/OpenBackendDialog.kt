/*
 * A no-argument callback that opens the backend dialog with its input set to the current backend
 * URL.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class OpenBackendDialog(val backendUrl: State<String>, val backendInput: MutableState<String>, val showBackendDialog: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    // The input is copied before the dialog opens, so it shows the saved value.
    backendInput.value = backendUrl.value
    showBackendDialog.value = true
  }
}
