package com.garlevio.android.voicestorm.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.fragment.app.FragmentManager
import api.ApiClient
import api.ResponseUtils
import api.SessionManager
import com.garlevio.android.voicestorm.ApiTask
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.Callback
import com.garlevio.android.voicestorm.activity.TaskFragment
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiSuccess
import java.io.ByteArrayOutputStream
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

    /**
     * Sends the picture at uri (read and shrunk to at most 1024 px) as the member's profile
     * picture; the callback gets the bitmap sent and the platform's response.
     */
    fun startUpload(context: Context, uri: Uri, callback: Callback) {
        val app = context.applicationContext
        var bitmap: Bitmap? = null
        VoiceStormApp.getInstance().appComponent.execute(object : ApiTask<DsApiSuccess>() {
            override fun request(): DsApiResponse<DsApiSuccess> {
                val decoded = app.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    ?: return DsApiResponse<DsApiSuccess>(null, DsApiError("invalid_image", listOf("The picture can't be read."), null), null)
                val scale = minOf(1f, 1024f / maxOf(decoded.width, decoded.height))
                val sent = if (scale < 1f) Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true) else decoded
                bitmap = sent
                val bytes = ByteArrayOutputStream()
                sent.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                return ApiClient.uploadProfileImage(SessionManager.getInstance().userId, bytes.toByteArray(), "image/jpeg")
            }

            override fun onFinished(success: Boolean) {
                runWhenAttached { callback.invoke(activity, bitmap, response) }
            }
        })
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
