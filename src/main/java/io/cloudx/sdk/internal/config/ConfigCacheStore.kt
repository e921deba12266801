/*
 * Stores one JSON file that wraps the config body with the app key, SDK version, optional revision
 * and optional fetch time. It returns the body only when both the app key and the SDK version
 * match the caller's. Any mismatch or parse error deletes the file, so the next read returns null
 * at the existence check. Writes and wipes catch their exceptions and only log them, so callers
 * never see I/O failures. A shared instance lives in the app's no-backup files directory through
 * ContextSingleton.
 */
package io.cloudx.sdk.internal.config

import android.content.Context

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.util.ContextSingleton

import java.io.File

import org.json.JSONObject

/**
 * Single owner of the on-disk config cache blob: single-file read+write+wipe, gated by SDK version
 * and app key. Persists the normalized config JSON (for
 * [io.cloudx.sdk.internal.config.jsonToConfig]) alongside the app key, SDK version, revision and
 * fetch time.
 */
internal class ConfigCacheStore(
    private val dir: File,
) {

    private val logger: CloudXLogger = CXLogger.forComponent("ConfigCacheStore")

    /** Raw normalized config JSON if a cache exists AND was written for this appKey AND sdkVersion. Returns null on miss or metadata mismatch.
     *
     * On JSON parse failure, wipes the stored file so subsequent calls take the fast miss path.
     */
    fun read(appKey: String, sdkVersion: String): String? = readEntry(appKey, sdkVersion)?.body

    /** Full cache entry (body + revision + fetchedAtMs) if a cache exists for this appKey+sdkVersion. Returns null otherwise. Wipes on parse failure. */
    fun readEntry(appKey: String, sdkVersion: String): ConfigCacheEntry? {
        val f = file()
        if (!f.exists()) return null
        return try {
            val blob = JSONObject(f.readText())
            // Example: a cache written for app key A and read with app key B is deleted and
            // reported as a miss, so B never receives A's config.
            if (blob.optString(KEY_APP_KEY) != appKey) {
                wipe()
                return null
            }
            if (blob.optString(KEY_SDK_VERSION) != sdkVersion) {
                wipe()
                return null
            }
            // An empty or absent body returns null but leaves the file in place.
            val body = blob.optString(KEY_BODY).takeIf { it.isNotEmpty() } ?: return null
            val revision = ConfigRevision.fromJson(blob.optJSONObject(KEY_REVISION))
            // A missing or negative timestamp is treated as unknown.
            val fetchedAtMs = blob.optLong(KEY_FETCHED_AT_MS, -1L).takeIf { it >= 0 }
            ConfigCacheEntry(body, revision, fetchedAtMs)
        } catch (e: Exception) {
            logger.w("Failed to read config cache; wiping and treating as miss", e)
            wipe()
            null
        }
    }

    fun wipe() {
        try {
            file().delete()
        } catch (e: Exception) {
            logger.w("Failed to wipe config cache", e)
        }
    }

    fun write(appKey: String, sdkVersion: String, rawJson: String, revision: ConfigRevision? = null, fetchedAtMs: Long? = null) {
        // A failed write is only logged, so callers get no signal that the cache was not updated.
        ensureDir()
        try {
            val blob = JSONObject().apply {
                put(KEY_APP_KEY, appKey)
                put(KEY_SDK_VERSION, sdkVersion)
                put(KEY_BODY, rawJson)
                if (revision != null) put(KEY_REVISION, revision.toJson())
                if (fetchedAtMs != null) put(KEY_FETCHED_AT_MS, fetchedAtMs)
            }
            // Replaces the whole file, so only one entry ever exists, whatever the app key or SDK
            // version.
            file().writeText(blob.toString())
        } catch (e: Exception) {
            logger.w("Failed to write config cache", e)
        }
    }

    private fun ensureDir() {
        if (!dir.exists()) dir.mkdirs()
    }

    private fun file(): File = File(dir, FILE_NAME)

    companion object {
        private const val FILE_NAME = "cloudx_config_cache"
        private const val KEY_APP_KEY = "appKey"
        private const val KEY_SDK_VERSION = "sdkVersion"
        private const val KEY_BODY = "body"
        private const val KEY_REVISION = "revision"
        private const val KEY_FETCHED_AT_MS = "fetchedAtMs"

        // Uses the application context and noBackupFilesDir, which Android excludes from automatic
        // backup.
        private val singleton = ContextSingleton { context ->
            ConfigCacheStore(File(context.applicationContext.noBackupFilesDir, "cloudx_config_cache_dir"))
        }

        fun instance(context: Context): ConfigCacheStore = singleton.get(context)
    }
}
