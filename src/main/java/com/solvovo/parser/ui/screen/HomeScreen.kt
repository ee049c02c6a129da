/*
 * Lets the user paste share text, start a parse, and see its progress, error and result. The parse
 * repository owns the state: isParsing, errorMessage and currentResult are collected as Compose
 * state. The screen therefore only triggers calls and redraws when the repository publishes. The
 * result card's callbacks hand the assets and the content title to the download manager.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvovo.parser.SolvovoApp
import com.solvovo.parser.ui.components.ParseResultCard
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页：输入分享文本并解析，显示状态、错误与解析结果
 */
@Composable
fun HomeScreen(app: SolvovoApp) {
    val parseRepository = app.parseRepository
    val downloadManager = app.downloadManager
    val scope = rememberCoroutineScope()
    var input by remember { mutableStateOf("") }
    val isParsing by parseRepository.isParsing.collectAsState()
    val errorMessage by parseRepository.errorMessage.collectAsState()
    val result by parseRepository.currentResult.collectAsState()
    // Holds the progress line polled while parsing. It keeps its last text after parsing ends, but
    // it is shown only while isParsing is true.
    var stateText by remember { mutableStateOf("") }

    // The orchestrator's state is not a flow here, so its text is read again while parsing runs.
    LaunchedEffect(isParsing) {
        // The loop reads the text every 200 ms. When isParsing changes, the effect is cancelled
        // and relaunched, and when the new value is false the new run ends at once.
        while (isParsing) {
            stateText = parseRepository.getParseStateText()
            delay(200)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = "短视频解析", style = MaterialTheme.typography.titleLarge)
        OutlinedTextField(
            value = input,
            onValueChange = { input = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("粘贴分享链接或文本") }
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled while a parse runs, so a second parse cannot start from this button until
            // the first one finishes.
            Button(
                onClick = {
                    scope.launch {
                        // Failures are shown through errorMessage.
                        try { parseRepository.parseFromInput(input) } catch (_: Exception) { }
                    }
                },
                enabled = !isParsing
            ) { Text("解析") }
            // Clears both the field and the repository's result, so the result card disappears as
            // well.
            OutlinedButton(onClick = {
                input = ""
                parseRepository.clearResult()
            }) { Text("清空") }
        }
        // A default progress line is shown until the first poll has produced text.
        if (isParsing) Text(text = stateText.ifEmpty { "正在解析中…" }, color = MaterialTheme.colorScheme.primary)
        errorMessage?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }
        // When firstVideo is null, HomeScreenEmptyAction is passed instead, and the card also
        // disables that button in this case. The explicit Unit makes the lambdas match () -> Unit
        // whatever enqueueDownload returns.
        result?.let { content ->
            ParseResultCard(
                content = content,
                onDownloadVideo = content.firstVideo()?.let { video -> { downloadManager.enqueueDownload(video, content.title); Unit } }
                    ?: HomeScreenEmptyAction,
                onDownloadAll = { downloadManager.enqueueDownloads(content.items, content.title) },
                // While a new link is being parsed, the old card's items are not downloaded.
                onDownloadItem = if (isParsing) HomeScreenMediaAssetCallback else { asset -> downloadManager.enqueueDownload(asset, content.title); Unit }
            )
        }
    }
}
