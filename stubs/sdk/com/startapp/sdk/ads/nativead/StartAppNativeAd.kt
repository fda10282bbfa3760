// Stand-in for the StartApp SDK (not available here): only the members this app calls.
package com.startapp.sdk.ads.nativead

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

/**
 * Offline there is no ad to give, so every load ends in onFailedToReceiveAd unless a test has
 * called [fillNextLoad] first.
 */
class StartAppNativeAd(context: Context) : Ad() {
    val nativeAds = ArrayList<NativeAdDetails>()

    fun loadAd(preferences: NativeAdPreferences, listener: AdEventListener) {
        val ad = nextAd
        nextAd = null
        Handler(Looper.getMainLooper()).post {
            nativeAds.clear()
            if (ad != null) {
                nativeAds.add(ad)
                listener.onReceiveAd(this)
            } else {
                errorMessage = "No fill: no ad network is reachable here"
                listener.onFailedToReceiveAd(this)
            }
        }
    }

    companion object {
        private var nextAd: NativeAdDetails? = null

        /** Test hook: the next loadAd answers with one native ad carrying these texts. */
        @JvmStatic
        fun fillNextLoad(title: String, description: String?, isApp: Boolean) {
            nextAd = NativeAdDetails(title, description, isApp)
        }
    }
}
