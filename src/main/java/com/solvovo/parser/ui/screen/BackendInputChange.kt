/*
 * Callable callback that stores each edited backend address as typed; trimming happens only on
 * save.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 后端地址输入变化回调
 */
class BackendInputChange(
    private val backendInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        backendInput.value = value
    }
}
