/*
 * Keeps one selected feed source at a time and turns each request into an ApiTask added to a
 * RequestQueue, with results returned through the caller's completion or failure callbacks. The
 * select methods replace the current FeedSource. loadPosts, the category lookups and the
 * subscription changes then branch on that source. When the source doesn't fit, they return false
 * and add no task. A recommended feed keeps its paging cursor inside its own source object, and
 * its success handler moves the cursor forward.
 */
package app.feed

import androidx.lifecycle.ViewModel
import api.ApiClient
import api.SessionManager
import com.garlevio.android.voicestorm.ApiTask
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiCategories
import com.garlevio.dsapi.v1.type.DsApiEnums.TrendingTypeEnum
import com.garlevio.dsapi.v1.type.DsApiPost
import com.garlevio.dsapi.v1.type.DsApiPostStream
import com.garlevio.dsapi.v1.type.DsApiRecommendedPosts
import com.garlevio.dsapi.v1.type.DsApiTrendingPosts
import network.RequestManager
import tasks.RequestQueue

class PostFeedViewModel : ViewModel() {
    /**
     * RecommendedPosts is the only source with mutable fields, so that instance carries paging
     * state from one loadPosts call to the next.
     */
    sealed class FeedSource {
        object NoSource : FeedSource()
        data class CategoryPosts(val categoryId: Long) : FeedSource()
        data class RecommendedPosts(var after: String?, var fetchedAllPosts: Boolean = false) : FeedSource()
        data class TrendingPosts(val trendingTypeEnum: TrendingTypeEnum) : FeedSource()
    }

    /**
     * Taken from RequestManager in init and replaceable through setRequester; every request goes
     * through ?.add, so while this is null the methods still return true but add no task.
     */
    private var requestQueue: RequestQueue?

    private var feedSource: FeedSource
    /**
     * Read-only view, so the source changes only through the select methods.
     */
    val source: FeedSource
        get() = feedSource

    private var canLoadMore = true
    val canLoadMoreNewerPosts: Boolean
        get() = canLoadMore

    init {
        feedSource = FeedSource.NoSource

        requestQueue = RequestManager.getInstance(VoiceStormApp.getInstance()).getRequester()
    }

    /**
     * Later requests use the new queue; tasks already added remain with whatever queue they were
     * given.
     */
    fun setRequester(requester: RequestQueue?) {
        requestQueue = requester
    }

    // controls what feed type we use when making the request to fetch posts
    fun selectCategory(categoryId: Long) {
        // Zero is treated as no category, so the previous source stays; for example,
        // selectCategory(0) after selectTrending leaves the trending feed selected.
        if (categoryId != 0L) {
            feedSource = FeedSource.CategoryPosts(categoryId)
        }
    }

    fun selectRecommended(recommended: Boolean) {
        // True always creates a fresh source with a null cursor, restarting recommended paging
        // even if recommended was already selected; false changes nothing.
        if (recommended) {
            feedSource = FeedSource.RecommendedPosts(null)
        }
    }

    fun selectTrending(trendingType: TrendingTypeEnum?) {
        // A null type keeps the current source.
        if (trendingType != null) {
            feedSource = FeedSource.TrendingPosts(trendingType)
        }
    }

    fun loadCategoryDetails(
        completion: ((response: DsApiCategories) -> Unit),
        failure: ((error: DsApiError) -> Unit)
    ): Boolean {
        // Binding the source here fixes the category id when the task is created, so a later
        // selection does not change what this request asks for.
        return when (val category = feedSource) {
            is FeedSource.CategoryPosts -> {
                val sessionManager = SessionManager.getInstance()

                requestQueue?.add(
                    object : ApiTask<DsApiCategories>() {
                        override fun request(): DsApiResponse<DsApiCategories> =
                            ApiClient.categoryDetails(sessionManager.userId, category.categoryId)

                        override fun onFailure() {
                            // response.error must be set when onFailure runs, and response.result
                            // when onSuccess runs; otherwise the !! throws before the callback is
                            // reached.
                            failure(response.error!!)
                        }

                        override fun onSuccess() {
                            completion(response.result!!)
                        }

                    }
                )
                true
            }
            else -> {
                false
            }
        }
    }

    fun loadCategoriesById(
        completion: ((response: DsApiCategories) -> Unit),
        failure: ((error: DsApiError) -> Unit)
    ): Boolean {
        return when (val category = feedSource) {
            is FeedSource.CategoryPosts -> {
                // The by-id lookup takes a list, so the single selected id is wrapped as a
                // one-element list.
                val categoryIds = listOf(category.categoryId)
                val sessionManager = SessionManager.getInstance()
                requestQueue?.add(
                    object : ApiTask<DsApiCategories>() {
                        override fun request(): DsApiResponse<DsApiCategories> =
                            ApiClient.categoriesById(sessionManager.userId, categoryIds)

                        override fun onFailure() {
                            failure(response.error!!)
                        }

                        override fun onSuccess() {
                            completion(response.result!!)
                        }
                    }
                )
                true
            }
            else -> {
                false
            }

        }
    }

    /**
     * Pull to refresh starts the feed again from its first page; recommended posts page by a
     * cursor that only moves on, so they have none.
     */
    fun isRefreshEnabled(): Boolean = feedSource !is FeedSource.RecommendedPosts

    /** Follows the selected category; false, and nothing requested, without a category source. */
    fun subscribeToCategory(
        completion: ((response: DsApiCategories) -> Unit),
        failure: ((error: DsApiError) -> Unit)
    ): Boolean = changeSubscription(true, completion, failure)

    /** Stops following the selected category; false, and nothing requested, without a category source. */
    fun unsubscribeFromCategory(
        completion: ((response: DsApiCategories) -> Unit),
        failure: ((error: DsApiError) -> Unit)
    ): Boolean = changeSubscription(false, completion, failure)

    private fun changeSubscription(
        subscribed: Boolean,
        completion: ((response: DsApiCategories) -> Unit),
        failure: ((error: DsApiError) -> Unit)
    ): Boolean {
        // Any source other than a category returns false here, before SessionManager is read or a
        // task is added.
        val category = feedSource as? FeedSource.CategoryPosts ?: return false
        // The user id is read when the call is made, not when the queued request runs.
        val userId = SessionManager.getInstance().userId
        requestQueue?.add(object : ApiTask<DsApiCategories>() {
            override fun request(): DsApiResponse<DsApiCategories> =
                ApiClient.setCategorySubscription(userId, category.categoryId, subscribed)

            override fun onFailure() {
                failure(response.error!!)
            }

            override fun onSuccess() {
                completion(response.result!!)
            }
        })
        return true
    }

    /**
     * offset and limit apply only to category and trending feeds. Recommended feeds ignore both
     * and page by cursor with a fixed size of 20. The method returns true for any real source,
     * even when recommended posts are exhausted and nothing is requested.
     */
    fun loadPosts(
        offset: Int,
        limit: Int,
        completion: ((response: List<DsApiPost>) -> Unit),
        failure: ((error: DsApiError) -> Unit)
    ): Boolean {
        return when (val feed = feedSource) {
            is FeedSource.CategoryPosts -> {
                fetchPostStream(feed.categoryId, offset, limit, completion, failure)
                true
            }
            is FeedSource.TrendingPosts -> {
                fetchTrendingPosts(feed.trendingTypeEnum, offset, limit, completion, failure)
                true
            }
            is FeedSource.RecommendedPosts -> {
                // nothing is requested once every recommended post has been fetched
                if (!feed.fetchedAllPosts) {
                    fetchRecommendedPosts(feed.after, completion, failure)
                }
                true
            }
            else -> {
                false
            }
        }
    }

    // Requests one page of posts from the given category.
    private fun fetchPostStream(
        categoryId: Long,
        pageStart: Int,
        pageSize: Int,
        successCallback: ((response: List<DsApiPost>) -> Unit),
        errorCallback: ((error: DsApiError) -> Unit)
    ) {

        requestQueue?.add(object : ApiTask<DsApiPostStream>() {
            override fun request(): DsApiResponse<DsApiPostStream> {
                // Arguments by position: category id, 465 (also passed to the trending and
                // recommended calls), a false flag, page offset, page size, and a second false
                // flag.
                val response = ApiClient.postStream(
                    categoryId,
                    465,
                    false,
                    pageStart,
                    pageSize, false)
                return response
            }

            override fun onFailure() {
                errorCallback(response.error!!)
            }

            override fun onSuccess() {

                // Both the result and its posts list are asserted non-null; a reply missing either
                // throws instead of reaching successCallback.
                successCallback(response.result!!.posts!!)
            }
        })
    }

    private fun fetchTrendingPosts(
        trendingType: TrendingTypeEnum,
        pageStart: Int,
        pageSize: Int,
        successCallback: ((response: List<DsApiPost>) -> Unit),
        errorCallback: ((error: DsApiError) -> Unit)
    ) {
        requestQueue?.add(object : ApiTask<DsApiTrendingPosts>() {
            override fun request(): DsApiResponse<DsApiTrendingPosts> =
                ApiClient.trendingPosts(trendingType, pageStart, pageSize, 465)

            override fun onFailure() {
                errorCallback(response.error!!)
            }

            override fun onSuccess() {
                val posts = response.result!!.posts!!
                successCallback(posts)
            }
        })
    }

    private fun fetchRecommendedPosts(
        after: String?,
        successCallback: ((response: List<DsApiPost>) -> Unit),
        errorCallback: ((error: DsApiError) -> Unit)
    ) {
        // The source object is captured when the task is queued, so the cursor update goes to the
        // feed that made the request. If a new recommended feed is selected meanwhile, the old
        // object is updated and the new one still starts from null.
        val requestedFeed = feedSource as? FeedSource.RecommendedPosts
        requestQueue?.add(object : ApiTask<DsApiRecommendedPosts>() {
            override fun request(): DsApiResponse<DsApiRecommendedPosts> =
                ApiClient.recommendedPosts(20, after, 465)

            override fun onFailure() {
                errorCallback(response.error!!)
            }

            override fun onSuccess() {
                // next becomes the cursor for the following page. For example, the first call
                // sends after=null; a reply with next="p2" stores after="p2" and
                // fetchedAllPosts=false. A later reply with next null sets fetchedAllPosts true,
                // and loadPosts stops requesting.
                requestedFeed?.after = response.result!!.next

                requestedFeed?.fetchedAllPosts = response.result!!.next == null

                // The cursor and end flag are updated before the callback, so a loadPosts started
                // from inside successCallback already sees the new cursor.
                val posts = response.result!!.posts!!
                successCallback(posts)
            }
        })
    }
}
