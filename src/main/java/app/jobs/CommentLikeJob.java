/*
 * Likes or unlikes one comment on a post through ApiClient, chosen by liked, and mirrors the
 * outcome in PostRepository: the new like state on success, an error for the feed on failure.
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

public class CommentLikeJob extends ApiTask<DsApiSuccess> {
  private String postId;
  private long commentId;
  /**
   * Never sent to the server; it only lets PostRepository find the comment under its parent when
   * storing the result or the error.
   */
  private long parentCommentId;
  private int feedId;
  private boolean liked;

  public CommentLikeJob(Context context, int feedId, String postId, long commentId, long parentCommentId, boolean liked) {
    // Priority 0 with no group id, so the queue does not run like jobs one after another.
    super(context, new Params(0));
    this.postId = postId;
    this.feedId = feedId;
    this.commentId = commentId;
    this.parentCommentId = parentCommentId;
    this.liked = liked;
  }

  @Override public DsApiResponse<DsApiSuccess> request() {
    return (liked) ? ApiClient.likeComment(postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, commentId, null) : ApiClient.unlikeComment(postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, commentId, null);
  }

  @Override protected void onFailure() {
    // Errors go to the thread that shows the comment.
    PostRepository.postCommentError(feedId, postId, parentCommentId, getError());
  }

  @Override protected void onSuccess() {
    PostRepository.updateCommentLike(postId, commentId, parentCommentId, liked);
  }
}
