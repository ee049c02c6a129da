/*
 * Runs one download as a WorkManager job. It reads the URL and the optional file name from the
 * input data and streams the response body into a file in the download directory. On success it
 * reports the file's absolute path as output data. All blocking network and disk work runs on the
 * IO dispatcher.
 */
package com.solvovo.parser.download

import android.content.Context
import android.os.Environment
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * 下载任务执行器：把 download_url 下载到应用自有存储中名为 file_name 的文件
 */
class DownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val url = inputData.getString("download_url") ?: return@withContext Result.failure()
        // An absent or empty file_name falls back to the URL's last path segment. For a URL ending
        // in /clip.mp4 that gives clip.mp4, and any query string after it stays in the name.
        val fileName = inputData.getString("file_name")?.ifEmpty { null } ?: url.substringAfterLast('/')
        val target = File(downloadDir(applicationContext), fileName)
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // An HTTP error fails the task and leaves no file behind.
                if (!response.isSuccessful || body == null) return@withContext Result.failure()
                target.outputStream().use { body.byteStream().copyTo(it) }
            }
            Result.success(workDataOf("file_path" to target.absolutePath))
        } catch (e: IOException) {
            // A partly written file is removed when the network or the disk fails in the middle of
            // the copy.
            target.delete()
            Result.failure()
        }
    }

    companion object {
        private val client = OkHttpClient()

        /**
         * 下载目录（应用自有的外部存储，不可用时用内部存储）
         */
        fun downloadDir(context: Context): File =
            (context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(context.filesDir, "downloads")).apply { mkdirs() }
    }
}
