package com.renlenix.maldivesradioonlinefmam.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renlenix.maldivesradioonlinefmam.R

/**
 * Sheet that tells the user there is no internet connection.
 */
class MaldvsSwFmInternetBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * The sheet only shows the layout; it has no buttons or logic of its own.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment adds the view itself.
        return inflater.inflate(R.layout.maldvsswbottom_sheet_internet, container, false)
    }

    companion object {
        /**
         * A new sheet on every read, so showing it again never re-adds a fragment that is
         * already added.
         */
        val instance: MaldvsSwFmInternetBottomSheetDialog
            get() = MaldvsSwFmInternetBottomSheetDialog()
    }
}
