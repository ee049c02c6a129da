/*
 * Starts the app's single screen. It launches the config repository's loading on the activity's
 * lifecycle scope, then sets the themed main frame as the Compose content without waiting for that
 * loading to finish.
 */
package com.solvovo.parser

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.solvovo.parser.ui.SolvovoMain
import com.solvovo.parser.ui.theme.SolvovoTheme
import kotlinx.coroutines.launch

/**
 * 主界面 Activity
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as SolvovoApp
        // Loads the cached config, then fetches a fresh one from the backend.
        lifecycleScope.launch { app.configRepository.initialize() }
        setContent {
            SolvovoTheme { SolvovoMain(app) }
        }
    }
}
