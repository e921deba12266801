package io.cloudx.sdk.internal.util

import android.content.Context

/** Makes its value once, from the first Context it gets, and returns that same value after. */
internal class ContextSingleton<T>(private val factory: (Context) -> T) {

    @Volatile
    private var value: T? = null

    fun get(context: Context): T = value ?: synchronized(this) {
        value ?: factory(context).also { value = it }
    }
}
