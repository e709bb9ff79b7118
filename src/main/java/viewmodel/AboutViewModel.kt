/*
 * Holds the community's about data in a LiveData that load() fills from one queued request;
 * observers read it through getData(), and an unsuccessful response leaves the previous value, or
 * none, unchanged.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.AsyncApiClient
import api.ResponseUtils
import com.garlevio.dsapi.v1.type.DsApiCommunityAbout
import requests.CommunityRequests

/**
 * The community's about text for the About dialog, loaded from the platform.
 */
class AboutViewModel : ViewModel() {
    private val data = MutableLiveData<DsApiCommunityAbout>()

    fun getData(): LiveData<DsApiCommunityAbout> = data

    /**
     * Each call queues a fresh request, so with several in flight the last success to arrive sets
     * the value.
     */
    fun load() {
        AsyncApiClient.enqueue(CommunityRequests.getAbout()) {
            if (ResponseUtils.isSuccess(response)) {
                data.value = response.result
            }
        }
    }
}
