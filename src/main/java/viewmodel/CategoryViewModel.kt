package viewmodel

import androidx.lifecycle.ViewModel
import api.ApiClient
import api.SessionManager
import com.garlevio.android.voicestorm.ApiTask
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiCategories
import com.garlevio.dsapi.v1.type.DsApiCategory
import network.RequestManager

/**
 * The feed's categories: those the member follows (with the community's category settings), and
 * single categories by id. Results reach the given functions on the main thread.
 */
class CategoryViewModel : ViewModel() {
    private val requester = RequestManager.getInstance(VoiceStormApp.getInstance()).getRequester()

    fun fetchCategories(
        userId: Long,
        completion: (DsApiCategories) -> Unit,
        failure: (DsApiError) -> Unit
    ) {
        requester.add(object : ApiTask<DsApiCategories>() {
            override fun request(): DsApiResponse<DsApiCategories> = ApiClient.userCategories(userId)

            override fun onSuccess() {
                completion(response.result!!)
            }

            override fun onFailure() {
                failure(response.error!!)
            }
        })
    }

    /** One category as the member sees it (the feed's header, or a landing category they don't follow). */
    fun fetchCategory(categoryId: Long, completion: (DsApiCategory) -> Unit, failure: (DsApiError) -> Unit) {
        val userId = SessionManager.getInstance().userId
        requester.add(object : ApiTask<DsApiCategories>() {
            override fun request(): DsApiResponse<DsApiCategories> = ApiClient.categoryDetails(userId, categoryId)

            override fun onSuccess() {
                val category = response.result?.categories?.firstOrNull()
                if (category != null) {
                    completion(category)
                } else {
                    failure(DsApiError("not_found", listOf("Category $categoryId not found."), null))
                }
            }

            override fun onFailure() {
                failure(response.error!!)
            }
        })
    }
}
