/*
 * Shows a post's comment thread inside a discussions tab, with a comment bar under it when
 * commenting is enabled. onCreate reads the post id from the arguments, plus an optional comment
 * to highlight. onCreateView wires the DiscussionCommentsViewController, starts the first fetch
 * and registers as a comments observer, and onDestroyView unregisters it. Loading more comments is
 * guarded by a flag that is set when a fetch starts and cleared when the post is refreshed. When
 * the tab becomes active, a pending highlight opens the keyboard on the comment bar after an
 * animation delay.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.analytics.DiscussionViewed;
import com.garlevio.android.voicestorm.customviews.DiscussionCommentsViewController;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

import tracking.Analytics;

public class ViewDiscussionsCommentFragment extends ProgressFragment implements PostRepository.CommentObserver, ListAdapterBase.LoadCallbacks {

  static {
    new StringBuilder().append(ViewDiscussionsCommentFragment.class.getName()).append(".FRAGMENT_TAG");
  }

  RelativeLayout parentLayout;
  String postId;
  CommentBarFragment commentBarFragment;
  DiscussionCommentsViewController commentsViewController;
  private View commentBarContainer;
  public DsApiDiscussionComment commentToHighlight;
  boolean highlightPending;

  /**
   * Tapping the layout around the list sets the comment bar to mode 0, when a bar exists.
   */
  private void onParentClicked(View v) {
    if (commentBarFragment != null) {
      commentBarFragment.setMode(0);
    }
  }

  /**
   * onActive schedules this only when commentBarFragment exists; the keyboard step is skipped when
   * no host activity is available.
   */
  private void showCommentKeyboard() {
    commentBarFragment.focusEditor();
    if (getHostActivity() != null) {
      getHostActivity().showKeyboard(null);
    }
  }

  /**
   * The bundle is used as the arguments directly; the activity passes its intent extras, so the
   * post id and highlight keys come from there.
   */
  public static ViewDiscussionsCommentFragment newInstance(Bundle postBundle) {
    ViewDiscussionsCommentFragment fragment = new ViewDiscussionsCommentFragment();
    fragment.setArguments(postBundle);
    return fragment;
  }

  /**
   * When the bar is visible, the list's bottom margin is the bar height plus the container's top
   * and bottom padding, so the last comment is not hidden under the bar. For example, a 48px bar
   * with 8px padding on each side gives 64px; a hidden bar gives 0. commentBarContainer must be
   * assigned before this runs.
   */
  private void setCommentBarVisibility(int visibility) {
    commentBarContainer.setVisibility(visibility);
    if (commentsViewController == null) {
      return;
    }
    RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) commentsViewController.getLayoutParams();
    if (listParams == null) {
      listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    if (visibility != View.VISIBLE) {
      listParams.bottomMargin = 0;
    }
    else {
      // Missing layout params are replaced above with full width and wrapped height before the
      // margin is set.
      listParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bar_bottom_action_comment) + commentBarContainer.getPaddingTop() + commentBarContainer.getPaddingBottom();
    }
    commentsViewController.setLayoutParams(listParams);
  }

  /**
   * Set by onLoadStarted and cleared by onPostRefreshed; while set, onLoadMore does nothing.
   */
  private boolean loading;

  @Override public void onLoadMore() {
    if (loading) {
      return;
    }
    // Marks loading before asking the controller for the next page, so repeated scroll callbacks
    // do not start a second fetch.
    onLoadStarted();
    commentsViewController.fetchMoreDiscussionComments();
  }

  @Override protected void onInactive() {
    super.onInactive();
    // Hides the keyboard when the user leaves this tab.
    getHostActivity().hideKeyboard(null);
  }

  @Override protected void onActive() {
    super.onActive();
    Analytics.INSTANCE.track(new DiscussionViewed(postId, DsApiEnums.UserActivityReasonEnum.Organic, null));
    // highlightPending starts false in onCreate and is only OR-ed here, so once true it stays true.
    highlightPending |= commentsViewController.getAdapter().needsCommentFocus();
    if (highlightPending && commentBarFragment != null) {
      // Delayed by the animation time so the keyboard opens after the tab transition has finished.
      commentBarContainer.postDelayed(this::showCommentKeyboard, getResources().getInteger(R.integer.anim_time));
    }
  }

  @Override public void onCommentsUpdated() {
  }

  @Override public void onCommentPosted() {
  }

  @Override public void onCommentDeleted() {
  }

  @Override public void onPostRefreshed() {
      loading = false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArgs();
    postId = args.getString("com.garlevio.android.voicestorm.PostId");
    highlightPending = false;
    // A highlight is made when the comment id is present. The parent id falls back to 0 when
    // missing.
    if (args.containsKey("com.garlevio.android.voicestorm.NotificationForCommentId")) {
      commentToHighlight = new DsApiDiscussionComment();
      commentToHighlight.commentId = args.getLong("com.garlevio.android.voicestorm.NotificationForCommentId");
      commentToHighlight.parentCommentId = args.getLong("com.garlevio.android.voicestorm.ParentCommentId", 0L);
    }
    ActivityNavigator.processArguments(args);
    enableOptionsMenu();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setContentLayout(R.layout.fragment_view_discussion_comment);
    // Pull-to-refresh is turned off for this list.
    swipeRefreshLayout.setEnabled(false);
    DsApiPost post = PostRepository.getPost(postId);
    showMessage(null, false);
    commentsViewController = (DiscussionCommentsViewController) findViewInRoot(R.id.post_internal_discussion_comments);
    commentsViewController.setupChildViews(getHostActivity());
    // The discussion must be set before the first fetch; load callbacks and the highlight target
    // are attached right after it.
    commentsViewController.setDiscussion(postId, 0L);
    commentsViewController.fetchDiscussionComments();
    commentsViewController.getAdapter().setLoadCallbacks(this);
    commentsViewController.setCommentToHighlight(commentToHighlight);
    // The container must be found before setCommentBarVisibility, which reads its padding.
    commentBarContainer = findViewInRoot(R.id.comment_bar_container);
    if (PostUtils.isCommentingEnabled(post)) {
      setCommentBarVisibility(View.VISIBLE);
      commentBarFragment = CommentBarFragment.newInstance(postId, 0L);
      getFragmentManager().beginTransaction()
          .add(R.id.comment_bar_container, commentBarFragment, CommentBarFragment.fragmentTag)
          .commit();
    }
    else {
      setCommentBarVisibility(View.GONE);
    }

    parentLayout = (RelativeLayout) findViewInRoot(R.id.view_discussion_comment_parent);
    parentLayout.setOnClickListener(this::onParentClicked);
    // Unregistered in onDestroyView, so each created view holds one registration.
    PostRepository.getCommentsObservable(postId).registerObserver(this);
    return getRootView();
  }

  @Override public void onDestroyView() {
    PostRepository.getCommentsObservable(postId).unregisterIfRegistered(this);
    super.onDestroyView();
  }

  public void onLoadStarted() {
    loading = true;
  }
}
