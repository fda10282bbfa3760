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
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCatList
import com.renlenix.samoaradiofmmusic.util.MaldvsSwFmNativeAdLoaderCombined

class MaldvsSwFmRcvStationListAdapterAd(
    var title: String,
    var context: Context,
    sortCatList: ArrayList<MaldvsSwFmCatList>,
    private val rcvStationListHolderListenerAd: RcvStationListHolderListenerAd,
    private val layoutResId: Int = R.layout.maldvsswrcv_radio_category_item

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the same instance the caller passed in, and the placer below alters it.
     */
    private val sortCatList: ArrayList<MaldvsSwFmCatList> = sortCatList
    /**
     * This records, for each ad holder, the position whose ad load it started. Its keys are never
     * cleared, so a holder is requested only once for each position it is bound to.
     */
    private val adsPositionContainer = HashMap<MaldvsSwFmRcvAdHolder, Int>()
    /**
     * This is a snapshot taken before ad placement. Click callbacks receive this list instead of
     * sortCatList.
     */
    private val passableList = ArrayList<MaldvsSwFmCatList>()

    init {
        // keep the list without ad slots for click callbacks
        passableList.addAll(sortCatList)
        // The placer must run after the snapshot, or the callbacks would see the placed list.
        MaldvsSwFmAdPlacer.placeAdCateList(sortCatList, 3)
    }

    /**
     * The view type comes from getItemViewType, which returns each entry's itemType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_AD) {
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.maldvsswrcv_native_ad, parent, false
            )
            MaldvsSwFmRcvAdHolder(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(
                layoutResId, parent, false
            )
            RcvStationListHolderAd(view)
        }
    }

    override fun getItemCount(): Int {
        return sortCatList.size
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // This cast is valid only because TYPE_NORMAL always gets a RcvStationListHolderAd from
            // onCreateViewHolder.
            val holderAd: RcvStationListHolderAd = holder as RcvStationListHolderAd
            holderAd.card.setCardBackgroundColor(Color.WHITE)
            val catList: MaldvsSwFmCatList = sortCatList[position]
            holderAd.cateTitle.setTextColor(Color.BLACK)
            holderAd.cateTitle.text = catList.name
            Glide.with(context).load(catList.thumb).into(holderAd.cateImage)
            // The clicked item comes from the placed list, while the list handed over alongside it
            // is the snapshot taken before placement.
            holderAd.card.setOnClickListener { view: View? ->
                rcvStationListHolderListenerAd.onCatListItemClickAd(
                    catList, passableList, title
                )
            }
        } else {
            // Any type other than TYPE_NORMAL lands here, but only TYPE_AD creates this holder.
            val rcvAdHolder: MaldvsSwFmRcvAdHolder = holder as MaldvsSwFmRcvAdHolder
            // The load starts on the first bind of this holder at this position only. Later binds
            // of the same holder there make no new request.
            if (adsPositionContainer[rcvAdHolder] != position) {
                val extraMessage = "\n-:: RcvStationListAdapterAd $position Req ::-\n"
                MaldvsSwFmNativeAdLoaderCombined.build(
                    context,
                    LayoutInflater.from(context),
                    rcvAdHolder.rlNativeAdContainer,
                    rcvAdHolder.rlNativeAdContainer, extraMessage
                )
                adsPositionContainer[rcvAdHolder] = position
            }
        }
    }

    /**
     * Both onCreateViewHolder and onBindViewHolder depend on this returning TYPE_AD or TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        return sortCatList[position].itemType
    }

    /**
     * This holds the views of a regular row and looks them up once per holder.
     */
    inner class RcvStationListHolderAd(itemView: View) :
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

    interface RcvStationListHolderListenerAd {
        fun onCatListItemClickAd(
            cateList: MaldvsSwFmCatList, catLists: List<MaldvsSwFmCatList>, title: String?
        )
    }
}
