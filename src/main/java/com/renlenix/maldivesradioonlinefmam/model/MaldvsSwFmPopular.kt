package com.renlenix.maldivesradioonlinefmam.model

import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType

/**
 * One station. Field names are the JSON names; itemType is not in the server JSON and marks ad
 * rows (MaldvsSwFmItemType.TYPE_AD) inside the adapters.
 */
class MaldvsSwFmPopular {
    /**
     * The url identifies a station; favorites and recent match on it.
     */
    var url: String? = null
    var name: String? = null
    var thumb: String? = null
    var itemType: Int = MaldvsSwFmItemType.TYPE_NORMAL
}
