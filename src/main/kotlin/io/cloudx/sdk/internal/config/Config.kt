/*
 * The config as the cache needs it: its cached-init flag, its revision and the JSON text it was
 * read from, which is what the cache stores.
 */
package io.cloudx.sdk.internal.config

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.util.CXResult

import org.json.JSONException
import org.json.JSONObject

internal data class Config(
    val deviceConfig: DeviceConfig,
    val rawJson: String?,
    val configRevision: ConfigRevision?,
)

internal data class DeviceConfig(val cachedInitEnabled: Boolean)

internal data class ConfigRevision(val id: String) {

    fun toJson(): JSONObject = JSONObject().put(KEY_ID, id)

    companion object {
        private const val KEY_ID = "id"

        fun fromJson(json: JSONObject?): ConfigRevision? = json?.let { ConfigRevision(it.getString(KEY_ID)) }
    }
}

internal data class ConfigSnapshot(val config: Config, val revision: ConfigRevision?, val fetchedAtMs: Long?)

internal data class ConfigCacheEntry(val body: String, val revision: ConfigRevision?, val fetchedAtMs: Long?)

/** Reads a config from its JSON text, keeping the text as rawJson; Failure for text that is not a config object. */
internal fun jsonToConfig(json: String): CXResult<Config> = try {
    val root = JSONObject(json)
    val deviceConfig = DeviceConfig(root.optJSONObject("deviceConfig")?.optBoolean("cachedInitEnabled") ?: false)
    CXResult.Success(Config(deviceConfig, json, ConfigRevision.fromJson(root.optJSONObject("configRevision"))))
} catch (e: JSONException) {
    CXResult.Failure(CloudXError(CloudXErrorCode.INVALID_RESPONSE))
}
