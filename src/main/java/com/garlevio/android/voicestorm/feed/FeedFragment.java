package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CategorySpinnerAdapter;

import api.AppSession;
import api.ResponseUtils;
import api.SessionManager;

import cache.FeedCache;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.LeaderboardSpinnerAdapter;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VideoPlayerEventListener;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.analytics.DocumentDownloadTrack;
import com.garlevio.android.voicestorm.analytics.FeedViewed;
import com.garlevio.android.voicestorm.analytics.PostViewed;
import com.garlevio.android.voicestorm.analytics.SearchPosts;
import com.garlevio.android.voicestorm.custompage.CustomPageFragment;
import com.garlevio.android.voicestorm.custompage.CustomPageViewModel;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.android.voicestorm.customviews.CarouselView;
import com.garlevio.android.voicestorm.customviews.CustomPageView;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PopupDialogFragment;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.customviews.SubscriptionButton;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsCommentFragment;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.android.voicestorm.imagequickpoll.PollOptionGroupView;
import com.garlevio.android.voicestorm.media.SelectTextTrackDialog;
import com.garlevio.android.voicestorm.media.VideoPlayer;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostTaskFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostV8Fragment;
import com.garlevio.android.voicestorm.subscriptions.SubscriptionsTaskFragment;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiSearch;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dscore.ui.components.ImagePager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import databinding.CategoryHeaderBinding;
import app.binding.FeedBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.jobs.PostLikeJob;

import kotlin.Unit;

import livestream.LiveStreamLauncher;

import quickpoll.ImageQuickPollViewModel;

import session.PackageInfoUtils;

import model.ModuleData;

import com.birbit.android.jobqueue.TagConstraint;

import deeplink.DeepLink;
import deeplink.DeepLinkParser;

import tracking.Analytics;
import tracking.BadgeManager;

import util.CustomTabsHelper;
import util.ErrorMessages;
import util.LocaleUtils;
import util.StringUtils;
import util.ViewUtils;

import viewmodel.CategoryViewModel;
import app.feed.PostFeedViewModel;

public class FeedFragment extends QuickPollEventHandler implements HomeActivity.SearchListener, PostFeedAdapter.PostListener, AdapterView.OnItemSelectedListener, PostRepository.Listener, TabLayout.OnTabSelectedListener,
        PopupDialogFragment.Listener, CustomPageViewModel.Listener {
    /**
     * Tag given to the PostLikeJob queued in onDiscussionLike; onStop asks the app component to
     * cancel tasks carrying it with TagConstraint.ANY.
     */
    public static final String FRAGMENT_TAG = com.garlevio.android.voicestorm.feed.FeedFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Request id passed to every notification fetch; onTaskResult matches it and shows a toast
     * only when handleApiErrors reports it did not handle the error.
     */
    private static final int JWT_USER_CONFIRM_BOOKMARK_REQUEST = 1232599;
    /**
     * Request id of the like job; onTaskResult treats the task argument as the liked post and
     * refreshes its row before reporting any error.
     */
    private static final int LIKE_REQUEST = 6463;
    /**
     * This and the next code are startActivityForResult codes that onActivityResult tells apart;
     * they must differ from each other and from codes the live-stream launcher handles.
     */
    private static final int REQUEST_SHARE_POST = 11446;
    private static final int REQUEST_FEED_CATEGORY = 1967;
    /**
     * Item id 0 that showPostCategories adds to the bottom sheet; onMenuClicked opens the
     * categories screen for it and hands every other id to PostTaskFragment.
     */
    private static final int MENU_VIEW_CATEGORIES = 0;
    /**
     * listMode values; MODE_NONE only lasts until the first category or search flow starts, and
     * onActive treats it the same as MODE_CATEGORIES.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_SEARCH = 1;
    private static final int MODE_CATEGORIES = 2;
    /**
     * Bundle key under which onSaveInstanceState stores listMode; the query itself is read back
     * from HomeActivity, not from the bundle.
     */
    private static final String SAVE_STATE = "SAVE_STATE";
    /**
     * Static, so the category list from the last fetch outlives this fragment instance and is
     * reused by displayFeedForSelectedCategory when an explicit category id is pending.
     */
    static private List<DsApiCategory> categoryList;
    /**
     * Static flag set in onCreate and by type 7 notifications that arrive while this fragment is
     * not resumed; cleared whenever a pending update is applied, and required by
     * canRefreshOnResume.
     */
    private static boolean pendingRefresh;
    /**
     * Offset of the next category page: reset by loadCategoryPosts, set to the first page size in
     * onPostsCategory and advanced by each further page in onMorePostsCategory.
     */
    private Integer categoryOffset = 0;
    /**
     * Category requested by intent extra, 0 meaning none; selectCategory resets it to 0 once used,
     * so an explicit request is honoured only once.
     */
    private long categoryId;
    private FeedBinding binding;
    private CategoryViewModel categoryViewModel;
    private PostFeedAdapter postAdapter;
    private PostFeedViewModel postListViewModel;
    /**
     * Custom page view model for the showcase area identified by showcaseAreaId; this fragment is
     * its listener and receives onDataLoaded.
     */
    private CustomPageViewModel feedViewModel;
    /**
     * Read from the intent; when true the showcase and quick links are left out, the search item
     * is hidden and refreshPosts leaves the activity title in place.
     */
    private boolean isFeedList;
    private boolean showRecommended;
    private DsApiEnums.TrendingTypeEnum trendingType;
    private String activityTitle;
    /**
     * Offset of the next page of the view-model post list; getPostList resets it to 0 and each
     * loaded page adds its size.
     */
    private Integer postOffset = 0;
    private Integer searchOffset = 0;
    private int listMode = MODE_NONE;
    /**
     * Shared by the view-model, category and search paging; whichever source gets an empty page
     * sets it, and fetchMorePosts then returns at once.
     */
    private boolean endOfPosts;
    /**
     * True when the fetched category list was empty; onPrepareOptionsMenu hides the search item
     * while it holds.
     */
    private boolean subscriptionsEmpty;
    private long landingCategoryId;
    private boolean showFeaturedBadge = true;
    private DsApiPost selectedPost;  //used for sharePost feature
    /**
     * Copy of the subscribed categories that backs the spinner; onItemSelected indexes it by
     * position and treats a position equal to its size as the manage-subscriptions entry.
     */
    private List<DsApiCategory> spinnerCategories;
    private Spinner categorySpinner;
    private LiveStreamLauncher liveStreamHandler;
    private CategoryHeaderBinding categoryHeader;
    /**
     * Set in onCreate from the repository and passed to every feedViewModel call, so all showcase
     * loads, refreshes and cache reads use the same area.
     */
    String showcaseAreaId; // dedicated area id of the feed showcase

    /**
     * Trending and recommended feeds get a plain header holding activityTitle and return true;
     * otherwise nothing is inflated and false lets refreshHeader bind a category header instead.
     */
    private boolean showTitleHeader() {
        if(trendingType != null || showRecommended) {
            CategoryHeaderBinding header = replaceCategoryHeader();
            header.title.setText(activityTitle);
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a post without categories; otherwise the sheet lists the view-categories
     * item first, then the post's own menu items, and the choice comes back through onMenuClicked
     * by name.
     */
    private void showPostCategories(@NonNull DsApiPost post) {
        if(post.categories != null && !post.categories.isEmpty()) {
            BottomSheetFragment.Builder builder = BottomSheetFragment.builder();
            builder.addItem(com.swkaleidoscope.R.string.dialog_title_view_categories, 0);
            PostTaskFragment.getOrAddInstance(getParentFragmentManager()).addPostMenuItems(builder, post);
            builder.setCallback(fragmentCallback("onMenuClicked"));
            builder.show(getFragmentManager());
        }
    }

    private boolean shouldShowOverlayTips() {
        // Both the server setting and the per-install tip check must agree before the overlay tips
        // activity is started from onItemSelected.
        if(AppSession.getInstance().getSettings().enableMobileOverlayTips && PackageInfoUtils.shouldShowTip(getContext(), "tooltip_id_home_activity_overlay")) {
            return true;
        }
        return false;
    }

    @Override
    public void onNotificationEvent(PostRepository.PendingUpdate data, int type) {
        // Updates are applied immediately only while this fragment is active and resumed.
        // Otherwise only type 7 marks a refresh as pending, and it is applied by
        // checkPendingNotifications on the next onActive.
        if(isActive() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            // Cleared before applying so a later onActive does not apply the same update a second
            // time through checkPendingNotifications.
            pendingRefresh = false;
            PostRepository.applyPendingUpdate(data.payload);
        } else if(type == 7) {
            pendingRefresh = true;
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Called first so paging state is reset; true means the view model started the load and
        // only the header still needs categories, false sends control to the category or search
        // flow below.
        boolean showRefresh = getPostList();

        final long userId = SessionManager.getInstance().getUserId();
        if(getHostActivity().getNewIntent() != null) {
            // A category id on the newest intent replaces the current one; without the extra the
            // current categoryId is kept as the default.
            categoryId = getHostActivity().getNewIntent().getLongExtra("com.garlevio.android.voicestorm.CategoryId", categoryId);
        }
        if(showRefresh) {
            categoryViewModel.fetchCategories(userId, this::onInitialCategoriesLoaded, this::onInitialCategoriesError);
        } else {
            // MODE_NONE is treated as categories, so the first activation shows the category feed
            // together with the showcase.
            if(listMode == MODE_CATEGORIES || listMode == MODE_NONE) {
                loadShowcaseSection();
                displayFeedForSelectedCategory();
            } else if(listMode == MODE_SEARCH) {
                // The query is kept by HomeActivity, so a returning search tab reruns the same
                // search from its first page.
                String query = HomeActivity.getSearchQuery(getHostActivity());
                onSearchStart(query);
            }
        }

        // Pending notifications are handled only while resumed and with pendingRefresh set, the
        // same gate onNotificationEvent uses.
        if(canRefreshOnResume()) {
            checkPendingNotifications();
        }
        // Rows and the custom page are told they are visible again, pairing with the INVISIBLE
        // hints sent from onInactive.
        dispatchPostHints(View.VISIBLE);
        dispatchCustomPageHint(View.VISIBLE);
    }

    /**
     * Categories loaded for the view-model feed only feed the repository and the header; unlike
     * onCategoriesLoaded, no spinner is set up and no posts are selected.
     */
    private Unit onInitialCategoriesLoaded(DsApiCategories results) {
        categoryList = results.categories;
        PostRepository.setCategorySubscriptionEnabled(results.enableCategorySubscription);
        PostRepository.setSubscribedCategories(categoryList, results.landingPageDefaultCategory);
        refreshHeader();
        return null;
    }

    /**
     * The trending or recommended title header takes precedence; otherwise a category header is
     * bound when categoryId is 1 or more.
     */
    private void refreshHeader() {
        if(!showTitleHeader()) {
            bindCategoryHeaderById();
        }
    }

    private Unit onInitialCategoriesError(DsApiError error) {
        // No retry callback is given, so a failed header fetch is only reported.
        handleApiErrors(false, null, null, error);
        return null;
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // The spinner sits in the shared toolbar, so its container is hidden while this fragment
        // is inactive; refreshPosts shows it again.
        if(categorySpinner != null) {
            ((View) categorySpinner.getParent()).setVisibility(View.GONE);
        }
        dispatchPostHints(View.INVISIBLE);
        dispatchCustomPageHint(View.INVISIBLE);
    }

    /**
     * Only reaches the custom page row when it is currently laid out;
     * findViewHolderForAdapterPosition yields null for a row that is not attached, and then no
     * hint is sent.
     */
    private void dispatchCustomPageHint(int hint) {
        if(binding != null && postAdapter.hasCustomPage()) {
            // The custom page row follows the adapter's leading item when there is one, so it is
            // at position 1, otherwise at position 0.
            RecyclerView.ViewHolder holder = binding.feedList.findViewHolderForAdapterPosition(postAdapter.hasLeadingItem() ? 1 : 0);
            if(holder != null) {
                View itemView = holder.itemView;
                if(itemView instanceof CustomPageView) {
                    ((CustomPageView) itemView).dispatchDisplayHint(hint);
                }
            }
        }
    }

    /**
     * Walks only the RecyclerView's attached children, so rows that are scrolled away or recycled
     * get no hint.
     */
    private void dispatchPostHints(int hint) {
        if(binding != null) {
            for(int i = 0; i < binding.feedList.getChildCount(); i++) {
                // Children without a post_view, such as headers or the showcase, return null and
                // are skipped.
                PostView postView = binding.feedList.getChildAt(i).findViewById(com.swkaleidoscope.R.id.post_view);
                if(postView != null) {
                    postView.dispatchDisplayHint(hint);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The binding must exist before the saved search is restarted below, since search
        // callbacks write into binding and postAdapter.
        binding = FeedBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        setSkeletonImage(com.swkaleidoscope.R.drawable.loading_feed);
        // Width estimate handed to the adapter for laying out its rows.
        int pad = getHostActivity().estimateViewWidth(binding.feedList, container);

        postAdapter = new PostFeedAdapter(getContext(), pad);
        postAdapter.setListener(this);
        binding.feedList.setAdapter(postAdapter);

        // Only a saved search mode is acted on here; a saved category mode is picked up by the
        // next onActive.
        if(savedInstanceState != null) {
            listMode = savedInstanceState.getInt(SAVE_STATE, MODE_NONE);
            if(listMode == MODE_SEARCH) {
                onSearchStart(HomeActivity.getSearchQuery(getHostActivity()));
            }
        }

        String streamRefName = getArgs().getString("com.garlevio.android.voicestorm.StreamRefName");
        // An empty or missing stream name leaves the repository's current stream in place.
        if(!TextUtils.isEmpty(streamRefName)) {
            PostRepository.setStreamRefName(streamRefName);
        }
        // Registered here and removed in onDestroyView, so repository events only reach this
        // fragment while it has a view.
        PostRepository.addListener(this);

        if(getHostActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getHostActivity()).addTabSelectedListener(this);
        }

        // feedViewModel was created in onCreate, which the fragment lifecycle runs before
        // onCreateView.
        feedViewModel.setListener(this);
        liveStreamHandler = new LiveStreamLauncher(getActivity());
        // swipeRefreshLayout comes from the superclass; pulling to refresh is allowed only when
        // the post-list view model permits it.
        swipeRefreshLayout.setEnabled(postListViewModel.isRefreshEnabled());
        return getRootView();
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView set up: adapter resources, the tab listener, the toolbar
        // spinner and the repository listener, before the view is torn down by super.
        postAdapter.release();
        if(getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).removeTabSelectedListener(this);
            LeaderboardSpinnerAdapter.removeSpinner(getHostActivity().getToolbar());
        }
        PostRepository.removeListener(this);
        super.onDestroyView();
    }

    private boolean canRefreshOnResume() {
        // All three must hold: this fragment is the active one, its lifecycle is RESUMED and a
        // refresh was marked pending.
        return isActive() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && pendingRefresh;
    }

    private void checkPendingNotifications() {
        // When a notification fetch is owed, only that fetch runs and pendingRefresh stays set, so
        // the pending update is applied on a later call.
        if(PostRepository.isNotificationFetchPending()) {
            PostRepository.setNotificationFetchPending(false);
            NotificationTaskFragment.fetchNotifications(getContext(), JWT_USER_CONFIRM_BOOKMARK_REQUEST);
        } else {
            pendingRefresh = false;
            PostRepository.applyPendingUpdate(PostRepository.getPendingUpdate().payload);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, so the first resumed activation handles any pending update.
        pendingRefresh = true;
        setHasOptionsMenu(true);

        feedViewModel = new ViewModelProvider(this).get(CustomPageViewModel.class);
        postListViewModel = new ViewModelProvider(this).get(PostFeedViewModel.class);
        categoryViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);

        // Apart from trendingType, which comes from the fragment arguments, the feed settings are
        // read from the host activity's intent.
        categoryId = requireActivity().getIntent().getLongExtra("com.garlevio.android.voicestorm.CategoryId", 0L);
        isFeedList = requireActivity().getIntent().getBooleanExtra("com.garlevio.android.voicestorm.FeedList", false);
        trendingType = HelperFragment.getEnumFromBundle(DsApiEnums.TrendingTypeEnum.class, getArgs(), "com.garlevio.android.voicestorm.TrendingType");
        showRecommended = requireActivity().getIntent().getBooleanExtra("com.garlevio.android.voicestorm.RecommendedPosts", false);
        activityTitle = requireActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.ActivityTitle");
        showFeaturedBadge = requireActivity().getIntent().getBooleanExtra("com.garlevio.android.voicestorm.IsFeaturedCategory", true);

        // A category id arriving with a push notification id is not passed to the view model; for
        // example id 42 from a push gives the view model 0 while categoryId stays 42 for
        // selectCategory.
        boolean isFromPush = categoryId != 0 && DsApiFcmListenerService.hasNotificationId(requireActivity().getIntent());
        postListViewModel.selectCategory(isFromPush ? 0 : categoryId);
        postListViewModel.selectTrending(trendingType);
        postListViewModel.selectRecommended(showRecommended);

        // Cached once per creation; a showcase page set up later is not seen until the fragment is
        // recreated.
        showcaseAreaId = PostRepository.getCustomPageForArea(DsApiEnums.DedicatedAreaEnum.MobileFeedShowcase);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.swkaleidoscope.R.menu.menu_feed, menu);
        // Search is wired only under HomeActivity, which then calls back into onSearchStart and
        // onSearchClosed on this fragment.
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setupSearchView(menu.findItem(com.swkaleidoscope.R.id.menu_feed_search), this);
        }
        if(getHostActivity() != null) {
            getHostActivity().refreshToolbarTint();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode is saved; onCreateView restarts a saved search with the query HomeActivity
        // still holds.
        outState.putInt(SAVE_STATE, listMode);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancellation is by tag, so a like job from onDiscussionLike that has not finished when
        // the fragment stops is targeted as well.
        VoiceStormApp.getInstance().getAppComponent().cancelTasks(null, TagConstraint.ANY, FRAGMENT_TAG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the menu so onPrepareOptionsMenu and the toolbar tint run again for the new
        // configuration.
        getHostActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Search is offered only when the user has subscriptions and this is not a plain feed
        // list.
        menu.findItem(com.swkaleidoscope.R.id.menu_feed_search).setVisible(!subscriptionsEmpty && !isFeedList);
        getHostActivity().refreshToolbarTint();
    }

    @Override
    @CallbackKeep
    public void onRefresh() {
        // The showcase is refreshed whatever the source, with true as the flag value, while
        // onDataLoaded refreshes with false.
        feedViewModel.refresh(showcaseAreaId, true);
        boolean refreshingCategories = getPostList();
        // When the view model did not take the load, notifications are fetched, the repository is
        // forced to refresh, and the feed reloads by mode; in search mode only the progress
        // message is cleared and the search is not repeated.
        if(!refreshingCategories) {
            NotificationTaskFragment.fetchNotifications(getContext(), JWT_USER_CONFIRM_BOOKMARK_REQUEST);
            PostRepository.setForceRefresh(true);
            if(listMode == MODE_SEARCH) {
                showMessage(null, false);
            } else {
                // A needed category refresh goes through the full category flow; otherwise only
                // the selected category's posts are fetched again.
                if(PostRepository.needsCategoryRefresh()) {
                    displayFeedForSelectedCategory();
                } else {
                    reloadPostsForCategory(null, false);
                }
            }
        }
    }

    @CallbackKeep
    public void displayFeedForSelectedCategory() {
        // A detached fragment has no activity to read strings or the toolbar from, so the call is
        // dropped.
        if(getActivity() == null) {
            return;
        }
        listMode = MODE_CATEGORIES;
        // Order of cases: categories needing a refresh are fetched first, then an explicit
        // categoryId is selected from the static list, then a missing toolbar spinner is created,
        // and only otherwise the cached posts are redrawn.
        if(PostRepository.needsCategoryRefresh()) {
            fetchCategories();
        } else if(categoryId != 0) {
            selectCategory(categoryList, categoryId);
        } else if(LeaderboardSpinnerAdapter.findSpinner(host) == null) {
            setupCategorySpinner();
        } else {
            refreshPosts(false);
        }
    }

    @CallbackKeep
    private void fetchCategories() {
        // The loading message stays until a later showMessage call, such as the one in
        // refreshPosts once posts are drawn.
        showMessage(getString(com.swkaleidoscope.R.string.feed_progress_loading_subscritions), true);
        long userId = SessionManager.getInstance().getUserId();
        // Results go to onCategoriesLoaded; errors to onCategoriesError, which offers
        // fetchCategories itself as the retry.
        categoryViewModel.fetchCategories(userId, this::onCategoriesLoaded, this::onCategoriesError);
    }

    @CallbackKeep
    private boolean getPostList() {
        // Resetting offset and endOfPosts here means any first load, including a pull to refresh,
        // reopens paging.
        postOffset = 0;
        endOfPosts = false;
        // Requests a first page of 5 starting at offset 0; callers take true to mean the view
        // model owns the feed and false to fall back to the category or search flow.
        return postListViewModel.loadPosts(postOffset, 5, this::onPostListLoaded, this::onPostListError);
    }

    private Unit onCategoriesLoaded(DsApiCategories dsApiCategories) {
        PostRepository.setCategorySubscriptionEnabled(dsApiCategories.enableCategorySubscription);
        // A null category list becomes an empty one, so subscriptionsEmpty and the repository
        // always get a list.
        categoryList = dsApiCategories.categories != null ? dsApiCategories.categories : new ArrayList<>();
        subscriptionsEmpty = categoryList.isEmpty();
        // An explicit categoryId wins over the server default: with categoryId 0 and default 17
        // the landing id is 17, with categoryId 42 it is 42.
        landingCategoryId = categoryId == 0 ? dsApiCategories.landingPageDefaultCategory : categoryId;
        PostRepository.setSubscribedCategories(categoryList, landingCategoryId);
        selectCategory(PostRepository.getSubscribedCategories(), landingCategoryId);
        // The menu is rebuilt so the search item follows the new subscriptionsEmpty value.
        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        return null;
    }

    private Unit onCategoriesError(DsApiError error) {
        // The retry callback names fetchCategories, so a retry repeats the whole category fetch.
        handleApiErrors(false, null, fragmentCallback("fetchCategories"), error);
        return null;
    }

    private Unit onPostListLoaded(List<DsApiPost> posts) {
        replacePosts(posts);
        // Offset follows the page size: a first page of 5 posts makes the next fetchMorePosts ask
        // for 25 posts starting at 5.
        postOffset += posts.size();
        showMessage(null, false);
        return null;
    }

    private Unit onPostListError(DsApiError error) {
        // Retrying reruns getPostList, which resets paging and reloads from offset 0.
        handleApiErrors(true, null, fragmentCallback("getPostList"), error);
        return null;
    }

    private void replacePosts(@NonNull List<DsApiPost> posts) {
        // Mode 0 is the feed mode also used by refreshPosts; search results switch the adapter to
        // mode 1.
        postAdapter.setMode(0);
        postAdapter.setPosts(posts);
        showMessage(null, false);
        updateTabBadges();
    }

    @CallbackKeep
    public void fetchMorePosts() {
        // An empty page sets endOfPosts and stops further paging. A fresh first load or a new
        // search clears it again.
        if(endOfPosts) {
            return;
        }
        // The spinner is shown before the request and hidden by each branch's callback, or
        // straight away when the view model handles the load.
        binding.loadingSpinner.setVisibility(View.VISIBLE);
        // The view-model source is tried first; only when it declines are search or category pages
        // requested.
        boolean refreshingPosts = postListViewModel.loadPosts(postOffset, 25, this::onMorePostsLoaded, this::onMorePostsError);
        if(refreshingPosts) {
            binding.loadingSpinner.setVisibility(View.GONE);
        } else if(listMode == MODE_SEARCH) {
            String query = HomeActivity.getSearchQuery(getHostActivity());
            // Next search page of 25 starting at searchOffset; results go to onMoreSearchResults,
            // which checks the query is still current.
            FeedTaskFragment.getInstance(getFragmentManager()).search(query, fragmentCallback("onMoreSearchResults"),
                    searchOffset, 25);
        } else {
            // The selected id is bound into the callback so onMorePostsCategory can drop a page
            // that arrives after the user switched categories.
            final long categoryId = PostRepository.getSelectedCategoryId();
            Callback createCallback = fragmentCallback("onMorePostsCategory").withArguments(categoryId);
            SubscriptionsTaskFragment.getInstance(getFragmentManager()).fetchCategoryPosts(createCallback,
                    categoryId, 465, false, categoryOffset, 25);
        }
    }

    private Unit onMorePostsLoaded(List<DsApiPost> posts) {
        // An empty page marks the end instead of adding rows, stopping further paging for this
        // feed.
        if(!posts.isEmpty()) {
            postOffset += posts.size();
            postAdapter.addPosts(posts);
        } else {
            endOfPosts = true;
        }
        binding.loadingSpinner.setVisibility(View.GONE);
        return null;
    }

    private Unit onMorePostsError(DsApiError error) {
        // Retrying calls fetchMorePosts again with unchanged offsets, since the failed page
        // advanced nothing.
        handleApiErrors(true, null, fragmentCallback("fetchMorePosts"), error);
        binding.loadingSpinner.setVisibility(View.GONE);
        return null;
    }

    public void reloadPostsForCategory(@Nullable String msg, boolean replace) {
        // The message is shown before the fetch so the user sees progress until onPostsCategory
        // redraws the list.
        showMessage(msg, replace);
        loadCategoryPosts(PostRepository.getSelectedCategoryId());
    }

    @CallbackKeep
    private void onPostsCategory(long categoryId, DsApiResponse<DsApiPostStream> response) {
        // The response is used when it is for the selected category or for the category requested
        // by intent; answers for any other category are dropped without a message.
        if(categoryId == PostRepository.getSelectedCategoryId() || categoryId == this.categoryId) {
            if(ResponseUtils.isSuccess(response)) {
                // Sets, not adds, the offset: a first page of 5 posts makes the next category page
                // start at 5.
                categoryOffset = response.result.posts.size();
                PostRepository.setCategoryPosts(response.result.posts);
                // refreshPosts(true) redraws from the repository, so the posts must be stored
                // before it runs.
                refreshPosts(true);
                onPostsLoaded(response.result.posts);
            } else {
                // The retry goes through onRefresh, which reruns the whole refresh path rather
                // than just this category fetch.
                handleApiErrors(true, getString(com.swkaleidoscope.R.string.feed_stream_load_error_default), fragmentCallback("onRefresh"), response.error);
            }
        }
    }

    private void selectCategory(final List<DsApiCategory> subscribed, final long landingCategoryId) {
        // The view is tracked and the repository selection set before the subscription check, so
        // both happen even when the category has to be fetched first.
        Analytics.INSTANCE.track(new FeedViewed(landingCategoryId));
        PostRepository.setSelectedCategoryId(landingCategoryId);
        if(!containsCategory(subscribed, landingCategoryId)) {
            Log.d("FeedFragment", "not subscribed to landing page");
            // The lambda captures subscribed and landingCategoryId by value, so resetting
            // categoryId below does not change what the callback adds.
            categoryViewModel.fetchCategory(landingCategoryId, category -> onLandingCategoryLoaded(subscribed, landingCategoryId, category),
                    this::onLandingCategoryError);
        } else if(subscriptionsEmpty) {
            if(postAdapter != null) {
                postAdapter.showEmptyMessage(getString(com.swkaleidoscope.R.string.empty_subscriptions_label), true);
            }
        } else {
            setupCategorySpinner();
        }
        // Resetting here makes an intent-supplied category a one-time choice; later calls fall
        // through to the spinner or the cached posts.
        categoryId = 0;
    }

    private Unit onLandingCategoryLoaded(List<DsApiCategory> subscribed, long landingCategoryId, DsApiCategory category) {
        Log.d("FeedFragment", "landing page API successful");
        // The fetched category is appended to the list passed in, so that list must accept
        // additions.
        subscribed.add(category);
        subscriptionsEmpty = subscribed.isEmpty();
        PostRepository.addLandingCategory(category, landingCategoryId);
        if(subscriptionsEmpty) {
            if(postAdapter != null) {
                postAdapter.showEmptyMessage(getString(com.swkaleidoscope.R.string.empty_subscriptions_label), true);
            }
        } else {
            setupCategorySpinner();
        }
        // Rebuilds the menu so the search item reflects the new subscription state.
        requireActivity().invalidateOptionsMenu();
        return null;
    }

    private Unit onLandingCategoryError(DsApiError error) {
        // The error is reported with fetchCategories as its retry, and the category list is
        // fetched again right away as well.
        handleApiErrors(false, null, fragmentCallback("fetchCategories"), error);
        fetchCategories();
        return null;
    }

    private boolean containsCategory(final List<DsApiCategory> subscribed, final long categoryId) {
        // A null list counts as not containing the category, which sends selectCategory down the
        // fetch path.
        if(subscribed != null) {
            for(DsApiCategory something : subscribed) {
                if(something.id == categoryId) {
                    return true;
                }
            }
        }
        return false;
    }

    @CallbackKeep
    private void onMorePostsCategory(long categoryId, DsApiResponse<DsApiPostStream> response) {
        // Hidden first, so the spinner goes away even when the page is dropped or fails.
        binding.loadingSpinner.setVisibility(View.GONE);
        if(categoryId == PostRepository.getSelectedCategoryId()) {
            if(ResponseUtils.isSuccess(response)) {
                if(!response.result.posts.isEmpty()) {
                    // The offset grows by the full page, even when appendPosts hands back fewer
                    // posts; for example from 5, a page of 25 moves it to 30.
                    categoryOffset += response.result.posts.size();
                    // Only the posts that appendPosts returns are added to the adapter, and
                    // nothing is added when that list is empty.
                    List<DsApiPost> prunedPosts = PostRepository.appendPosts(response.result.posts);
                    if(!prunedPosts.isEmpty()) {
                        postAdapter.addPosts(prunedPosts);
                    }
                    onPostsLoaded(response.result.posts);
                } else {
                    endOfPosts = true;
                }
            } else {
                // A failed extra page only shows a toast; the posts already shown stay and no
                // retry is offered.
                ViewUtils.showToast(getContext(), ErrorMessages.getErrorMessage(requireActivity(),
                        com.swkaleidoscope.R.string.feed_stream_load_error_default,
                        response.error));
            }
        }
    }

    @Override
    public void onNotificationsReceived(List<DsApiUserNotification> notifications, DsApiCursors cursors, int requestId) {
    }

    @Override
    public void onPostOpenById(String id) {
        // Opened without the image gallery and without a reaction, as when the post is reached by
        // id rather than by a tap.
        openPost(false, id, null, true);
    }

    @Override
    public void onTaskResult(DsApiResponse result, int request, Object arg) {
        if(request == JWT_USER_CONFIRM_BOOKMARK_REQUEST) {
            // The toast appears only when handleApiErrors returns false for this error.
            if(!handleApiErrors(false, null, null, result.error)) {
                ViewUtils.showToast(getContext(), ErrorMessages.getErrorMessage(getContext(),
                        null, result.error));
            }
        } else if(request == LIKE_REQUEST) {
            // The row is refreshed from the task argument whether the like succeeded or not, then
            // any error is reported.
            postAdapter.updatePost((DsApiPost) arg, "DISCUSSION");
            handleApiErrors(true, getString(com.swkaleidoscope.R.string.like_post_error),
                    null, result.error);
        }
    }

    public void setupCategorySpinner() {
        // An inactive fragment must not touch the shared toolbar, so the spinner is set up only
        // while this fragment is active.
        if(!isActive()) {
            return;
        }
        // The title is cleared so the spinner in the toolbar takes its place.
        requireActivity().setTitle(null);
        categorySpinner = LeaderboardSpinnerAdapter.addSpinner(host);
        if(categorySpinner != null) {
            categorySpinner.setOnItemSelectedListener(this);

            List<DsApiCategory> categories = PostRepository.getSubscribedCategories();
            // With no subscribed categories the spinner still gets one entry, a placeholder
            // category named from a string resource.
            if(categories == null) {
                categories = new ArrayList<>();
                DsApiCategory defaultCategory = new DsApiCategory();
                defaultCategory.name = getString(com.swkaleidoscope.R.string.feed_empty_spinner_feed);
                categories.add(defaultCategory);
            }
            // The spinner works on its own copy, so positions used by onItemSelected refer to this
            // list and not to the repository's.
            spinnerCategories = new ArrayList<>();
            for(DsApiCategory category : categories) {
                spinnerCategories.add(category);
            }
            CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(host.getToolbar().getContext(), spinnerCategories);
            categorySpinner.setAdapter(adapter);
            // The drop-down is three quarters of the screen width: 1080 pixels wide gives 810.
            categorySpinner.setDropDownWidth((StringUtils.getDisplayMetrics(getContext()).widthPixels * 3) / 4);
            categorySpinner.setSelection(PostRepository.getSelectedCategoryPosition());
        }
    }

    private void openPost(boolean enteredPostView, String postId, DsApiEnums.ProviderReactionTypeEnum reactionType, boolean showImageGallery) {
        DsApiPost post = PostRepository.getPost(postId);
        // Posts set to open externally with a permalink are tracked as organic views and shown in
        // a custom tab instead of the full post screen.
        if(post != null && post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally && !TextUtils.isEmpty(post.cleanPermaLink)) {
            Analytics.INSTANCE.track(new PostViewed(post.postId, DsApiEnums.UserActivityReasonEnum.Organic, null));
            CustomTabsHelper.openUrl(post.cleanPermaLink);
        } else {
            // The video flag tells the full post screen that the inline video was playing when the
            // user tapped.
            Bundle postBundle = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId)
                    .putString("com.garlevio.android.voicestorm.Title", PostRepository.getStreamTitle())
                    .putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", enteredPostView)
                    .putSerializable("com.garlevio.android.voicestorm.ReactionType", reactionType)
                    .putBoolean("BUNDLE_POST_IMAGE_GALLERY", showImageGallery)
                    .build();
            ActivityNavigator.start(requireActivity(), ActivityNavigator.ActivityTarget.ViewPostFull, postBundle);
        }
    }

    public void sharePost(@Nullable DsApiEnums.ProviderReactionTypeEnum react, @Nullable String shareTarget, String postId) {
        // When the Twitter reaction share handles the post, the share screen is not opened.
        if(SharePostTaskFragment.shareReactionToTwitter(getHostActivity(), PostRepository.getPost(postId), react)) {
            return;
        }
        Bundle postBundle = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId)
                .putSerializable("com.garlevio.android.voicestorm.ReactionType", react)
                .putString("BUNDLE_SHARE_TYPE", shareTarget)
                .build();
        // The result comes back to onActivityResult under REQUEST_SHARE_POST, which shows it
        // through SharePostV8Fragment.
        startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.SharePostV8, postBundle, null), REQUEST_SHARE_POST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_SHARE_POST) {
            SharePostV8Fragment.showShareResult(resultCode, data, getFragmentManager());
        } else {
            if(requestCode == REQUEST_FEED_CATEGORY) {
                if(resultCode == Activity.RESULT_OK) {
                    // The chosen category id is turned into a spinner position; setting it lets
                    // onItemSelected load that category.
                    long categoryId = data.getLongExtra("BUNDLE_CATEGORY_ID", 0L);
                    if(categorySpinner != null) {
                        categorySpinner.setSelection(PostRepository.getCategoryPosition(categoryId));
                    }
                }
                // do nothing if result was canceled
            } else if(liveStreamHandler != null && liveStreamHandler.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSearchClosed() {
        // Posted to the root view so the reset runs on a later pass of the main thread, after the
        // search view has finished closing.
        binding.getRoot().post(this::resetToCategoryList);
    }

    private void resetToCategoryList() {
        // Back in category mode, the cached category posts are redrawn and the list jumps to its
        // top.
        listMode = MODE_CATEGORIES;
        refreshPosts(true);
        binding.feedList.scrollToPosition(0);
    }

    public void refreshPosts(boolean initial) {
        // The spinner's container is shown again only while this fragment is active, undoing
        // onInactive.
        if(isActive() && categorySpinner != null) {
            ((View) categorySpinner.getParent()).setVisibility(View.VISIBLE);
        }
        if(isActive() && !isFeedList) {
            requireActivity().setTitle(null);
        }
        postAdapter.setShowHeaders(true);
        postAdapter.setMode(0);
        // Only an initial refresh reloads rows, custom page, showcase and quick links from the
        // repository; otherwise the adapter keeps its rows and just gets headers, mode and
        // messages.
        if(initial) {
            postAdapter.setPosts(PostRepository.getCategoryPosts());
            postAdapter.setCustomPageViewModel(feedViewModel);
            postAdapter.setShowcase(isFeedList ? null : feedViewModel.getCachedModules(showcaseAreaId));
            // Quick links are left out for feed lists and when the repository reports them
            // disabled.
            postAdapter.setQuickLinks(isFeedList || PostRepository.areQuickLinksDisabled() ? null : PostRepository.getQuickLinks());
        }
        if(postAdapter.getPosts().isEmpty()) {
            String empty = getString(com.swkaleidoscope.R.string.feed_empty_multiple);
            postAdapter.showEmptyMessage(empty, false);
        }
        // A single category that is only the default one is shown as no subscriptions, replacing
        // any plain empty-feed message set above.
        if(PostRepository.getCategoryCount() == 1 && PostRepository.hasOnlyDefaultCategory()) {
            postAdapter.showEmptyMessage(getString(com.swkaleidoscope.R.string.empty_subscriptions_label), true);
        }
        showMessage(null, false);
        updateTabBadges();
    }

    private void loadShowcaseSection() {
        // Feed lists never show a showcase; others load it when needed and otherwise draw the
        // cached modules.
        if(isFeedList) {
            postAdapter.setShowcase(null);
        } else {
            if(feedViewModel.needsLoad(showcaseAreaId)) {
                // The load result arrives in onDataLoaded, which calls this method again to draw
                // the cached modules.
                feedViewModel.load(showcaseAreaId);
            } else {
                Map<Long, ModuleData> showcaseData = feedViewModel.getCachedModules(showcaseAreaId);
                // Compared by identity, so the adapter is reset only when the view model holds a
                // different map.
                if(postAdapter.getShowcase() != showcaseData) {
                    postAdapter.setShowcase(feedViewModel.getCachedModules(showcaseAreaId));
                }
            }
        }
    }

    private void updateTabBadges() {
        BadgeManager.getInstance().refresh();
    }

    @CallbackKeep
    private void onSearchResults(String query, DsApiResponse<DsApiSearch> response) {
        // Responses whose query is not the repository's current query, or that arrive after
        // leaving search mode, are dropped: after typing "a" then "ab", the answer for "a" is
        // ignored.
        if(!TextUtils.isEmpty(query) && query.equals(PostRepository.getSearchQuery()) && listMode == MODE_SEARCH) {
            if(ResponseUtils.isSuccess(response)) {
                binding.feedList.scrollToPosition(0);
                PostRepository.setSearchResults(response.result.results);
                // The next page starts right after this one: a first page of 25 results makes the
                // next request use offset 25. Later pages advance by their exact size.
                searchOffset = response.result.results.size();
                // Mode 1 marks search results; quick links and showcase are cleared because they
                // belong to the feed.
                postAdapter.setMode(1);
                postAdapter.setPosts(PostRepository.getSearchResults());
                postAdapter.setQuickLinks(null);
                postAdapter.setShowcase(null);
                onSearchResultsLoaded(response.result.results);
                // The no-results text is shown only when the adapter ends up with no posts.
                String empty = postAdapter.getPosts().isEmpty() ? getString(com.swkaleidoscope.R.string.search_post_no_results) : null;
                showMessage(empty, false);
            } else {
                // The retry callback reruns onSearchStart with the same query, restarting from the
                // first page.
                Callback retry = fragmentCallback("onSearchStart").withArguments(query);
                String message = getString(com.swkaleidoscope.R.string.feed_search_error_default);
                handleApiErrors(true, message, retry, response.error);
            }
        }
    }

    @CallbackKeep
    private void onMoreSearchResults(String query, DsApiResponse<DsApiSearch> response) {
        // Hidden first, so the spinner disappears even when the answer is dropped.
        binding.loadingSpinner.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(query) && query.equals(PostRepository.getSearchQuery()) && listMode == MODE_SEARCH) {
            if(ResponseUtils.isSuccess(response)) {
                if(!response.result.results.isEmpty()) {
                    // The offset grows by the full page even if fewer results are added; from 25,
                    // a page of 25 moves it to 50.
                    searchOffset += response.result.results.size();
                    List<DsApiPost> results = PostRepository.appendSearchResults(response.result.results);
                    if(!results.isEmpty()) {
                        postAdapter.addPosts(results);
                    }
                } else {
                    endOfPosts = true;
                }
            } else {
                Callback retry = fragmentCallback("onSearchStart").withArguments(query);
                String message = getString(com.swkaleidoscope.R.string.feed_search_error_default);
                handleApiErrors(true, message, retry, response.error);
            }
        }
    }

    @Override
    @CallbackKeep
    public void onSearchStart(String query) {
        // Set before the empty check; an empty query then goes to displayFeedForSelectedCategory,
        // which sets category mode again.
        listMode = MODE_SEARCH;
        if(!TextUtils.isEmpty(query)) {
            PostRepository.setSearchQuery(query);
            // The skeleton image is switched off so only the searching message shows.
            setSkeletonImage(0);
            String message = getString(com.swkaleidoscope.R.string.feed_progress_searching, query);
            showMessage(message, true);

            // A new search resets paging, so a list that ended for an earlier query can page
            // again.
            searchOffset = 0;
            endOfPosts = false;
            // First search page of 25 starting at 0; results go to onSearchResults with the query
            // bound in.
            FeedTaskFragment.getInstance(getFragmentManager()).search(query, fragmentCallback("onSearchResults"), searchOffset, 25);
            Analytics.INSTANCE.track(new SearchPosts(query));
        } else {
            displayFeedForSelectedCategory();
        }
    }

    private void loadCategoryPosts(long categoryId) {
        // A new category starts paging again from 0 at the top of the list.
        endOfPosts = false;
        categoryOffset = 0;
        binding.feedList.scrollToPosition(0);

        Callback createCallback = fragmentCallback("onPostsCategory").withArguments(categoryId);
        // First category page of 5; the callback carries the category id so onPostsCategory can
        // check it is still wanted.
        SubscriptionsTaskFragment.getInstance(getFragmentManager()).fetchCategoryPosts(createCallback,
                categoryId, 465, false, categoryOffset, 5);
    }

    @CallbackKeep
    private void onMenuClicked(int menuId, String postId) {
        if(menuId == MENU_VIEW_CATEGORIES) {
            // The categories screen is started with FLAG_ACTIVITY_CLEAR_TOP, and its chosen
            // category comes back under REQUEST_FEED_CATEGORY.
            startActivityForResult(ActivityNavigator.createIntent(getActivity(),
                    ActivityNavigator.ActivityTarget.Categories,
                    BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId).build(), Integer.valueOf(Intent.FLAG_ACTIVITY_CLEAR_TOP)),
                    REQUEST_FEED_CATEGORY);
        } else {
            PostTaskFragment.getOrAddInstance(getParentFragmentManager()).onBottomSheetBuild(menuId, postId);
        }
    }

    @Override
    public void onPostClicked(PostView instance) {
        final DsApiPost post = (DsApiPost) instance.getTag();
        // Rows without a post or post id ignore the tap.
        if(post != null && !TextUtils.isEmpty(post.postId)) {
            if(post.isLiveStream) {
                if(liveStreamHandler != null) {
                    liveStreamHandler.launch(post);
                }
            } else {
                // A permalink that parses as a deep link opens its in-app target; a missing
                // permalink or one the parser does not recognise falls back to the full post
                // screen.
                DeepLink parser = TextUtils.isEmpty(post.cleanPermaLink) ? null : DeepLinkParser.parse(Uri.parse(post.cleanPermaLink));
                if(parser != null) {
                    ActivityNavigator.start(getContext(), parser.getTarget(), parser.getExtras().build());
                } else {
                    // Whether the row's inline video is playing is passed on so the full post
                    // screen knows about it.
                    openPost(instance.mediaView != null && instance.mediaView.isVideoPlaying(), post.postId, null, false);
                }
            }
        }
    }

    @Override
    public void onLiveOrPostClick(View instance) {
        // Only views tagged with a post are handled; live streams go to the launcher and other
        // posts open through CarouselView.
        if(instance != null && instance.getTag() instanceof DsApiPost) {
            DsApiPost post = (DsApiPost) instance.getTag();
            if(post != null && post.isLiveStream) {
                if(liveStreamHandler != null) {
                    liveStreamHandler.launch(post);
                }
            } else {
                CarouselView.openPost(getContext(), post.postId);
            }
        }
    }

    @Override
    public void onQuickLinkClicked(View instance) {
        // Only views tagged with a custom link respond, and the link opens as a quick link type.
        if(instance != null && instance.getTag() instanceof DsApiCustomLink) {
            DsApiCustomLink quickLink = (DsApiCustomLink) instance.getTag();
            QuickLinkView.openLink(getContext(), quickLink, DsApiEnums.CustomLinkTypeEnum.QuickLinks);
        }
    }

    @Override
    public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo documentInfo) {
        // A true result counts as an organic download and is tracked; on false the document is
        // handed to PostTaskFragment to download.
        boolean isDownloadable = DocumentsView.openIfDownloaded(getContext(), documentInfo);
        if(!isDownloadable) {
            PostTaskFragment.getOrAddInstance(getParentFragmentManager()).downloadDocument(documentInfo);
        } else {
            Analytics.INSTANCE.track(new DocumentDownloadTrack(documentInfo.id, DsApiEnums.UserActivityReasonEnum.Organic, null));
        }
    }

    /**
     * Each repository event redraws the post's row, the string naming the kind of change for the
     * adapter.
     */
    @Override
    public void onPostEvent(@NonNull DsApiPost post, int pushType, Object... arg) {
        postAdapter.updatePost(post, "DISCUSSION");
    }

    @Override
    public void onPostBookmarked(@NonNull DsApiPost post) {
        postAdapter.updatePost(post, "BOOKMARK");
    }

    @Override
    public void onLiveStreamStateChanged(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum newState) {
        postAdapter.updatePost(post, "LIVE_STREAM");
    }

    @Override
    public void onPostUnknownAction(@NonNull DsApiPost post) {
        postAdapter.updatePost(post, "UNKNOWN");
    }

    @Override
    public void onQuickPollResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults results) {
        postAdapter.updatePost(post, "QUICK_POLL_RESULTS");
    }

    @Override
    public void onReactionSelected(final View postView, DsApiEnums.ProviderReactionTypeEnum reaction) {
        // The view's tag is the post, and the chosen reaction is shared with no target channel.
        final DsApiPost post = (DsApiPost) postView.getTag();
        sharePost(reaction, null, post.postId);
    }

    @Override
    public void onShareFacebook(ShareView instance) {
        // Each share button keeps its post in selectedPost and names the channel by enum name; the
        // generic share passes no channel.
        selectedPost = (DsApiPost) instance.getTag();
        sharePost(null, DsApiEnums.ChannelTypeEnum.Facebook.name(), selectedPost.postId);
    }

    @Override
    public void onShareTwitter(ShareView instance) {
        selectedPost = (DsApiPost) instance.getTag();
        sharePost(null, DsApiEnums.ChannelTypeEnum.Twitter.name(), selectedPost.postId);
    }

    @Override
    public void onShareLinkedIn(ShareView instance) {
        selectedPost = (DsApiPost) instance.getTag();
        sharePost(null, DsApiEnums.ChannelTypeEnum.LinkedIn.name(), selectedPost.postId);
    }

    @Override
    public void onShareGeneric(ShareView instance) {
        selectedPost = (DsApiPost) instance.getTag();
        sharePost(null, null, selectedPost.postId);
    }

    @Override
    public void onDataLoaded(Map<Long, ModuleData> showcaseData) {
        // The refresh here passes false, unlike the true used by onRefresh, before the cached
        // modules are drawn.
        feedViewModel.refresh(showcaseAreaId, false);
        loadShowcaseSection();
    }

    @Override
    public void onIgnoredUpdate() {
    }

    @Override
    public void onIgnoredEvent() {
    }

    @Override
    public void onLoadMore() {
        // The adapter asks for more rows as the list nears its end; paging rules live in
        // fetchMorePosts.
        fetchMorePosts();
    }

    @Override
    public void onMediaViewEvent(VideoPlayerEventListener player, DsApiEnums.MediaViewEventTypeEnum e) {
        // Media events are tracked only while active. The player is a feed row's, which knows its post.
        if(isActive()) {
            // The cast relies on the player being the adapter's playback listener, which knows the
            // post it plays for.
            VideoPlayerEventListener.trackEvent(e, ((PostFeedAdapter.PostPlaybackListener) player).getData().postId, null, null);
        }
    }

    @Override
    public void onDiscussionLink(DiscussionHeaderView instance) {
        // The link action shares the post with no reaction and no channel, like the generic share.
        selectedPost = (DsApiPost) instance.getTag();
        sharePost(null, null, selectedPost.postId);
    }

    @Override
    public void onDiscussionComments(DiscussionHeaderView instance) {
        DsApiPost post = (DsApiPost) instance.getTag();
        ViewDiscussionsActivity.start(getContext(),
                post.postId, ViewDiscussionsCommentFragment.class.getName());
    }

    @Override
    public void onDiscussionLike(DiscussionHeaderView instance) {
        DsApiPost post = (DsApiPost) instance.getTag();
        // The like control is disabled before the job is queued, and nothing in this method
        // enables it again.
        instance.setEnabledForLike(false);
        // The new like state is the opposite of the repository's copy of the post, not of the
        // tag's copy.
        boolean isLike = !PostRepository.getPost(post.postId).isLikedByUser;
        // The job reports back to onTaskResult under LIKE_REQUEST and is tagged with FRAGMENT_TAG,
        // which onStop uses to cancel tasks.
        VoiceStormApp.getInstance().getAppComponent()
                .addJob(new PostLikeJob(getContext(), LIKE_REQUEST,
                        post.postId, isLike, FRAGMENT_TAG));
    }

    @Override
    public void onDiscussionCommentClicked(DiscussionHeaderView instance, @Nullable String commentId) {
        DsApiPost post = (DsApiPost) instance.getTag();
        ViewDiscussionsActivity.start(getContext(),
                post.postId, commentId);
    }

    @Override
    public void onPollImageClicked(PollOptionGroupView view, long questionId, int startPage) {
        // Without a host activity there is no screen width for sizing the images, so the click is
        // ignored.
        if(getHostActivity() == null) {
            return;
        }
        ImageQuickPollViewModel imageQuickPollViewModel = view.getImageQuickPollViewModel();
        if(imageQuickPollViewModel == null) {
            return;
        }
        // Images are sized for the current screen width and the pager opens on the tapped page.
        ImagePager.Companion.show(getParentFragmentManager(), imageQuickPollViewModel.getImages(getHostActivity().getScreenWidth()), startPage);
    }

    @Override
    public void onPostMenuClicked(PostView view, DsApiPost post) {
        showPostCategories(post);
    }

    @Override
    public void onSelectTextTrack(@NonNull VideoPlayer player) {
        FragmentManager parentFragmentManager = getParentFragmentManager();
        Locale locale = LocaleUtils.getLocale();
        // The dialog gets the app's locale, or the device default when LocaleUtils returns none.
        SelectTextTrackDialog.show(parentFragmentManager, player, locale == null ? Locale.getDefault() : locale);
    }

    private DsApiCategory findCategory(long categoryId) {
        // Ids below 1 mean no category, so they return null without scanning the list.
        if(categoryId < 1) {
            return null;
        }
        List<DsApiCategory> categories = PostRepository.getSubscribedCategories();
        if(categories != null) {
            for(DsApiCategory category : categories) {
                if(category.id == categoryId) {
                    return category;
                }
            }
        }
        return null;
    }

    private boolean bindCategoryHeaderById() {
        // No header is bound for ids below 1, and false is returned; otherwise true means the
        // header is bound now or once the fetch returns.
        if(categoryId < 1) {
            return false;
        }

        DsApiCategory category = findCategory(categoryId);
        if(category != null) {
            bindCategoryHeader(category);
        } else {
            // A category missing from the subscribed list is fetched, and both outcomes still bind
            // a header.
            categoryViewModel.fetchCategory(categoryId, this::onCategoryFound,
                    this::onCategoryNotFound);
        }
        return true;
    }

    private Unit onCategoryFound(DsApiCategory category) {
        bindCategoryHeader(category);
        return null;
    }

    private Unit onCategoryNotFound(DsApiError error) {
        // A failed lookup still replaces the header, one with its subscription button hidden.
        bindCategoryHeader(null);
        return null;
    }

    /** A new header in the bottom container, in place of the one shown before. */
    private CategoryHeaderBinding replaceCategoryHeader() {
        if(categoryHeader != null) {
            binding.bottomContainer.removeView(categoryHeader.getRoot());
        }
        // Inflating with attach set to true adds the new header to bottomContainer and the binding
        // is kept for the next replacement.
        categoryHeader = CategoryHeaderBinding.inflate(LayoutInflater.from(getContext()), binding.bottomContainer, true);
        return categoryHeader;
    }

    private void bindCategoryHeader(@Nullable DsApiCategory category) {
        final CategoryHeaderBinding binding = replaceCategoryHeader();
        // With no category only the subscription button is hidden; title and badge keep their
        // layout defaults.
        if(category == null) {
            binding.subscriptionButton.setVisibility(View.GONE);
            return;
        }
        binding.featuredBadge.setVisibility(showFeaturedBadge ? View.VISIBLE : View.GONE);
        // Forced and hidden categories cannot be unsubscribed from here, so they show no button.
        binding.subscriptionButton.setVisibility((category.isForced || category.isHidden) ? View.GONE : View.VISIBLE);
        binding.title.setText(activityTitle != null ? activityTitle : category.name);

        binding.subscriptionButton.setIsSubscribed(category.isSubscribed);
        // Button clicks go to onClick under category_subscription_button.
        binding.subscriptionButton.setOnClickListener(this);
    }

    @Override
    public void onPositiveButtonClick() {
        // The popup's positive button opens the bookmarks screen.
        openBookmarks(null);
    }

    @Override
    public void onNegativeButtonClick() {

    }

    @Override
    public void onClick(View v) {
        // The tag is read as a post for every click, but only the bookmark and post menu cases use
        // it.
        DsApiPost post = (DsApiPost) v.getTag();
        switch(v.getId()) {
            case com.swkaleidoscope.R.id.bookmark_post:
                toggleBookmark(SessionManager.getInstance().getCurrentUser(), post);
                // The save tip popup follows the bookmark request, with this fragment as its
                // listener.
                if(PackageInfoUtils.shouldShowTip(getContext(), "popup_id_save_post")) {
                    PopupDialogFragment popupDialogFragment = PopupDialogFragment.newInstance(getString(com.swkaleidoscope.R.string.popup_title), getString(com.swkaleidoscope.R.string.popup_message), com.swkaleidoscope.R.drawable.save_post_popup);
                    popupDialogFragment.setPositiveText(getString(com.swkaleidoscope.R.string.popup_positive_button));
                    popupDialogFragment.setNegativeText(getString(com.swkaleidoscope.R.string.popup_negative_button));
                    popupDialogFragment.setCancelable(true);
                    popupDialogFragment.setListener(this);
                    popupDialogFragment.show(getFragmentManager(), PopupDialogFragment.TAG);
                }
                break;
            case com.swkaleidoscope.R.id.category_subscription_button:
                final SubscriptionButton button = (SubscriptionButton) v;
                // Unsubscribing asks for confirmation first; subscribing runs at once, and in both
                // cases the button flips as soon as the request is started, not when it finishes.
                if(button.isSubscribed()) {
                    new AlertDialogBuilder(getContext())
                            .setTitle(com.swkaleidoscope.R.string.unsubscribe_alert_title)
                            .setMessage(com.swkaleidoscope.R.string.unsubscribe_alert_message)
                            .setPositiveButton(com.swkaleidoscope.R.string.unsubscribe_alert_positive_button, (dialog, which) ->
                                    onUnsubscribeConfirmed(button, dialog, which))
                            .setNegativeButton(com.swkaleidoscope.R.string.cancel, FeedFragment::onUnsubscribeCancelled)
                            .create()
                            .show();
                } else {
                    reloadCategories();
                    button.toggle();
                }
                break;
            case com.swkaleidoscope.R.id.manage_subscription_button:
                ActivityNavigator.start(getActivity(),
                        ActivityNavigator.ActivityTarget.ManageFeedActivity, null);
                break;
            case com.swkaleidoscope.R.id.menu_post:
                showPostCategories(post);
                break;
        }
    }

    private void onUnsubscribeConfirmed(SubscriptionButton button, DialogInterface dialog, int which) {
        // Confirming starts the unsubscribe request and flips the button to not subscribed.
        loadSubscriptionCategories();
        button.toggle();
    }

    private static void onUnsubscribeCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private boolean reloadCategories() {
        // Subscribes through the view model; applyCategories stores the returned categories and
        // marks them changed.
        return postListViewModel.subscribeToCategory(FeedFragment::applyCategories, this::onReloadError);
    }

    private boolean loadSubscriptionCategories() {
        // Unsubscribes through the view model; the result handling matches applyCategories.
        return postListViewModel.unsubscribeFromCategory(FeedFragment::onSubscriptionsLoaded, this::onSubscriptionsError);
    }

    private static Unit onSubscriptionsLoaded(DsApiCategories dsApiCategories) {
        PostRepository.setSubscribedCategories(dsApiCategories.categories, dsApiCategories.landingPageDefaultCategory);
        // Marking categories changed tells the repository that the stored subscription list was
        // updated.
        PostRepository.setCategoriesChanged(true);
        return null;
    }

    private Unit onSubscriptionsError(DsApiError dsApiError) {
        handleApiErrors(false, null, null, dsApiError);
        return null;
    }

    private Unit onReloadError(DsApiError dsApiError) {
        handleApiErrors(false, null, null, dsApiError);
        return null;
    }

    private static Unit applyCategories(DsApiCategories dsApiCategories) {
        PostRepository.setSubscribedCategories(dsApiCategories.categories, dsApiCategories.landingPageDefaultCategory);
        // Same as onSubscriptionsLoaded, used for the subscribe direction.
        PostRepository.setCategoriesChanged(true);
        return null;
    }

    private void toggleBookmark(@NonNull DsApiUser user, DsApiPost post) {
        // The post is bound into the callback so onBookmarkPost sees the post as it was before the
        // request.
        final Callback callback = fragmentCallback("onBookmarkPost").withArguments(post);
        // An already bookmarked post has its bookmark removed; otherwise one is set, both for the
        // current user's id.
        if(post.isBookmarkedByUser) {
            PostTaskFragment.getOrAddInstance(getParentFragmentManager()).removeBookmark(callback, user.id, post.postId);
        } else {
            PostTaskFragment.getOrAddInstance(getParentFragmentManager()).setBookmark(callback, user.id, post.postId);
        }
    }

    @CallbackKeep
    private void onBookmarkPost(final DsApiPost post, DsApiError error) {
        // The captured post still holds the old flag, so messages and the new state come from its
        // negation: a post not bookmarked gives the added text and a new state of true.
        String toastText = !post.isBookmarkedByUser ? getResources().getString(com.swkaleidoscope.R.string.feed_bookmark_post_add_bookmark) : getResources().getString(com.swkaleidoscope.R.string.feed_bookmark_post_remove_bookmark);
        if(error == null) {
            boolean newState = !post.isBookmarkedByUser;
            // The snackbar's action opens the bookmarks screen, and the repository is updated only
            // when there was no error.
            Snackbar.make(getView(), toastText, Snackbar.LENGTH_LONG).setAction(com.swkaleidoscope.R.string.feed_bookmark_post_view_items, this::openBookmarks).show();
            PostRepository.setBookmarked(post.postId, newState);
        }
    }

    private void openBookmarks(View view) {
        ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.Bookmark);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting this fragment's own tab scrolls the feed back to the top; other tabs are
        // ignored.
        if(NavigationActivity.isFragmentOfTab(tab, this)) {
            binding.feedList.scrollToPosition(0);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position one past the last category is the manage entry: the spinner is put back on
        // the current category and the manage screen opens, but only when the repository allows
        // managing subscriptions.
        if(position == spinnerCategories.size()) {
            if(PostRepository.canManageSubscriptions()) {
                categorySpinner.setSelection(PostRepository.getSelectedCategoryPosition());
                ActivityNavigator.start(requireActivity(),
                        ActivityNavigator.ActivityTarget.ManageFeedActivity, null);

                categorySpinner.setContentDescription(getString(com.swkaleidoscope.R.string.manage_subscription) + ", Selected");
            }
        } else {
            // The feed reloads when the selection changes or the cached category posts are stale;
            // otherwise the cached posts are redrawn.
            if(PostRepository.setSelectedCategoryId(id) || PostRepository.isCategoryPostsStale()) {
                String loadingMessage = getString(com.swkaleidoscope.R.string.feed_progress_loading_feed, PostRepository.getSelectedCategoryName());
                reloadPostsForCategory(loadingMessage, true);
            } else {
                refreshPosts(true);
            }
            // The content description names the chosen category for accessibility services.
            categorySpinner.setContentDescription(getString(com.swkaleidoscope.R.string.feed_stream_selector_description)
                + ", " + spinnerCategories.get(position).name + ", Selected");
        }
        if(shouldShowOverlayTips()) {
            Intent intent = new Intent(getContext(), OverlayTipsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the stream name resets posts, cache and adapter only when the repository
        // reports a change.
        if(PostRepository.setStreamRefName(null)) {
            PostRepository.clearPosts();
            FeedCache.INSTANCE.clear();
            // The adapter is emptied and told to redraw so no rows of the old stream stay on
            // screen.
            postAdapter.setPosts(Collections.emptyList());
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDocumentDownload(DocumentsView documentsView) {
        DsApiPost post = (DsApiPost) documentsView.getTag();
        // The post's tag opens the full post, without gallery or reaction, from the documents
        // view.
        openPost(false, post.postId, null, false);
    }

    @Override
    public void onResponseReceived(DsApiResponse response) {
    }

    @Override
    public void showPageDialog(Map<String, String> resultDialogInfo, int requestCode) {
        // The dialog is built from the custom page result and shown at once with the given request
        // code.
        CustomPageFragment.createResultDialog(getContext(), resultDialogInfo, requestCode).show();
    }

    @Override
    public void onNotificationSettingsLoaded(Map<String, String> settings, int requestId) {
    }

    @Override
    public void onNotificationUpdated(DsApiUserNotification notification, int requestId, Bundle extras) {
    }
}
