/*
 * Lists the stages of a fullscreen ad, declared in order from NOT_LOADED to CLOSED.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal enum class AdState { NOT_LOADED, LOADING, LOADED, SHOWN, CLOSED }
