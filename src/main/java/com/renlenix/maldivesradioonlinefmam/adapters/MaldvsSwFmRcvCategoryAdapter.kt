/*
 * Binds each category's name and image into the shared row layout and reports a card tap, with
 * this adapter's title, to the listener.
 */
package com.renlenix.maldivesradioonlinefmam.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCategory
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRunTimeId
import java.util.Locale

/**
 * Home row of categories, without ad rows. The image is the drawable named after the category
 * (lower case, spaces removed, e.g. "Talk Radio" -> talkradio), or the placeholder if none exists.
 */
class MaldvsSwFmRcvCategoryAdapter(
    var showMore: Boolean,
    var title: String,
    var context: Context,
    var list: ArrayList<MaldvsSwFmCategory>,
    private var listener: CatHolderListener
) : RecyclerView.Adapter<MaldvsSwFmRcvStationRowAdapter.RowHolder>() {

    interface CatHolderListener {
        fun onCatItemClick(cat: MaldvsSwFmCategory, title: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaldvsSwFmRcvStationRowAdapter.RowHolder {
        return MaldvsSwFmRcvStationRowAdapter.RowHolder(
            LayoutInflater.from(context).inflate(R.layout.maldvsswrcv_radio_category_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MaldvsSwFmRcvStationRowAdapter.RowHolder, position: Int) {
        val category = list[position]
        holder.cateTitle.text = category.catName
        // The drawable is found by reflection on R.drawable. Locale.ROOT keeps lower-casing the
        // same on every device locale, so "Top 40" always looks for top40.
        val resId = MaldvsSwFmRunTimeId.getResId(
            category.catName.orEmpty().replace(" ", "").lowercase(Locale.ROOT), R.drawable::class.java)
        // getResId returns 0 when no drawable has that name.
        holder.cateImage.setImageResource(if (resId != 0) resId else R.drawable.ic_placeholder_thumb)
        // The category bound to this position is captured for the tap.
        holder.card.setOnClickListener { listener.onCatItemClick(category, title) }
    }
}
