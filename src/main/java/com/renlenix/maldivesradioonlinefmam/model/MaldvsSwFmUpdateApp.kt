package com.renlenix.maldivesradioonlinefmam.model

/**
 * The "updateapp" block of the server JSON: dialog text, button label and the store package id.
 */
class MaldvsSwFmUpdateApp {
    /**
     * Dialog text for when addata.update is "yes".
     */
    var message: String? = null
    var button: String? = null
    var appBundle: String? = null
}
