// Stand-in for the Appnext SDK (not available here): only the members this app calls.
package com.appnext.nativeads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError

/**
 * Offline there is no ad to give, so every load ends in onError unless a test has called
 * [fillNextLoad] first. A filled ad has texts only: no icon, media, privacy icon or click tracking.
 */
class NativeAd(context: Context, placementId: String?) {
    private var adListener: NativeAdListener? = null

    var iconURL: String? = null
        private set
    var adTitle: String? = null
        private set
    var storeRating: String? = null
        private set
    var adDescription: String? = null
        private set

    fun setPrivacyPolicyColor(color: Int) {
    }

    fun setPrivacyPolicyPosition(position: Int) {
    }

    fun setAdListener(listener: NativeAdListener) {
        adListener = listener
    }

    fun loadAd(request: NativeAdRequest) {
        val fill = nextFill
        nextFill = null
        Handler(Looper.getMainLooper()).post {
            if (fill != null) {
                fill(this)
                adListener?.onAdLoaded(this, AppnextAdCreativeType.STATIC)
            } else {
                adListener?.onError(this, AppnextError("No Ads"))
            }
        }
    }

    /** Nothing is downloaded here, so the image view keeps what it shows. */
    fun downloadAndDisplayImage(context: Context, imageView: ImageView, url: String?) {
    }

    fun setMediaView(mediaView: MediaView) {
    }

    fun registerClickableViews(views: List<View>) {
    }

    fun setNativeAdView(view: NativeAdView) {
    }

    companion object {
        private var nextFill: (NativeAd.() -> Unit)? = null

        /** Test hook: the next loadAd answers with an ad carrying these texts. */
        @JvmStatic
        fun fillNextLoad(title: String, description: String?, storeRating: String?) {
            nextFill = {
                adTitle = title
                adDescription = description
                this.storeRating = storeRating
            }
        }
    }
}
