/*
 * Shows a titled, three-column list of radio stations that the host activity fills by calling one
 * of three update methods after the view exists. onViewCreated binds the title and list views,
 * prepares the list's span layout, and wires the back and ivQureka buttons. Each update method
 * then sets the title and installs a fresh adapter over a copy of the given items, passing the
 * host activity as the item listener, so the host must implement that adapter's listener
 * interface.
 */
package com.renlenix.maldivesradioonlinefmam.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvPopularAdapterAd
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvStationListAdapterAd
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCatList
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCategory
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmCustomSpanSizeLookup
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRedirectToChrome

class MaldvsSwFmRadioStationListFragment: Fragment() {

    /**
     * Set in onViewCreated, so calling any update method before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvTitle: TextView
    private lateinit var rcvListContainer : RecyclerView



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.maldvsswfragment_radio_station_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        tvTitle = view.findViewById(R.id.tvTitle)
        rcvListContainer = view.findViewById(R.id.rcvListContainer)

        // Keeps up to 100 off-screen item views ready for reuse, so scrolling back to them does
        // not rebind them.
        rcvListContainer.setItemViewCacheSize(100)

        // Sets up the list's layout and span sizes with the ad view type and 3 columns.
        MaldvsSwFmCustomSpanSizeLookup.built(rcvListContainer,requireContext(),MaldvsSwFmItemType.TYPE_AD,3)

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        view.findViewById<ImageView>(R.id.ivQureka).setOnClickListener {
            // Throws if the server data's addata has not been loaded yet.
            MaldvsSwFmRedirectToChrome().openChromeCustomTabUrl(requireContext(),  MaldvsSwFmServerData.singleton.addata!!.qurekaUrl, requireContext().packageManager)
        }
    }

    fun updateFromCategory(cat:MaldvsSwFmCategory){
        // catName and list must be non-null, or the !! assertions throw before any adapter is set.
        tvTitle.text = cat.catName!!

        // A separate list, so adding or removing items in cat.list later does not change what the
        // adapter shows.
        val listStationListFragment = ArrayList<MaldvsSwFmCatList>()
        listStationListFragment.addAll(cat.list!!)

        // activity!! throws if the fragment is detached, and the cast throws ClassCastException
        // unless the host implements RcvStationListHolderListenerAd.
        rcvListContainer.adapter = MaldvsSwFmRcvStationListAdapterAd(cat.catName.toString(), this.activity!!,listStationListFragment, this.activity!! as MaldvsSwFmRcvStationListAdapterAd.RcvStationListHolderListenerAd,
            R.layout.maldvsswrcv_favorite_item
        )
    }

    fun updateFromPopular(popList: List<MaldvsSwFmPopular>, title: String){
        tvTitle.text = title

        val listStationListFragment = ArrayList<MaldvsSwFmPopular>()
        listStationListFragment.addAll(popList)

        rcvListContainer.adapter = MaldvsSwFmRcvPopularAdapterAd(title, this.activity!!, listStationListFragment,this.activity!! as MaldvsSwFmRcvPopularAdapterAd.RcvPopularAdapterHolderListenerAd, R.layout.maldvsswrcv_favorite_item)

    }

    fun updateFromCateList(popList: List<MaldvsSwFmCatList>, title: String) {
        tvTitle.text = title

        val listStationListFragment = ArrayList<MaldvsSwFmPopular>()
        // Convert each category entry into a popular entry through a JSON round trip
        popList.forEach {
            // Gson matches fields by serialized name, so fields both types share are carried over,
            // and a field that only MaldvsSwFmPopular has gets no value from the JSON.
            listStationListFragment.add(Gson().fromJson(Gson().toJson(it), MaldvsSwFmPopular::class.java))
        }

        rcvListContainer.adapter = MaldvsSwFmRcvPopularAdapterAd(title, this.activity!!, listStationListFragment,this.activity!! as MaldvsSwFmRcvPopularAdapterAd.RcvPopularAdapterHolderListenerAd, R.layout.maldvsswrcv_favorite_item)
        // Unlike the other two update methods, this one also replaces the layout manager with a
        // plain three-column grid that has no custom span lookup.
        rcvListContainer.layoutManager =
            GridLayoutManager(this.activity!!, 3)
    }

}
