/*
 * Deletes a comment on the server, then marks it member-deleted locally and queues a follow-up
 * fetch of the same comment whose EDIT action replaces the stored copy with the server's version.
 */
package app.jobs;

import android.content.Context;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import api.ApiClient;

import com.birbit.android.jobqueue.Params;

public class DeleteCommentJob extends ApiTask<DsApiSuccess> {
  int feedId;
  DsApiDiscussionComment comment;

  public DeleteCommentJob(Context context, int feedId, DsApiDiscussionComment reply) {
    super(context, new Params(5));
    this.feedId = feedId;
    this.comment = reply;
  }

  @Override public DsApiResponse<DsApiSuccess> request() {
    return ApiClient.deleteComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentId, null);
  }

  @Override protected void onFailure() {
    // Errors go to the thread that shows the comment.
    PostRepository.postCommentError(feedId, comment.postId, comment.parentCommentId, getError());
  }

  @Override protected void onSuccess() {
    // The status is set on the caller's object before the repository copy, found by post, parent
    // and comment id, is refreshed.
    comment.setVisibilityStatus(DsApiEnums.CommentVisibilityStatus.MemberDeleted);
    PostRepository.refreshComment(PostRepository.findComment(comment.postId, comment.parentCommentId, comment.commentId));
    // EDIT makes the fetch job call replaceComment with the server's copy instead of adding it as
    // a new comment.
    FetchIndividualCommentJob job = new FetchIndividualCommentJob(context, feedId, comment.postId, comment.commentId, FetchIndividualCommentJob.CommentAction.EDIT);
    VoiceStormApp.getInstance().getAppComponent().addJob(job);
  }
}
