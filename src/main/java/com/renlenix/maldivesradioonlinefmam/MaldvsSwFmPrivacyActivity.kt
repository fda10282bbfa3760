/*
 * Loads the privacy address from the shared server data into a WebView, with a back button that
 * finishes. Both !! assume the splash filled addata and its privacyUrl before this screen opens.
 */
package com.renlenix.maldivesradioonlinefmam

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData

/**
 * Shows the privacy policy page whose address the server JSON gives.
 */
class MaldvsSwFmPrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maldvsswactivity_privacy)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<WebView>(R.id.webView).loadUrl(MaldvsSwFmServerData.singleton.addata!!.privacyUrl!!)
    }
}
