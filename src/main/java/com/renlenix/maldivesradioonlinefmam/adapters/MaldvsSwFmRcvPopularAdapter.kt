package com.renlenix.maldivesradioonlinefmam.adapters

import android.content.Context
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular

/**
 * Home row of popular stations; a tap reports the station together with the shown list.
 */
class MaldvsSwFmRcvPopularAdapter(
    title: String,
    context: Context,
    list: ArrayList<MaldvsSwFmPopular>,
    listener: PopularHolderListener
) : MaldvsSwFmRcvStationRowAdapter(title, context, list, { listener.onPopularItemClick(it, list, title) }) {

    interface PopularHolderListener {
        /**
         * The list reported is the one given to the constructor, so reassigning the adapter's list
         * later changes the rows but not this argument.
         */
        fun onPopularItemClick(popular: MaldvsSwFmPopular, popularList: ArrayList<MaldvsSwFmPopular>, title: String)
    }
}
