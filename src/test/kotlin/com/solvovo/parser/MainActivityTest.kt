package com.solvovo.parser

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solvovo.parser.cloud.TokenManager.ConfigState
import com.solvovo.parser.data.db.ParseHistoryEntity
import com.solvovo.parser.data.model.DownloadTask.DownloadStatus
import com.solvovo.parser.data.model.MediaAsset
import com.solvovo.parser.data.model.ParseError
import com.solvovo.parser.download.DownloadWorker
import java.io.File
import java.time.Duration
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** What a user does, run through MainActivity, against the stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<SolvovoApp>()
    private val stubs = mutableListOf<StubServer>()
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun stub(rateLimit: Int = 100, windowMs: Long = 1000) = StubServer(0, 100, rateLimit, windowMs).start().also { stubs += it }

    @Before
    fun launch() {
        runBlocking { app.configRepository.setBackendUrl(stub().baseUrl()) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor { app.configRepository.getConfigState().value == ConfigState.SUCCESS }
    }

    @After
    fun close() {
        scenario.close()
        stubs.forEach { it.stop() }
        System.clearProperty("stubs.config")
    }

    /** Runs the main looper (paused under Robolectric) until the condition holds. */
    private fun waitFor(ms: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.mainClock.advanceTimeBy(20)
            Thread.sleep(20)
        }
    }

    private fun waitForText(text: String, ms: Long = 10_000) =
        waitFor(ms) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun parse(input: String) {
        compose.onNodeWithText("粘贴分享链接或文本").performTextReplacement(input)
        compose.onNode(hasText("解析") and !isSelectable()).performClick()
    }

    @Test
    fun startsOnHomeAndSwitchesScreens() {
        compose.onNodeWithText("短视频解析").assertExists()
        compose.onNodeWithText("下载").performClick()
        compose.onNodeWithText("短视频解析").assertDoesNotExist()
        compose.onNodeWithText("设置").performClick()
        waitForText("获取成功")
        compose.onNodeWithText("解析").performClick()
        compose.onNodeWithText("短视频解析").assertExists()
    }

    @Test
    fun parsesSharedTextAndShowsErrors() {
        val before = runBlocking { app.historyRepository.getCount() }
        parse("3.07 复制打开抖音，看看【作品】 https://v.douyin.com/AbC123/ 复制此链接")
        waitForText("作品 AbC123")
        compose.onNodeWithContentDescription("全部下载").assertExists()
        compose.onNodeWithText("平台：抖音").assertExists()
        assertEquals(before + 1, runBlocking { app.historyRepository.getCount() })
        assertEquals("作品 AbC123", runBlocking { app.historyRepository.getByUrl("https://v.douyin.com/AbC123/") }.first().title)

        parse("没有链接的文字")
        waitForText("请输入有效的链接")
        parse("看看 https://example.com/v/1")
        waitForText("不支持的平台")

        // A config whose token the stand-in never issued: the error shows at once, without retries.
        val bad = File.createTempFile("config", ".json")
        bad.writeText(File("stubs/config.json").readText().replace("{{token}}", "not-issued"))
        System.setProperty("stubs.config", bad.path)
        runBlocking { app.configRepository.refreshConfig() }
        parse("https://v.douyin.com/AbC123/")
        waitForText(ParseError.TOKEN_INVALID.userMessage)
    }

    @Test
    fun retriesWhenRateLimited() {
        val limited = stub(rateLimit = 1, windowMs = 3000)
        runBlocking {
            app.configRepository.setBackendUrl(limited.baseUrl())
            app.configRepository.refreshConfig()
        }
        parse("https://v.douyin.com/one/")
        waitForText("作品 one")
        parse("https://v.douyin.com/two/")
        waitForText("线路繁忙，正在重试（第1/4次）")
        waitForText("作品 two", 20_000)
    }

    @Test
    fun downloadsAllFilesAndRetriesAFailedOne() {
        parse("https://v.douyin.com/Dl1/")
        waitForText("作品 Dl1")
        val content = app.parseRepository.currentResult.value!!
        compose.onNodeWithText("全部下载").performScrollTo().performClick()
        compose.onNodeWithText("下载").performClick()
        val manager = app.downloadManager
        waitFor { manager.getAllTasks().count { it.title.startsWith("作品 Dl1") && it.status == DownloadStatus.COMPLETED } == 2 }
        waitForText("已完成")
        content.items.forEach { item ->
            assertArrayEquals(URL(item.url).readBytes(), File(DownloadWorker.downloadDir(app), item.fileName).readBytes())
        }

        val id = manager.enqueueDownload(MediaAsset(stubs[0].baseUrl() + "/media/none/x.mp4", "missing.mp4", MediaAsset.FileType.VIDEO), "缺失")
        waitFor { manager.getTask(id)?.status == DownloadStatus.FAILED }
        waitForText("下载失败")
        compose.onNodeWithText("重试").performClick()
        val retried = manager.getAllTasks().single { it.title == "缺失" }
        assertNotEquals(id, retried.id)
        waitFor { manager.getTask(retried.id)?.status == DownloadStatus.FAILED }

        compose.onNodeWithText("设置").performClick()
        compose.onNodeWithText("清除已完成下载").performScrollTo().performClick()
        compose.onNodeWithText("下载").performClick()
        waitForText("暂无下载任务")
    }

    @Test
    fun settingsShowConfigAndManageBackendCacheAndHistory() {
        File(app.cacheDir, "blob.bin").writeBytes(ByteArray(2048))
        runBlocking { app.historyRepository.insert(ParseHistoryEntity(url = "https://v.douyin.com/h/", title = "旧记录")) }
        compose.onNodeWithText("设置").performClick()
        waitForText("获取成功")
        val token = app.configRepository.getBugPkToken()!!
        compose.onNodeWithText("Token: ${token.take(8)}...${token.takeLast(4)}").assertExists()
        val updated = app.configRepository.getLastUpdateTime().value
        compose.onNodeWithText("刷新配置").performClick()
        waitFor { app.configRepository.getLastUpdateTime().value != updated }

        val second = stub()
        compose.onNodeWithText("后端地址").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement(second.baseUrl())
        compose.onNodeWithText("保存").performClick()
        waitFor { app.configRepository.getBugPkBaseUrl() == second.baseUrl() + "/" && app.configRepository.getConfigState().value == ConfigState.SUCCESS }
        // Blank input keeps the address.
        compose.onNodeWithText("后端地址").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("  ")
        compose.onNodeWithText("保存").performClick()
        waitFor { compose.onAllNodes(hasText("保存")).fetchSemanticsNodes().isEmpty() }
        assertEquals(second.baseUrl(), app.configRepository.getBackendUrl().value)

        compose.onNodeWithText("清空历史记录").performScrollTo().performClick()
        compose.onNodeWithText("确定").performClick()
        waitFor { runBlocking { app.historyRepository.getCount() } == 0 }

        compose.onNodeWithText("清除缓存").performScrollTo().performClick()
        waitForText("确定清除")
        compose.onNodeWithText("确定").performClick()
        waitForText("0 B")
        assertEquals(0, app.cacheDir.listFiles()!!.size)

        compose.onNodeWithText("关于").performScrollTo().performClick()
        waitForText("版本 ${BuildConfig.VERSION_NAME}")
        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithText("SVIP").performScrollTo().performClick()
        compose.onNodeWithText("刷新配置").assertDoesNotExist()
        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithText("刷新配置").assertExists()
    }
}
