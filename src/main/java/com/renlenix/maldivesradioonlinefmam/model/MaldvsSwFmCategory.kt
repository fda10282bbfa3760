/*
 * A category as parsed from the server JSON: its name and stations, with itemType defaulting to a
 * normal row.
 */
package com.renlenix.maldivesradioonlinefmam.model

import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType

class MaldvsSwFmCategory {
    var catName: String? = null
    var list: ArrayList<MaldvsSwFmCatList>? = null
    var itemType: Int = MaldvsSwFmItemType.TYPE_NORMAL
}
