package com.renlenix.maldivesradioonlinefmam.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular

/**
 * Shared base of the home-row station adapters (popular, favorite, recent): shows every station of
 * the list, without ad rows, as maldvsswrcv_radio_category_item and passes a card tap to onItemClick.
 */
abstract class MaldvsSwFmRcvStationRowAdapter(
    var title: String,
    var context: Context,
    var list: ArrayList<MaldvsSwFmPopular>,
    private val onItemClick: (MaldvsSwFmPopular) -> Unit
) : RecyclerView.Adapter<MaldvsSwFmRcvStationRowAdapter.RowHolder>() {

    /** Views of one row item; the category row adapter uses it too. */
    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cateTitle: TextView = itemView.findViewById(R.id.cateTitle)
        val cateImage: ImageView = itemView.findViewById(R.id.cateImage)
        /**
         * The whole card is the tap target; the title and image have no listener of their own.
         */
        val card: CardView = itemView.findViewById(R.id.card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        return RowHolder(LayoutInflater.from(context).inflate(R.layout.maldvsswrcv_radio_category_item, parent, false))
    }

    override fun getItemCount(): Int {
        // Every station is a row; there are no ad rows in these adapters.
        return list.size
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val station = list[position]
        holder.cateTitle.text = station.name
        // The placeholder is shown while the thumb loads.
        Glide.with(context).load(station.thumb).placeholder(R.drawable.ic_placeholder_thumb).into(holder.cateImage)
        // The station captured here is the one bound at this position.
        holder.card.setOnClickListener { onItemClick(station) }
    }
}
