/*
 * Exposes the public rewarded-ad API by handing load, readiness, show, extra parameters and
 * destroy to a FullscreenAdManager set up for the REWARDED format. Events from each
 * RewardedWrapper come back through mapEvent, which turns them into FullscreenAdEvent values for
 * the shared manager, except rewards, which go straight to the listener. Listener assignments are
 * copied into the manager so both hold the same callbacks.
 */
package io.cloudx.sdk.internal.ads.fullscreen.rewarded

import android.app.Activity

import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXRewardedAd
import io.cloudx.sdk.CloudXRewardedListener
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.ads.coordinator.AdUnitLiveSettings
import io.cloudx.sdk.internal.ads.coordinator.FillSourceNotifier
import io.cloudx.sdk.internal.ads.coordinator.NoopFillSourceNotifier
import io.cloudx.sdk.internal.ads.coordinator.PreloadConfig
import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdEvent
import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdManager

internal class RewardedManager(
    private val adUnitId: String,
    private val adLoader: AdLoader<RewardedWrapper>,
    showConfirmationTimeoutMs: Long = FullscreenAdManager.SHOW_CONFIRMATION_TIMEOUT_MS,
    cacheEnabledProvider: () -> Boolean = { false },
    fillSourceNotifier: FillSourceNotifier = NoopFillSourceNotifier,
    maxConcurrentLoads: Int = 0,
    preloadConfig: PreloadConfig = PreloadConfig(false, false, 0, false),
    liveSettings: (() -> AdUnitLiveSettings)? = null,
) : CloudXRewardedAd {

    // The mapper lambda receives the wrapper event as its receiver and passes it to mapEvent, so
    // every wrapper event goes through the mapping below before the manager sees it.
    val fullscreenAdManager = FullscreenAdManager(
        tag = "RewardedManager",
        adUnitId = adUnitId,
        adFormat = CloudXAdFormat.REWARDED,
        adLoader = adLoader,
        outerEventMapper = { mapEvent(this) },
        showConfirmationTimeoutMs = showConfirmationTimeoutMs,
        cacheEnabledProvider = cacheEnabledProvider,
        fillSourceNotifier = fillSourceNotifier,
        maxConcurrentLoads = maxConcurrentLoads,
        preloadConfig = preloadConfig,
        liveSettings = liveSettings,
    )

    override var listener: CloudXRewardedListener? = null
        set(value) {
            field = value
            // The manager delivers show, click, hide and error callbacks to this copy, while
            // mapEvent reads this class's own field for rewards, so both must be kept in step;
            // assigning null clears both.
            fullscreenAdManager.listener = value
        }

    override var revenueListener: CloudXAdRevenueListener? = null
        set(value) {
            field = value
            // Revenue callbacks are raised by the manager, so it needs its own reference.
            fullscreenAdManager.revenueListener = value
        }

    override fun destroy() = fullscreenAdManager.destroy()

    override fun isAdReady(): Boolean = fullscreenAdManager.isAdReady()

    override fun load() = fullscreenAdManager.load()

    // Rewards go straight to the listener; they have no fullscreen counterpart.
    internal fun mapEvent(event: RewardedWrapperEvent): FullscreenAdEvent? = when (event) {
        is RewardedWrapperEvent.Show -> FullscreenAdEvent.Show(event.ad)
        is RewardedWrapperEvent.Click -> FullscreenAdEvent.Click(event.ad)
        is RewardedWrapperEvent.Reward -> {
            // If no listener is set when the reward arrives, the reward is dropped with no retry.
            listener?.onUserRewarded(event.ad, event.reward)
            // Returning null tells the manager there is nothing to forward; the else branch drops
            // unmapped event types the same way.
            null
        }
        is RewardedWrapperEvent.Hide -> FullscreenAdEvent.Hide(event.ad)
        is RewardedWrapperEvent.Impression -> FullscreenAdEvent.Impression(event.ad)
        is RewardedWrapperEvent.RevenuePaid -> FullscreenAdEvent.RevenuePaid(event.ad)
        is RewardedWrapperEvent.Error -> FullscreenAdEvent.Error(event.ad, event.error)
        else -> null
    }

    override fun setExtraParameter(key: String, value: Any?) =
        fullscreenAdManager.setExtraParameter(key, value)

    // Placement and custom data pass through unchanged and may be null.
    override fun show(activity: Activity, placement: String?, customData: String?) =
        fullscreenAdManager.show(activity, placement, customData)
}
