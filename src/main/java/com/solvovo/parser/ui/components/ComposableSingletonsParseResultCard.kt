/*
 * Holds top-level composable lambdas, each drawing a filled Material icon tinted with the theme's
 * primary color and labelled for screen readers; as values of type @Composable () -> Unit they can
 * fill composable slots.
 */
package com.solvovo.parser.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The tint is read from MaterialTheme during composition, so it follows the enclosing theme.
 */
internal val DownloadVideoIcon: @Composable () -> Unit = {
    Icon(
        contentDescription = "下载视频",
        imageVector = Icons.Filled.Download,
        tint = MaterialTheme.colorScheme.primary,
    )
}

/**
 * Uses DownloadDone, unlike the Download glyph shared by the other two icons.
 */
internal val DownloadAllIcon: @Composable () -> Unit = {
    Icon(
        contentDescription = "全部下载",
        imageVector = Icons.Filled.DownloadDone,
        tint = MaterialTheme.colorScheme.primary,
    )
}

/**
 * Same icon as DownloadVideoIcon but a different contentDescription, which is the text screen
 * readers announce.
 */
internal val DownloadItemIcon: @Composable () -> Unit = {
    Icon(
        tint = MaterialTheme.colorScheme.primary,
        contentDescription = "下载",
        imageVector = Icons.Filled.Download,
    )
}
