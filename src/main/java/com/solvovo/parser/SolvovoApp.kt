/*
 * Holds the app-wide objects that screens reach through the Application instance. Each repository
 * and the download manager is created lazily on first access, so nothing is built until something
 * asks for it. The history and parse repositories both take the DAO from the database singleton.
 * The parse path's API client reads its token and base address from the config repository.
 */
package com.solvovo.parser

import android.app.Application
import androidx.work.Configuration
import com.solvovo.parser.cloud.TokenManager
import com.solvovo.parser.data.api.BugPkApiClient
import com.solvovo.parser.data.api.ParseOrchestrator
import com.solvovo.parser.data.db.SolvovoDatabase
import com.solvovo.parser.data.repository.ConfigRepository
import com.solvovo.parser.data.repository.HistoryRepository
import com.solvovo.parser.data.repository.ParseRepository
import com.solvovo.parser.download.DownloadManager

/**
 * 应用入口：创建并连接各仓库，并按需初始化 WorkManager
 */
class SolvovoApp : Application(), Configuration.Provider {

    val configRepository by lazy { ConfigRepository(TokenManager.getInstance(this)) }

    val historyRepository by lazy { HistoryRepository(SolvovoDatabase.getInstance(this).parseHistoryDao()) }

    val parseRepository by lazy {
        ParseRepository(
            ParseOrchestrator(BugPkApiClient(configRepository)),
            SolvovoDatabase.getInstance(this).parseHistoryDao()
        )
    }

    val downloadManager by lazy { DownloadManager.getInstance(this) }

    /**
     * Returns a default WorkManager configuration for the Configuration.Provider contract,
     * building a new one on each read.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
