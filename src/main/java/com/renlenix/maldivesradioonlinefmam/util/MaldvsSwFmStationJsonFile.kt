package com.renlenix.maldivesradioonlinefmam.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import java.io.File
import java.io.IOException

/**
 * A list of stations kept as JSON in a file of the app's private storage (context.filesDir).
 * Subclasses only choose the file name.
 */
open class MaldvsSwFmStationJsonFile(context: Context, fileName: String) {

    private val file = File(context.filesDir, fileName)

    /**
     * Returns the saved list, or an empty list when nothing is saved or the file cannot be read.
     */
    fun readJsonObject(): ArrayList<MaldvsSwFmPopular> {
        if (!file.exists()) return ArrayList()
        return try {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // MaldvsSwFmPopular objects and not maps.
            val type = object : TypeToken<ArrayList<MaldvsSwFmPopular>>() {}.type
            // Gson returns null for an empty file, so the elvis keeps the promise of a non-null
            // list.
            Gson().fromJson<ArrayList<MaldvsSwFmPopular>>(file.readText(), type) ?: ArrayList()
        } catch (e: IOException) {
            ArrayList()
        } catch (e: JsonParseException) {
            ArrayList()
        }
    }

    /**
     * Replaces the saved list with [list].
     */
    fun writeJsonObject(list: List<MaldvsSwFmPopular>) {
        // Overwrites the whole file each time; an empty list is saved as [] and reads back as an
        // empty list.
        file.writeText(Gson().toJson(list))
    }
}
