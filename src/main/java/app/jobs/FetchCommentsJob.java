/*
 * Fetches one page of comments for a discussion, optionally under a parent comment, and picks how
 * PostRepository stores the page from which of the two cursors were given.
 */
package app.jobs;

import android.content.Context;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;

import api.ApiClient;

import com.birbit.android.jobqueue.Params;

public class FetchCommentsJob extends ApiTask<DsApiDiscussionComments> {
  private String discussionId;
  private Long afterCursor;
  private Long beforeCursor;
  private Integer limit;
  private int feedId;
  private long parentId;

  public FetchCommentsJob(Context context, int feedId, String discussionId, long parentId, @Nullable Long afterSessionId, @Nullable Long cursor, @Nullable Integer limit) {
    super(context, new Params(5));
    this.feedId = feedId;
    this.discussionId = discussionId;
    // The afterSessionId argument becomes the after cursor and the cursor argument becomes the
    // before cursor.
    this.afterCursor = afterSessionId;
    this.beforeCursor = cursor;
    this.limit = limit;
    this.parentId = parentId;
  }

  @Override public DsApiResponse<DsApiDiscussionComments> request() {
    // A parentId of 0 or less is sent as null and a null limit becomes 10; for example parentId 0
    // with limit null calls getComments with parent null and limit 10.
    return ApiClient.getComments(discussionId, (0 < this.parentId) ? this.parentId : null, afterCursor, beforeCursor, (limit == null) ? 10 : limit);
  }

  @Override protected void onFailure() {
    PostRepository.postCommentError(feedId, discussionId, parentId, getError());
  }

  @Override protected void onSuccess() {
    // Neither cursor stores the whole result through setComments; only after goes to
    // addCommentsAfter and only before to addCommentsBefore; when both are set no branch matches
    // and the page is not stored.
    if (afterCursor == null && beforeCursor == null)
      // initial fetch
      PostRepository.setComments(discussionId, parentId, response.result, response.result.cursors);
    else if (afterCursor != null && beforeCursor == null)
      PostRepository.addCommentsAfter(discussionId, parentId, response.result.comments, response.result.cursors);
    else if (afterCursor == null)
      PostRepository.addCommentsBefore(discussionId, parentId, response.result.comments, response.result.cursors);

  }
}
