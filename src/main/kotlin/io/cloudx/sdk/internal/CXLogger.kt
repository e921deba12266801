/*
 * Each call hands out a new CloudXLogger, tagged with the given name.
 */
package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXLogger

internal object CXLogger {

    fun forComponent(name: String): CloudXLogger = CloudXLogger(name)
}
