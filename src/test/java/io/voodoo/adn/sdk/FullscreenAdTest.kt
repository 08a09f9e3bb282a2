/*
 * Exercises the fullscreen ad lifecycle through the public API, using a recording listener. The
 * load helper creates an ad, clears old events, attaches the listener, loads a bid response and
 * pumps the main looper until the first callback arrives, so each test sees only its own events.
 * The tests cover the interstitial order of show, tap, close and reload, the reward on closing a
 * rewarded ad, show before load, and each load failure code.
 */
package io.voodoo.adn.sdk

import android.app.Activity

import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnSdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullscreenAdTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingListener()

    @Before
    fun initialize() {
        // Runs before every test, so each test starts from a successful initialization.
        // loadFailures later replaces it with a failed one.
        AdnSdk.initialize(app, "max", "http://localhost:9/")
    }

    private fun load(placement: AdnAdPlacement, bidResponse: String) =
        AdnSdk.createFullscreenAd(activity, placement).apply {
            listener.events.clear()
            setListener(listener)
            load(AdnAdRequest(bidResponse))
            // Returns after the first callback, which for a load is either loaded or a failure.
            idleUntil { listener.events.isNotEmpty() }
        }

    @Test
    fun interstitialLoadsShowsIsTappedClosedAndReloads() {
        val ad = load(AdnAdPlacement.INTERSTITIAL, bidResponse("Play now"))
        assertTrue(ad.canShow())
        ad.show()
        // Once shown, the ad reports that it cannot be shown again until it is reloaded.
        assertFalse(ad.canShow())
        activity.tap("Play now")
        activity.tap("Close")
        assertEquals(listOf("loaded", "shown", "impression", "clicked", "closed"), listener.events)
        // After close the ad reports that it has expired, yet the same instance loads again below.
        assertTrue(ad.isExpired())

        listener.events.clear()
        ad.load(AdnAdRequest(bidResponse("Again")))
        idleUntil { listener.events.isNotEmpty() }
        assertEquals(listOf("loaded"), listener.events)
        assertTrue(ad.canShow())
    }

    @Test
    fun rewardedCompletionRewards() {
        load(AdnAdPlacement.REWARDED, bidResponse("Watch")).show()
        activity.tap("Close")
        // No click happens here. rewarded arrives between impression and closed.
        assertEquals(listOf("loaded", "shown", "impression", "rewarded", "closed"), listener.events)
    }

    @Test
    fun showBeforeLoadDoesNothing() {
        AdnSdk.createFullscreenAd(activity, AdnAdPlacement.INTERSTITIAL).apply { setListener(listener) }.show()
        assertEquals(emptyList<String>(), listener.events)
    }

    @Test
    fun loadFailures() {
        // A blank response fails with INVALID_REQUEST. Text that is not JSON fails with
        // LOAD_FAILED, and so does valid JSON with an empty adm, which also cannot be shown.
        load(AdnAdPlacement.INTERSTITIAL, " ")
        assertEquals(listOf("failed:INVALID_REQUEST"), listener.events)
        load(AdnAdPlacement.INTERSTITIAL, "not json")
        assertEquals(listOf("failed:LOAD_FAILED"), listener.events)
        assertFalse(load(AdnAdPlacement.INTERSTITIAL, bidResponse("")).canShow())
        assertEquals(listOf("failed:LOAD_FAILED"), listener.events)

        // A failed re-initialization makes later loads fail with SDK_NOT_INITIALIZED, because
        // isInitialized reads only the latest status.
        AdnSdk.initialize(unreadableContext(), "max", "")
        load(AdnAdPlacement.INTERSTITIAL, bidResponse("Play now"))
        assertEquals(listOf("failed:SDK_NOT_INITIALIZED"), listener.events)
    }
}
