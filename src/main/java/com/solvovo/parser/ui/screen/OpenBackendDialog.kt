package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class OpenBackendDialog(val backendUrlDelegate: State<String>, val backendInputDelegate: MutableState<String>, val showBackendDialogDelegate: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    // The current URL is copied into the input before the dialog opens, so editing starts from it.
    backendInputDelegate.value = backendUrlDelegate.value
    showBackendDialogDelegate.value = true
  }
}
