/*
 * Item view-type codes that the ad adapters branch their rows on.
 */
package com.renlenix.maldivesradioonlinefmam.adapters.ads

object MaldvsSwFmItemType {
    const val TYPE_AD = 44
    const val TYPE_NORMAL = 45
}
