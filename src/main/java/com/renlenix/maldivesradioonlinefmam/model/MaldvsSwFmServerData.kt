package com.renlenix.maldivesradioonlinefmam.model

/**
 * The whole server JSON. favorite and recent are not sent by the server; the splash fills them
 * from local storage after parsing.
 */
class MaldvsSwFmServerData {
    /**
     * These fields are non-null after the splash, and screens read them with !!.
     */
    var favorite: ArrayList<MaldvsSwFmPopular>? = null
    var recent: ArrayList<MaldvsSwFmPopular>? = null
    var popular: ArrayList<MaldvsSwFmPopular>? = null
    var category: ArrayList<MaldvsSwFmCategory>? = null
    var addata: MaldvsSwFmAdData? = null
    var updateapp: MaldvsSwFmUpdateApp? = null

    companion object {
        /**
         * The data shared by all screens; the splash replaces it with the parsed response.
         */
        var singleton = MaldvsSwFmServerData()
    }
}
