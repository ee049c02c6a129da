package com.solvovo.parser

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.solvovo.parser.cloud.TokenManager
import com.solvovo.parser.data.api.BugPkApiClient
import com.solvovo.parser.data.api.ParseOrchestrator
import com.solvovo.parser.data.model.MediaAsset
import com.solvovo.parser.data.model.ParseError
import com.solvovo.parser.data.model.ParseRequest
import com.solvovo.parser.data.model.ParsedContent
import com.solvovo.parser.data.model.VideoPlatform
import com.solvovo.parser.data.repository.ConfigRepository
import com.solvovo.parser.util.UrlExtractor
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** The rules that parsing rests on: link extraction, platform lookup, the API client and the orchestrator's retries. */
@RunWith(RobolectricTestRunner::class)
class ParseRulesTest {
    private val stubs = mutableListOf<StubServer>()
    private val request = ParseRequest("https://v.douyin.com/AbC123/", VideoPlatform.DOUYIN)

    @After
    fun tearDown() {
        stubs.forEach { it.stop() }
        System.clearProperty("stubs.config")
    }

    /** A config repository loaded from a fresh stand-in with the given limits. */
    private fun configFrom(quota: Int = 100, rateLimit: Int = 100, windowMs: Long = 1000): ConfigRepository = runBlocking {
        val stub = StubServer(0, quota, rateLimit, windowMs).start().also { stubs += it }
        val repository = ConfigRepository(TokenManager.getInstance(ApplicationProvider.getApplicationContext<Context>()))
        repository.setBackendUrl(stub.baseUrl())
        repository.initialize()
        repository
    }

    private suspend fun errorOf(block: suspend () -> Unit): BugPkApiClient.ParseException {
        try {
            block()
        } catch (e: BugPkApiClient.ParseException) {
            return e
        }
        fail("no ParseException")
        throw IllegalStateException()
    }

    @Test
    fun extractsLinksAndPlatforms() {
        val share = "3.07 复制打开抖音，看看【作品】 https://v.douyin.com/iRNBho6/ 复制此链接"
        assertEquals("https://v.douyin.com/iRNBho6/", UrlExtractor.extractUrl(share))
        assertEquals("http://xhslink.com/a/b", UrlExtractor.cleanUrl(UrlExtractor.extractUrl("看这个http://xhslink.com/a/b，")!!))
        assertNull(UrlExtractor.extractUrl("没有链接 www.example"))
        assertEquals(VideoPlatform.BILIBILI, VideoPlatform.fromUrl("https://B23.tv/x"))
        assertEquals(VideoPlatform.KUAISHOU, VideoPlatform.fromUrl("https://v.kuaishou.com/x"))
        assertEquals(VideoPlatform.UNKNOWN, VideoPlatform.fromUrl("https://example.com/v"))
    }

    @Test
    fun clientMapsResultAndErrorCodes() = runBlocking {
        val client = BugPkApiClient(configFrom(quota = 1))
        val content = client.parse(request)
        assertEquals("作品 AbC123", content.title)
        assertEquals(ParsedContent.ContentType.VIDEO, content.type)
        assertEquals(VideoPlatform.DOUYIN, content.platform)
        assertEquals(listOf(MediaAsset.FileType.VIDEO, MediaAsset.FileType.IMAGE), content.items.map { it.fileType })
        assertTrue(content.firstVideo()!!.url.startsWith(stubs[0].baseUrl()))

        assertEquals(ParseError.URL_FORMAT_ERROR, errorOf { client.parse(request.copy(url = "not a link")) }.error)
        assertEquals(ParseError.QUOTA_EXCEEDED, errorOf { client.parse(request) }.error)

        // A config whose token the stand-in never issued.
        val bad = File.createTempFile("config", ".json")
        bad.writeText(File("stubs/config.json").readText().replace("{{token}}", "not-issued"))
        System.setProperty("stubs.config", bad.path)
        val tokenError = errorOf { BugPkApiClient(configFrom()).parse(request) }
        assertEquals(ParseError.TOKEN_INVALID, tokenError.error)
        assertTrue(tokenError.fullMessage.startsWith(ParseError.TOKEN_INVALID.userMessage))
    }

    @Test
    fun orchestratorWaitsAsToldOnRateLimitThenGivesUp() {
        val client = BugPkApiClient(configFrom(rateLimit = 1, windowMs = 5000))
        runTest {
            val orchestrator = ParseOrchestrator(client)
            orchestrator.parse(request)
            val error = errorOf { orchestrator.parse(request) }
            assertEquals(ParseError.MAX_RETRY_EXCEEDED, error.error)
            assertEquals(ParseError.RATE_LIMITED, orchestrator.lastError.value)
            assertEquals(ParseOrchestrator.ParseState.FAILED, orchestrator.parseState.value)
            // retry_after (5 s) replaces each back-off.
            assertEquals(4 * 5000L, currentTime)
        }
    }

    @Test
    fun orchestratorBacksOffOnNetworkErrorsAndStopsOnNonRetryable() {
        val client = BugPkApiClient(configFrom())
        stubs[0].stop()
        runTest {
            val orchestrator = ParseOrchestrator(client)
            assertEquals(ParseError.MAX_RETRY_EXCEEDED, errorOf { orchestrator.parse(request) }.error)
            assertEquals(ParseError.NETWORK_ERROR, orchestrator.lastError.value)
            assertEquals(3000L + 4800L + 7680L + 12000L, currentTime)
        }
        val live = BugPkApiClient(configFrom())
        runTest {
            val orchestrator = ParseOrchestrator(live)
            assertEquals(ParseError.URL_FORMAT_ERROR, errorOf { orchestrator.parse(request.copy(url = "bad")) }.error)
            assertEquals(0L, currentTime)
            assertEquals(0, orchestrator.retryCount.value)
        }
    }
}
