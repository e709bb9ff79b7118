package repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.AppSession
import api.SessionManager
import app.login.CommunityRepository
import app.login.DsError
import com.garlevio.android.voicestorm.PostRepository
import com.garlevio.android.voicestorm.Result
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere
import com.garlevio.dsapi.v1.type.DsApiCustomLink
import com.garlevio.dsapi.v1.type.DsApiPost
import util.LocaleUtils

/**
 * The public feed of someone not signed in: finds the community (by sphere id or by name) the
 * way the login screen does, then serves its public posts, its showcase page and its quick links
 * from the content repository.
 */
class PublicFeedViewModel(
    private val context: Context,
    private val communityRepository: CommunityRepository,
    private val contentRepository: ContentRepository
) : ViewModel() {

    /** Builds the view model from either repository's shared instance (each screen names one). */
    class Factory(
        private val context: Context,
        private val communityRepository: CommunityRepository,
        private val contentRepository: ContentRepository
    ) : ViewModelProvider.Factory {
        constructor(context: Context, repository: CommunityRepository.Companion) :
                this(context, repository.instance, ContentRepository.instance)

        constructor(context: Context, repository: ContentRepository.Companion) :
                this(context, CommunityRepository.instance, repository.instance)

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PublicFeedViewModel(context, communityRepository, contentRepository) as T
        }
    }

    /** No member is signed in. */
    val isGuest: Boolean
        get() = !SessionManager.getInstance(context).isLoggedIn

    /** The page id of the community's feed showcase, or null. */
    val pages: LiveData<String?>
        get() = contentRepository.getFeedShowcase()

    val quickLinks: LiveData<List<DsApiCustomLink?>?>
        get() = contentRepository.customLinks

    fun postStream(
        userAttributes: Int,
        narrowByMyUnreadPosts: Boolean?,
        streamStartIndex: Int?,
        numberRequested: Int?
    ): LiveData<Result<List<DsApiPost>, DsError>> {
        return contentRepository.getPostStream(userAttributes, narrowByMyUnreadPosts, streamStartIndex, numberRequested)
    }

    fun findCommunityById(sphereId: Long): LiveData<Result<*, *>> {
        return findCommunity(communityRepository.fetchSphere(sphereId))
    }

    fun findCommunityByName(name: String): LiveData<Result<*, *>> {
        return findCommunity(communityRepository.searchSphere(name))
    }

    /**
     * Keeps the sphere found (its host serves the community's API from then on) and the community
     * loaded for it; answers the community's result, or the failed lookup.
     */
    private fun findCommunity(sphereLookup: LiveData<Result<DsApiResponse<DsApiAuthGetSphere>, DsError>>): LiveData<Result<*, *>> {
        val result = MediatorLiveData<Result<*, *>>()
        result.addSource(sphereLookup) { sphereResult ->
            result.removeSource(sphereLookup)
            val sphere = (sphereResult as? Result.Success)?.value?.result
            if (sphere == null) {
                result.value = sphereResult
                return@addSource
            }
            PostRepository.storeSphere(sphere)
            SessionManager.onSphereChanged(context)
            AppSession.getInstance().setSphere(sphere)
            AppSession.getInstance().setHostName(sphere.hostName)
            val communityFetch = communityRepository.fetchCommunity(LocaleUtils.getLanguage())
            result.addSource(communityFetch) { communityResult ->
                result.removeSource(communityFetch)
                (communityResult as? Result.Success)?.value?.result?.let { AppSession.getInstance().setCommunity(it) }
                result.value = communityResult
            }
        }
        return result
    }
}
