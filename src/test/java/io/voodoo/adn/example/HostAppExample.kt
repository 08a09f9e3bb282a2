/*
 * Drives the public API end to end as a host app would. It initializes against a local mock
 * tracking server, requests a bid token for each placement, then loads and shows ads and taps
 * through their views. A pending counter links the asynchronous callbacks to the main-thread loop:
 * each request raises it, done lowers it, and awaitCallbacks pumps the Robolectric main looper
 * until it reaches zero. At the end, every tracking POST the server captured is printed in order.
 */
package io.voodoo.adn.example

import android.app.Activity
import android.os.Looper
import android.view.View

import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnSdk

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.util.concurrent.TimeUnit

/**
 * A host app's part, under Robolectric, with MockWebServer as the tracking server. It asserts
 * nothing and prints what happens. Run it with: mvn -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner::class)
class HostAppExample {
    /**
     * Counts the callbacks still awaited. Callbacks run only when this thread idles the main
     * looper, so only one thread ever touches this value.
     */
    private var pending = 0

    @Test
    fun run() {
        val server = MockWebServer()
        // Once no response is queued, the fail-fast default answers every request with
        // MockResponse's default 200, so each tracking POST is accepted.
        server.dispatcher = QueueDispatcher().apply { setFailFast(MockResponse()) }
        server.start()
        // This server URL becomes the tracking endpoint, so every event the SDK posts lands in
        // this server's request queue.
        println("initialize: " + AdnSdk.initialize(RuntimeEnvironment.getApplication(), "example", server.url("/track").toString()))

        // Both token requests are started before any waiting begins. pending rises once for each
        // request.
        for (placement in AdnAdPlacement.values()) {
            pending++
            AdnSdk.getBidToken(placement, object : AdnBidTokenCallback {
                override fun onAcquired(bidToken: String) = done("$placement bid token: $bidToken")
                override fun onFailed(error: AdnAdError) = done("$placement bid token failed: $error")
            })
        }
        awaitCallbacks()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Shows the interstitial, then taps its creative, then Skip, then Close. A label that is
        // not on screen matches nothing and is skipped.
        load(activity, AdnAdPlacement.INTERSTITIAL, "Interstitial creative").show()
        for (text in listOf("Interstitial creative", "Skip", "Close")) activity.tap(text)
        // The rewarded ad goes straight to Close without a click.
        load(activity, AdnAdPlacement.REWARDED, "Rewarded creative").show()
        activity.tap("Close")
        // A null adm sends an empty bid response, which fails to load. The failure callback still
        // calls done, so the wait ends.
        load(activity, AdnAdPlacement.INTERSTITIAL, null)

        println("tracking events received:")
        while (true) {
            // Keeps reading captured POSTs until none arrives within two seconds. takeRequest
            // returns null on that timeout, which ends the loop.
            val body = server.takeRequest(2, TimeUnit.SECONDS)?.body?.readUtf8() ?: break
            // Prints only the name, format and error_type pairs that have string values, for
            // example "name":"ad_loaded" "format":"rewarded". Null fields do not match the regex
            // and are left out.
            println("  " + Regex("\"(name|format|error_type)\":\"([^\"]*)\"").findAll(body).joinToString(" ") { it.value })
        }
        server.shutdown()
    }

    /** Loads an ad from a bid response that this host writes; a null adm sends an empty one. */
    private fun load(activity: Activity, placement: AdnAdPlacement, adm: String?): AdnFullscreenAd {
        val ad = AdnSdk.createFullscreenAd(activity, placement)
        ad.setListener(object : AdnFullscreenAdListener {
            override fun onAdLoaded(ad: AdnFullscreenAd) = done("$placement: loaded")
            override fun onAdLoadFailed(ad: AdnFullscreenAd, error: AdnAdError) = done("$placement: load failed, $error")
            override fun onAdShown(ad: AdnFullscreenAd) = println("$placement: shown")
            override fun onAdImpression(ad: AdnFullscreenAd) = println("$placement: impression")
            override fun onAdClicked(ad: AdnFullscreenAd) = println("$placement: clicked")
            override fun onAdRewarded(ad: AdnFullscreenAd) = println("$placement: rewarded")
            override fun onAdClosed(ad: AdnFullscreenAd) = println("$placement: closed")
        })
        // pending is raised before load, so the wait below covers exactly this ad's loaded or
        // load-failed callback. The other listener methods only print.
        pending++
        ad.load(AdnAdRequest(adm?.let { """{"bid_id":"bid-$placement","adm":"$it","creative_type":"html"}""" } ?: ""))
        awaitCallbacks()
        return ad
    }

    private fun done(message: String) {
        println(message)
        pending--
    }

    /** The SDK answers on the main thread, which Robolectric runs when asked. */
    private fun awaitCallbacks() {
        // Each pass runs the queued main-thread work, then sleeps 10 ms so the IO threads can post
        // their results. There is no time limit: the loop returns only once pending reaches zero.
        while (pending > 0) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Taps the view that shows [text], as a user would. */
    private fun Activity.tap(text: String) {
        val views = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches the displayed text and ignores case.
        window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        // Unlike the shared test helper, this clicks every match and accepts having none, so
        // tapping an absent label does nothing.
        views.forEach { it.performClick() }
    }
}
