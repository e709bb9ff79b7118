/*
 * Shows one user's ranking on a chosen leaderboard as a scrolling list, with a toolbar spinner to
 * switch leaderboards and pull-to-refresh. onCreate reads the user from the arguments,
 * onCreateView builds the binding and adapter and reads the leaderboard id, and onActivityCreated
 * gets the view model, subscribes to it and starts the first load. The leaderboards LiveData fills
 * the spinner, the user-ranks LiveData fills the header and list, and the error LiveData stops the
 * refresh indicator. The spinner, swipe and adapter reload callbacks all call loadUserRanks with
 * the current leaderboardId, which onItemSelected also writes back into the arguments bundle.
 */
package com.garlevio.android.voicestorm.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.swkaleidoscope.R
import app.binding.LeaderboardFragmentBinding
import app.binding.LeaderboardItemBindingBase
import com.garlevio.android.voicestorm.LeaderboardSpinnerAdapter
import com.garlevio.android.voicestorm.ListAdapterBase
import com.garlevio.android.voicestorm.RecyclerDecorations
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.dsapi.v1.type.DsApiLeaderboard
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser
import api.ResponseUtils
import api.SessionManager
import viewmodel.LeaderBoardViewModel
import util.DateFormatter
import util.ItemClickSupport
import util.StringUtils
import util.ViewUtils

class LeaderBoardRankFragment : HelperFragment(), AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, ListAdapterBase.LoadCallbacks {

    private lateinit var binding: LeaderboardFragmentBinding

    private lateinit var viewModel: LeaderBoardViewModel

    /**
     * Bundle.getLong gives 0 when the key is absent, so 0 stands for no user passed in.
     */
    private var userId: Long = 0L
    private var userName: String? = null
    /**
     * -1 until onCreateView reads the argument; only positive values are searched for in the
     * spinner list.
     */
    private var leaderboardId: Long = -1L
    /**
     * Spinner row to select; stays -1 until a leaderboard is matched or picked.
     */
    private var selectedPosition: Int = -1

    private var spinner: Spinner? = null

    companion object {
        val fragmentTag = LeaderBoardRankFragment::class.java.simpleName + ".FRAGMENT_TAG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setMenuVisibility(true)

        // The user whose rank is shown may be someone other than the signed-in user; onRefresh and
        // updateHeader compare the two.
        userId = requireArguments().getLong("com.garlevio.android.voicestorm.UserId")
        userName = requireArguments().getString("com.garlevio.android.voicestorm.UserName")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LeaderboardFragmentBinding.inflate(inflater, container, false)

        binding.leaderBoardRefreshLayout.setColorSchemeColors(VoiceStormApp.getAccentColor())
        binding.leaderBoardRefreshLayout.setOnRefreshListener(this)
        binding.adapter = RankAdapter().also {
            it.setLoadCallbacks(this)
        }
        // Divider decoration built from the top separator dimension, a 1dp line and the divider
        // colour.
        binding.recyclerView.addItemDecoration(RecyclerDecorations.DividerItemDecoration(resources.getDimensionPixelSize(R.dimen.leaderboard_top_separator_height), StringUtils.dpToPx(context!!, 1.0f), ContextCompat.getColor(context!!, R.color.divider)))
        // Read here instead of onCreate because onItemSelected writes the latest choice into the
        // same arguments, so a rebuilt view starts on the last picked leaderboard.
        leaderboardId = requireArguments().getLong("com.garlevio.android.voicestorm.LeaderboardId")
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(LeaderBoardViewModel::class.java)

        // Observers are attached before the load is started so the result is delivered to them;
        // viewModel must be assigned first.
        observeViewModel()
        setupItemClicks()
        viewModel.loadUserRanks(leaderboardId, false)
        // The indicator is turned on by hand because this load was not started by a swipe.
        binding.leaderBoardRefreshLayout.isRefreshing = true
    }

    private fun displayLeaderboards() {
        // Cleared so the spinner added below takes the title's place; this runs on every
        // leaderboards emission.
        activity?.title = null
        spinner = LeaderboardSpinnerAdapter.addSpinner(hostActivity)
        spinner?.let {
            val leaderboards = viewModel.leaderboards()
            it.adapter = LeaderboardSpinnerAdapter(it.context, leaderboards, true, LeaderboardSpinnerItemMapper())

            //Set the selection position based on the choice of leaderboard that was passed.
            if (0L < leaderboardId) {
                selectedPosition = viewModel.positionOfLeaderboard(leaderboards, leaderboardId)
            }
            // With leaderboardId 0 or negative, the previous selectedPosition is reused.
            it.setSelection(selectedPosition)
            // If the spinner still reports the current selection, onItemSelected sees the same id
            // and only updates the content description instead of reloading.
            it.onItemSelectedListener = this@LeaderBoardRankFragment
        }
    }

    private fun updateUserRanks(userRanks: List<DsApiLeaderboardUser>) {
        (binding.adapter as RankAdapter?)?.setUserRanks(userRanks)
        // getBoolean is false when the flag is absent, so the list stays at the top unless the
        // caller asked to scroll.
        if (requireArguments().getBoolean("IsScrolled")) {
            scrollToUser()
        }
        binding.leaderBoardRefreshLayout.isRefreshing = false
    }

    private fun updateHeader() {
        // Three texts: the signed-in user's own rank, another user's rank with userName, or the
        // unranked text when the view model has no member entry.
        val rankDescription: String = viewModel.getMember(leaderboardId, userId)?.let {
            if (userId == SessionManager.getInstance().getUserId()) {
                getString(R.string.leaderboard_current_user_title, it.rank)
            } else {
                getString(R.string.leaderboard_selected_user_title, userName, it.rank)
            }
        } ?: getString(R.string.leaderboard_unranked)

        binding.leaderboardTitle.text = rankDescription

        var lastUpdatedDescription: String? = null
        // If the leaderboard is not found, lastUpdatedDescription stays null and the label is
        // cleared.
        viewModel.getLeaderboard(leaderboardId)?.let {
            val lastUpdatedDateString = DateFormatter.formatDate(it.userRanksLastUpdateDate)
            lastUpdatedDescription = String.format(getString(R.string.leaderboard_date_format), lastUpdatedDateString)
        }

        // Tapping the header jumps to the user's row; the listener is set again on each update.
        binding.leaderboardHeader.setOnClickListener {
            scrollToUser()
        }
        binding.leaderboardLastUpdated.text = lastUpdatedDescription

        binding.leaderBoardRefreshLayout.isRefreshing = false
    }

    private fun scrollToUser() {
        val userPosition = viewModel.positionOfUser(userId)
        // A negative position means the user is not in the loaded ranks, so nothing scrolls.
        if (userPosition >= 0) {
            binding.recyclerView.scrollToPosition(userPosition)
        }
    }

    private fun setupItemClicks() {
        ItemClickSupport.addTo(binding.recyclerView).setOnItemClickListener { recyclerView: RecyclerView, position: Int, _: View ->
            val itemId = recyclerView.adapter!!.getItemId(position)
            ActivityNavigator.openProfile(context, itemId)
        }
    }

    private fun observeViewModel() {
        viewModel.leaderboardsLiveData().observe(viewLifecycleOwner, Observer { displayLeaderboards() })
        viewModel.userRanksLiveData().observe(viewLifecycleOwner, Observer { userRanks ->
            binding.leaderBoardRefreshLayout.isRefreshing = false
            // Header text is set before the list is replaced; both paths also stop the refresh
            // indicator.
            updateHeader()
            updateUserRanks(userRanks)
        })
        viewModel.errorLiveData().observe(viewLifecycleOwner, Observer { apiError ->
            binding.leaderBoardRefreshLayout.isRefreshing = false
            handleApiErrors(true, getString(R.string.leaderboard_load_error_default), null, apiError)
        })
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Example: moving from leaderboard 5 to 7 gives id 7, which differs, so 7 is stored, saved
        // to the arguments, loaded and its row remembered.
        if (id != leaderboardId) {
            leaderboardId = id
            requireArguments().putLong("com.garlevio.android.voicestorm.LeaderboardId", id)
            viewModel.loadUserRanks(leaderboardId, false)
            selectedPosition = position
        } else {
            spinner?.let {
                // The cast assumes the spinner adapter holds DsApiLeaderboard items.
                val leaderboard = it.selectedItem as DsApiLeaderboard
                it.contentDescription = leaderboard.title
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onReloadRequested() {
        // Called through ListAdapterBase.LoadCallbacks; it reloads with the flag set to true only
        // when the view model says a refresh is allowed.
        if (viewModel.canRefresh()) {
            viewModel.loadUserRanks(leaderboardId, true)
            binding.leaderBoardRefreshLayout.isRefreshing = true
        }
    }

    override fun onLoadingFinished() {
    }

    // Pull-to-refresh is only available on the current user's own ranking.
    override fun onRefresh() {
        if (userId == SessionManager.getInstance().getUserId()) {
            binding.leaderBoardRefreshLayout.isEnabled = true
            binding.leaderBoardRefreshLayout.isRefreshing = true
            // Existing ranks are cleared before reloading the same leaderboard.
            viewModel.resetUserRanks( null)
            viewModel.loadUserRanks(leaderboardId, false)
        } else {
            // For another user's ranking the layout is disabled, so later swipes do nothing.
            binding.leaderBoardRefreshLayout.isEnabled = false
            binding.leaderBoardRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Inner class so rows can read the fragment's userId, viewModel and resources.
     */
    inner class RankAdapter : ListAdapterBase() {
        /**
         * Replaced as a whole by setUserRanks and never changed in place.
         */
        private var userRanks: List<DsApiLeaderboardUser> = mutableListOf()
        private var selectedUser: DsApiLeaderboardUser? = null

        override fun getItemCount(): Int {
            return userRanks.size
        }

        override fun getItemId(position: Int): Long {
            return if (position >= 0 && userRanks.size > position) {
                // Rows with no user, and positions out of range, all report Long.MIN_VALUE.
                userRanks[position].user?.id ?: Long.MIN_VALUE
            } else {
                Long.MIN_VALUE
            }
        }

        fun setUserRanks(userRanks: List<DsApiLeaderboardUser>) {
            this.userRanks = userRanks
            // Redraws every row, because the new list is not compared with the old one.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            return RankViewHolder(LeaderboardItemBindingBase.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Guards bind against an empty list and other holder types from the base class.
            if (userRanks.isNotEmpty() && holder is RankViewHolder) {
                holder.bind(userRanks[position])
            }
        }

        init {
            // Stable ids come from getItemId, which uses each row's user id.
            setHasStableIds(true)
        }

        inner class RankViewHolder(private val binding: LeaderboardItemBindingBase) : RecyclerView.ViewHolder(binding.root) {
            fun bind(leaderboardUser: DsApiLeaderboardUser) {
                // Overwritten on every bind, so it holds the last row bound, not a user choice.
                selectedUser = leaderboardUser
                binding.leaderboardUser = leaderboardUser
                binding.viewModel = viewModel

                // The background is set on both branches because holders are reused, and a
                // recycled highlighted row would keep the highlight.
                if (selectedUser?.user?.id == userId) {
                    binding.root.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_leaderboard_selected, null)
                } else {
                    binding.root.background = ViewUtils.getDefaultBackground()
                }

                binding.leaderboardUsername.text = if (leaderboardUser.user != null) ResponseUtils.getDisplayName(context!!, leaderboardUser.user) else null
                // For example, 120 points is shown as "120 " followed by the localized points
                // label.
                binding.leaderboardPoints.text = leaderboardUser.points.toString() + " " + getString(R.string.leaderboard_points)
            }
        }
    }

    /**
     * Gives the spinner each leaderboard's id, which onItemSelected receives, and its title as the
     * label, with a null title becoming an empty string.
     */
    class LeaderboardSpinnerItemMapper : LeaderboardSpinnerAdapter.SpinnerItemLabels<DsApiLeaderboard>() {
        override fun getItemId(leaderboard: DsApiLeaderboard): Long {
            return leaderboard.leaderboardId
        }

        override fun getLabel(leaderboard: DsApiLeaderboard): CharSequence {
            return leaderboard.title.orEmpty()
        }
    }
}
