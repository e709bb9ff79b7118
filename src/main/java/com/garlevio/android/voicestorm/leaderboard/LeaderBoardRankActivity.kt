/*
 * Hosts the rank screen for one leaderboard and provides the helper that opens it. launch puts the
 * leaderboard id, user id and user name into a bundle under string keys and starts the Leaderboard
 * target through ActivityNavigator. onCreate then hands the intent extras to a new
 * LeaderBoardRankFragment, which is added under its fragment tag. The home button finishes the
 * activity, and onPostCreate sets the title to null.
 */
package com.garlevio.android.voicestorm.leaderboard

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.garlevio.android.voicestorm.BundleBuilder
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.ActivityNavigator.ActivityTarget
import com.garlevio.android.voicestorm.activity.HelperActivity
import com.swkaleidoscope.R

class LeaderBoardRankActivity : HelperActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the lifecycle helper reports abort, onCreate returns before any fragment is added.
        if (lifecycleHelper.shouldAbort()) {
            return
        }
        // Only on a fresh start, because a recreated activity already has its fragment restored.
        if (savedInstanceState == null) {
            val fragment: Fragment = LeaderBoardRankFragment()
            fragment.arguments = intent.extras

            // The tag lets the fragment be found later by LeaderBoardRankFragment.fragmentTag.
            supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment, LeaderBoardRankFragment.fragmentTag)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * onPostCreate runs after onCreate and state restore, so a title set during creation is
     * overridden here.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Clear the initial title.
        this.title = null
    }

    @StringRes
    override fun getTitleResource(): Int {
        return R.string.app_name
    }

    companion object LeaderBoardLauncher {
        fun launch(
            context: Context,
            leaderboardId: Long,
            userId: Long,
            userName: String?
        ) {
            // userName may be null. The user id key is the same one LeaderBoardListFragment reads,
            // so the id survives a round trip between the screens.
            val bundle = BundleBuilder.create()
                .putLong("com.garlevio.android.voicestorm.LeaderboardId", leaderboardId)
                .putLong("com.garlevio.android.voicestorm.UserId", userId)
                .putString("com.garlevio.android.voicestorm.UserName", userName)
                .build()
            ActivityNavigator.start(context, ActivityTarget.Leaderboard, bundle, null)
        }
    }
}
