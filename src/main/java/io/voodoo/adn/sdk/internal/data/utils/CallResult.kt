/*
 * Holds either a produced value or the exception that was caught while producing it.
 */
package io.voodoo.adn.sdk.internal.data.utils

sealed class CallResult<out T> {
    data class Success<T>(val data: T) : CallResult<T>()
    data class Error(val exception: Exception) : CallResult<Nothing>()
}
