package com.renlenix.maldivesradioonlinefmam.util

import android.content.Context

/**
 * The recently played stations, saved in recent.json.
 */
class MaldvsSwFmRecentJson(context: Context) : MaldvsSwFmStationJsonFile(context, "recent.json")
