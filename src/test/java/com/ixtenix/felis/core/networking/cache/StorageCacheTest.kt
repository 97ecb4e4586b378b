/*
 * Checks the HTTP file cache the component provides. An entry and its metadata survive a new
 * process until they are removed. Past a size budget the oldest entries are evicted, except those
 * put with the keep flag.
 */
package com.ixtenix.felis.core.networking.cache

import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The HTTP client's file cache as the core component builds it. */
@RunWith(RobolectricTestRunner::class)
class StorageCacheTest {

    private val cache get() = (FelisCore.getComponent() as FelisComponentImpl).storageCacheProvider.get()

    @Before
    fun start() = startProcess()

    @Test
    fun entriesWithTheirMetadataOutliveTheProcessUntilRemoved() = runBlocking {
        cache.put("https://example.test/a", "value a", false, mapOf("etag" to "e1"))

        // The new process builds a new cache instance, so the entry below has to come from disk.
        startProcess()
        val entry = cache.get("https://example.test/a")!!
        assertEquals("value a", entry.read())
        assertEquals("e1", entry.metadata!!["etag"])

        cache.remove("https://example.test/a")
        assertNull(cache.get("https://example.test/a"))
        // The entry fetched earlier reads null after removal, so it holds no copy of the value
        // itself.
        assertNull(entry.read())
    }

    @Test
    fun pastTwentyMiBTheOldestEntriesAreDroppedExceptThoseKeptForever() = runBlocking {
        // Three 8 MiB values make 24 MiB, over the 20 MiB budget, so one has to go; with kept
        // exempt, old is the oldest left.
        val eightMiB = "x".repeat(8 * 1024 * 1024)
        cache.put("kept", eightMiB, true, null)
        cache.put("old", eightMiB, false, null)
        cache.put("new", eightMiB, false, null)

        val deadline = System.currentTimeMillis() + 10_000
        // Eviction happens off the test thread, so this polls for up to ten seconds.
        while (cache.get("old") != null) {
            assertTrue("old entry not dropped", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
        assertNotNull(cache.get("kept"))
        assertNotNull(cache.get("new"))
        // The keep flag passed to put shows up as metadata, with the string true.
        assertEquals("true", cache.get("kept")!!.metadata!!["keep"])
    }
}
