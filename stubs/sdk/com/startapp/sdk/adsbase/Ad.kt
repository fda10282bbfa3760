// Stand-in for the StartApp SDK (not available here): only the members this app calls.
package com.startapp.sdk.adsbase

abstract class Ad {
    var errorMessage: String? = null
        protected set
}
