package com.renlenix.maldivesradioonlinefmam.adapters.ads

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvAdHolder
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType.TYPE_AD
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType.TYPE_NORMAL
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.samoaradiofmmusic.util.MaldvsSwFmNativeAdLoaderCombined

class MaldvsSwFmRcvPopularAdapterAd(
    var title: String,
    var context: Context,
    sortPopList: ArrayList<MaldvsSwFmPopular>,
    private val rcvPopularHolderListenerAd: RcvPopularAdapterHolderListenerAd,
    private val layoutResId: Int = R.layout.maldvsswrcv_radio_category_item
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter keeps this same list instance, so the placer's changes to it are what the
     * adapter binds and counts.
     */
    private val sortPopList: ArrayList<MaldvsSwFmPopular> = sortPopList
    /**
     * The position each ad holder last had an ad load started for. Entries are never removed.
     */
    private val adsPositionContainer = HashMap<MaldvsSwFmRcvAdHolder, Int>()
    /**
     * This is a separate ArrayList filled before the placer runs, so changes the placer makes to
     * sortPopList do not reach it.
     */
    private val passableList = ArrayList<MaldvsSwFmPopular>()

    init {
        // keep the list without ad slots for click callbacks
        passableList.addAll(sortPopList)
        // This must run after the copy. Swapping the two lines would hand the placed list to click
        // callbacks.
        MaldvsSwFmAdPlacer.placeAdPopList(sortPopList, 3)
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the item's own itemType, so onCreateViewHolder and onBindViewHolder
        // must agree on TYPE_AD and TYPE_NORMAL.
        return sortPopList.get(position).itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_AD) {
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.maldvsswrcv_native_ad, parent, false)
            MaldvsSwFmRcvAdHolder(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(
                layoutResId, parent, false)
            RcvPopularAdapterHolderAd(view)
        }
    }

    override fun getItemCount(): Int {
        return sortPopList.size
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // Only TYPE_AD gets an ad holder, so this cast holds as long as itemType is TYPE_AD or
            // TYPE_NORMAL.
            val holderAd: RcvPopularAdapterHolderAd = holder as RcvPopularAdapterHolderAd
            holderAd.card.setCardBackgroundColor(Color.WHITE)
            val popular: MaldvsSwFmPopular = sortPopList[position]
            holderAd.cateTitle.setTextColor(Color.BLACK)
            holderAd.cateTitle.text = popular.name
            Glide.with(context).load(popular.thumb).into(holderAd.cateImage)
            // The listener gets the list from before placement together with the clicked item
            // taken from the placed list.
            holderAd.card.setOnClickListener { view: View? ->
                rcvPopularHolderListenerAd.onRcvPopularAdapterHolderItemClickAd(
                    popular, passableList, title
                )
            }
        } else {
            // Any type other than TYPE_NORMAL falls through to this branch, but onCreateViewHolder
            // builds an ad holder only for TYPE_AD.
            val rcvAdHolder: MaldvsSwFmRcvAdHolder = holder as MaldvsSwFmRcvAdHolder
            // Each holder starts one ad load per position it is bound to, so a recycled holder
            // never keeps another position's ad.
            if (adsPositionContainer[rcvAdHolder] != position) {
                val extraMessage = "\n-:: RcvPopularAdapterAd $position Req ::-\n"
                // The same container is passed twice.
                MaldvsSwFmNativeAdLoaderCombined.build(
                    context,
                    LayoutInflater.from(context),
                    rcvAdHolder.rlNativeAdContainer,
                    rcvAdHolder.rlNativeAdContainer,
                    extraMessage
                )
                adsPositionContainer[rcvAdHolder] = position
            }
        }
    }

    /**
     * This holds the views of one regular row. findViewById runs once here rather than on every
     * bind.
     */
    inner class RcvPopularAdapterHolderAd(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var cateTitle: TextView
        var cateImage: ImageView
        var card: CardView
        var parent: LinearLayout

        init {
            cateTitle = itemView.findViewById(R.id.cateTitle)
            cateImage = itemView.findViewById(R.id.cateImage)
            card = itemView.findViewById(R.id.card)
            parent = itemView.findViewById(R.id.parent)
        }
    }

    interface RcvPopularAdapterHolderListenerAd {
        fun onRcvPopularAdapterHolderItemClickAd(
            popular: MaldvsSwFmPopular, popularList: ArrayList<MaldvsSwFmPopular>, title: String?
        )
    }
}
