package io.cloudx.sdk

import android.util.Log

/** Writes the SDK's log lines to Android's log under one tag. */
class CloudXLogger(private val tag: String) {

    fun w(message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }
}
