package io.voodoo.adn.sdk

import android.app.Activity
import android.content.ContextWrapper
import android.os.Looper
import android.view.View

import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs main-thread work until [done], while work on the IO dispatcher goes on in real threads. */
fun idleUntil(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Taps the one view on screen that shows [text], as a user would. */
fun Activity.tap(text: String) {
    val views = ArrayList<View>()
    window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
    views.single().performClick()
}

/** A context whose package information can't be read. */
fun unreadableContext() = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
    override fun getPackageName() = "no.such.app"
}

fun bidResponse(adm: String) = """{"bid_id":"bid-1","bid_token":"token-1","adm":"$adm","creative_type":"html"}"""

class RecordingListener : AdnFullscreenAdListener {
    val events = mutableListOf<String>()
    override fun onAdLoaded(ad: AdnFullscreenAd) { events += "loaded" }
    override fun onAdLoadFailed(ad: AdnFullscreenAd, error: AdnAdError) { events += "failed:$error" }
    override fun onAdShown(ad: AdnFullscreenAd) { events += "shown" }
    override fun onAdImpression(ad: AdnFullscreenAd) { events += "impression" }
    override fun onAdClicked(ad: AdnFullscreenAd) { events += "clicked" }
    override fun onAdRewarded(ad: AdnFullscreenAd) { events += "rewarded" }
    override fun onAdClosed(ad: AdnFullscreenAd) { events += "closed" }
}
