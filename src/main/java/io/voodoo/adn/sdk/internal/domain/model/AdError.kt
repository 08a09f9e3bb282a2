/*
 * Lists the internal reasons an ad can fail, with their descriptions, and maps each one onto the
 * public AdnAdError code that host listeners receive.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdError

internal enum class AdError(val desc: String) {
    SDK_NOT_INIT("SDK is not initialized"),
    EMPTY_RESPONSE("Bid response is empty"),
    LOAD_TIMEOUT("Ad load timed out"),
    LOAD_AD_ERROR("Ad failed to load"),
    UNKNOWN_AD_ERROR("Unknown ad error")
}

/**
 * EMPTY_RESPONSE is reported as INVALID_REQUEST. No internal reason maps to SDK_INIT_FAILURE.
 */
internal fun AdError.toAdnAdError(): AdnAdError = when (this) {
    AdError.SDK_NOT_INIT -> AdnAdError.SDK_NOT_INITIALIZED
    AdError.EMPTY_RESPONSE -> AdnAdError.INVALID_REQUEST
    AdError.LOAD_TIMEOUT -> AdnAdError.LOAD_TIMEOUT
    AdError.LOAD_AD_ERROR -> AdnAdError.LOAD_FAILED
    AdError.UNKNOWN_AD_ERROR -> AdnAdError.INTERNAL_ERROR
}
