/*
 * Grid adapter for category rows with native ad slots among them: the constructor splices ads into
 * the given list, getItemViewType reads each item's itemType, and onCreateViewHolder and
 * onBindViewHolder branch on that value. Normal rows show a category name and a drawable looked up
 * by that name at runtime, and taps go to the listener along with the adapter's title. Ad rows
 * hand their container to the combined native ad loader once per holder and position.
 */
package com.renlenix.maldivesradioonlinefmam.adapters.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvAdHolder
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType.TYPE_AD
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType.TYPE_NORMAL
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCategory
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRunTimeId
import com.renlenix.samoaradiofmmusic.util.MaldvsSwFmNativeAdLoaderCombined
import java.util.Locale

/**
 * sortCateList is changed in place by init, so the caller's list also holds the ad items after
 * construction.
 */
class MaldvsSwFmRcvCategoryAdapterAd
    (
    var showMore: Boolean = false,
    var title: String,
    var context: Context,
    var sortCateList: ArrayList<MaldvsSwFmCategory?>,
    private var rcvCategoryAdapterAdListener: RcvCategoryAdapterAdListener,
    private var layoutResId: Int = R.layout.maldvsswrcv_radio_category_item
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Records, for each ad holder, the position whose ad request it was last sent, so rebinding it
    // there does not request again.
    private val adsPositionContainer = HashMap<MaldvsSwFmRcvAdHolder, Int>()


    init {
        // Span 3 is fixed here, so ad positions assume a three-column grid: with 10 categories one
        // ad goes in at index 3 and the list grows to 11.
        MaldvsSwFmAdPlacer.placeAdCategory(sortCateList, 3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_AD) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.maldvsswrcv_native_ad, parent, false)
            return MaldvsSwFmRcvAdHolder(itemView)
        }
        val itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        return CatHolderAd(itemView)
    }

    inner class CatHolderAd(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cateTitle: TextView = itemView.findViewById(R.id.cateTitle)
        var cateImage: ImageView = itemView.findViewById(R.id.cateImage)
        var card: CardView = itemView.findViewById(R.id.card)
        var parent: LinearLayout = itemView.findViewById(R.id.parent)
    }

    override fun getItemCount(): Int {
        return sortCateList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every entry, ads included, must be non-null, or the !! throws.
        return sortCateList[position]!!.itemType
    }


    interface RcvCategoryAdapterAdListener {
        fun onItemClickAd(cat: MaldvsSwFmCategory, title: String)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // This checks TYPE_NORMAL while onCreateViewHolder checks TYPE_AD, so the two agree only
        // while every item carries one of those two codes.
        if (getItemViewType(position) == TYPE_NORMAL) {
            val catHolderAd = holder as CatHolderAd
            val category = sortCateList[position]
            catHolderAd.cateTitle.text = category!!.catName
            // The drawable name is the category name with spaces removed and lowercased in the
            // root locale, so "Pop Music" looks up "popmusic"; catName must be non-null.
            catHolderAd.cateImage.setImageResource(
                MaldvsSwFmRunTimeId.getResId(
                    category.catName!!.replace(
                        " ",
                        ""
                    ).toLowerCase(Locale.ROOT), R.drawable::class.java
                )
            )
            // The tap target is the card, and the lambda captures this position's category.
            catHolderAd.card.setOnClickListener {
                rcvCategoryAdapterAdListener.onItemClickAd(
                    category,
                    title
                )
            }
        } else {
            val rcvAdHolder: MaldvsSwFmRcvAdHolder = holder as MaldvsSwFmRcvAdHolder
            // Keyed by holder: a holder bound to a position other than the one its ad was loaded
            // for gets a new ad.
            if (adsPositionContainer[rcvAdHolder] != position) {
                MaldvsSwFmNativeAdLoaderCombined.build(
                    context,
                    LayoutInflater.from(context),
                    rcvAdHolder.rlNativeAdContainer, rcvAdHolder.rlNativeAdContainer,
                    "\n-:: RcvCatAdapter $position Req ::-\n"
                )
                // Recorded as soon as the request is made, so later rebinds of this holder at this
                // position skip the loader.
                adsPositionContainer[rcvAdHolder] = position
            }
        }


    }


}
