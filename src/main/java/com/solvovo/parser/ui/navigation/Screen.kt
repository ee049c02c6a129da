/*
 * Defines the app's three fixed destinations, each pairing a navigation route key with a display
 * title and icon. The sealed hierarchy keeps the set closed, and bottomItems lists all three in
 * one order.
 */
package com.solvovo.parser.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 屏幕路由定义
 */
sealed class Screen(val route: String, val title: String, val icon: ImageVector) {
    data object Home : Screen("home", "解析", Icons.Default.Home)
    data object Download : Screen("download", "下载", Icons.Default.Download)
    data object Mine : Screen("mine", "设置", Icons.Default.Settings)

    companion object {
        /**
         * List order decides display order: Home, then Download, then Mine.
         */
        val bottomItems = listOf(Home, Download, Mine)
    }
}
