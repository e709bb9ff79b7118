/*
 * Sends a comment's edited text, both plain and with entities, for that comment's post and id, and
 * on success swaps the stored comment for the one the server returns.
 */
package app.jobs;

import android.content.Context;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import api.ApiClient;

import com.birbit.android.jobqueue.Params;

/** edits a comment */
public class EditCommentJob extends ApiTask<DsApiDiscussionComment> {
  int feedId;
  DsApiDiscussionComment comment;

  public EditCommentJob(Context context, int feedId, DsApiDiscussionComment comment, String groupId) {
    // Priority 5; edits that share a group id run one at a time, in the order they were queued.
    super(context, new Params(5).setGroupId(groupId));
    this.feedId = feedId;
    this.comment = comment;
  }

  @Override public DsApiResponse<DsApiDiscussionComment> request() {
    return ApiClient.editComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentId, comment.commentText, comment.commentTextWithEntities, null);
  }

  @Override protected void onFailure() {
    // Errors go to the thread that shows the edited comment.
    PostRepository.postCommentError(feedId, comment.postId, comment.parentCommentId, getError());
  }

  @Override protected void onSuccess() {
    // The server's result, not the local comment object, is what goes into the repository.
    PostRepository.replaceComment(comment.postId, response.result);
  }
}
