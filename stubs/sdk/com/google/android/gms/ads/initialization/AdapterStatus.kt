// Stand-in for the Google Mobile Ads SDK (not available here): only the members this app calls.
package com.google.android.gms.ads.initialization

class AdapterStatus(val description: String, val latency: Int)
