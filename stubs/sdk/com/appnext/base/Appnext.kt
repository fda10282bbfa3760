// Stand-in for the Appnext SDK (not available here): only the members this app calls.
package com.appnext.base

import android.content.Context

object Appnext {
    /** Nothing to set up: the stand-in reaches no server. */
    @JvmStatic
    fun init(context: Context) {
    }
}
