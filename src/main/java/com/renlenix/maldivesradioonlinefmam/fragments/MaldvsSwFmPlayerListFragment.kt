/*
 * Shows a titled list of stations that other code fills by calling one of two update methods after
 * the view exists. onViewCreated only binds the title, the RecyclerView and the header icons, so
 * the list stays empty until an update call. updateFromPopular takes popular entries directly.
 * updateFromCateList first converts category entries into popular entries. Both set the title and
 * replace the adapter, with the host activity as the item listener.
 */
package com.renlenix.maldivesradioonlinefmam.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvPopularAdapterAd
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCatList
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmCustomSpanSizeLookup
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRedirectToChrome

class MaldvsSwFmPlayerListFragment : Fragment() {
    private lateinit var rcvListContainer:RecyclerView
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tvTitle:TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.maldvsswfragment_player_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tvTitle)
        rcvListContainer = view.findViewById(R.id.rcvListContainer)
        // The span lookup is set up here, before any adapter exists; an adapter arrives only
        // through the update methods.
        MaldvsSwFmCustomSpanSizeLookup.built(rcvListContainer, requireContext(),MaldvsSwFmItemType.TYPE_AD, 3)
        rcvListContainer.setItemViewCacheSize(100)
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            requireActivity().onBackPressed()
        }
        view.findViewById<ImageView>(R.id.ivQureka).setOnClickListener {
            MaldvsSwFmRedirectToChrome().openChromeCustomTabUrl(requireContext(),
                MaldvsSwFmServerData.singleton.addata!!.qurekaUrl,requireContext().packageManager)

        }


    }

    /**
     * Call only after onViewCreated, since tvTitle and rcvListContainer are lateinit. The host
     * activity must implement RcvPopularAdapterHolderListenerAd, or the cast throws
     * ClassCastException. The title string serves both as the header text and as the adapter's
     * first argument.
     */
    fun updateFromPopular(popList: List<MaldvsSwFmPopular>, title:String){
        tvTitle.text = title
        // Copies the caller's references into a new list, so later changes to popList do not reach
        // the adapter.
        val popularList = ArrayList<MaldvsSwFmPopular>()
        popularList.addAll(popList)
        rcvListContainer.adapter = MaldvsSwFmRcvPopularAdapterAd(title, requireActivity(), popularList,
            (requireActivity() as MaldvsSwFmRcvPopularAdapterAd.RcvPopularAdapterHolderListenerAd), R.layout.maldvsswrcv_favorite_item)
    }

    fun updateFromCateList(popList: List<MaldvsSwFmCatList>, title:String){
        tvTitle.text = title
        // Convert each category entry to a popular entry through its JSON form
        val gson = Gson()
        val popularList = ArrayList<MaldvsSwFmPopular>()
        popList.forEach {
            // Gson serializes each entry and parses the JSON back as MaldvsSwFmPopular. Only
            // fields with the same serialized name in both classes carry a value across; the other
            // fields get no value from the JSON. An empty popList gives an empty adapter list.
            popularList.add( gson.fromJson(gson.toJson(it), MaldvsSwFmPopular::class.java))
        }
        rcvListContainer.adapter = MaldvsSwFmRcvPopularAdapterAd(title, requireActivity(), popularList,
            (requireActivity() as MaldvsSwFmRcvPopularAdapterAd.RcvPopularAdapterHolderListenerAd), R.layout.maldvsswrcv_favorite_item)
    }
}
