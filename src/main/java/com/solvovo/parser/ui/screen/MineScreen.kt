/*
 * Shows the settings screen: a config status card, a list of setting rows, three confirmation
 * dialogs and two full-screen subpages. The config repository's flows are collected as Compose
 * state. Dialog visibility, the edited address and the cache size live in remembered MutableStates
 * created here. Click handlers are built as objects that receive these state holders, the scope
 * and the repositories. Opening a dialog or a page is therefore a change to one of these states,
 * and the next recomposition shows it.
 */
package com.solvovo.parser.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.solvovo.parser.BuildConfig
import com.solvovo.parser.SolvovoApp
import com.solvovo.parser.util.FileUtils

/**
 * 设置页：配置状态、后端地址、缓存与历史清理、关于与 SVIP 页面
 */
@Composable
fun MineScreen(app: SolvovoApp) {
    val context = LocalContext.current
    val configRepository = app.configRepository
    val scope = rememberCoroutineScope()
    val configState = configRepository.getConfigState().collectAsState()
    val lastUpdate = configRepository.getLastUpdateTime().collectAsState()
    // derivedStateOf turns a null last-update value into an empty string, and it notifies readers
    // only when that string changes.
    val lastUpdateText = remember { derivedStateOf { lastUpdate.value.orEmpty() } }
    val currentConfig = configRepository.getCurrentConfig().collectAsState()
    val backendUrl = configRepository.getBackendUrl().collectAsState()
    // Kept separate from the saved address flow. The text field's change handler receives only
    // this buffer, so typing alone does not touch the repository.
    val backendInput = remember { mutableStateOf("") }
    val showBackendDialog = remember { mutableStateOf(false) }
    val showClearCacheDialog = remember { mutableStateOf(false) }
    val showClearHistoryDialog = remember { mutableStateOf(false) }
    val showAboutPage = remember { mutableStateOf(false) }
    val showSvipPage = remember { mutableStateOf(false) }
    // The cache size is measured once, on first composition, by walking the cache directory on the
    // calling thread. Afterwards it changes only through this state, which the clear-cache handler
    // receives.
    val cacheSize = remember { mutableStateOf(FileUtils.formatSize(FileUtils.getDirSize(context.cacheDir))) }

    // The about and SVIP pages replace the whole screen by returning early. While a subpage is
    // shown, neither the main list nor any open dialog is composed.
    if (showAboutPage.value) {
        SubPage("关于", onBack = { showAboutPage.value = false }) {
            // The app name comes from the package's application label, and the version comes from
            // the build config.
            Text(text = context.applicationInfo.loadLabel(context.packageManager).toString(), style = MaterialTheme.typography.headlineSmall)
            Text(text = "版本 ${BuildConfig.VERSION_NAME}")
        }
        return
    }
    if (showSvipPage.value) {
        SubPage("SVIP", onBack = { showSvipPage.value = false }) { }
        return
    }

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        // The status content is an invokable object, called here with the card's ColumnScope as
        // its argument. The State objects themselves are passed in, so it reads their current
        // values.
        Card(modifier = Modifier.fillMaxWidth()) { ConfigStatusContent(configState, lastUpdateText, currentConfig)(this) }
        SettingItem("刷新配置", onClick = RefreshConfigAction(scope, configRepository))
        SettingItem("后端地址", backendUrl.value, OpenBackendDialog(backendUrl, backendInput, showBackendDialog))
        SettingItem("清除缓存", cacheSize.value, OpenClearCacheDialog(showClearCacheDialog))
        SettingItem("清空历史记录", onClick = OpenClearHistoryDialog(showClearHistoryDialog))
        SettingItem("清除已完成下载", onClick = ClearCompletedDownloadsAction(context))
        SettingItem("SVIP", onClick = OpenSvipPage(showSvipPage))
        SettingItem("关于", onClick = AboutPageOpen(showAboutPage))
    }

    // Each dialog is composed only while its flag is true. Dismissing and cancelling use the same
    // handler, so both take the same path.
    if (showBackendDialog.value) {
        AlertDialog(
            onDismissRequest = BackendDialogDismiss(showBackendDialog),
            title = { Text("后端地址") },
            text = { OutlinedTextField(value = backendInput.value, onValueChange = BackendInputChange(backendInput), singleLine = true) },
            confirmButton = { TextButton(onClick = BackendSaveAction(scope, configRepository, backendInput, showBackendDialog)) { Text("保存") } },
            dismissButton = { TextButton(onClick = BackendDialogDismiss(showBackendDialog)) { Text("取消") } }
        )
    }
    if (showClearCacheDialog.value) {
        AlertDialog(
            onDismissRequest = DismissClearCacheDialog(showClearCacheDialog),
            title = { Text("清除缓存") },
            text = { Text("当前缓存 ${cacheSize.value}，确定清除？") },
            confirmButton = { TextButton(onClick = ClearCacheAction(context, cacheSize, showClearCacheDialog)) { Text("确定") } },
            dismissButton = { TextButton(onClick = DismissClearCacheDialog(showClearCacheDialog)) { Text("取消") } }
        )
    }
    if (showClearHistoryDialog.value) {
        AlertDialog(
            onDismissRequest = ClearHistoryDismiss(showClearHistoryDialog),
            title = { Text("清空历史记录") },
            text = { Text("确定清空全部解析历史？") },
            confirmButton = { TextButton(onClick = ClearHistoryAction(scope, app.historyRepository, showClearHistoryDialog)) { Text("确定") } },
            dismissButton = { TextButton(onClick = ClearHistoryDismiss(showClearHistoryDialog)) { Text("取消") } }
        )
    }
}

@Composable
private fun SettingItem(title: String, value: String = "", onClick: () -> Unit) {
    // The supporting line is omitted when the value is empty, so rows without a value stay
    // single-line.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = if (value.isEmpty()) null else { { Text(value) } },
        modifier = Modifier.clickable(onClick = onClick)
    )
    HorizontalDivider()
}

@Composable
private fun SubPage(title: String, onBack: () -> Unit, content: @Composable () -> Unit) {
    // BackHandler makes the system back gesture call the same onBack as the arrow button, so back
    // closes the subpage instead of leaving the screen.
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
        Text(text = title, style = MaterialTheme.typography.titleLarge)
        content()
    }
}
