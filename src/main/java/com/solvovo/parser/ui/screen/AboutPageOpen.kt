/*
 * Callable callback that shows the About page by setting its shared visibility flag to true.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 打开About页面
 */
class AboutPageOpen(
    private val showAboutPage: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showAboutPage.value = true
    }
}
