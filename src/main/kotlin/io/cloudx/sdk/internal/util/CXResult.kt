/*
 * A result is either a value or a CloudXError. Failure extends CXResult<Nothing>, so it fits a
 * result of any type.
 */
package io.cloudx.sdk.internal.util

import io.cloudx.sdk.CloudXError

internal sealed class CXResult<out T> {
    data class Success<T>(val value: T) : CXResult<T>()
    data class Failure(val error: CloudXError) : CXResult<Nothing>()
}
