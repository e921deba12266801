/*
 * Checks ConfigCacheStore, which keeps a single entry in a file named cloudx_config_cache, matched
 * by app key and SDK version. A read for another app key or version, or of a file that is not
 * JSON, is expected to give null and delete the file. An empty body also reads as null, but the
 * file stays. A negative fetch time reads back as unknown, that is, null.
 */
package io.cloudx.sdk.internal.config

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigCacheStoreTest {
    private val dir = File(RuntimeEnvironment.getApplication().cacheDir, "store")
    private val file = File(dir, "cloudx_config_cache")
    private val store = ConfigCacheStore(dir)

    @Test
    fun writeReadsBackForTheSameAppKeyAndSdkVersion() {
        val context = RuntimeEnvironment.getApplication()
        val shared = ConfigCacheStore.instance(context)
        // instance returns the same store each time for the same Context.
        assertSame(shared, ConfigCacheStore.instance(context))
        shared.write("app", "1.0", "{}", ConfigRevision("r1"), 42L)
        assertEquals("{}", shared.read("app", "1.0"))
        assertEquals(ConfigCacheEntry("{}", ConfigRevision("r1"), 42L), shared.readEntry("app", "1.0"))
        // The shared store's file is under noBackupFilesDir, in cloudx_config_cache_dir.
        assertTrue(File(context.noBackupFilesDir, "cloudx_config_cache_dir/cloudx_config_cache").exists())
    }

    @Test
    fun anotherAppKeyOrSdkVersionOrABrokenFileIsDeletedAndMissed() {
        // The file is written again before each miss, because each miss deletes it.
        store.write("app", "1.0", "{}")
        assertNull(store.readEntry("other", "1.0"))
        assertFalse(file.exists())
        store.write("app", "1.0", "{}")
        assertNull(store.read("app", "2.0"))
        assertFalse(file.exists())
        file.writeText("not json")
        assertNull(store.read("app", "1.0"))
        assertFalse(file.exists())
    }

    @Test
    fun anEmptyBodyMissesAndStaysAndANegativeFetchTimeIsUnknown() {
        store.write("app", "1.0", "")
        assertNull(store.read("app", "1.0"))
        assertTrue(file.exists())
        // A null revision reads back as null, and -5 reads back as a null fetch time.
        store.write("app", "1.0", "{}", null, -5L)
        assertEquals(ConfigCacheEntry("{}", null, null), store.readEntry("app", "1.0"))
    }
}
