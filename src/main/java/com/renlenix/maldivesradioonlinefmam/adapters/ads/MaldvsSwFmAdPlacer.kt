/*
 * Splices TYPE_AD placeholder items into three kinds of row lists in place, so a grid adapter can
 * show native ads among its rows; the three methods share one rule, and each insert index is
 * counted in grid cells, spanCount times a row count.
 */
package com.renlenix.maldivesradioonlinefmam.adapters.ads

import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType.TYPE_AD
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCatList
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCategory
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular

// Inserts an ad item after the first row and, for long enough lists, another one at the end.
object MaldvsSwFmAdPlacer {
    private const val firstAd = 1
    private const val bottomAd = 5


    fun placeAdCateList(list: ArrayList<in MaldvsSwFmCatList>, spanCount: Int) {
        val modelAdCateList = MaldvsSwFmCatList()
        modelAdCateList.itemType = TYPE_AD
        // Strictly greater, so a list of exactly spanCount items, one full row, gets no ad at all.
        if (list.size > spanCount * firstAd) {
            list.add(spanCount * firstAd, modelAdCateList)
            // Checked after the first insert, so the size includes that ad: with spanCount 3 the
            // threshold is 18, so 18 original items become 19 and get a bottom ad while 17 do not.
            if (list.size > spanCount * bottomAd + spanCount * firstAd)
                list.add(list.size, modelAdCateList)

        }

    }

    fun placeAdPopList(list: ArrayList<in MaldvsSwFmPopular>, spanCount: Int) {
        val modelAdPopList = MaldvsSwFmPopular()
        modelAdPopList.itemType = TYPE_AD
        if (list.size > spanCount * firstAd) {
            list.add(spanCount * firstAd, modelAdPopList)
            if (list.size > spanCount * bottomAd + spanCount * firstAd)
                list.add(list.size, modelAdPopList)
        }

    }

    fun placeAdCategory(sortCateList: ArrayList<MaldvsSwFmCategory?>, spanCount: Int) {
        val modelAdCategory = MaldvsSwFmCategory()
        modelAdCategory.itemType = TYPE_AD
        if (sortCateList.size > spanCount * firstAd) {
            sortCateList.add(spanCount * firstAd, modelAdCategory)
            if (sortCateList.size > spanCount * bottomAd + spanCount * firstAd)
                sortCateList.add(sortCateList.size, modelAdCategory)
        }

    }

}
