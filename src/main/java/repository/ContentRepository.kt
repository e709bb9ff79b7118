package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.login.DsError

import api.AsyncApiClient
import api.ResponseUtils
import api.AppSession
import api.UserAttributes

import com.garlevio.android.voicestorm.DeferredAction
import com.garlevio.android.voicestorm.PostRepository
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.dsapi.v1.type.DsApiCustomLink
import com.garlevio.dsapi.v1.type.DsApiEnums
import com.garlevio.dsapi.v1.type.DsApiPost

import java.util.Objects

import requests.CommunityRequests
import requests.PostRequests

/**
 * Loads content data, using what is already stored locally in memory when there is some
 * and requesting it from the server otherwise.
 */
open class ContentRepository(app: VoiceStormApp) : DeferredAction() {

    companion object {
        /**
         * Exposed as a static field for Java callers. It is built once, with the app context, when
         * the class loads.
         */
        @JvmField
        val instance = ContentRepository(VoiceStormApp.getInstance())
    }

    private fun validatePostId(postId: String) {
        Objects.requireNonNull(postId, "PostTaskFragment: loadPosts: postId can't be null")
        // Only empty IDs are rejected here; the check throws to the caller instead of posting a
        // failure.
        if (postId.isEmpty()) {
            throw IllegalArgumentException("PostTaskFragment: loadPosts: postId can't be empty")
        }
    }

    fun getPost(postId: String): DsApiPost {
        return PostRepository.getPublicNewsFeedPost(postId)
    }

    fun isSsoDisabled(): Boolean {
        // True when the session config has enableSso set to false.
        return !AppSession.getInstance().getSettings().enableSso
    }

    fun getFeedShowcase(): LiveData<String?> {
        val result = MutableLiveData<String?>()

        // See whether showcase data is already known; if so, post it immediately
        val area = DsApiEnums.DedicatedAreaEnum.MobileFeedShowcase
        // Each call returns a new LiveData. On a local hit no request is made.
        if (PostRepository.getCustomPageForArea(area) != null) {
            result.postValue(PostRepository.getCustomPageForArea(area))
            return result
        }

        // Else, get showcase data from server
        val request = CommunityRequests.getCustomPages()
        AsyncApiClient.enqueue(request) {
            // Update local data
            if (ResponseUtils.isSuccess(response)) {
                val customPages = response.result
                PostRepository.setCustomPageRoles(customPages?.roles)
                // Reads the page back from the store after saving roles, so it can still be null
                // if the response has no showcase page.
                result.postValue(PostRepository.getCustomPageForArea(DsApiEnums.DedicatedAreaEnum.MobileFeedShowcase))
            } else {
                // On failure the stored data is left untouched and observers get null.
                result.postValue(null)
            }
        }
        return result
    }

    /**
     * @param postId The internal ID associated with a post of interest.
     * @return The [DsApiPost] with that ID, or the error of the request for it
     */
    fun getPostById(
        postId: String,
        userAttributes: Int,
    ): LiveData<Result<DsApiPost, DsError>> {
        val result = MutableLiveData<Result<DsApiPost, DsError>>()

        // Return locally-stored post if there is one
        if (PostRepository.getPublicNewsFeedPost(postId) != null) {
            // A local hit returns before validatePostId, so validation only runs on a cache miss.
            result.postValue(Result.success(PostRepository.getPublicNewsFeedPost(postId)))
            return result
        }

        validatePostId(postId)

        // Else, get post from server
        val postIds: MutableList<String> = ArrayList(1)
        postIds.add(postId)
        val request =
            PostRequests.getPosts(postIds, UserAttributes.from(userAttributes))
        AsyncApiClient.enqueue(request) {
            // Update local data
            if (ResponseUtils.isSuccess(response)) {
                val posts = response.result
                PostRepository.setPublicNewsFeedPosts(posts?.posts)
                // Posts whatever the store returns for the ID after saving, not the response
                // itself. It may be null if the server did not return this post.
                result.postValue(Result.success(PostRepository.getPublicNewsFeedPost(postId)))
            } else {
                // Clear the locally stored posts
                PostRepository.setPublicNewsFeedPosts(null)
                result.postValue(Result.failure(DsError(dsApiResponse = response)))
            }
        }
        return result
    }

    fun getPostStream(
        userAttributes: Int,
        narrowByMyUnreadPosts: Boolean?,
        streamStartIndex: Int?,
        numberRequested: Int?
    ): LiveData<Result<List<DsApiPost>, DsError>> {
        val result =
            MutableLiveData<Result<List<DsApiPost>, DsError>>()

        // Return locally-stored posts, if there are any, for an unpaged and unfiltered request
        if (narrowByMyUnreadPosts != true && streamStartIndex == null && numberRequested == null &&
            PostRepository.getPublicNewsFeedPosts() != null
        ) {
            result.postValue(Result.success(PostRepository.getPublicNewsFeedPosts()))
            return result
        }

        // Else, get posts from server
        val request = PostRequests.getPostStream(
            UserAttributes.from(userAttributes),
            narrowByMyUnreadPosts, streamStartIndex, numberRequested
        )
        AsyncApiClient.enqueue(request) {
            // Update local data
            if (ResponseUtils.isSuccess(response)) {
                val postStream = response.result
                PostRepository.setPublicNewsFeedPosts(postStream?.posts)
                // Unlike getPostById, this posts the posts taken directly from the response.
                result.postValue(Result.success(response.result?.posts.orEmpty()))
            } else {
                result.postValue(Result.failure(DsError(dsApiResponse = response)))
            }
        }
        return result
    }

    /**
     * @return Custom links, taken from local data or fetched from the server
     */
    val customLinks: LiveData<List<DsApiCustomLink?>?>
        get() {
            // Each read of this property builds a new LiveData and may start a request. No sources
            // are added; values arrive only through postValue.
            val result = MediatorLiveData<List<DsApiCustomLink?>?>()

            // Return locally-stored Custom Links if there are any
            if (PostRepository.getCustomLinks() != null) {
                result.postValue(PostRepository.getCustomLinks())
                return result
            }

            // Else, get a fresh version from server
            val request = CommunityRequests.getCustomLinks()
            AsyncApiClient.enqueue(request) {
                // Update local data
                if (ResponseUtils.isSuccess(response)) {
                    val customLinks = response.result
                    // A successful response with a null result posts nothing, so observers never
                    // receive a value.
                    if (customLinks != null) {
                        PostRepository.setCustomLinks(customLinks)
                        result.postValue(PostRepository.getCustomLinks())
                    }
                } else {
                    // Clear the locally stored custom links
                    PostRepository.setCustomLinks(null)
                    // On failure the stored links are set to null and observers get null.
                    result.postValue(null)
                }
            }
            return result
        }

    override fun run() {}
}
