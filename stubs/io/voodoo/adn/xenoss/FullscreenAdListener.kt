/*
 * Stand-in for the maker's ad renderer types that the SDK calls: the renderer's listener, its
 * show options and the asset types it reports.
 */
package io.voodoo.adn.xenoss

interface FullscreenAdListener {
    fun onLoad()
    fun onLoadTimeout()
    fun onLoadError(errorDesc: String?)
    fun onShow()
    fun onShowError(assetType: AssetType, errorDesc: String?)
    fun onImpression()
    fun onClick(assetType: AssetType)
    fun onComplete()
    fun onHide()
    fun onSkip()
}

data class FullscreenAdOptions(val isRewarded: Boolean, val layoutConfig: String?)

enum class AssetType(val value: String) { CREATIVE("creative") }
