/*
 * Holds process-wide mutable switches that other SDK code reads to alter the init payload, test
 * mode, HTTP interception, the init endpoint, synthetic bids and the sinkhole rescue. All state
 * lives in one object, so any write applies globally for the process. Several flags are volatile
 * so that a write on one thread is seen by readers on other threads. The rescue switch and its
 * epoch counter work as a pair: turning the switch off increments the epoch, so work that captured
 * an older epoch can detect the change. deinitialize logs and then forwards to the SDK instance's
 * teardown.
 */
package io.cloudx.sdk.internal.testing

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.CXSdk
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor

/**
 * Internal container for debug/test-only hooks. NEVER use from public APIs.
 */
object CXDebugConfig {

    /**
     * Override package name in init payload. Troubleshooting-only, not for production.
     */
    @JvmStatic
    var packageNameOverride: String? = null

    /**
     * Enable or disable test mode for all ads. Null = no override.
     */
    @JvmStatic
    var forceTestMode: Boolean? = null

    /**
     * Inject debug http interceptors.
     */
    @JvmStatic
    var debugHttpInterceptors: List<Interceptor> = listOf()

    /**
     * Custom target mode for init endpoint.
     */
    @JvmStatic
    var initServer: CXInitServer = CXInitServer.Production

    /**
     * Side-channel control surface for VAST native rendering (cert/demo app only).
     */
    interface VastCertControlSurface {
        /** Toggle the control surface's muted flag. */
        fun toggleMuted()

        /** Fire the CTA target. */
        fun clickCta()
    }

    /**
     * Defaults to null, so readers get no control surface unless one is assigned.
     */
    @JvmStatic
    var vastCertControlSurface: VastCertControlSurface? = null

    /**
     * Allow cleartext (http://) OMID verification resources.
     * Default false.
     */
    @JvmStatic
    var allowCleartextOmidVerification: Boolean = false

    /**
     * Internal: substitute a synthetic bid-response payload loaded from
     * the given asset path.
     *
     * Production callers must NEVER set this.
     *
     * If null, the production bidding pipeline is used.
     */
    @JvmStatic
    @Volatile
    var syntheticBidResponseAssetPath: String? = null

    /**
     * Debug-only kill-switch for the sinkhole mid-rescue re-read.
     *
     * Default `true`. Production code must never write this.
     *
     * Volatile so writes are immediately visible to reads on other threads.
     */
    @JvmStatic
    @Volatile
    var sinkholeRescueEnabled: Boolean = true
        set(value) {
            // Storing the flag before bumping the epoch means a thread that sees the new epoch
            // also reads the disabled value.
            field = value
            // Disabling bumps the epoch so any retry closure armed under the
            // old generation abandons instead of re-reading.
            if (!value) {
                // Setting true never increments, so starting from 0, disabling, enabling and then
                // disabling again leaves the epoch at 2.
                sinkholeRescueEpoch.incrementAndGet()
            }
        }

    /**
     * Rescue epoch. Bumped by [sinkholeRescueEnabled]'s setter whenever the
     * rescue is disabled. Each retry closure can capture the epoch at launch
     * and abort if it no longer matches.
     */
    @JvmStatic
    val sinkholeRescueEpoch: AtomicInteger = AtomicInteger()

    /**
     * When true, the resolved init configuration may be applied in-session.
     *
     * volatile for cross-thread visibility; defaults false so production never captures.
     */
    @JvmStatic
    @Volatile
    var inSessionConfigApplyEnabled: Boolean = false

    @JvmStatic
    fun deinitialize() {
        // Logs before delegating, so the call is recorded even if teardown throws.
        logger.i("deinitialize()")
        CXSdk.getInstance().deinitialize()
    }

    /**
     * Initialized when the object is first loaded, before any member runs, so it is ready when
     * deinitialize uses it.
     */
    private val logger: CloudXLogger = CXLogger.forComponent("CXDebugConfig")
}
