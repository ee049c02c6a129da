package com.solvovo.parser

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solvovo.parser.cloud.TokenManager
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer

/**
 * The start: the host's part. Starts the stand-in, points the app's backend address at it, launches
 * MainActivity under Robolectric and saves a screenshot. Run by `mvn -B -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val stub = StubServer(0, 100, 5, 10_000).start()
        val app = ApplicationProvider.getApplicationContext<SolvovoApp>()
        runBlocking { app.configRepository.setBackendUrl(stub.baseUrl()) }
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val deadline = System.currentTimeMillis() + 10_000
            while (app.configRepository.getConfigState().value == TokenManager.ConfigState.LOADING && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screenshots/start.png").absoluteFile.apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $file")
            println("config state: ${app.configRepository.getConfigState().value} (${app.configRepository.getConfigStateText()})")
        }
        stub.stop()
    }
}
