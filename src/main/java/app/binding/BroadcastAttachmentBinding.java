/*
 * Binds a broadcast attachment layout whose root is a LinearLayout to typed references of its
 * child views. bind looks up each required child by resource id in a fixed order and passes them
 * all to the private constructor, which keeps most of them as public final fields. The search runs
 * inside a labelled block, so the first lookup that returns null ends it. The id of that missing
 * view, still held in id, is turned into a resource name for the thrown NullPointerException.
 * getRoot returns the same LinearLayout that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevio.android.voicestorm.customviews.AuthorView;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.SocialReactionsView;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Instances come only from bind, so every public field is non-null once a binding exists.
 */
public final class BroadcastAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final DsTextView broadcastAttachmentExtraInfo;

  @NonNull
  public final View broadcastAttachmentLine;

  @NonNull
  public final DsTextView broadcastAttachmentLiveStreamBadge;

  @NonNull
  public final MediaView broadcastAttachmentMedia;

  @NonNull
  public final DsTextView broadcastAttachmentStreamStatus;

  @NonNull
  public final DsTextView broadcastAttachmentTitle;

  @NonNull
  public final DsButton broadcastViewWatchLiveButton;

  @NonNull
  public final LinearLayout livestreamScheduledDate;

  @NonNull
  public final DsTextView livestreamScheduledDay;

  @NonNull
  public final DsTextView livestreamScheduledMonth;

  @NonNull
  public final DsTextView postPublishDate;

  /**
   * The author view, the second line view and the social reactions view are passed in but are not
   * kept as fields, so callers cannot reach them through this binding.
   */
  private BroadcastAttachmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout attachmentLayout,
      @NonNull AuthorView authorView, @NonNull DsTextView broadcastAttachmentExtraInfo,
      @NonNull View broadcastAttachmentLine, @NonNull View broadcastAttachmentLine2,
      @NonNull DsTextView broadcastAttachmentLiveStreamBadge, @NonNull MediaView broadcastAttachmentMedia,
      @NonNull DsTextView broadcastAttachmentStreamStatus, @NonNull DsTextView broadcastAttachmentTitle,
      @NonNull DsButton broadcastViewWatchLiveButton, @NonNull LinearLayout livestreamScheduledDate,
      @NonNull DsTextView livestreamScheduledDay, @NonNull DsTextView livestreamScheduledMonth,
      @NonNull DsTextView postPublishDate, @NonNull SocialReactionsView socialReactionsView) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.broadcastAttachmentExtraInfo = broadcastAttachmentExtraInfo;
    this.broadcastAttachmentLine = broadcastAttachmentLine;
    this.broadcastAttachmentLiveStreamBadge = broadcastAttachmentLiveStreamBadge;
    this.broadcastAttachmentMedia = broadcastAttachmentMedia;
    this.broadcastAttachmentStreamStatus = broadcastAttachmentStreamStatus;
    this.broadcastAttachmentTitle = broadcastAttachmentTitle;
    this.broadcastViewWatchLiveButton = broadcastViewWatchLiveButton;
    this.livestreamScheduledDate = livestreamScheduledDate;
    this.livestreamScheduledDay = livestreamScheduledDay;
    this.livestreamScheduledMonth = livestreamScheduledMonth;
    this.postPublishDate = postPublishDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the view given to bind, cast to LinearLayout, and the same object as
    // attachmentLayout.
    return rootView;
  }

  /**
   * Requires rootView to be the inflated attachment layout. Any of the thirteen required views
   * missing ends in a NullPointerException rather than a partial binding.
   */
  @NonNull
  public static BroadcastAttachmentBinding bind(@NonNull View rootView) {
    // Each lookup remembers its id so that a missing view can be reported by name.
    int id;
    // Each break leaves the block and skips the return, so control reaches the error path with id
    // set to the view that failed.
    missingId: {
      id = R.id.author_view;
      AuthorView authorView = ViewBindings.findChildViewById(rootView, id);
      if (authorView == null) {
        break missingId;
      }

      id = R.id.broadcast_attachment_extra_info;
      DsTextView broadcastAttachmentExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAttachmentExtraInfo == null) {
        break missingId;
      }

      id = R.id.broadcast_attachment_line;
      View broadcastAttachmentLine = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAttachmentLine == null) {
        break missingId;
      }

      id = R.id.broadcast_attachment_line2;
      View broadcastAttachmentLine2 = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAttachmentLine2 == null) {
        break missingId;
      }

      id = R.id.broadcast_attachment_live_stream_badge;
      DsTextView broadcastAttachmentLiveStreamBadge = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAttachmentLiveStreamBadge == null) {
        break missingId;
      }

      id = R.id.broadcast_attachment_media;
      MediaView broadcastAttachmentMedia = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAttachmentMedia == null) {
        break missingId;
      }

      // The attachment layout is the root itself, not a child, so no lookup is done for it. The
      // cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout attachmentLayout = (LinearLayout) rootView;

      id = R.id.broadcast_attachment_stream_status;
      DsTextView broadcastAttachmentStreamStatus = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAttachmentStreamStatus == null) {
        break missingId;
      }

      id = R.id.broadcast_attachment_title;
      DsTextView broadcastAttachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAttachmentTitle == null) {
        break missingId;
      }

      id = R.id.broadcast_view_watch_live_button;
      DsButton broadcastViewWatchLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (broadcastViewWatchLiveButton == null) {
        break missingId;
      }

      id = R.id.livestream_scheduled_date;
      LinearLayout livestreamScheduledDate = ViewBindings.findChildViewById(rootView, id);
      if (livestreamScheduledDate == null) {
        break missingId;
      }

      id = R.id.livestream_scheduled_day;
      DsTextView livestreamScheduledDay = ViewBindings.findChildViewById(rootView, id);
      if (livestreamScheduledDay == null) {
        break missingId;
      }

      id = R.id.livestream_scheduled_month;
      DsTextView livestreamScheduledMonth = ViewBindings.findChildViewById(rootView, id);
      if (livestreamScheduledMonth == null) {
        break missingId;
      }

      id = R.id.post_publish_date;
      DsTextView postPublishDate = ViewBindings.findChildViewById(rootView, id);
      if (postPublishDate == null) {
        break missingId;
      }

      id = R.id.social_reactions_view;
      SocialReactionsView socialReactionsView = ViewBindings.findChildViewById(rootView, id);
      if (socialReactionsView == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups found a view.
      return new BroadcastAttachmentBinding((LinearLayout) rootView, attachmentLayout,
          authorView, broadcastAttachmentExtraInfo, broadcastAttachmentLine,
          broadcastAttachmentLine2, broadcastAttachmentLiveStreamBadge, broadcastAttachmentMedia,
          broadcastAttachmentStreamStatus, broadcastAttachmentTitle, broadcastViewWatchLiveButton,
          livestreamScheduledDate, livestreamScheduledDay, livestreamScheduledMonth, postPublishDate,
          socialReactionsView);
    }
    // getResources().getResourceName turns the numeric id into its full resource name for the
    // message. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
