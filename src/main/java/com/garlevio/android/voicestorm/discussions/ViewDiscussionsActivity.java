/*
 * Shows a post's likes, comments and shares as up to three tabs above a swipeable pager, and each
 * tab is backed by its own fragment. The post comes from the PostRepository cache. If it is not
 * cached, PostTaskFragment loads it behind a progress overlay, and tabs are built only once the
 * post is known. Tab selection and page swipes drive each other: selecting a tab moves the pager
 * and bolds its label, and a page change selects the matching tab. After the tabs are built, the
 * activity observes the post so the count labels follow updates, and it stops observing in
 * onDestroy.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressBarFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;

import api.ResponseUtils;
import views.TabTextBuilder;
import util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class ViewDiscussionsActivity extends HelperActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, PostRepository.BroadcastListener {

  /**
   * Position of the most recently selected tab, recorded by onTabSelected.
   */
  int selectedTabIndex;

  /**
   * Pairs a pager fragment with its custom tab label view; position is the tab's index in tabs
   * when it was created, and the default selection in setupTabs uses it.
   */
  private class DiscussionTab {
    Fragment fragment;
    TextView label;
    int position;

    DiscussionTab(Fragment fragment, CharSequence label, int position) {
      this.fragment = fragment;
      this.position = position;

      this.label = new TabTextBuilder(getThemedContext())
          .setText(label)
          .setTextSize(14)
          .build();
      this.label.setGravity(Gravity.CENTER);
      this.label.setTextColor(Color.BLACK);
    }

    /**
     * Bolding uses the paint's fake-bold flag, so the label keeps its typeface while it is
     * selected.
     */
    void setSelectedBold(boolean selected) {
      this.label.getPaint().setFakeBoldText(selected);
    }
  }

  /**
   * Pages are read straight from tabs, so notifyDataSetChanged must follow any change to that
   * list; setupTabs does this once after filling it.
   */
  private class DiscussionsPagerAdapter extends FragmentPagerAdapter {
    DiscussionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

     @Override public int getCount() {
      return tabs.size();
    }

    @Override public Fragment getItem(int position) {
      return tabs.get(position).fragment;
    }
  }

  /**
   * Finds the tab whose fragment class name equals the BUNDLE_NAVIGATE_TO_FRAG extra, selects it
   * and returns its index. It returns -1 when the extra is null or empty or no class matches. For
   * example, with likes disabled and comments enabled, a value naming DiscussionsShareFragment
   * gives 1.
   */
  private int selectTabFromIntent(Intent intent) {
    String fragName = intent.getStringExtra("BUNDLE_NAVIGATE_TO_FRAG");
    if (!TextUtils.isEmpty(fragName)) {
      for (int i = 0; i < this.tabs.size(); i++) {
        if (this.tabs.get(i).fragment.getClass().getName().equals(fragName)) {
          selectTab(i);
          return i;
        }
      }
    }
    return -1;
  }

  private CharSequence getCountText(@PluralsRes int stringId, int count) {
    // The quantity still picks the plural form, but counts below 1 are formatted with an empty
    // string instead of the number; count 3 formats with 3, and count 0 formats with "".
    return getResources().getQuantityString(stringId, count, count < 1 ? "" : count);
  }

  /**
   * Leaves the like permission unset, which is stored as false.
   */
  public static void start(Context context, String postId, @Nullable String navigateToFrag) {
    start(context, postId, navigateToFrag, null);
  }

  public static void start(Context context, String postId, @Nullable String navigateToFrag, @Nullable Boolean doesAllowLikePost) {
    // A null doesAllowLikePost becomes false through Boolean.TRUE.equals, so the DoLikePost extra
    // is always a plain boolean.
    Bundle args = BundleBuilder.create()
        .putString("com.garlevio.android.voicestorm.PostId", postId)
        .putString("BUNDLE_NAVIGATE_TO_FRAG", navigateToFrag)
        .putBoolean("com.garlevio.android.voicestorm.DoLikePost", Boolean.TRUE.equals(doesAllowLikePost))
        .build();
    ActivityNavigator.start(context, ActivityNavigator.ActivityTarget.ViewDiscussions, args);
  }

  TabLayout tabLayout4;
  ViewPager viewPager;

  String postId;

  /**
   * Tabs in display order; an index here equals both the TabLayout position and the pager page.
   */
  List<DiscussionTab> tabs;

  /**
   * Each of these stays null when the post does not enable that section, and the code below checks
   * for that before using them.
   */
  DiscussionTab likesTab;
  DiscussionTab commentsTab;
  DiscussionTab sharesTab;

  DiscussionsPagerAdapter pagerAdapter;

  DsApiPost post;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the lifecycle helper asks to abort, none of the setup below runs.
    if (getLifecycleHelper().shouldAbort()) {
      return;
    }
    overridePendingTransition(R.anim.slide_up_enter, R.anim.still_exit);
    tabs = new ArrayList<>(2);
    setNavigationIcon(R.drawable.ic_cross, R.string.close_image_description);
    setContentVisibility(View.VISIBLE);
    tabLayout4 = getTabLayout();
    // The pager is built in code and given a fixed id, because FragmentPagerAdapter uses its
    // container's id to tag and later find its page fragments.
    viewPager = new ViewPager(getThemedContext());
    viewPager.setId(R.id.view_discussion_viewpager);
    ((ViewGroup) findViewById(R.id.container)).addView(viewPager);
    pagerAdapter = new DiscussionsPagerAdapter(getSupportFragmentManager());
    viewPager.addOnPageChangeListener(this);
    // The adapter starts with an empty list; pages appear only after setupTabs fills tabs and
    // notifies the adapter.
    viewPager.setAdapter(pagerAdapter);
    refreshToolbarTint();
    postId = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
    // A cached post lets the tabs be built at once; otherwise fetchPost loads the post and
    // onLoadPost builds the tabs.
    post = PostRepository.getPost(postId);
    if (post != null) {
      handleLikeExtra();

    }
    else {
      fetchPost();

    }
  }

  @Override protected void onDestroy() {
    // The observer is registered only in setupTabs, so the hasObserver check covers a destroy that
    // happens before the tabs were ever built.
    if (post != null && PostRepository.getPostObservable(post.postId).hasObserver(this)) {
      PostRepository.getPostObservable(post.postId).unregisterObserver(this);
    }
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    super.onDestroy();
  }

  @Override protected int getTitleResource() {
    return -1;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shows a loading overlay, then asks the PostTaskFragment from the fragment manager to load the
   * post; the result is routed back to onLoadPost by its method name.
   */
  @CallbackKeep private void fetchPost() {
    showProgress(getString(R.string.view_post_detail_loading_post), true);
    PostTaskFragment.getOrAddInstance(getSupportFragmentManager()).loadPost(postId, createCallback("onLoadPost"));
  }

  /**
   * On success, the returned posts are cached and the post is read back from the repository by id
   * before the tabs are built. On failure, handleApiErrors gets the first chance and can retry
   * through fetchPost; if it does not handle the error, a fixed error message is shown.
   */
  @CallbackKeep private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> postIds) {
    showProgress(null, false);
    if (ResponseUtils.isSuccess(response)) {
      PostRepository.cachePosts(response.result.posts);
      post = PostRepository.getPost(postId);
      handleLikeExtra();
    }
    else {
      if (!handleApiErrors(true, getString(R.string.post_load_error_default), createCallback("fetchPost"), response.error)) {
        // A non-empty message with show false makes showProgress add a message overlay rather than
        // remove the current one.
        showProgress(ErrorMessages.getErrorMessage(getThemedContext(), R.string.post_load_error_default, response.error), false);
      }
    }
  }

  /**
   * The OpenDiscussionCommentLike extra acts once: it is removed from the intent before the
   * comment-likes screen is opened, so a later call will not open that screen again. Tabs are
   * built either way.
   */
  private void handleLikeExtra() {
    boolean shouldLike = getIntent().getBooleanExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentLike", false);
    if (shouldLike) {
      getIntent().removeExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentLike");
      ViewDiscussionCommentLikesActivity.launchFromIntent(this, getIntent());
    }
    setupTabs();
  }

  /**
   * An empty message with show false removes the overlay if one exists; any other combination adds
   * a new ProgressBarFragment and passes it !show. For example, (null, false) removes the overlay,
   * (text, true) adds a loading overlay, and (text, false) adds a message-only one.
   */
  private void showProgress(String message, boolean show) {
    if (TextUtils.isEmpty(message) && !show) {
      ProgressBarFragment progressBarFragment = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag(ProgressBarFragment.FRAGMENT_TAG);
      if (progressBarFragment != null) {
        getSupportFragmentManager().beginTransaction().remove(progressBarFragment).commit();
      }
    }
    else {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, ProgressBarFragment.newInstanceWithMessage(message, !show), ProgressBarFragment.FRAGMENT_TAG)
          .commit();
    }
  }

  /**
   * Adds a tab for each enabled section in the fixed order likes, comments, shares, and comments
   * also need internalDiscussionsEnabled. Each tab's position is the list size before it is added,
   * so with likes disabled, comments get 0 and shares get 1.
   */
  private void setupTabs() {
    if (PostUtils.isLikesEnabled(post)) {
      // Statistics counts are long and are cast to int for the plural lookup.
      likesTab = new DiscussionTab(ViewDiscussionsLikeFragment.newInstance(getIntent().getExtras()), getCountText(R.plurals.internal_discussions_likes_count, (int) post.statistics.likeCount), tabs.size());
      tabs.add(likesTab);
    }

    if (post.internalDiscussionsEnabled && PostUtils.isCommentingEnabled(post)) {
      commentsTab = new DiscussionTab(ViewDiscussionsCommentFragment.newInstance(getIntent().getExtras()), getCountText(R.plurals.internal_discussions_comments_count, (int) post.statistics.commentCount), tabs.size());
      tabs.add(commentsTab);
    }

    if (PostUtils.isSharesEnabled(post)) {
      sharesTab = new DiscussionTab(DiscussionsShareFragment.newInstance(getIntent().getExtras()), getCountText(R.plurals.post_view_shares_count, (int) post.statistics.shareCount), tabs.size());
      tabs.add(sharesTab);
    }

    for (int i = 0; i < tabs.size(); i++) {
      tabLayout4.addTab(tabLayout4.newTab().setCustomView(tabs.get(i).label));
      // The tab view is taken from the TabLayout's first child by index i, so tabs must be added
      // in the same order as the list.
      ViewGroup tabView = (ViewGroup) ((ViewGroup) tabLayout4.getChildAt(0)).getChildAt(i);
      tabView.setBackground(ContextCompat.getDrawable(getThemedContext(), R.drawable.bg_tab_discussion));
    }
    pagerAdapter.notifyDataSetChanged();
    tabLayout4.setVisibility(View.VISIBLE);
    tabLayout4.addOnTabSelectedListener(this);
    tabLayout4.setSelectedTabIndicatorColor(VoiceStormApp.getAccentColor());
    tabLayout4.setBackgroundColor(ContextCompat.getColor(getThemedContext(), R.color.white));

    // With no tab requested by the intent, comments are chosen when there are any comments or no
    // likes tab exists, falling back to shares; otherwise likes are chosen. For example, 0
    // comments with a likes tab selects likes, while 5 comments selects comments if that tab
    // exists.
    int intentTabIndex = selectTabFromIntent(getIntent());

    if (intentTabIndex > -1) {
      selectTab(intentTabIndex);
    }
    else if (post.statistics.commentCount > 0L || likesTab == null) {
      if (commentsTab != null) {
        selectTab(commentsTab.position);
      }
      else if (sharesTab != null) {
        selectTab(sharesTab.position);
      }
    }
    else if (likesTab != null) {
      selectTab(likesTab.position);
    }

    // Registered only after the post is known; onDestroy removes it.
    PostRepository.getPostObservable(post.postId).registerObserver(this);
  }

  private void selectTab(int position) {
    // Positions out of range, including the -1 returned by selectTabFromIntent, are ignored.
    if (tabLayout4.getTabCount() > position && position > -1) {
      tabLayout4.getTabAt(position).select();
    }
  }

  @Override public void onTabUnselected(TabLayout.Tab tab) {
    // Tab positions match indices in tabs, so the label can be looked up directly.
    tabs.get(tab.getPosition()).setSelectedBold(false);
  }

  @Override public void onTabSelected(TabLayout.Tab tab) {
    selectedTabIndex = tab.getPosition();
    // The pager and the tab strip select each other (see onPageSelected), so both paths must keep
    // the same index.
    viewPager.setCurrentItem(selectedTabIndex);
    tabs.get(selectedTabIndex).setSelectedBold(true);
  }

  @Override public void onTabReselected(TabLayout.Tab tab) {
    onTabSelected(tab);
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // Keeps the tab strip in step when the user swipes between pages.
    tabLayout4.getTabAt(position).select();
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults results) {

  }

  @Override public void onLiveStreamStateChanged(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {

  }

  @Override public void onPostLoaded(@NonNull DsApiPost post, int requestCode, Object... extras) {

  }

  @Override public void onPostDeleted(@NonNull DsApiPost post) {

  }

  // updateType: 0 = likes, 1 = shares, 2 = comments
  @Override public void onPostUpdated(@NonNull DsApiPost post, int updateType, Object... args) {
    // Each known type stores the new post and updates only its own label, skipping tabs that were
    // not created. Any other updateType is ignored and leaves the stored post unchanged.
    switch (updateType) {
      case 0:
        this.post = post;
        if (likesTab != null) {
          likesTab.label.setText(getCountText(R.plurals.internal_discussions_likes_count, (int) post.statistics.likeCount));
        }
        break;

      case 1:
        this.post = post;
        if (sharesTab != null) {
          sharesTab.label.setText(getCountText(R.plurals.post_view_shares_count, (int) post.statistics.shareCount));
        }
        break;

      case 2:
        this.post = post;
        if (commentsTab != null) {
          commentsTab.label.setText(getCountText(R.plurals.internal_discussions_comments_count, (int) post.statistics.commentCount));
        }
        break;
    }
  }

  @Override public void onRefreshRequested() {

  }

  @Override public void onResponse(DsApiResponse response, int uriResource, Object additionalData) {

  }
}
