/*
 * Checks AdnSdk.initialize against Robolectric's application. A readable package gives success and
 * stores the package name. A context that reports an unknown package name gives failure. Each test
 * also checks that isInitialized and awaitInitializationComplete agree with the status that
 * initialize returned.
 */
package io.voodoo.adn.sdk

import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import io.voodoo.adn.sdk.open.AdnSdk

import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdnSdkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun initializesFromTheAppPackage() {
        // The tracking URL is only stored by initialize; nothing here contacts it.
        assertEquals(AdnInitializationStatus.INITIALIZED_SUCCESS, AdnSdk.initialize(app, "max", "http://localhost:9/"))
        assertTrue(SdkInitializer.isInitialized())
        assertEquals(app.packageName, SdkInitializer.bundleId)
        // runBlocking returns at once, because initialize has already published its status.
        assertEquals(AdnInitializationStatus.INITIALIZED_SUCCESS, runBlocking { SdkInitializer.awaitInitializationComplete() })
    }

    @Test
    fun failsWhenThePackageCannotBeRead() {
        assertEquals(AdnInitializationStatus.INITIALIZED_FAILURE, AdnSdk.initialize(unreadableContext(), "max", "http://localhost:9/"))
        // SdkInitializer is a singleton shared across tests, so this check relies on a failed
        // initialize overwriting an earlier success.
        assertFalse(SdkInitializer.isInitialized())
        assertEquals(AdnInitializationStatus.INITIALIZED_FAILURE, runBlocking { SdkInitializer.awaitInitializationComplete() })
    }
}
