package com.solvovo.parser

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.solvovo.parser.cloud.CloudConfigService
import com.solvovo.parser.cloud.TokenManager
import com.solvovo.parser.cloud.TokenManager.ConfigState
import com.solvovo.parser.data.repository.ConfigRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Config: backend address, fetch, cache, fallback and clearCache against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    @Test
    fun fetchesCachesFallsBackAndClears() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val stub = StubServer(0, 100, 100, 1000).start()
        val tokenManager = TokenManager.getInstance(context)
        val repository = ConfigRepository(tokenManager)
        val service = CloudConfigService(context)
        repository.clearCache()
        repository.setBackendUrl(stub.baseUrl() + "/")
        assertEquals(stub.baseUrl(), service.getBackendUrl("unset"))

        repository.initialize()
        assertEquals(ConfigState.SUCCESS, repository.getConfigState().value)
        assertTrue(repository.isBugPkEnabled())
        assertEquals(stub.baseUrl() + "/", repository.getBugPkBaseUrl())
        assertEquals(repository.getBugPkToken(), service.getCachedConfig()!!.bugPkToken)
        val saved = service.getLastUpdate().toLong()
        assertTrue(System.currentTimeMillis() - saved < 60_000)
        assertTrue(repository.waitForConfig(100))

        // The backend is gone: the cached config stays in use.
        stub.stop()
        assertFalse(repository.refreshConfig())
        assertEquals(ConfigState.FAILED, repository.getConfigState().value)
        repository.initialize()
        assertEquals(ConfigState.FAILED, repository.getConfigState().value)
        assertEquals(saved.toString(), repository.getLastUpdateTime().value)
        assertTrue(repository.isBugPkEnabled())

        repository.clearCache()
        assertNull(service.getCachedConfig())
        assertEquals("", service.getLastUpdate())
        repository.initialize()
        assertEquals(ConfigState.NO_CACHE, repository.getConfigState().value)
        assertFalse(repository.waitForConfig(300))
    }
}
