/*
 * Fetches one page of the user directory for a query and search type through the shared requester,
 * and exposes the outcome as LiveData. Results and errors are kept apart: a success replaces users
 * and a failure replaces errors, and neither clears the other, so an old error stays in errors
 * after a later page loads.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import com.garlevio.android.voicestorm.ApiTask
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers
import com.garlevio.dsapi.v1.type.DsApiEnums
import network.RequestManager

/**
 * Pages of the user directory: each loaded page arrives through users, a failure through errors.
 */
class UserDirectoryViewModel : ViewModel() {
    private val requester = RequestManager.getInstance(VoiceStormApp.getInstance()).getRequester()

    private val usersData = MutableLiveData<DsApiDirectoryUsers>()
    private val errorsData = MutableLiveData<DsApiError?>()

    val users: LiveData<DsApiDirectoryUsers> get() = usersData
    val errors: LiveData<DsApiError?> get() = errorsData

    fun loadUsers(query: String?, type: DsApiEnums.UserDirectorySearchType?, page: Int, limit: Int) {
        requester.add(object : ApiTask<DsApiDirectoryUsers>() {
            override fun request(): DsApiResponse<DsApiDirectoryUsers> =
                ApiClient.getDirectoryUsers(query, type, page, limit)

            override fun onSuccess() {
                // setValue is used here, so these callbacks must run on the main thread.
                usersData.value = response.result
            }

            override fun onFailure() {
                errorsData.value = response.error
            }
        })
    }
}
