/*
 * Exercises CachedConfigRepository against a ConfigCacheStore kept in a folder of the Robolectric
 * app's cache directory. The two configs are read by jsonToConfig: in on, cachedInitEnabled is
 * true, and in off it is false. The tests pin down when the cache is written, kept or wiped. This
 * is covered for a live fetch, for a refresh result (success, stale, or a failure of either error
 * code), for persisting an applied snapshot, and for reading back a cached body that should no
 * longer be used.
 */
package io.cloudx.sdk.internal.config

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.util.CXResult

import java.io.File

import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CachedConfigRepositoryTest {
    private val store = ConfigCacheStore(File(RuntimeEnvironment.getApplication().cacheDir, "repo"))
    private val repository = CachedConfigRepository(store)
    /**
     * on and off differ both in cachedInitEnabled and in revision, so an entry's revision shows
     * which of the two wrote it.
     */
    private val on = config(true, "r1")
    private val off = config(false, "r2")

    private fun config(cachedInit: Boolean, revision: String): Config {
        val json = """{"deviceConfig":{"cachedInitEnabled":$cachedInit},"configRevision":{"id":"$revision"}}"""
        // The cast throws if the JSON does not parse, which would fail every test while the class
        // is being built.
        return (jsonToConfig(json) as CXResult.Success).value
    }

    /**
     * read gives only the cached body text, or null when no entry holds for this app key and
     * version.
     */
    private fun cached() = store.read("app", "1.0")

    @Test
    fun liveFetchIsCachedReadBackAndWiped() = runBlocking {
        repository.applyLiveFetch("app", "1.0", on, 5L)
        // A live fetch of off, whose cachedInitEnabled is false, is expected to leave on's entry
        // untouched, including revision r1 and fetch time 5.
        repository.applyLiveFetch("app", "1.0", off)
        assertEquals(ConfigCacheEntry(on.rawJson!!, ConfigRevision("r1"), 5L), store.readEntry("app", "1.0"))
        assertEquals(on, repository.readCachedConfig("app", "1.0"))
        repository.wipe()
        assertNull(cached())
    }

    @Test
    fun refreshWritesWipesOrKeepsTheCache() {
        // A stale refresh is expected to return null and write nothing, even for a valid config.
        assertNull(repository.applyRefresh("app", "1.0", CXResult.Success(on), isStale = { true }))
        assertNull(cached())
        assertEquals(on, repository.applyRefresh("app", "1.0", CXResult.Success(on)))
        assertEquals(on.rawJson, cached())
        // INVALID_RESPONSE keeps the cached body, while SDK_DISABLED further down wipes it.
        assertNull(repository.applyRefresh("app", "1.0", CXResult.Failure(CloudXError(CloudXErrorCode.INVALID_RESPONSE))))
        assertEquals(on.rawJson, cached())
        // off is still returned for use now, but because it has no cached init, the cache is
        // emptied.
        assertEquals(off, repository.applyRefresh("app", "1.0", CXResult.Success(off)))
        assertNull(cached())
        repository.applyRefresh("app", "1.0", CXResult.Success(on))
        assertNull(repository.applyRefresh("app", "1.0", CXResult.Failure(CloudXError(CloudXErrorCode.SDK_DISABLED))))
        assertNull(cached())
    }

    @Test
    fun persistAppliedWritesTheSnapshotsOwnRevisionUnlessStale() {
        repository.persistApplied("app", "1.0", ConfigSnapshot(on, ConfigRevision("applied"), 7L), isStale = { true })
        assertNull(cached())
        // The entry takes the snapshot's own revision, applied, rather than r1 from on's JSON,
        // along with its fetch time of 7.
        repository.persistApplied("app", "1.0", ConfigSnapshot(on, ConfigRevision("applied"), 7L))
        assertEquals(ConfigCacheEntry(on.rawJson!!, ConfigRevision("applied"), 7L), store.readEntry("app", "1.0"))
    }

    @Test
    fun aCachedConfigWithoutCachedInitOrThatDoesNotParseIsWiped() = runBlocking {
        // A cached config without cachedInitEnabled is dropped and wiped on read. So is a body
        // that is JSON but not an object, such as [1].
        store.write("app", "1.0", off.rawJson!!)
        assertNull(repository.readCachedConfig("app", "1.0"))
        assertNull(cached())
        store.write("app", "1.0", "[1]")
        assertNull(repository.readCachedConfig("app", "1.0"))
        assertNull(cached())
    }
}
