// Stand-in for the Google Mobile Ads SDK (not available here): only the members this app calls.
package com.google.android.gms.ads

class LoadAdError(private val code: Int, private val message: String) {
    override fun toString(): String = "LoadAdError(code=$code, message=$message)"
}
