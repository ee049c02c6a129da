/*
 * A no-argument callback that empties the app's cache directory, then shows "0 B" as the cache
 * size and sets the clear-cache dialog flag to false.
 */
package com.solvovo.parser.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import com.solvovo.parser.util.FileUtils

internal class ClearCacheAction(val context: Context, val cacheSize: MutableState<String>, val showClearCacheDialog: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    FileUtils.clearDir(context.cacheDir)
    cacheSize.value = "0 B"
    showClearCacheDialog.value = false
  }
}
