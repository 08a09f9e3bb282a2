/*
 * Drives one fullscreen ad through its lifecycle and forwards each step to the app listener and to
 * analytics. load requests ad data through RequestAdController, whose callbacks build a
 * FullscreenAd renderer and load it with a timeout. The renderer's callbacks then move an atomic
 * AdState from LOADING to LOADED, show moves it to SHOWN, and onHide moves it to CLOSED. Any load
 * failure resets the state to NOT_LOADED, and both failures and closing release the renderer and
 * the ad data, after which load can run again.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl
import io.voodoo.adn.sdk.internal.service.controller.RequestAdController
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.internal.service.utils.Constants
import io.voodoo.adn.sdk.open.AdnAdListener
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.FullscreenAdListener
import io.voodoo.adn.xenoss.FullscreenAdOptions
import io.voodoo.adn.xenoss.AssetType

import java.util.concurrent.atomic.AtomicReference

internal class FullscreenAdImpl(
    private val activity: Activity,
    private val adPlacement: AdnAdPlacement,
    private val sdkInitializer: SdkInitializer = SdkInitializer
) : AdnFullscreenAd, FullscreenAdListener, RequestAdCallback {

    /**
     * The renderer and response are set only after a successful request and are nulled again by
     * destroyAd.
     */
    private var fullScreenAd: FullscreenAd<*, FullscreenAdOptions>? = null
    private var adData: AdData? = null
    /**
     * Set on each load and show call and passed to analytics with the events that follow.
     */
    private var loadStartTime: Long? = null
    private var showStartTime: Long? = null
    private var listener: AdnFullscreenAdListener? = null
    private val analytics: SdkAnalyticsImpl by lazy { SdkAnalyticsImpl() }
    /**
     * Atomic so that concurrent load or show calls cannot both win the same state transition.
     */
    private val adState = AtomicReference(AdState.NOT_LOADED)

    override fun setListener(adListener: AdnAdListener?) {
        // The cast throws if the listener passed in is not a fullscreen listener.
        listener = adListener as AdnFullscreenAdListener?
    }

    override fun isExpired(): Boolean = adState.get() == AdState.CLOSED

    override fun canShow(): Boolean = adState.get() == AdState.LOADED

    override fun load(request: AdnAdRequest) {
        loadStartTime = System.currentTimeMillis()
        when {
            // The request is not checked while an ad is LOADING, LOADED or SHOWN.
            adState.get().let { it != AdState.NOT_LOADED && it != AdState.CLOSED } -> Unit
            // Failed preconditions go through onLoadError, which sets NOT_LOADED even if the state
            // was CLOSED.
            !sdkInitializer.isInitialized() -> onLoadError(AdError.SDK_NOT_INIT)
            !request.isValid() -> onLoadError(AdError.EMPTY_RESPONSE)

            // Only the caller whose compare-and-set succeeds starts the request; if another thread
            // changed the state since the first check, nothing matches and the call does nothing.
            adState.compareAndSet(AdState.NOT_LOADED, AdState.LOADING)
                    || adState.compareAndSet(AdState.CLOSED, AdState.LOADING) -> {
                RequestAdController(this).execute(request)
            }
        }
    }

    override fun onRequestAdSuccess(data: AdData) {
        adData = data
        // Builds the renderer from the creative type and markup and registers this object for its
        // callbacks; a timeout ends in onLoadTimeout.
        fullScreenAd = FullscreenAd(activity, data.creativeType, data.adm, this)
        fullScreenAd?.load(Constants.LOAD_TIMEOUT)
    }

    override fun onRequestAdFailed(error: AdError) {
        onLoadError(error)
    }

    override fun show() {
        showStartTime = System.currentTimeMillis()

        // Show proceeds only from LOADED; in any other state the call does nothing.
        if (adState.compareAndSet(AdState.LOADED, AdState.SHOWN)) {
            fullScreenAd?.show(fullscreenRenderingOptions(adPlacement, adData?.layoutConfig))
        }
    }

    override fun destroy() {
        // Releases the renderer but leaves adState unchanged.
        destroyAd()
    }

    private fun destroyAd() {
        fullScreenAd?.destroy()

        fullScreenAd = null
        adData = null
    }

    override fun onLoad() {
        adState.set(AdState.LOADED)
        listener?.onAdLoaded(this)

        analytics.trackFullscreenAdLoaded(adPlacement, adData, loadStartTime)
    }

    override fun onLoadTimeout() {
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    private fun onLoadError(adError: AdError, errorDetail: String? = null) {
        // Resetting to NOT_LOADED lets a later load start a fresh request.
        adState.set(AdState.NOT_LOADED)
        listener?.onAdLoadFailed(this, adError.toAdnAdError())

        // SDK_NOT_INIT reaches the listener but is not tracked; other errors report the renderer's
        // detail text when it is non-empty, else the error's own description.
        if (adError != AdError.SDK_NOT_INIT) {
            analytics.trackFullscreenAdLoadError(
                adPlacement,
                adData,
                if (errorDetail.isNullOrEmpty()) adError.desc else errorDetail,
                loadStartTime
            )
        }
        // Runs after tracking because analytics reads adData, which this clears.
        destroyAd()
    }

    override fun onLoadError(errorDesc: String?) {
        onLoadError(AdError.LOAD_AD_ERROR, errorDesc)
    }

    override fun onShow() {
        listener?.onAdShown(this)
    }

    override fun onShowError(assetType: AssetType, errorDesc: String?) {
        // Show errors go to analytics only; the listener is not told and adState is unchanged.
        analytics.trackFullscreenAdShowError(
            adPlacement,
            adData,
            if (errorDesc.isNullOrEmpty()) AdError.UNKNOWN_AD_ERROR.desc else errorDesc,
            assetType,
            showStartTime
        )
    }

    override fun onImpression() {
        listener?.onAdImpression(this)
        analytics.trackFullscreenAdShown(adPlacement, adData)
    }

    override fun onClick(assetType: AssetType) {
        listener?.onAdClicked(this)
        analytics.trackFullscreenAdClick(adPlacement, adData, assetType, showStartTime)
    }

    override fun onComplete() {
        // The reward callback fires only for the REWARDED placement; completion and onSkip record
        // the same transition event.
        if (adPlacement == AdnAdPlacement.REWARDED) listener?.onAdRewarded(this)
        analytics.trackFullscreenAdTransition(adPlacement, adData, showStartTime)
    }

    override fun onHide() {
        // CLOSED makes isExpired true and allows a new load; tracking runs before destroyAd clears
        // adData.
        adState.set(AdState.CLOSED)

        listener?.onAdClosed(this)
        analytics.trackFullscreenAdClose(adPlacement, adData, showStartTime)

        destroyAd()
    }

    override fun onSkip() {
        analytics.trackFullscreenAdTransition(adPlacement, adData, showStartTime)
    }


}
