/*
 * A no-argument callback that starts a coroutine in the given scope to refresh the config,
 * returning without waiting for it to finish.
 */
package com.solvovo.parser.ui.screen

import com.solvovo.parser.data.repository.ConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshConfigAction(val scope: CoroutineScope, val configRepository: ConfigRepository) : () -> Unit {
  override fun invoke() {
    scope.launch {
      configRepository.refreshConfig()
    }
  }
}
