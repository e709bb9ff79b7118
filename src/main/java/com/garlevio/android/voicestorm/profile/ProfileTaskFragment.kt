package com.garlevio.android.voicestorm.profile

import androidx.fragment.app.FragmentManager
import api.ApiClient
import api.ResponseUtils
import api.SessionManager
import com.garlevio.android.voicestorm.ApiTask
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.Callback
import com.garlevio.android.voicestorm.activity.TaskFragment
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiUser

/**
 * The member's profile calls, retained across re-creation: each result reaches the screen's
 * callback with the platform's response once the fragment is attached again.
 */
class ProfileTaskFragment : TaskFragment() {

    companion object {
        private val FRAGMENT_TAG = ProfileTaskFragment::class.java.name + ".FRAGMENT_TAG"

        /** The one instance in this fragment manager, added (view-less) when there is none yet. */
        @JvmStatic
        fun getInstance(fm: FragmentManager): ProfileTaskFragment {
            var fragment = fm.findFragmentByTag(FRAGMENT_TAG) as ProfileTaskFragment?
            if (fragment == null) {
                fragment = ProfileTaskFragment()
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
            }
            return fragment
        }
    }

    /** Reloads the signed-in member into the session; the callback gets the response. */
    fun refreshUser(callback: Callback) {
        execute(callback) {
            val response = ApiClient.getUser(3)
            if (ResponseUtils.isSuccess(response)) {
                SessionManager.getInstance().setUser(response.result)
            }
            response
        }
    }

    /**
     * Sends the member's changed e-mail address to the platform, which keeps it until it is
     * verified with the PIN it mails (sendVerification); the callback gets the member as sent.
     */
    fun updateUser(user: DsApiUser, sendVerification: Boolean, callback: Callback) {
        execute(callback) {
            val sent = ApiClient.sendVerifyEmail(user.id, user.email)
            ResponseUtils.logResponse("ProfileTaskFragment", "updateUser", sent)
            if (ResponseUtils.isSuccess(sent)) DsApiResponse(user) else DsApiResponse<DsApiUser>(sent.error, sent.exception)
        }
    }

    private fun execute(callback: Callback, call: () -> DsApiResponse<DsApiUser>) {
        VoiceStormApp.getInstance().appComponent.execute(object : ApiTask<DsApiUser>() {
            override fun request(): DsApiResponse<DsApiUser> = call()

            override fun onFinished(success: Boolean) {
                runWhenAttached { callback.invoke(activity, response) }
            }
        })
    }
}
