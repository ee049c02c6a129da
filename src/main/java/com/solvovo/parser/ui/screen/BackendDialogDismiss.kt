/*
 * Callable callback that hides the backend address dialog by clearing its shared visibility flag.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 后端地址对话框关闭回调
 */
class BackendDialogDismiss(
    private val showBackendDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBackendDialog.value = false
    }
}
