package io.voodoo.adn.sdk.open

/**
 * bidResponse is the bid response text that the host's mediation got from the ad server.
 */
class AdnAdRequest(val bidResponse: String) {
    fun isValid(): Boolean = bidResponse.isNotBlank()
}
