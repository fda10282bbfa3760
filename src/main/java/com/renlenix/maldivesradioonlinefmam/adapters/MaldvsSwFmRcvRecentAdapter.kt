package com.renlenix.maldivesradioonlinefmam.adapters

import android.content.Context
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular

/**
 * Home row of recently played stations; a tap reports the station together with the shown list.
 */
class MaldvsSwFmRcvRecentAdapter(
    title: String,
    context: Context,
    list: ArrayList<MaldvsSwFmPopular>,
    listener: RecentHolderListener
) : MaldvsSwFmRcvStationRowAdapter(title, context, list, { listener.onRecentItemClick(it, list, title) }) {

    interface RecentHolderListener {
        /**
         * The list reported is the one given to the constructor, so reassigning the adapter's list
         * later changes the rows but not this argument.
         */
        fun onRecentItemClick(recent: MaldvsSwFmPopular, recentList: ArrayList<MaldvsSwFmPopular>, title: String)
    }
}
