/*
 * Wraps content in a Material 3 light color scheme with fixed primary and secondary colors. All
 * other color slots and the typography keep the Material defaults.
 */
package com.solvovo.parser.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 应用主题（Material 3）
 */
@Composable
fun SolvovoTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = Color(0xFF1E88E5), secondary = Color(0xFFFF7043)),
        content = content
    )
}
