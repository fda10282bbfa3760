package com.renlenix.maldivesradioonlinefmam.model

/**
 * The "addata" block of the server JSON. update is "yes" when the app must show the update dialog.
 */
class MaldvsSwFmAdData {
    var update: String? = null
    var qurekaUrl: String? = null
    /**
     * This is read by the privacy screen, which needs it set.
     */
    var privacyUrl: String? = null
    var fbAudienceNetNativeId: String? = null
    var googleAdMobNativeId: String? = null
    var appnextNetNativeId: String? = null
}
