/*
 * Queued API task that sends a like or unlike for one post. On success it records the new like
 * state in the post repository; on failure it reports the error against the post and its feed.
 */
package app.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import api.ApiClient;

/** Likes a post (liked true) or takes the like back; the post's screens hear of the result. */
public class PostLikeJob extends ApiTask<DsApiSuccess> {
  private final int feedId;
  private final String postId;
  private final boolean liked;

  public PostLikeJob(Context context, int feedId, String postId, boolean liked, String groupId) {
    // Priority 5. The group id is both the job group, so the queue runs jobs sharing it one after
    // another, and a tag for finding those jobs together.
    super(context, new Params(5).setGroupId(groupId).addTags(groupId));
    this.feedId = feedId;
    this.postId = postId;
    this.liked = liked;
  }

  @Override public DsApiResponse<DsApiSuccess> request() {
    // Source and reason are fixed, so every like this job sends is reported as coming from the
    // Android app, organically.
    return ApiClient.likePost(postId, liked, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic);
  }

  @Override protected void onFailure() {
    // feedId is only used here, to route the error to the feed that shows the post.
    PostRepository.postPostError(feedId, postId, getError());
  }

  @Override protected void onSuccess() {
    PostRepository.updatePostLike(postId, liked);
  }
}
