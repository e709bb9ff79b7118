/*
 * Hosts the public feed screen and adds PublicFeedFragment once a community is known. A community
 * already in AccountSettings is used at once. Otherwise the view model looks one up by the sphere
 * id from the launch extras, or else by the community name in AuthState. The first lookup result
 * goes to showCommunity after the observer is removed. Only a Success result adds the fragment and
 * applies the title, theme and colors.
 */
package com.garlevio.android.voicestorm.publicfeed

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import auth.AuthState
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.HelperActivity
import com.garlevio.android.voicestorm.activity.TermsDialogFragment
import com.swkaleidoscope.R
import app.login.CommunityRepository
import repository.PublicFeedViewModel
import settings.AccountSettings
import util.ActivityHelper

class PublicFeedActivity : HelperActivity() {

    /**
     * Launch extras, passed on to the feed fragment and the terms dialog; null when the intent had
     * none.
     */
    private var arguments: Bundle? = null
    /**
     * 0 stands for no id; only positive values start a lookup by id.
     */
    private var sphereId: Long = 0L

    private lateinit var publicFeedViewModel: PublicFeedViewModel

    /**
     * Reassigned for each lookup and read inside its observer to unregister it.
     */
    private lateinit var findCommunityLiveData: LiveData<Result<*, *>>


    /**
     * Any non-Success result is ignored and no feed is added. The title comes from AccountSettings
     * rather than from the result, which also covers the Success(null) passed when a community is
     * already stored. commitAllowingStateLoss lets this run from an observer after state is saved
     * without throwing.
     */
    fun showCommunity(result: Result<*, *>) {
        if (result is Result.Success<*>) {
            setTitle(AccountSettings.getInstance().getCommunity().translatedName)
            ActivityHelper.applyTheme(themedContext)
            ActivityHelper.applyColors(themedContext)
            val publicFeedFragment = PublicFeedFragment()
            publicFeedFragment.arguments = arguments
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.container,
                    publicFeedFragment,
                    PublicFeedFragment.fragmentTag
                )
                    .commitAllowingStateLoss()
            applyThemeColors()
        }
    }

    public fun setSphereId(sphereId: Long) {
        this.sphereId = sphereId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before any setup when the helper says to exit.
        if (lifecycleHelper.shouldExit()) return

        updateNavigationIcon(true)

        this@PublicFeedActivity.arguments = intent.extras

        this@PublicFeedActivity.arguments?.let {
            // getLong yields 0 when the key is absent, which the checks below treat as no id.
            setSphereId(arguments!!.getLong("com.garlevio.android.voicestorm.SphereId"))
        }


        viewModelFactory =
            PublicFeedViewModel.Factory(
                VoiceStormApp.getAppContext(),
                CommunityRepository
            )

        // Built straight from the factory rather than through a ViewModelProvider.
        publicFeedViewModel = viewModelFactory.create(PublicFeedViewModel::class.java)

        // Only when no feed fragment exists yet; after recreation the FragmentManager restores the
        // feed fragment itself if it had been added.
        if (supportFragmentManager.findFragmentByTag(PublicFeedFragment.fragmentTag) == null) {
            // Priority is stored community, then sphere id, then AuthState name; when none
            // applies, no feed fragment is added.
            if (AccountSettings.getInstance().hasCommunity()) {
                showCommunity(Result.success(null))
            } else if (0L < sphereId) {
                findCommunityLiveData = publicFeedViewModel.findCommunityById(sphereId)
                findCommunityLiveData.observe(this@PublicFeedActivity, Observer { result: Result<*, *> ->
                    findCommunityLiveData.removeObservers(this)
                    showCommunity(result)
                })
            } else if (!TextUtils.isEmpty(AuthState.getCommunityName())) {
                findCommunityLiveData =
                    publicFeedViewModel.findCommunityByName(AuthState.getCommunityName())
                findCommunityLiveData.observe(this@PublicFeedActivity, Observer { result: Result<*, *> ->
                    findCommunityLiveData.removeObservers(this)
                    showCommunity(result)
                })
            }
        }

        // When showCommunity ran synchronously above, its applyThemeColors comes before these, so
        // the white set here wins on that path.
        this@PublicFeedActivity.setToolbarColor(Color.WHITE)
        this@PublicFeedActivity.setStatusBarColor(Color.WHITE)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_terms -> {
                val termsDialogFragment: TermsDialogFragment = TermsDialogFragment()
                termsDialogFragment.arguments = arguments
                termsDialogFragment.show(
                    (themedContext as FragmentActivity).supportFragmentManager,
                    TermsDialogFragment.TAG
                )
            }
        }
        // Falls through to super for every item, the terms item included.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * One factory per process, replaced by every onCreate of any instance.
         */
        private lateinit var viewModelFactory: PublicFeedViewModel.Factory
    }
}
