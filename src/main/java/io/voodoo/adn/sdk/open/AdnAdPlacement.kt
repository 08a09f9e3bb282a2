/*
 * Ad formats. value is the text sent as a bid token's placement.
 */
package io.voodoo.adn.sdk.open

enum class AdnAdPlacement(val value: String) {
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded")
}
