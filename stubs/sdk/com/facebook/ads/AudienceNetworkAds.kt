// Stand-in for the Facebook Audience Network SDK (not available here): only the members this app calls.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    private var initialized = false

    @JvmStatic
    fun isInitialized(context: Context): Boolean = initialized

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }
}
