/*
 * Shows one parse result as a card. It has text lines for the content, one row per media asset
 * with its own download button, and two buttons for the first video and for everything. The card
 * holds no state: it only renders and calls back, and the three callbacks decide what downloading
 * means.
 */
package com.solvovo.parser.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvovo.parser.data.model.MediaAsset
import com.solvovo.parser.data.model.ParsedContent

/**
 * 解析结果卡片：标题、作者、平台、简介、媒体列表与下载按钮
 */
@Composable
fun ParseResultCard(
    content: ParsedContent,
    onDownloadVideo: () -> Unit,
    onDownloadAll: () -> Unit,
    onDownloadItem: (MediaAsset) -> Unit,
    modifier: Modifier = Modifier
) {
    Card(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = content.title, style = MaterialTheme.typography.titleMedium)
            // The author and description lines are left out entirely when empty, while the title
            // and platform lines always show.
            if (content.author.isNotEmpty()) Text(text = "作者：${content.author}", style = MaterialTheme.typography.bodySmall)
            Text(text = "平台：${content.platform.displayName}", style = MaterialTheme.typography.bodySmall)
            if (content.description.isNotEmpty()) Text(text = content.description, style = MaterialTheme.typography.bodyMedium)
            content.items.forEach { asset ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each row shows the asset's file name followed by its type constant's name in
                    // full-width brackets. The weight lets long names fill the space to the left
                    // of the icon button.
                    Text(text = "${asset.fileName}（${asset.fileType.name}）", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                    IconButton(onClick = { onDownloadItem(asset) }) { DownloadItemIcon() }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The video button is disabled when firstVideo finds nothing, and the all button
                // when the item list is empty, so neither callback can fire in those cases.
                FilledTonalButton(onClick = onDownloadVideo, enabled = content.firstVideo() != null) {
                    DownloadVideoIcon()
                    Text("下载视频")
                }
                FilledTonalButton(onClick = onDownloadAll, enabled = content.items.isNotEmpty()) {
                    DownloadAllIcon()
                    Text("全部下载")
                }
            }
        }
    }
}
