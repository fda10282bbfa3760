/*
 * Shows the category screen. When the view is created, a task is posted to the main thread for
 * 3000 ms later. That task copies the shared server data's categories into a new list and sets the
 * RecyclerView adapter, with the host activity as the item listener. Until the task runs, the list
 * has no adapter and shows nothing.
 */
package com.renlenix.maldivesradioonlinefmam.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renlenix.maldivesradioonlinefmam.R
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmItemType
import com.renlenix.maldivesradioonlinefmam.adapters.ads.MaldvsSwFmRcvCategoryAdapterAd
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmCategory
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmCustomSpanSizeLookup
import com.renlenix.maldivesradioonlinefmam.util.MaldvsSwFmRedirectToChrome

class MaldvsSwFmCategoryFragment : Fragment() {
    private lateinit var rcvCatContainer:RecyclerView
    /**
     * Bound to the main looper, so the delayed task touches views on the UI thread; each fragment
     * owns its own handler, so clearing it in onDestroyView affects only this fragment's tasks.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.maldvsswfragment_category,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rcvCatContainer = view.findViewById(R.id.rcvCatContainer)
        // Holds up to 100 off-screen item views before recycling them, so scrolling back rebinds
        // less.
        rcvCatContainer.setItemViewCacheSize(100)

        // Fill the category list after a short delay
        handler.postDelayed({
            // Runs 3000 ms after onViewCreated, unless onDestroyView has cancelled it.
            val catList = ArrayList<MaldvsSwFmCategory?>()
            // category must be non-null when the task fires, or the !! throws
            // NullPointerException; the fresh list keeps the adapter apart from the shared
            // collection.
            catList.addAll(MaldvsSwFmServerData.singleton.category!!)
            // The host activity must implement RcvCategoryAdapterAdListener, or this cast throws
            // ClassCastException inside the delayed task.
            rcvCatContainer.adapter = MaldvsSwFmRcvCategoryAdapterAd(false,
                "Category", requireActivity(), catList,
                requireActivity() as MaldvsSwFmRcvCategoryAdapterAd.RcvCategoryAdapterAdListener, R.layout.maldvsswrcv_sub_radio_category_item)
            MaldvsSwFmCustomSpanSizeLookup.built(rcvCatContainer, requireContext(),MaldvsSwFmItemType.TYPE_AD, 3)
        }, 3000)

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            requireActivity().onBackPressed()
        }
        view.findViewById<ImageView>(R.id.ivQureka).setOnClickListener {
            MaldvsSwFmRedirectToChrome().openChromeCustomTabUrl(requireContext(),
                MaldvsSwFmServerData.singleton.addata!!.qurekaUrl,requireContext().packageManager)
        }


    }

    // A delayed task still pending when the view goes is cancelled, so it never runs on a detached
    // fragment; the next view posts it again.
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
