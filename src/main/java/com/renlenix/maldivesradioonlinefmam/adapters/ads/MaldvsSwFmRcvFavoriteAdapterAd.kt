/*
 * Grid adapter for favorite stations using the same ad scheme as the category adapter: the
 * constructor splices ad items into the caller's list for a three-column grid, and each row's
 * itemType picks between an ad holder and a station holder. Station rows show the name and load
 * the thumb image with Glide, while ad rows ask the combined native ad loader to fill their
 * container once per holder and position.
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
import com.bumptech.glide.Glide
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvAdHolder
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType.TYPE_AD
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.samoaradiofmmusic.util.MaldvsSwFmNativeAdLoaderCombined

class MaldvsSwFmRcvFavoriteAdapterAd(
    var title: String,
    var context: Context,
    var sortFavoriteList: ArrayList<MaldvsSwFmPopular?>,
    private var rcvFavoriteHolderListenerAd: RcvFavoriteHolderListenerAd,
    private var layoutResId: Int = R.layout.maldvsswrcv_radio_category_item
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The position each ad holder's request was sent for; prevents duplicate requests on rebind.
     */
    private val adsPositionContainer = HashMap<MaldvsSwFmRcvAdHolder, Int>()
    init {
        // Mutates sortFavoriteList in place: with 20 favorites and span 3 it becomes 22 items,
        // with one ad at index 3 and one at the end.
        MaldvsSwFmAdPlacer.placeAdPopList(sortFavoriteList, 3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_AD) {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.maldvsswrcv_native_ad, parent, false)
            return MaldvsSwFmRcvAdHolder(itemView)
        }
        val itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        return RcvFavoriteHolderAd(itemView)

    }

    inner class RcvFavoriteHolderAd(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cateTitle: TextView = itemView.findViewById(R.id.cateTitle)
        var cateImage: ImageView = itemView.findViewById(R.id.cateImage)
        var card: CardView = itemView.findViewById(R.id.card)
        var parent: LinearLayout = itemView.findViewById(R.id.parent)
    }

    override fun getItemCount(): Int {
        return sortFavoriteList.size
    }


    interface RcvFavoriteHolderListenerAd {
        fun onFavoriteItemClickAd(forYou: MaldvsSwFmPopular, title: String)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        // This tests TYPE_AD, the reverse of the category adapter's check, so any item not tagged
        // as an ad is bound as a station.
        if (getItemViewType(position) == TYPE_AD) {
            val rcvAdHolder: MaldvsSwFmRcvAdHolder = holder as MaldvsSwFmRcvAdHolder
            // A holder recycled into another position is refilled.
            if (adsPositionContainer[rcvAdHolder] != position) {
                MaldvsSwFmNativeAdLoaderCombined.build(
                    context,
                    LayoutInflater.from(context),
                    rcvAdHolder.rlNativeAdContainer, rcvAdHolder.rlNativeAdContainer,
                    "\n-:: RcvFavoriteAdapterAd $position Req ::-\n"
                )
                adsPositionContainer[rcvAdHolder] = position
            }
        } else {
            val favoriteHolderAd = holder as RcvFavoriteHolderAd
            val favorite: MaldvsSwFmPopular? = sortFavoriteList[position]
            favoriteHolderAd.cateTitle.text = favorite!!.name
            // Glide ties the load to context and replaces any earlier request on this recycled
            // ImageView.
            Glide.with(context).load(favorite.thumb).into(favoriteHolderAd.cateImage)
            // The tap target here is the parent layout rather than the card, and the lambda
            // captures this position's favorite and the adapter title.
            favoriteHolderAd.parent.setOnClickListener {
                rcvFavoriteHolderListenerAd.onFavoriteItemClickAd(
                    favorite,
                    title
                )
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        // The !! throws if any entry, ad or station, is null.
        return sortFavoriteList[position]!!.itemType
    }

}
