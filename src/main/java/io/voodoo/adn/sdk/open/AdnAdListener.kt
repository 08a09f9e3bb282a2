/*
 * AdnAdListener is the base type that setListener accepts. AdnFullscreenAdListener adds the
 * callbacks a fullscreen ad reports, from load to close.
 */
package io.voodoo.adn.sdk.open

interface AdnAdListener

interface AdnFullscreenAdListener : AdnAdListener {
    fun onAdLoaded(ad: AdnFullscreenAd)
    fun onAdLoadFailed(ad: AdnFullscreenAd, error: AdnAdError)
    fun onAdShown(ad: AdnFullscreenAd)
    fun onAdImpression(ad: AdnFullscreenAd)
    fun onAdClicked(ad: AdnFullscreenAd)
    fun onAdRewarded(ad: AdnFullscreenAd)
    fun onAdClosed(ad: AdnFullscreenAd)
}
