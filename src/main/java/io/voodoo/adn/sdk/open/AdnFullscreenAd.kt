/*
 * Public handle for one fullscreen ad, driven by load, then show, then destroy.
 */
package io.voodoo.adn.sdk.open

interface AdnFullscreenAd {
    fun setListener(adListener: AdnAdListener?)
    fun isExpired(): Boolean
    fun canShow(): Boolean
    fun load(request: AdnAdRequest)
    fun show()
    fun destroy()
}
