/*
 * An error carries only its code, and CXResult.Failure wraps it.
 */
package io.cloudx.sdk

class CloudXError(val code: CloudXErrorCode)

enum class CloudXErrorCode {
    INVALID_RESPONSE,
    SDK_DISABLED,
}
