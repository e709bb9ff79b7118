/*
 * Hosts the leaderboard list screen. On a fresh start it adds a LeaderBoardListFragment to
 * R.id.container and passes the launching intent's extras on as the fragment's arguments. The
 * toolbar home button closes the activity.
 */
package com.garlevio.android.voicestorm.leaderboard

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.garlevio.android.voicestorm.activity.HelperActivity
import com.swkaleidoscope.R

class LeaderBoardListActivity : HelperActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment it already holds, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment: Fragment = LeaderBoardListFragment.newInstance()
            fragment.arguments = intent.extras

            supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment)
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

    @StringRes
    override fun getTitleResource(): Int {
        return R.string.title_activity_all_leaderboards
    }
}
