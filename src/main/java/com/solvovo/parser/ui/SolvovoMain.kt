/*
 * Builds the app frame: a Scaffold whose bottom bar has one item per entry in Screen.bottomItems,
 * and whose body is a NavHost with the home, download and mine routes, starting at home. The bar's
 * selected item follows the current back stack entry. That entry is observed as state, so the bar
 * recomposes on every navigation.
 */
package com.solvovo.parser.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.solvovo.parser.SolvovoApp
import com.solvovo.parser.ui.navigation.Screen
import com.solvovo.parser.ui.screen.DownloadScreen
import com.solvovo.parser.ui.screen.HomeScreen
import com.solvovo.parser.ui.screen.MineScreen

/**
 * 主框架：底部导航栏与三个页面
 */
@Composable
fun SolvovoMain(app: SolvovoApp) {
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    Scaffold(
        bottomBar = {
            NavigationBar {
                // An item is selected only on an exact route match, so a destination outside the
                // bottom items selects none of them.
                Screen.bottomItems.forEach { screen ->
                    NavigationBarItem(
                        selected = backStackEntry?.destination?.route == screen.route,
                        onClick = {
                            navController.navigate(screen.route) {
                                // Popping to the start destination keeps the back stack one tab
                                // deep. saveState together with restoreState lets each tab get its
                                // screen state back when revisited. launchSingleTop avoids
                                // stacking a second copy when the current tab is tapped again.
                                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = { Icon(screen.icon, contentDescription = screen.title) },
                        label = { Text(screen.title) }
                    )
                }
            }
        }
    ) { padding ->
        NavHost(navController, startDestination = Screen.Home.route, modifier = Modifier.padding(padding)) {
            composable(Screen.Home.route) { HomeScreen(app) }
            composable(Screen.Download.route) { DownloadScreen(app.downloadManager) }
            composable(Screen.Mine.route) { MineScreen(app) }
        }
    }
}
