/*
 * Runs the cache through one start-up path and prints each step. A fetched config with
 * cachedInitEnabled true is cached by a live fetch and read back. A refresh that fails with
 * SDK_DISABLED then adopts nothing and, as CachedConfigRepositoryTest expects, wipes the cache, so
 * the last read prints null.
 */
package io.cloudx.sdk.internal.config

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.util.CXResult

import kotlinx.coroutines.runBlocking

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The config cache as the SDK's own start uses it: mvn -q test -Dtest=ConfigCacheExample */
@RunWith(RobolectricTestRunner::class)
class ConfigCacheExample {

    @Test
    fun run() = runBlocking {
        // This uses the store from ConfigCacheStore.instance, the same one other code gets for
        // this Context, rather than a store in a test folder.
        val repository = CachedConfigRepository(ConfigCacheStore.instance(RuntimeEnvironment.getApplication()))
        val fetched = jsonToConfig("""{"deviceConfig":{"cachedInitEnabled":true},"configRevision":{"id":"rev-7"}}""")
        println("fetched: $fetched")
        // The cast throws if the JSON above fails to parse.
        repository.applyLiveFetch("app-key", "1.0.0", (fetched as CXResult.Success).value, System.currentTimeMillis())
        println("cached after the live fetch: ${repository.readCachedConfig("app-key", "1.0.0")}")
        val refreshed = repository.applyRefresh("app-key", "1.0.0", CXResult.Failure(CloudXError(CloudXErrorCode.SDK_DISABLED)))
        println("refresh failed with SDK_DISABLED, adopted: $refreshed")
        println("cached after the refresh: ${repository.readCachedConfig("app-key", "1.0.0")}")
    }
}
