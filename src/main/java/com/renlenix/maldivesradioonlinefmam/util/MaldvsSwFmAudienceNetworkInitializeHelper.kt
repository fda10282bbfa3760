package com.renlenix.maldivesradioonlinefmam.util

import android.content.Context
import com.facebook.ads.AudienceNetworkAds

object MaldvsSwFmAudienceNetworkInitializeHelper {

    /**
     * Initialises the Audience Network SDK once. Later calls do nothing.
     */
    fun initialize(context: Context) {
        // The check lets callers run this any number of times.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context)
        }
    }
}
