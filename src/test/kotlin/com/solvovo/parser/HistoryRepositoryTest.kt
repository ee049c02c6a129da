package com.solvovo.parser

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.solvovo.parser.data.db.ParseHistoryEntity
import com.solvovo.parser.data.db.SolvovoDatabase
import com.solvovo.parser.data.repository.HistoryRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The history store on the app's Room database. */
@RunWith(RobolectricTestRunner::class)
class HistoryRepositoryTest {

    @Test
    fun storesQueriesAndClears() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val repository = HistoryRepository(SolvovoDatabase.getInstance(context).parseHistoryDao())
        repository.clearAll()
        val ids = (1..5).map { i ->
            repository.insert(
                ParseHistoryEntity(url = "https://v.douyin.com/$i/", platform = if (i % 2 == 0) "快手" else "抖音", title = "标题$i", parsedAt = i * 1000L)
            )
        }
        assertEquals(5, repository.getCount())
        assertEquals(listOf("标题5", "标题4", "标题3", "标题2", "标题1"), repository.getAllHistory().first().map { it.title })
        // Pages are zero-based and newest first.
        assertEquals(listOf("标题3", "标题2"), repository.getHistoryPaged(1, 2).map { it.title })
        assertEquals(listOf("标题1"), repository.getHistoryPaged(2, 2).map { it.title })
        assertEquals(listOf("标题4", "标题2"), repository.getByPlatform("快手").first().map { it.title })
        assertEquals(listOf("标题3"), repository.search("题3").first().map { it.title })
        assertEquals(2, repository.search("douyin.com/2").first().single().parsedAt / 1000)
        assertEquals(ids[0], repository.getByUrl("https://v.douyin.com/1/").single().id)
        assertEquals(emptyList<ParseHistoryEntity>(), repository.getByUrl("https://none/"))

        repository.delete(repository.getByUrl("https://v.douyin.com/1/").single())
        repository.deleteById(ids[1])
        assertEquals(3, repository.getCount())
        repository.clearAll()
        assertEquals(0, repository.getCount())
    }
}
