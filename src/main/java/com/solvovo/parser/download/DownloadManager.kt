/*
 * Keeps an in-memory map of download tasks keyed by random ids and mirrors WorkManager job states
 * into it. enqueueDownload starts a DownloadWorker job tagged with the task id, stores a PENDING
 * DownloadTask, then watches that job's WorkInfo so that updateTaskStatus rewrites the entry as
 * the state changes. Every change copies the map, edits the copy and assigns it back to the
 * StateFlow, so collectors of tasks receive a new map. Cancel, retry and clear act on both
 * WorkManager and the map, and one instance is shared through getInstance.
 */
package com.solvovo.parser.download

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.solvovo.parser.data.model.DownloadTask
import com.solvovo.parser.data.model.MediaAsset
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DownloadManager private constructor(private val context: Context) {
    
    private val workManager = WorkManager.getInstance(context)
    /**
     * Keyed by the task id, which is also a tag on the matching work request.
     */
    private val _tasks = MutableStateFlow<Map<String, DownloadTask>>(emptyMap())
    val tasks: StateFlow<Map<String, DownloadTask>> = _tasks.asStateFlow()
    
    val downloadingTasks: StateFlow<List<DownloadTask>> = MutableStateFlow(emptyList())
    
    fun enqueueDownload(asset: MediaAsset, title: String = ""): String {
        val taskId = UUID.randomUUID().toString()
        
        // The title falls back to the file name when empty, and the same fallback is used for the
        // stored task below.
        val inputData = workDataOf(
            "download_url" to asset.url,
            "file_name" to asset.fileName,
            "mime_type" to asset.mimeType,
            "title" to (title.ifEmpty { asset.fileName })
        )
        
        val downloadRequest = OneTimeWorkRequestBuilder<DownloadWorker>()
            .setInputData(inputData)
            .addTag("solvovo_download")
            .addTag(taskId)
            .build()
        
        // The unique name contains a fresh random UUID, so in practice it never matches existing
        // work and KEEP lets this request run.
        workManager.enqueueUniqueWork(
            "download_$taskId",
            ExistingWorkPolicy.KEEP,
            downloadRequest
        )
        
        val downloadTask = DownloadTask(
            id = taskId,
            url = asset.url,
            fileName = asset.fileName,
            mimeType = asset.mimeType,
            title = title.ifEmpty { asset.fileName },
            status = DownloadTask.DownloadStatus.PENDING
        )
        
        // The entry must be stored before observation starts, because updateTaskStatus ignores ids
        // that are not in the map.
        val currentTasks = _tasks.value.toMutableMap()
        currentTasks[taskId] = downloadTask
        _tasks.value = currentTasks
        
        observeWorkStatus(taskId, downloadRequest.id)
        
        return taskId
    }
    
    fun enqueueDownloads(assets: List<MediaAsset>, titlePrefix: String = ""): List<String> {
        // With the prefix "Album" and three assets, the titles are "Album - 1", "Album - 2" and
        // "Album - 3". With an empty prefix, each asset keeps its file name.
        return assets.mapIndexed { index, asset ->
            val title = if (titlePrefix.isNotEmpty()) "$titlePrefix - ${index + 1}" else asset.fileName
            enqueueDownload(asset, title)
        }
    }
    
    private fun observeWorkStatus(taskId: String, workId: UUID) {
        val workLiveData = workManager.getWorkInfoByIdLiveData(workId)
        
        // observeForever must be called on the main thread, so enqueueDownload and retryDownload
        // must be too. Status updates also arrive on the main thread. A finished work reports no
        // more, so its observer is removed then.
        workLiveData.observeForever(object : Observer<WorkInfo?> {
            override fun onChanged(value: WorkInfo?) {
                value?.let {
                    updateTaskStatus(taskId, it)
                    if (it.state.isFinished) workLiveData.removeObserver(this)
                }
            }
        })
    }
    
    private fun updateTaskStatus(taskId: String, workInfo: WorkInfo) {
        val currentTasks = _tasks.value.toMutableMap()
        // Updates for ids that were removed are dropped, for example after retryDownload or
        // clearCompletedTasks.
        val task = currentTasks[taskId] ?: return
        
        val updatedTask = when (workInfo.state) {
            // ENQUEUED and BLOCKED both appear as PENDING. Only SUCCEEDED sets the progress value,
            // which it sets to 100.
            WorkInfo.State.ENQUEUED -> task.copy(status = DownloadTask.DownloadStatus.PENDING)
            WorkInfo.State.RUNNING -> task.copy(status = DownloadTask.DownloadStatus.DOWNLOADING)
            WorkInfo.State.SUCCEEDED -> task.copy(
                status = DownloadTask.DownloadStatus.COMPLETED,
                progress = 100
            )
            WorkInfo.State.FAILED -> task.copy(
                status = DownloadTask.DownloadStatus.FAILED,
                errorMessage = "下载失败"
            )
            WorkInfo.State.CANCELLED -> task.copy(status = DownloadTask.DownloadStatus.CANCELLED)
            WorkInfo.State.BLOCKED -> task.copy(status = DownloadTask.DownloadStatus.PENDING)
        }
        
        currentTasks[taskId] = updatedTask
        _tasks.value = currentTasks
    }
    
    fun cancelDownload(taskId: String) {
        // This works because enqueueDownload adds the task id as a tag. The observer later reports
        // CANCELLED as well.
        workManager.cancelAllWorkByTag(taskId)
        
        val currentTasks = _tasks.value.toMutableMap()
        val task = currentTasks[taskId]
        if (task != null) {
            currentTasks[taskId] = task.copy(status = DownloadTask.DownloadStatus.CANCELLED)
        }
        _tasks.value = currentTasks
    }
    
    fun retryDownload(taskId: String) {
        // The retry gets a fresh id from enqueueDownload, and this method does not return it.
        // Callers must find the new entry in tasks.
        val task = _tasks.value[taskId] ?: return
        
        val asset = MediaAsset(
            url = task.url,
            fileName = task.fileName,
            fileType = MediaAsset.FileType.UNKNOWN
        )
        
        // The old entry is removed first, so the map never holds both the old and the retried
        // task.
        val currentTasks = _tasks.value.toMutableMap()
        currentTasks.remove(taskId)
        _tasks.value = currentTasks
        
        enqueueDownload(asset, task.title)
    }
    
    fun cancelAllDownloads() {
        // Every request made by enqueueDownload carries this shared tag, so all of them are
        // cancelled together.
        workManager.cancelAllWorkByTag("solvovo_download")
        
        val currentTasks = _tasks.value.toMutableMap()
        currentTasks.forEach { (id, task) ->
            if (task.isActive) {
                // Assigning to a key that already exists only replaces its value. The map is not
                // structurally changed, so the forEach is not disturbed.
                currentTasks[id] = task.copy(status = DownloadTask.DownloadStatus.CANCELLED)
            }
        }
        _tasks.value = currentTasks
    }
    
    fun clearCompletedTasks() {
        val currentTasks = _tasks.value.toMutableMap()
        val iterator = currentTasks.entries.iterator()
        
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.status == DownloadTask.DownloadStatus.COMPLETED ||
                entry.value.status == DownloadTask.DownloadStatus.CANCELLED ||
                entry.value.status == DownloadTask.DownloadStatus.FAILED) {
                // Removing through the iterator is what allows entries to be deleted while the
                // loop is still walking the map.
                iterator.remove()
            }
        }
        
        _tasks.value = currentTasks
    }
    
    fun getAllTasks(): List<DownloadTask> {
        // Sorts by largest createdAt first.
        return _tasks.value.values.sortedByDescending { it.createdAt }
    }
    
    fun getDownloadingTasks(): List<DownloadTask> {
        return _tasks.value.values.filter { it.isActive }
    }
    
    fun getCompletedTasks(): List<DownloadTask> {
        return _tasks.value.values.filter { it.isCompleted }
    }
    
    fun getTask(taskId: String): DownloadTask? {
        return _tasks.value[taskId]
    }
    
    companion object {
        @Volatile
        private var INSTANCE: DownloadManager? = null
        
        fun getInstance(context: Context): DownloadManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DownloadManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }
}
