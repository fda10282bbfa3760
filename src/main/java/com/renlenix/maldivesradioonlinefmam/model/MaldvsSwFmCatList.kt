package com.renlenix.maldivesradioonlinefmam.model

import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType

/**
 * One station inside a category. It has the same JSON names as MaldvsSwFmPopular, so a JSON round
 * trip converts one into the other.
 */
class MaldvsSwFmCatList {
    var url: String? = null
    var name: String? = null
    var thumb: String? = null
    /**
     * Gson uses the no-arg constructor, so TYPE_NORMAL stays when the JSON lacks this field.
     */
    var itemType: Int = MaldvsSwFmItemType.TYPE_NORMAL
}
