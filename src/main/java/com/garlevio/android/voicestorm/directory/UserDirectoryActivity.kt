/*
 * Adds the directory fragment to the container once, with its tag, unless the lifecycle helper
 * says to abort. The home button just finishes the activity.
 */
package com.garlevio.android.voicestorm.directory

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StringRes
import com.garlevio.android.voicestorm.activity.HelperActivity
import com.swkaleidoscope.R

/**
 * Hosts the UserDirectoryFragment inside R.id.container (the drawer's user directory item).
 */
class UserDirectoryActivity : HelperActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (lifecycleHelper.shouldAbort()) {
            return
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, UserDirectoryFragment(), UserDirectoryFragment.fragmentTag)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        // Other items go to the superclass.
        return super.onOptionsItemSelected(item)
    }

    @StringRes
    override fun getTitleResource(): Int {
        return R.string.title_activity_user_directory
    }
}
