/*
 * Names the init endpoint choices, each carrying its URL, with Custom accepting any
 * caller-supplied string.
 */
package io.cloudx.sdk.internal.testing

sealed class CXInitServer(val url: String) {
    object Development : CXInitServer("https://provisioning-dev.sdk.example/sdk")

    object Staging : CXInitServer("https://stage.sdk.example/config")

    object Production : CXInitServer("https://prod.sdk.example/config")

    class Custom(url: String) : CXInitServer(url)
}
