/*
 * Receives the outcome of getBidToken: either a Base64 token or a public error code.
 */
package io.voodoo.adn.sdk.open

interface AdnBidTokenCallback {
    fun onAcquired(bidToken: String)
    fun onFailed(error: AdnAdError)
}
