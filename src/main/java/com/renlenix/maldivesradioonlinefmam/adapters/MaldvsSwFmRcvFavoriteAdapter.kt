package com.renlenix.maldivesradioonlinefmam.adapters

import android.content.Context
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular

/**
 * Home row of favorite stations; a tap reports the station together with the shown list.
 */
class MaldvsSwFmRcvFavoriteAdapter(
    title: String,
    context: Context,
    list: ArrayList<MaldvsSwFmPopular>,
    listener: ForYouHolderListener
) : MaldvsSwFmRcvStationRowAdapter(title, context, list, { listener.onForYouItemClick(it, list, title) }) {

    interface ForYouHolderListener {
        /**
         * The list reported is the one given to the constructor, so reassigning the adapter's list
         * later changes the rows but not this argument.
         */
        fun onForYouItemClick(forYou: MaldvsSwFmPopular, forYouList: ArrayList<MaldvsSwFmPopular>, title: String)
    }
}
