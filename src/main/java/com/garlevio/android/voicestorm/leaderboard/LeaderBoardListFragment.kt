/*
 * Shows one row per leaderboard for a user and opens the rank screen for the one chosen. onCreate
 * gets the view model and reads the user id and an auto-open flag from the arguments. onCreateView
 * shows a loading message, starts the load and subscribes to the view model's leaderboard and
 * error LiveData. Each leaderboard emission rebuilds the table from the view model's data. A row
 * click, or the auto-open flag on a non-empty result, launches LeaderBoardRankActivity with the
 * leaderboard id, the user id and the user name.
 */
package com.garlevio.android.voicestorm.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import databinding.LeaderboardItemBinding
import com.garlevio.android.voicestorm.activity.ProgressFragment
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.type.DsApiLeaderboard
import com.swkaleidoscope.R
import api.SessionManager
import viewmodel.LeaderBoardViewModel
import util.ErrorMessages
import util.ViewUtils

class LeaderBoardListFragment : ProgressFragment() {
    /**
     * Holds -1 until onCreate reads the argument, which falls back to the session's user id when
     * the argument is absent.
     */
    private var userId = -1L
    private lateinit var viewModel: LeaderBoardViewModel
    /**
     * Cleared after the first auto-open, so a later refresh or emission rebuilds the list instead
     * of launching the rank screen again.
     */
    private var autoOpenFirst = false

    private fun observeViewModel() {
        viewModel.leaderboards.observe(viewLifecycleOwner) { leaderboards ->
            showLeaderboards(leaderboards)
        }
        viewModel.loadError.observe(viewLifecycleOwner) { error ->
            showLoadError(error)
        }
    }

    private fun showLeaderboards(boardList: List<DsApiLeaderboard>) {
        val table = findViewInRoot<ViewGroup>(R.id.all_leaderboards_table)
        // Emptied first, so each emission, including one after onRefresh, replaces the rows
        // instead of adding to them.
        table.removeAllViews()
        var itemCount = 0
        val leaderboards = viewModel.getLeaderboards(userId)
        for (leaderboard in leaderboards) {
            // When the view model returns no member map, this leaderboard gets no row and is not
            // counted in itemCount.
            val memberMap = viewModel.getMembers(userId) ?: continue
            // Inflating with attachToParent true adds the row to the table directly.
            val binding = LeaderboardItemBinding.inflate(LayoutInflater.from(context), table, true)
            val member = memberMap[leaderboard.leaderboardId]
            binding.setMember(member)
            binding.setLeaderboard(leaderboard)
            binding.setClickListener(this)
            itemCount++
        }
        // The loading message is cleared only once at least one row was added, so with zero rows
        // it stays on screen.
        if (itemCount > 0) {
            showMessage(null, false)
        }
        // When auto-opening, it opens the first entry of the view model's list for userId and
        // leaves progress visible while the rank screen starts; otherwise progress is hidden.
        if (autoOpenFirst && boardList.isNotEmpty()) {
            autoOpenFirst = false
            openRank(leaderboards[0].leaderboardId)
        } else {
            ViewUtils.hideProgress(rootView as ViewGroup)
        }
    }

    private fun showLoadError(e: DsApiError?) {
        // A null error is ignored. handleApiErrors gets the first chance, and only when it returns
        // false is a message shown, with the default load-error text as the fallback.
        if (e != null && !handleApiErrors(true, getString(R.string.leaderboard_load_error_default), null, e)) {
            showMessage(ErrorMessages.getErrorMessage(context, R.string.leaderboard_load_error_default, e), false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(LeaderBoardViewModel::class.java)
        // Reads the same key that LeaderBoardRankActivity.launch writes, so the user id passes
        // through unchanged between the screens.
        userId = args.getLong("com.garlevio.android.voicestorm.UserId", SessionManager.getInstance().getUserId())
        autoOpenFirst = args.getBoolean("BUNDLE_AUTO_OPEN_FIRST", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = super.onCreateView(inflater, container, savedInstanceState)
        setContentLayout(R.layout.fragment_all_leaderboards)
        showMessage(getString(R.string.progress_bar_loading), true)
        // Observing after the load starts still shows the result, because LiveData hands the
        // latest value to each new observer.
        viewModel.loadLeaderboards(userId)
        observeViewModel()
        return layout
    }

    override fun onRefresh() {
        super.onRefresh()
        // The observers set up in onCreateView rebuild the table when the reloaded data arrives.
        viewModel.loadLeaderboards(userId)
    }

    private fun openRank(leaderboardId: Long) {
        LeaderBoardRankActivity.launch(
            hostActivity!!,
            leaderboardId,
            userId,
            args.getString("com.garlevio.android.voicestorm.UserName")
        )
    }

    // The clicked view's tag holds the leaderboard id.
    fun onRankClick(v: View) {
        // A null tag means no id, so the click is ignored. A non-null tag that is not a Long would
        // make this cast throw.
        val leaderboardId = v.tag as Long?
        if (leaderboardId != null) {
            openRank(leaderboardId)
        }
    }

    companion object {
        private val FRAGMENT_TAG = LeaderBoardListFragment::class.java.simpleName + ".FRAGMENT_TAG"

        fun newInstance(): LeaderBoardListFragment {
            return LeaderBoardListFragment()
        }
    }
}
