/*
 * Fetches a single comment of a post and applies it to PostRepository by its action: EDIT replaces
 * the stored comment, while ADD refreshes the stored copy when one is found and otherwise inserts
 * the fetched comment under its parent.
 */
package app.jobs;

import android.content.Context;

import androidx.core.util.Pair;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionIndividualComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import api.ApiClient;

import com.birbit.android.jobqueue.Params;

public class FetchIndividualCommentJob extends ApiTask<DsApiDiscussionIndividualComment> {
  private String postId;
  private Long commentId;
  private int feedId;
  private CommentAction action;

  /** comment add */
  public FetchIndividualCommentJob(Context context, int feedId, String postId, Long commentId) {
    this(context, feedId, postId, commentId, CommentAction.ADD);
  }

  public FetchIndividualCommentJob(Context context, int feedId, String postId, Long commentId, CommentAction action) {
    super(context, new Params(0));
    this.feedId = feedId;
    this.postId = postId;
    this.commentId = commentId;
    this.action = action;
  }

  @Override public DsApiResponse<DsApiDiscussionIndividualComment> request() {
    return ApiClient.getComment(postId, DsApiEnums.UserActivitySourceEnum.Android, null, null, commentId, null);
  }

  @Override protected void onFailure() {
    // The parent id comes only from the response, so 0 is passed as the parent for the error.
    PostRepository.postCommentError(feedId, postId, 0, getError());
  }

  @Override protected void onSuccess() {
    // With no parentComment in the response the parent id is 0; with a parentComment whose id is 7
    // it is 7, and that id is used to find or add the comment.
    long parentCommentId =  response.result.parentComment != null ? response.result.parentComment.commentId : 0;
    // action must not be null, since a switch on a null enum throws NullPointerException.
    switch (action) {
      case EDIT:
        PostRepository.replaceComment(postId, response.result.comment);
        break;
      case ADD:
        Pair<Integer, DsApiDiscussionComment> addResults = PostRepository.findComment(postId, parentCommentId, commentId);
        if (addResults != null)
          PostRepository.refreshComment(addResults);
        else
          PostRepository.addComment(postId, parentCommentId, response.result.comment, false);
        break;
    }
  }

  public enum CommentAction { ADD, EDIT }
}
