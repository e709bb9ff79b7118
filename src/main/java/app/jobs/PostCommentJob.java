/*
 * Posts a new comment's text, both plain and with entities, to its post and stores the comment the
 * server returns in PostRepository, or posts the error there for the feed.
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

/** creates a comment, or a reply when the comment has a parent */
public class PostCommentJob extends ApiTask<DsApiDiscussionComment> {
  int feedId;
  DsApiDiscussionComment comment;

  public PostCommentJob(Context context, int feedId, DsApiDiscussionComment comment, String groupId) {
    super(context, new Params(5).setGroupId(groupId));
    this.feedId = feedId;
    this.comment = comment;
  }

  @Override public DsApiResponse<DsApiDiscussionComment> request() {
    // A parentCommentId above 0 is sent as the parent and anything else as null; for example 0
    // posts a top-level comment and 12 posts a reply to comment 12.
    return ApiClient.postComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentText, comment.commentTextWithEntities, (0 < comment.parentCommentId) ? comment.parentCommentId : null, null);
  }

  @Override protected void onFailure() {
    PostRepository.postCommentError(feedId, comment.postId, comment.parentCommentId, getError());

  }

  @Override protected void onSuccess() {
    // The stored comment is the server's result, filed under the local parentCommentId.
    PostRepository.addComment(comment.postId, comment.parentCommentId, response.result, false);
  }
}
