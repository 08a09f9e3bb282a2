/*
 * Defines the calls that report fullscreen ad events. Load success and load error carry the load
 * start time. Click, transition, close and show error carry the show start time. The two error
 * calls also carry an error text, and show errors carry the asset type. Start times and ad data
 * are nullable.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.AssetType

internal interface SdkAnalytics {
    fun trackFullscreenAdLoaded(adPlacement: AdnAdPlacement, adData: AdData?, loadStartTime: Long?)
    fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adData: AdData?)
    fun trackFullscreenAdClick(adPlacement: AdnAdPlacement, adData: AdData?, assetType: AssetType, showStartTime: Long?)
    fun trackFullscreenAdTransition(adPlacement: AdnAdPlacement, adData: AdData?, showStartTime: Long?)
    fun trackFullscreenAdClose(adPlacement: AdnAdPlacement, adData: AdData?, showStartTime: Long?)
    fun trackFullscreenAdLoadError(adPlacement: AdnAdPlacement, adData: AdData?, error: String, loadStartTime: Long?)
    fun trackFullscreenAdShowError(
        adPlacement: AdnAdPlacement,
        adData: AdData?,
        error: String,
        assetType: AssetType,
        showStartTime: Long?
    )
}
