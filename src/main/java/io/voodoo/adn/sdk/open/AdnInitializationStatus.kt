/*
 * The outcome that AdnSdk.initialize returns and SdkInitializer publishes.
 */
package io.voodoo.adn.sdk.open

enum class AdnInitializationStatus {
    INITIALIZED_SUCCESS,
    INITIALIZED_FAILURE
}
