/*
 * Public error codes that load callbacks and bid token callbacks report to the host.
 */
package io.voodoo.adn.sdk.open

enum class AdnAdError {
    SDK_NOT_INITIALIZED,
    SDK_INIT_FAILURE,
    INVALID_REQUEST,
    LOAD_TIMEOUT,
    LOAD_FAILED,
    INTERNAL_ERROR
}
