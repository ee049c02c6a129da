/*
 * Draws the configuration status block from three Compose states: the config state as text, the
 * last update time when one is stored, and whether BugPk is enabled with a shortened token.
 * Reading the states' values inside invoke makes the block recompose when any of them changes.
 */
package com.solvovo.parser.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvovo.parser.cloud.TokenManager
import com.solvovo.parser.data.model.CloudConfig
import com.solvovo.parser.data.model.ProviderConfig
import com.solvovo.parser.util.TimeUtils

internal class ConfigStatusContent(val configState: State<TokenManager.ConfigState>, val lastUpdateTime: State<String>, val currentConfig: State<CloudConfig?>) {
  @Composable
  operator fun invoke(cardScope: ColumnScope) {
    Column(modifier = Modifier.padding(12.dp)) {
      Text(text = "配置状态", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
      Spacer(modifier = Modifier.height(4.dp))
      Text(text = "状态：${getConfigStateText(configState.value)}", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodySmall)
      val lastUpdate: String = lastUpdateTime.value
      // An empty stored time hides this line entirely.
      if (lastUpdate.length > 0) {
        // A stored value that is not a number falls back to 0L, so the line still shows a
        // formatted time.
        Text(text = "最后更新：${TimeUtils.formatTimestamp(lastUpdate.toLongOrNull() ?: 0L)}", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodySmall)
      }
      val bugPkConfig: ProviderConfig? = currentConfig.value?.bugPkConfig
      // A missing config or BugPk entry counts as not enabled, so the label shows in the error
      // color.
      val bugPkEnabled = bugPkConfig != null && bugPkConfig.enabled
      Text(text = "BugPk: ${if (bugPkEnabled) "已启用" else "未启用"}", color = if (bugPkEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
      // A null config or a null or empty token skips this branch, so the non-null assertion below
      // is only reached when the config exists.
      if (!bugPkConfig?.token.isNullOrEmpty()) {
        // Only the start and end of the token are shown
        Text(text = "Token: ${bugPkConfig!!.token.take(8)}...${bugPkConfig.token.takeLast(4)}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
      }
    }
  }
}
