/*
 * Each edit rebuilds the results from scratch. The stations searched are the popular list plus
 * every category station, each converted to MaldvsSwFmPopular by a JSON round trip, and the name
 * match ignores case. A tapped result becomes this activity's result, and the screen closes.
 */
package com.renlenix.maldivesradioonlinefmam

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renlenix.maldivesradioonlinefmam.adapters.MaldvsSwFmRcvPopularAdapter
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmPopular
import com.renlenix.maldivesradioonlinefmam.model.MaldvsSwFmServerData.Companion.singleton

/**
 * Finds stations by name in the popular list and every category. A picked station is returned, with
 * the list of matches, as the result of request 1010.
 */
class MaldvsSwFmSearchActivity : AppCompatActivity(), MaldvsSwFmRcvPopularAdapter.PopularHolderListener {

    private lateinit var rcvSearchResult: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maldvsswactivity_search)
        rcvSearchResult = findViewById(R.id.rcvSearchResult)
        // Results show in three columns.
        rcvSearchResult.layoutManager = GridLayoutManager(this, 3)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every change to the text, so each keystroke searches the whole list
            // again.
            override fun afterTextChanged(s: Editable?) = showResults(s.toString())
        })
    }

    private fun showResults(query: String) {
        val results = ArrayList<MaldvsSwFmPopular>()
        // A blank query, such as only spaces, leaves the results empty and so clears the grid.
        if (query.isNotBlank()) {
            val gson = Gson()
            // A copy, so adding the category stations leaves singleton.popular unchanged.
            val stations = ArrayList<MaldvsSwFmPopular>(singleton.popular!!)
            singleton.category!!.forEach { cat ->
                cat.list!!.forEach { stations.add(gson.fromJson(gson.toJson(it), MaldvsSwFmPopular::class.java)) }
            }
            // For example, "fm" matches a station named "Sun FM".
            stations.filterTo(results) { it.name!!.contains(query, ignoreCase = true) }
        }
        // Each search sets a new adapter; its title "Search" comes back in the tap.
        rcvSearchResult.adapter = MaldvsSwFmRcvPopularAdapter("Search", this, results, this)
    }

    override fun onPopularItemClick(popular: MaldvsSwFmPopular, popularList: ArrayList<MaldvsSwFmPopular>, title: String) {
        val gson = Gson()
        // popularList is the list of matches the adapter was given; the main activity's
        // onActivityResult reads these two extras.
        setResult(RESULT_OK, Intent().putExtra("objToPlay", gson.toJson(popular))
            .putExtra("objsList", gson.toJson(popularList)))
        finish()
    }
}
