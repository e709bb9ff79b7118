/*
 * Sends a flag or unflag request for one comment, chosen by the flagged value, then either stores
 * the new flag state in PostRepository or posts the error there for the given feed.
 */
package app.jobs;

import android.content.Context;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import api.ApiClient;

import com.birbit.android.jobqueue.Params;

public class CommentFlagJob extends ApiTask<DsApiSuccess> {
  private String commentId;
  private int feedId;
  private boolean flagged;

  public CommentFlagJob(Context context, int feedId, String commentId, boolean flagged, String groupId) {
    // Priority 5 in the job queue; jobs given the same group id run one at a time in the order
    // they were queued.
    super(context, new Params(5).setGroupId(groupId));
    this.feedId = feedId;
    this.commentId = commentId;
    this.flagged = flagged;
  }

  @Override public DsApiResponse<DsApiSuccess> request() {
    return flagged ? ApiClient.flagComment(commentId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, null) : ApiClient.unflagComment(commentId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, null);
  }

  @Override protected void onFailure() {
    PostRepository.postFlagError(this.feedId, commentId, getError());
  }

  @Override protected void onSuccess() {
    // The local flag state changes only after the server accepts the request.
    PostRepository.updateFlag(commentId, flagged);
  }
}
