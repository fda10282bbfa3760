// Stand-in for the Appnext SDK (not available here): only the members this app calls.
package com.appnext.nativeads

import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError

abstract class NativeAdListener {
    open fun onAdLoaded(ad: NativeAd?, type: AppnextAdCreativeType?) {
    }

    open fun onError(ad: NativeAd?, error: AppnextError?) {
    }

    open fun adImpression(ad: NativeAd?) {
    }

    open fun onAdClicked(ad: NativeAd?) {
    }
}
