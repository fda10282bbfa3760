package com.renlenix.maldivesradioonlinefmam.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

/**
 * Opens links in a Custom Tab when an installed browser offers one, else in any app that views
 * the url (the manifest's <queries> lets the query see such browsers on Android 11+).
 */
class MaldvsSwFmRedirectToChrome {

    fun openChromeCustomTabUrl(context: Context, url: String?, packageManager: PackageManager) {
        // A null or empty url opens nothing.
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url)
        val customTabServices =
            packageManager.queryIntentServices(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION), 0)
        try {
            if (customTabServices.isNotEmpty()) {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                // A non-Activity context needs NEW_TASK, or startActivity throws.
                if (context !is Activity) customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                customTabsIntent.launchUrl(context, uri)
            } else {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            // When no app can open the url, it is logged and nothing opens.
            Log.e("MaldvsSwFmRedirect", "No app can open $url", e)
        }
    }
}
