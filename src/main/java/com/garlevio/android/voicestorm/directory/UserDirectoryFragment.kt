package com.garlevio.android.voicestorm.directory

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentUserDirectoryBinding
import app.binding.ItemUserDirectoryBinding
import com.garlevio.android.voicestorm.DividerItemDecoration
import com.garlevio.android.voicestorm.LinearLayoutManager
import com.garlevio.android.voicestorm.ListAdapterBase
import com.garlevio.android.voicestorm.SearchViewBinder
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers
import com.garlevio.dsapi.v1.type.DsApiEnums
import com.swkaleidoscope.R
import viewmodel.UserDirectoryViewModel
import api.AppSession
import profile.ProfileField
import util.ItemClickSupport
import util.StringUtils
import util.ViewUtils

class UserDirectoryFragment : HelperFragment(), SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {
    companion object {
        val fragmentTag: String
            get() = FRAGMENT_TAG

        private val FRAGMENT_TAG: String = UserDirectoryFragment::class.java.simpleName + ".FRAGMENT_TAG"
    }

    private lateinit var binding: FragmentUserDirectoryBinding
    private lateinit var viewModel: UserDirectoryViewModel

    // menu
    private lateinit var searchView: SearchView

    private var query: String? = null
    private var searchType: DsApiEnums.UserDirectorySearchType? = null
    private var nextPage = 0
    private var clearOnLoad = false
    private var allUsersNextPage = 0
    private var lastUsersResponse: DsApiDirectoryUsers? = null

    private val adapter = UserAdapter()
    private var users: MutableList<DsApiDirectoryUser> = ArrayList()
    private var allUsers: MutableList<DsApiDirectoryUser> = ArrayList()


    //  region Helper Methods

    // returns the letter that follows the first character of s
    private fun nextPrefixChar(s: String): String {
        // Adds one to the first character's code and drops the rest, so "A" gives "B" and "Ab"
        // also gives "B". Throws on an empty string.
        return (s[0] + 1).toString()
    }

    private fun requestUsers() {
        // Requests pages of 100 users using the current query, type and page.
        viewModel.loadUsers(query, searchType, nextPage, 100)
    }

    private fun hideLoadingViews() {
        binding.loadingView.visibility = View.GONE
        binding.loadingMoreView.visibility = View.GONE
    }

    private fun filterNamedUsers(users: List<DsApiDirectoryUser>): List<DsApiDirectoryUser> {
        val filtered: MutableList<DsApiDirectoryUser> = java.util.ArrayList()
        for (user in users) {
            val isNamed = !user.lastName.isNullOrEmpty() || !user.firstName.isNullOrEmpty()
            if (isNamed) {
                filtered.add(user)
            }
        }
        // A user is kept if either name is non-empty; users with neither name are dropped. Callers
        // must use the filtered size, as notifyItemRangeInserted does.
        return filtered.toList()
    }

    //endregion

    //  region Event Handlers

    inner class UserAdapter : ListAdapterBase() {
        inner class UserViewHolder(private val binding: ItemUserDirectoryBinding) : RecyclerView.ViewHolder(binding.root) {

            private fun buildDetailLine(user: DsApiDirectoryUser): String? {
                // Throws if details is null. Only the first detail entry is ever shown.
                if (user.details!!.isNotEmpty()) {
                    val details = user.details!!.first()
                    if (details.getType() == DsApiEnums.UserDetailsTypeEnum.Email) {
                        // make sure we're allowed to show emails
                        if (AppSession.getInstance().getSettings().getEmailVisibility() == DsApiEnums.EmailVisibilityEnum.Never) {
                            // With email visibility set to Never, an email detail is hidden and
                            // the detail line is gone rather than empty.
                            return null
                        }
                    }
                    // build the display string
                    val field = ProfileField.create(context!!, details)
                    return field?.value()
                }
                return null
            }

            private fun buildFullName(user: DsApiDirectoryUser): String? {
                var name: String? = null
                if (!TextUtils.isEmpty(user.firstName)) {
                    name = user.firstName
                }
                if (!TextUtils.isEmpty(user.lastName)) {
                    // Joins with one space, e.g. "Ada" and "Lovelace" give "Ada Lovelace". With
                    // only one name that name is used alone, and with neither the result is null.
                    name = if (name != null) "$name ${user.lastName}" else user.lastName
                }
                return name
            }

            fun bind(user: DsApiDirectoryUser) {
                binding.user = user
                binding.viewModel = viewModel
                // name
                binding.nameText.text = buildFullName(user)
                // detail
                val detail = buildDetailLine(user)
                ViewUtils.setTextOrGone(binding.detailText, detail)
            }

            fun unbind() {
                // Clears the user binding so a recycled holder does not keep showing the old user
                // until it is rebound.
                binding.user = null
            }
        }

        override fun getItemId(i: Int): Long {
            if (i >= 0 && users.size > i) {
                return users[i].userId
            }
            // Sentinel for a position outside the list. The click handler passes whatever id comes
            // back straight to openUserProfile.
            return Long.MIN_VALUE
        }

        override fun getItemCount(): Int {
            return users.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            // create binding
            val binding = ItemUserDirectoryBinding.inflate(inflater, parent, false)
            return UserViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            (holder as UserViewHolder).bind(users[position])
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder as UserViewHolder).unbind()
        }
    }

    private fun setupListeners() {
        // load callbacks
        adapter.setLoadCallbacks(object : ListAdapterBase.LoadCallbacks {
            override fun onLoadComplete() {}
            override fun onLoadMore() {

                // keep paging while there are more pages; for a starts-with search,
                // move on to the next letter until Z has been reached
                if (nextPage != 0 ||
                        searchType == DsApiEnums.UserDirectorySearchType.StartsWith && query != "Z"
                ) {
                    // A nextPage of 0 means the current query has no further pages. Only a
                    // starts-with search then moves on to the next letter. Because && binds
                    // tighter than ||, paging stops at "Z" or when the search is not starts-with.
                    if (nextPage == 0) {
                        // advance to the next letter (not clearing .. remember we're paging)
                        setSearchParams(nextPrefixChar(query!!), DsApiEnums.UserDirectorySearchType.StartsWith, false)
                    }
                    // show/hide loading views
                    binding.loadingMoreView.visibility = View.VISIBLE
                    // request
                    requestUsers()
                }
            }
        })

        // click listener
        ItemClickSupport.addTo(binding.recyclerView)
                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View?) {
                        recyclerView.adapter?.let { listAdapter ->
                            val userId: Long = listAdapter.getItemId(position)
                            ActivityNavigator.openProfile(context, userId)
                        }
                    }
                })
    }

    private fun setSearchParams(query: String?, type: DsApiEnums.UserDirectorySearchType?, clear: Boolean) {
        this.query = query
        this.searchType = type
        this.clearOnLoad = clear
        // Every new search restarts at the first page. Because of this, onLoadMore treats nextPage
        // == 0 as "current query exhausted".
        this.nextPage = 0
    }

    private fun observeViewModel() {
        // list observer
        viewModel.users.observe(viewLifecycleOwner, { usersResponse: DsApiDirectoryUsers ->
            // skip a response this fragment has already handled
            if (usersResponse === lastUsersResponse) return@observe
            lastUsersResponse = usersResponse
            // hide any loading view
            hideLoadingViews()

            // add users that have names (and assign them to the adapter)
            val newUsers = filterNamedUsers(requireNotNull(usersResponse.users))
            // The flag is cleared after the first response, so later pages of the same search are
            // appended instead of replacing the list.
            if (clearOnLoad) {
                // clear if we need to
                if (users.isNotEmpty()) {
                    users.clear()
                }

                // add new users
                users.addAll(newUsers)
                // notify full change
                adapter.notifyDataSetChanged()
                // reset clear flag
                clearOnLoad = false
            } else {
                // remember old size
                val oldSize = users.size
                // add new users
                users.addAll(newUsers)
                // notify change
                adapter.notifyItemRangeInserted(oldSize, newUsers.size)
            }

            // save next page id
            nextPage = usersResponse.next

            // collect all users for easy search filtering later
            if (query == null) {
                // Only results of the unfiltered listing (query == null) are kept. They are what
                // onMenuItemActionCollapse restores. Each letter or text search that replaces the
                // list leaves them untouched.
                allUsers.addAll(newUsers)
                allUsersNextPage = nextPage
            }

            // show the list
            binding.contentView.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        })
        // errors
        viewModel.errors.observe(viewLifecycleOwner, { error: DsApiError? ->
            // hide any loading view
            hideLoadingViews()
            // show query empty view if appropriate
            if (query != null) {
                // Only a search failure shows the empty view. A failed unfiltered load leaves the
                // current list visible.
                binding.contentView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            }
        })
    }

    //endregion

    //  region Fragment Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // request options menu
        setHasOptionsMenu(true)

        // create our view model
        viewModel = ViewModelProviders.of(this).get(UserDirectoryViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_directory, menu)
        // get search item and set it
        val searchViewBinder = SearchViewBinder(context!!)
        val searchItem = menu.findItem(R.id.menu_directory_search)
        searchView = searchViewBinder.setupSearchView(searchItem, this, this)
        getHostActivity()!!.tintMenuWithDefault()
    }

    /**
     * Returning true lets the search item expand.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        // hide the normal view
        binding.contentView.visibility = View.GONE
        // do nothing else
        return true
    }

    /**
     * Collapsing the search swaps the list back to the accumulated unfiltered users without a new
     * request.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        // hide the searching view
        binding.emptyView.visibility = View.GONE
        // show the normal view
        binding.contentView.visibility = View.VISIBLE
        // clear the user list
        users.clear()
        // add back all users
        users.addAll(allUsers)
        // go back to paging the unfiltered listing
        setSearchParams(null, null, false)
        nextPage = allUsersNextPage
        // notify
        adapter.notifyDataSetChanged()
        // do nothing else
        return true
    }

    /**
     * Free-text search sends no search type and replaces the current list.
     */
    override fun onQueryTextSubmit(s: String): Boolean {
        // store search params
        setSearchParams(s, null, true)
        // request users
        requestUsers()
        // dismiss keyboard
        searchView.clearFocus()

        // dont do anything else
        return true
    }

    override fun onQueryTextChange(s: String): Boolean {
        // hide the message (like "No Users Found")
        binding.emptyView.visibility = View.GONE
        // do nothing else
        return false
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate rootView and bind
        binding = FragmentUserDirectoryBinding.inflate(inflater, container, false)
        // setup adapter
        binding.recyclerView.adapter = adapter
        // setup layout manager
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        // setup item decorator
        context?.let {
            val decorator: RecyclerView.ItemDecoration = DividerItemDecoration(StringUtils.dpToPx(it, 1f), ContextCompat.getColor(it, R.color.divider))
            binding.recyclerView.addItemDecoration(decorator)
        }

        // setup remaining listeners
        setupListeners()

        // do the found user request if we haven't already
        if (users.isEmpty()) {
            // request first page of Users
            setSearchParams(null, null, true)
            // users lives on the fragment, not the view, so a recreated view reuses the loaded
            // list instead of requesting again.
            requestUsers()
            // This spinner is hidden again by either observer once the request finishes.
            binding.loadingView.visibility = View.VISIBLE
        }

        // show/hide views
        binding.emptyView.visibility = View.GONE
        binding.contentView.visibility = View.VISIBLE
        binding.infoView.visibility = View.GONE

        // observe view model
        observeViewModel()

        // return root
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    //endregion

    fun onLetterClicked(v: View) {
        val letter = v.tag as String
        // The clicked view's tag must be a String holding the letter. Clearing replaces the list
        // with that letter's results.
        setSearchParams(letter, DsApiEnums.UserDirectorySearchType.StartsWith, true)
        requestUsers()
        binding.loadingView.visibility = View.VISIBLE
    }
}
