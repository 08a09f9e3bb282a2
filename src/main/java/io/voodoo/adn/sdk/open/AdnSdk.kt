package io.voodoo.adn.sdk.open

import android.app.Activity
import android.content.Context

import io.voodoo.adn.sdk.internal.service.ad.FullscreenAdImpl
import io.voodoo.adn.sdk.internal.service.controller.BidTokenController
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer

/**
 * The start that a host app calls. trackingUrl is the endpoint that every ad event is posted to.
 */
object AdnSdk {
    fun initialize(context: Context, mediation: String, trackingUrl: String): AdnInitializationStatus =
        SdkInitializer.initialize(context, mediation, trackingUrl)

    fun getBidToken(adPlacement: AdnAdPlacement, callback: AdnBidTokenCallback) =
        BidTokenController(callback).execute(adPlacement)

    fun createFullscreenAd(activity: Activity, adPlacement: AdnAdPlacement): AdnFullscreenAd =
        FullscreenAdImpl(activity, adPlacement)
}
