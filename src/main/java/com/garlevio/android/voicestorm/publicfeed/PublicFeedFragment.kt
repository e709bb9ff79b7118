/*
 * Shows a public post feed to users who are not fully signed in and sends most interactions to the
 * login screen. onCreateView builds the view model through a factory kept in the companion object,
 * inflates the layout, and sets the empty-state prompt by guest status. observePublicData then
 * subscribes to posts, pages and quick links, and each subscription ends after its first value.
 * Loaded posts pass through onPostsLoaded into a PostFeedAdapter, and this fragment acts as that
 * adapter's listener. Its callbacks either open login through openLogin, open a post or link, or
 * do nothing.
 */
package com.garlevio.android.voicestorm.publicfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.binding.PublicNewsFeedBinding
import app.login.DsError
import modules.FeedModule
import com.garlevio.android.voicestorm.BundleBuilder
import com.garlevio.android.voicestorm.DividerItemDecoration
import com.garlevio.android.voicestorm.Result
import com.garlevio.android.voicestorm.VideoPlayerEventListener
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.ActivityNavigator.ActivityTarget
import com.garlevio.android.voicestorm.activity.ProgressFragment
import com.garlevio.android.voicestorm.custompage.CustomPageViewModel
import com.garlevio.android.voicestorm.customviews.CarouselView
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView
import com.garlevio.android.voicestorm.customviews.DocumentsView
import com.garlevio.android.voicestorm.customviews.PostView
import com.garlevio.android.voicestorm.customviews.QuickLinkView
import com.garlevio.android.voicestorm.feed.PostFeedAdapter
import com.garlevio.android.voicestorm.feed.ShareView
import com.garlevio.android.voicestorm.imagequickpoll.PollOptionGroupView
import com.garlevio.android.voicestorm.media.SelectTextTrackDialog
import com.garlevio.android.voicestorm.media.VideoPlayer
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiCustomLink
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo
import com.garlevio.dsapi.v1.type.DsApiEnums
import com.garlevio.dsapi.v1.type.DsApiPost
import com.garlevio.dsapi.v1.type.DsApiSurveyResults
import com.swkaleidoscope.R
import api.AppSession
import repository.ContentRepository
import repository.PublicFeedViewModel
import util.ActivityHelper
import util.StringUtils

class PublicFeedFragment : ProgressFragment(), PostFeedAdapter.Listener {
    /**
     * Restored from saved state, otherwise 0, and copied into every post-detail bundle so the
     * detail screen gets the same value.
     */
    private var loginResult = 0
    private lateinit var publicFeedViewModel: PublicFeedViewModel
    private lateinit var customPageViewModel: CustomPageViewModel

    lateinit var binding: PublicNewsFeedBinding
    /**
     * Stays 0 until restored from saved state or filled in from the session by openLogin; any
     * value of 0 or less is treated as unset there.
     */
    private var sphereId: Long = 0
    private lateinit var feedPostAdapter: PostFeedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the terms menu
        // would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_terms, menu)
        // hostActivity may be null while the fragment is detached, and then the menu is simply
        // left untinted.
        val activity = hostActivity
        activity?.tintMenuWithDefault()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only a non-null saved state overwrites the defaults, and it must use the same keys that
        // the detail and login bundles use.
        if (savedInstanceState != null) {
            sphereId = savedInstanceState.getLong("com.garlevio.android.voicestorm.SphereId")
            loginResult = savedInstanceState.getInt("com.garlevio.android.voicestorm.loginResult")
        }
        // The factory lives in the companion object, so it is shared by all instances and replaced
        // each time a view is created; the view model comes from calling create directly, not from
        // a ViewModelProvider as customPageViewModel does.
        viewModelFactory =
            PublicFeedViewModel.Factory(VoiceStormApp.getAppContext(), repository = ContentRepository)
        publicFeedViewModel =
            viewModelFactory!!.create(PublicFeedViewModel::class.java)
        binding = PublicNewsFeedBinding.inflate(inflater, container, false)
        // The primary button always opens login in sign-in mode (isCreateAccount false).
        binding.primaryButton.setOnClickListener { v: View -> openLogin(v, false) }
        // Guests see a create-account text button and a container with 16dp side padding only,
        // while other users get no text button and an extra 16dp of bottom padding.
        if (publicFeedViewModel.isGuest) {
            binding.emptyText.setText(R.string.public_feed_login_sign_in_or_create_account)
            binding.textButton.visibility = View.VISIBLE
            binding.textButton.setOnClickListener { v: View -> openLogin(v, true) }
            binding.container.setPadding(
                StringUtils.dpToPx(context, 16f),
                0,
                StringUtils.dpToPx(context, 16f),
                0
            )
        } else {
            binding.emptyText.setText(R.string.public_feed_login_sign_in)
            binding.textButton.visibility = View.GONE
            binding.container.setPadding(
                StringUtils.dpToPx(context, 16f),
                0,
                StringUtils.dpToPx(context, 16f),
                StringUtils.dpToPx(context, 16f)
            )
        }
        // The observers are registered before feedPostAdapter and customPageViewModel are assigned
        // below; this works because observers tied to viewLifecycleOwner only receive values once
        // that lifecycle is started, which happens after onCreateView returns.
        observePublicData()

        // If there is no host activity, the adapter is built with a width of 0.
        val width = hostActivity?.estimateViewWidth(binding.recyclerView, container) ?: 0
        feedPostAdapter = PostFeedAdapter(binding.root.context, width)
        binding.recyclerView.adapter = feedPostAdapter
        feedPostAdapter.setListener(this)
        // The divider needs the container's measured height, which is known only after the first
        // layout pass. Removing the listener at once stops a new decoration from being stacked on
        // every later layout.
        binding.container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.recyclerView.addItemDecoration(
                    DividerItemDecoration.FeedDivider(
                        binding.container.measuredHeight,
                        0,
                        ContextCompat.getColor(binding.root.context, R.color.divider)
                    )
                )
                binding.container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // The base class takes the binding root as its content, and the rootView it provides is
        // what gets returned, not binding.root.
        setContentView(binding.root)
        customPageViewModel = ViewModelProvider(this).get(
            CustomPageViewModel::class.java
        )
        return rootView
    }

    private fun observePublicData() {
        val pages = publicFeedViewModel.pages
        val quickLinks = publicFeedViewModel.quickLinks
        // Arguments are passed to postStream exactly as shown; the returned source is observed
        // below like the other two.
        val posts = publicFeedViewModel.postStream(
            465,
            false,
            null,
            null
        )
        // Each source is observed for its first result only
        posts.observe(viewLifecycleOwner) { result: Result<List<DsApiPost>, DsError> ->
            posts.removeObservers(viewLifecycleOwner)
            // Hands the single first result to onPostsLoaded, whether it is a success or a
            // failure.
            onPostsLoaded(result)
        }
        pages.observe(viewLifecycleOwner) { pageTitle ->
            pages.removeObservers(viewLifecycleOwner)
            // The first page value becomes the custom page id, and then the custom-page view model
            // starts observing with this fragment; a refresh repeats both steps.
            customPageViewModel.setPageId(pageTitle)
            customPageViewModel.observe(this)
        }
        quickLinks.observe(viewLifecycleOwner) { result ->
            quickLinks.removeObservers(viewLifecycleOwner)
            // Whatever the source emits goes to the adapter unchanged.
            feedPostAdapter.setQuickLinks(result)
        }
    }

    /**
     * Progress is cleared for every outcome. A success with a non-null list fills the adapter, a
     * null list leaves the feed untouched, and a failure reports the default load-error text
     * together with the API error, if there is one.
     */
    private fun onPostsLoaded(result: Result<List<DsApiPost>, DsError>) {
        // The feed and its sign-in prompt take the place of the progress once the answer is in.
        showMessage(null, false)
        if (result is Result.Success<*>) {
            val posts = result.value as List<DsApiPost>?
            if (posts != null) {
                for (post in posts) {
                    // Every post is forced sharable before display, whatever the server sent.
                    post.sharable = true
                }
                // The display mode is set before setPosts so the posts are bound in that mode.
                feedPostAdapter.setDisplayMode(3)
                feedPostAdapter.setPosts(posts)
                // The whole list is replaced, so a full redraw is requested instead of item-level
                // updates.
                feedPostAdapter.notifyDataSetChanged()
                swipeRefreshLayout.isRefreshing = false
            }
        } else if (result is Result.Failure<*>) {
            // When the error has no dsApiResponse, null is passed as the API error and only the
            // default message remains.
            val dsError = result.failure as DsError
            val errorMessage = getString(R.string.public_feed_posts_load_error_default)
            handleApiErrors(true, errorMessage, null, dsError.dsApiResponse?.error)
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the on-screen post views on pause; onResume shows them again with VISIBLE.
        dispatchDisplayHints(View.INVISIBLE)
    }

    override fun onRefresh() {
        super.onRefresh()
        // A refresh registers all three observers again; because each one removes itself after its
        // first value, every refresh loads posts, pages and quick links once more.
        observePublicData()
    }

    override fun onResume() {
        super.onResume()
        dispatchDisplayHints(View.VISIBLE)
    }

    companion object {
        /**
         * Being in the companion object, this field outlives any single fragment and is
         * overwritten by each onCreateView.
         */
        private var viewModelFactory: PublicFeedViewModel.Factory? = null

        /**
         * Built from the class name plus a suffix, so it is stable for fragment transactions and
         * lookups.
         */
        val fragmentTag = PublicFeedFragment::class.java.name + ".FRAGMENT_TAG"
    }

    override fun openPostDetail(postView: PostView) {
        // The post comes from the view tag; with no tag, the PostId in the bundle is null.
        val post = postView.tag as DsApiPost?
        val builder = BundleBuilder.builder()
            .putString("com.garlevio.android.voicestorm.PostId", if (post == null) null else post.postId)
            .putLong("com.garlevio.android.voicestorm.SphereId", sphereId)
            .putInt("com.garlevio.android.voicestorm.loginResult", loginResult)
            .putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", postView.isMediaFullScreen)
        // Opens the public full-post screen with the post id, sphere, login result and whether the
        // post's media was full screen.
        ActivityNavigator.start(
            activity, ActivityTarget.PublicPostFull,
            builder.build()
        )
    }

    /**
     * Like openPostDetail, but it starts from a bare id, always reports media as not full screen
     * and asks for the image gallery.
     */
    override fun openFullPostWithGallery(postId: String) {
        val builder = BundleBuilder.builder()
            .putString("com.garlevio.android.voicestorm.PostId", postId)
            .putLong("com.garlevio.android.voicestorm.SphereId", sphereId)
            .putInt("com.garlevio.android.voicestorm.loginResult", loginResult)
            .putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", false)
            .putBoolean("BUNDLE_POST_IMAGE_GALLERY", true)
        ActivityNavigator.start(
            activity, ActivityTarget.PublicPostFull,
            builder.build()
        )
    }

    override fun onPostHidden(post: DsApiPost) {
        // no op
    }

    override fun onPostTagClick(view: View) {
        // Only a DsApiPost tag opens a post; any other tag is ignored.
        val post = view.tag
        if (post is DsApiPost) {
            CarouselView.openPost(binding.root.context, post.postId)
        }
    }

    override fun onPostAction(post: DsApiPost, whichAction: Int, vararg args: Any) {
        //no op
    }

    /**
     * Tapping a discussion header sends the user to sign-in rather than opening the discussion.
     */
    override fun onDiscussionHeaderClick(discussionHeaderView: DiscussionHeaderView) {
        openLogin(discussionHeaderView, false)
    }

    override fun onShareViewAttached(view: ShareView) {
        // no op
    }

    override fun onShareClick(view: ShareView) {
        //no op
    }

    override fun onShareDismissed(view: ShareView) {
        // no op
    }

    override fun onShareSent(view: ShareView) {
        // no op
    }

    override fun onReactionSelected(
        view: View,
        reactionType: DsApiEnums.ProviderReactionTypeEnum
    ) {
        // no op
    }

    /**
     * A header action likewise goes to sign-in.
     */
    override fun onHeaderAction(discussionHeaderView: DiscussionHeaderView) {
        openLogin(discussionHeaderView, false)
    }

    override fun onHeaderTextUpdated(discussionHeaderView: DiscussionHeaderView, headerText: String?) {
        // no op
    }

    /**
     * Header taps behave the same as header clicks and actions.
     */
    override fun onHeaderTap(discussionHeaderView: DiscussionHeaderView) {
        openLogin(discussionHeaderView, false)
    }

    override fun onQuickLinkClick(view: View) {
        val quickLink = view.tag
        if (quickLink is DsApiCustomLink) {
            // The link is opened as a quick-links type, whatever kind of DsApiCustomLink it is.
            QuickLinkView.openLink(binding.root.context, quickLink, DsApiEnums.CustomLinkTypeEnum.QuickLinks)
        }
    }

    override fun showTextTrackDialog(player: VideoPlayer) {
        // The dialog is a child of this fragment and preselects the stored caption language.
        SelectTextTrackDialog.show(
            childFragmentManager,
            player,
            ActivityHelper.getCaptionLanguage()
        )
    }

    override fun onDocumentClick(documentsView: DocumentsView, documentInfo: DsApiDocumentInfo) {
        // Opening a document requires signing in first.
        openLogin(documentsView, false)
    }

    override fun onDocumentsTap(documentsView: DocumentsView) {
        // Tapping the documents area also goes to sign-in.
        openLogin(documentsView, false)
    }

    override fun onLiveStreamStateChanged(
        post: DsApiPost,
        liveStreamStateEnum: DsApiEnums.LiveStreamStateEnum
    ) {   // no op
    }

    override fun onVideoEvent(
        defaultVideoPlayerEventListener: VideoPlayerEventListener,
        eventType: DsApiEnums.MediaViewEventTypeEnum
    ) {   // no op
    }

    override fun onResponseExtra(response: DsApiResponse<*>?, postId: Int, extra: Any) {
        // no op
    }

    override fun onResponseIgnored(response: DsApiResponse<*>?) {
        // no op
    }

    override fun onPollOptionSelected(pollOptionGroupView: PollOptionGroupView, postId: Long, optionIndex: Int) {
        //no op
    }

    override fun onSurveyResults(post: DsApiPost, surveyResults: DsApiSurveyResults) {
        //no op
    }

    override fun onSurveyProgress(postId: String, completed: Long, total: Long, percent: Long) {
        //no op
    }

    override fun onClick(view: View) {
        // Any other click routed to this listener also goes to sign-in.
        openLogin(view, false)
    }

    override fun onPostsEmpty() {
        //no op
    }

    override fun onFeedEmpty() {
        // no op
    }

    override fun onPostViewUpdated(postView: PostView, post: DsApiPost) {
        // no op;
    }

    override fun onPollClosed() {
        // no op
    }

    override fun onPostRefreshed(post: DsApiPost) {
        // no op
    }

    override fun onModulesChanged(modulesMap: Map<Long?, FeedModule?>) {
        // The whole module map is replaced; nothing is merged with earlier entries.
        feedPostAdapter.modules = modulesMap
    }

    override fun onUrlDataReceived(urlData: Map<String?, String?>, postId: Int) {
        // no op
    }

    private fun dispatchDisplayHints(hint: Int) {
        // Only children currently attached to the RecyclerView are reached, so recycled rows get
        // no hint.
        val count = binding.recyclerView.childCount
        for (i in 0 until count) {
            val view = binding.recyclerView.getChildAt(i)
            // Rows without a post_view return null and are skipped.
            val postView = view?.findViewById<PostView?>(R.id.post_view)
            postView?.dispatchDisplayHint(hint)
        }
    }

    fun openLogin(view: View, isCreateAccount: Boolean): Boolean {
        // The post id passed to login comes from the view's tag; if the tag is null, the id is
        // null.
        val post = view.tag as DsApiPost?
        if (sphereId <= 0) {
            // The session's sphere id is stored in the field, so later detail bundles reuse it.
            sphereId = AppSession.getInstance().sphereId
        }
        val home = ActivityTarget.PublicFeed
        val template = ActivityTarget.Login
        // The login result is always sent as -3, and PublicFeed is named as the home-up target.
        val bundleBuilder = BundleBuilder.builder()
            .putLong("com.garlevio.android.voicestorm.SphereId", sphereId)
            .putInt("com.garlevio.android.voicestorm.loginResult", -3)
            .putString("com.garlevio.android.voicestorm.HomeUpActivity", home.toString())
            .putString("com.garlevio.android.voicestorm.PostId", if (post == null) null else post.postId)
            .putBoolean("com.garlevio.android.voicestorm.CreateAccount", isCreateAccount)
        ActivityNavigator.start(binding.root.context, template, bundleBuilder.build())
        // Always returns true, whichever mode was requested.
        return true
    }
}
