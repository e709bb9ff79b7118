/*
 * Turns a menu item's action view into a ready search field: it takes the item's SearchView, keeps
 * it expanded, lets the host activity style it, points it at that activity's searchable
 * configuration, and attaches the caller's listeners. The context must be a HelperActivity, or the
 * casts throw.
 */
package com.garlevio.android.voicestorm

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.garlevio.android.voicestorm.activity.HelperActivity

class SearchViewBinder(private val context: Context) {
    private var searchMenuItem: MenuItem? = null
    private lateinit var searchView: SearchView

    fun setupSearchView(searchMenuItem: MenuItem, queryTextListener: SearchView.OnQueryTextListener, actionExpandListener: MenuItem.OnActionExpandListener): SearchView {
        this.searchMenuItem = searchMenuItem
        // The cast throws if the item has no action view or one that is not a SearchView.
        searchView = this.searchMenuItem?.actionView as SearchView
        searchView.setIconifiedByDefault(false)
        val context = this.context as HelperActivity
        context.styleSearchView(searchView, this.searchMenuItem)
        val searchManager = this.context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo((this.context as Activity).componentName))
        this.searchMenuItem!!.setOnActionExpandListener(actionExpandListener)
        searchView.setOnQueryTextListener(queryTextListener)
        return searchView
    }
}
