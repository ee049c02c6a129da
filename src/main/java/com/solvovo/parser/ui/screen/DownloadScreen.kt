/*
 * Lists download tasks from the download manager and offers cancel or retry for each task. The
 * tasks state flow is collected only as a change signal: whenever its map changes, the list is
 * read again from getAllTasks. An empty list replaces the whole screen with a placeholder.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvovo.parser.data.model.DownloadTask
import com.solvovo.parser.download.DownloadManager

/**
 * 下载页：下载任务列表，可取消进行中的任务、重试失败或已取消的任务
 */
@Composable
fun DownloadScreen(downloadManager: DownloadManager) {
    val taskMap by downloadManager.tasks.collectAsState()
    // Keyed on the collected map, so the list is recomputed only when the flow emits a new map,
    // not on every recomposition.
    val tasks = remember(taskMap) { downloadManager.getAllTasks() }
    if (tasks.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无下载任务") }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Task ids serve as item keys, so rows keep their identity as tasks change status or
        // order. Ids must therefore be unique within the list.
        items(tasks, key = { it.id }) { task ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = task.title, style = MaterialTheme.typography.titleSmall)
                        Text(text = task.fileName, style = MaterialTheme.typography.bodySmall)
                        // The speed text is appended after a separator only when it is non-empty.
                        // With speed text S the line reads 下载中 · S; otherwise the status stands
                        // alone.
                        Text(text = statusText(task.status) + task.speedText.let { if (it.isEmpty()) "" else " · $it" }, style = MaterialTheme.typography.bodySmall)
                        if (task.errorMessage.isNotEmpty()) Text(text = task.errorMessage, color = MaterialTheme.colorScheme.error)
                    }
                    // Active tasks get a cancel button, and failed or cancelled tasks get a retry
                    // button. Tasks that match neither test show no button.
                    if (task.isActive) {
                        TextButton(onClick = { downloadManager.cancelDownload(task.id) }) { Text("取消") }
                    } else if (task.isFailed || task.status == DownloadTask.DownloadStatus.CANCELLED) {
                        TextButton(onClick = { downloadManager.retryDownload(task.id) }) { Text("重试") }
                    }
                }
            }
        }
    }
}

private fun statusText(status: DownloadTask.DownloadStatus): String = when (status) {
    DownloadTask.DownloadStatus.PENDING -> "等待中"
    DownloadTask.DownloadStatus.DOWNLOADING -> "下载中"
    DownloadTask.DownloadStatus.PAUSED -> "已暂停"
    DownloadTask.DownloadStatus.COMPLETED -> "已完成"
    DownloadTask.DownloadStatus.FAILED -> "失败"
    DownloadTask.DownloadStatus.CANCELLED -> "已取消"
}
