package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.AssetType

/*
 * Implementation of [SdkAnalytics] building [TrackingEvent]s from high level events.
 * @param tracker Plumbing to send analytics events
 */
internal class SdkAnalyticsImpl(
    private val tracker: AnalyticsTracker = AnalyticsTrackerImpl()
) : SdkAnalytics {
    /**
     * Tracks the loading of ad, includes the time between start of load request and success
     */
    override fun trackFullscreenAdLoaded(
        adPlacement: AdnAdPlacement,
        adData: AdData?,
        loadStartTime: Long?
    ) {
        // Every bid field falls back to null when no ad data is available, and loadTime is null
        // when the load start is unknown.
        TrackingEvent(
            name = TrackingEventName.AD_LOADED,
            type = adPlacement.value,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeExtra = adData?.bpeExtra,
            loadTime = loadStartTime.timeSince()
        ).also {
            tracker.trackEvent(it)
        }
    }

    /**
     * Tracks the showing of an ad
     */
    override fun trackFullscreenAdShown(
        adPlacement: AdnAdPlacement,
        adData: AdData?
    ) {
        // No duration is attached to the shown event.
        TrackingEvent(
            name = TrackingEventName.AD_SHOWN,
            type = adPlacement.value,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeExtra = adData?.bpeExtra,
        ).also {
            tracker.trackEvent(it)
        }
    }

    /**
     * Tracks a click on ad, includes the time since the show started
     */
    override fun trackFullscreenAdClick(
        adPlacement: AdnAdPlacement,
        adData: AdData?,
        assetType: AssetType,
        showStartTime: Long?,
    ) {
        // Only click and show-error events carry assetType; showTime is measured from the show
        // start, not the load start.
        TrackingEvent(
            name = TrackingEventName.AD_CLICK,
            type = adPlacement.value,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeExtra = adData?.bpeExtra,
            assetType = assetType.value,
            showTime = showStartTime.timeSince()
        ).also { tracker.trackEvent(it) }
    }

    /**
     * Tracks a transition between assets, includes the time since the show started
     */
    override fun trackFullscreenAdTransition(
        adPlacement: AdnAdPlacement,
        adData: AdData?,
        showStartTime: Long?,
    ) {
        TrackingEvent(
            name = TrackingEventName.AD_TRANSITION,
            type = adPlacement.value,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeExtra = adData?.bpeExtra,
            showTime = showStartTime.timeSince()
        ).also {
            tracker.trackEvent(it)
        }
    }

    /**
     * Tracks the closing of an ad, includes time between ad shown and closing
     */
    override fun trackFullscreenAdClose(
        adPlacement: AdnAdPlacement,
        adData: AdData?,
        showStartTime: Long?,
    ) {
        TrackingEvent(
            name = TrackingEventName.AD_CLOSE,
            type = adPlacement.value,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeExtra = adData?.bpeExtra,
            showTime = showStartTime.timeSince()
        ).also {
            tracker.trackEvent(it)
        }
    }

    /**
     * Tracks errors during ad loading
     */
    override fun trackFullscreenAdLoadError(
        adPlacement: AdnAdPlacement,
        adData: AdData?,
        error: String,
        loadStartTime: Long?
    ) {
        // Shares AD_ERROR with show failures; errorName "load_error" is what tells the two apart,
        // so these names must stay distinct.
        TrackingEvent(
            name = TrackingEventName.AD_ERROR,
            type = adPlacement.value,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeExtra = adData?.bpeExtra,
            errorName = "load_error",
            errorMessage = error,
            loadTime = loadStartTime.timeSince(),
        ).also {
            tracker.trackEvent(it)
        }

    }

    /**
     * Tracks error during showing of ad
     */
    override fun trackFullscreenAdShowError(
        adPlacement: AdnAdPlacement,
        adData: AdData?,
        error: String,
        assetType: AssetType,
        showStartTime: Long?
    ) {
        // errorName "show_asset_error" separates this from load failures under the same AD_ERROR
        // name, and assetType records which asset failed.
        TrackingEvent(
            name = TrackingEventName.AD_ERROR,
            type = adPlacement.value,
            bidId = adData?.bidId,
            bidToken = adData?.bidToken,
            bpeExtra = adData?.bpeExtra,
            errorName = "show_asset_error",
            errorMessage = error,
            assetType = assetType.value,
            showTime = showStartTime.timeSince()
        ).also {
            tracker.trackEvent(it)
        }
    }

    /**
     * return the time since a specific system time or null if input is null
     */
    private fun Long?.timeSince(): Long? {
        // Wall-clock difference in milliseconds: a start of 1_000 read at 1_250 gives 250. A null
        // start yields null, so the event omits the duration instead of sending a made-up one.
        return this?.let { System.currentTimeMillis() - it }
    }
}
