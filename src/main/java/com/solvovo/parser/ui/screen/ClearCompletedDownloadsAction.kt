package com.solvovo.parser.ui.screen

import android.content.Context
import com.solvovo.parser.download.DownloadManager

/**
 * A no-argument callback that asks the DownloadManager from getInstance for this context to clear
 * its completed tasks.
 */
internal class ClearCompletedDownloadsAction(val context: Context) : () -> Unit {
  override fun invoke() {
    DownloadManager.getInstance(context).clearCompletedTasks()
  }
}
