/*
 * Decides when fetched or applied configs reach the single on-disk cache and when that cache is
 * deleted, handing all file work to ConfigCacheStore. Startup fetches, background refreshes and
 * applied snapshots all go through applyFreshConfig, which writes only when the config allows
 * cached init and carries raw JSON. Every write and wipe runs under cacheLock, so writes and wipes
 * started from different threads never interleave. Cache reads go through readCachedConfig, which
 * also runs under cacheLock and deletes a cache it cannot use.
 */
package io.cloudx.sdk.internal.config

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.util.CXResult

/**
 * Policy over [ConfigCacheStore]: when a fresh Config should overwrite the on-disk cache, when a
 * fetch outcome should be persisted, and when reading the cache should self-heal. Routes all cache
 * writes through [ConfigCacheStore.write].
 */
internal class CachedConfigRepository(
    private val cacheStore: ConfigCacheStore,
) {

    /**
     * Guards every cache mutation and cache read, and the isStale checks also run under it.
     */
    private val cacheLock = Any()

    /**
     * Applies a startup fetch result to the cache.
     *
     * - Backend says `cachedInitEnabled=true` -> write to cache.
     * - Backend says `false` -> do NOT overwrite the cache.
     */
    fun applyLiveFetch(appKey: String, sdkVersion: String, config: Config, fetchedAtMs: Long? = null) {
        synchronized(cacheLock) {
            // Because wipeWhenDisabled is false, a startup config with cachedInitEnabled=false or
            // no rawJson leaves any existing cache in place.
            applyFreshConfig(appKey, sdkVersion, config, config.configRevision, fetchedAtMs, wipeWhenDisabled = false)
        }
    }

    /**
     * Folds a background-refresh result into the cache. Returns the resulting Config when the caller
     * should adopt it, or null when the result must not be adopted:
     *
     * - [isStale] returns true: return null, cache untouched.
     * - [CloudXErrorCode.SDK_DISABLED]: wipe cache, return null.
     * - Other failures: return null, cache untouched.
     * - Fresh backend config with `cachedInitEnabled=false`: wipe cache, return the backend Config.
     */
    fun applyRefresh(
        appKey: String,
        sdkVersion: String,
        fetched: CXResult<Config>,
        isStale: () -> Boolean = { false },
        fetchedAtMs: Long? = null,
    ): Config? {
        synchronized(cacheLock) {
            // Evaluated after the lock is taken, so no other cache write can slip in between this
            // check and the write below.
            if (isStale()) return null
            return when (fetched) {
                is CXResult.Success -> {
                    // A Success always returns its Config, whether it was written, wiped, or
                    // neither (cachedInitEnabled true but rawJson null).
                    applyFreshConfig(appKey, sdkVersion, fetched.value, fetched.value.configRevision, fetchedAtMs, wipeWhenDisabled = true)
                }
                is CXResult.Failure -> {
                    // Only SDK_DISABLED deletes the cache; other failure codes keep the existing
                    // cache for later cache hydrates.
                    if (fetched.error.code == CloudXErrorCode.SDK_DISABLED) {
                        cacheStore.wipe()
                    }
                    null
                }
            }
        }
    }

    /**
     * Writes the given snapshot to the cache unless [isStale] reports it as outdated.
     */
    fun persistApplied(
        appKey: String,
        sdkVersion: String,
        snapshot: ConfigSnapshot,
        isStale: () -> Boolean = { false },
    ) {
        synchronized(cacheLock) {
            if (isStale()) return
            // Stores the snapshot's own revision and fetch time rather than values taken from the
            // config, so the stored metadata matches what was applied.
            applyFreshConfig(appKey, sdkVersion, snapshot.config, snapshot.revision, snapshot.fetchedAtMs, wipeWhenDisabled = true)
        }
    }

    /** Cached Config for the cache-hydrate path. Returns null on miss; wipes the cache on parse failure or when cachedInitEnabled=false. */
    suspend fun readCachedConfig(appKey: String, sdkVersion: String): Config? {
        // The read, the parse and any wipe run under the lock, so a write from another thread
        // cannot land between the read and the wipe and be deleted.
        synchronized(cacheLock) {
            val raw = cacheStore.read(appKey, sdkVersion) ?: return null
            return when (val result = jsonToConfig(raw)) {
                is CXResult.Success -> {
                    // A cached config that disallows cached init is deleted and treated as a miss,
                    // just like an unparseable one.
                    if (result.value.deviceConfig.cachedInitEnabled) {
                        result.value
                    } else {
                        cacheStore.wipe()
                        null
                    }
                }
                is CXResult.Failure -> {
                    cacheStore.wipe()
                    null
                }
            }
        }
    }

    fun wipe() {
        synchronized(cacheLock) {
            cacheStore.wipe()
        }
    }

    private fun applyFreshConfig(
        appKey: String,
        sdkVersion: String,
        fetched: Config,
        revision: ConfigRevision?,
        fetchedAtMs: Long?,
        wipeWhenDisabled: Boolean,
    ): Config {
        when {
            // Example: cachedInitEnabled=true with rawJson present writes the cache;
            // cachedInitEnabled=false wipes it when it comes from a refresh or snapshot, and does
            // nothing when it comes from applyLiveFetch.
            fetched.deviceConfig.cachedInitEnabled && fetched.rawJson != null ->
                cacheStore.write(appKey, sdkVersion, fetched.rawJson, revision, fetchedAtMs)
            wipeWhenDisabled -> cacheStore.wipe()
        }
        return fetched
    }
}
