/*
 * Fetches a page of the user's notifications in the New, Read and Acknowledged states and stores
 * it for a feed in PostRepository, replacing the list on the initial fetch and adding to it on a
 * paging fetch; a failure is posted to the repository and the response is logged.
 */
package app.jobs;

import android.content.Context;

import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;

import api.ApiClient;
import api.ResponseUtils;


import java.util.Arrays;
import java.util.List;

public class FetchNotificationsJob extends ApiTask<DsApiUserNotifications>  {
  private Long afterId;
  private Long beforeId;
  private Integer pageSize;
  private int feedId;

  /**
   * afterId, beforeId = set both null for the initial fetch
   * pageSize = null means 50
   */
  public FetchNotificationsJob(Context context, int feedId, @Nullable Long afterId, @Nullable Long beforeId, @Nullable Integer pageSize, String groupId) {
    // groupBy sets the job-queue group, so notification fetches with the same group id run one at
    // a time in queue order.
    super(context, new Params(5).groupBy(groupId));
    this.feedId = feedId;
    this.afterId = afterId;
    this.beforeId = beforeId;
    this.pageSize = pageSize;
  }

  @Override public DsApiResponse<DsApiUserNotifications> request() {
    List<DsApiEnums.UserNotificationState> states = Arrays.asList(DsApiEnums.UserNotificationState.New, DsApiEnums.UserNotificationState.Read, DsApiEnums.UserNotificationState.Acknowledged);
    return ApiClient.getNotifications(null, states, afterId, beforeId, (pageSize == null) ? 50 : pageSize);
  }

  @Override protected void onFailure() {
    PostRepository.postNotificationsError(getError(), feedId, null);
    ResponseUtils.logResponse(tag, "GetNotificationsJob", getResponse());
  }

  @Override protected void onSuccess() {
    // Any non-null id, including both ids at once, counts as a paging fetch and goes to
    // addNotifications.
    if (afterId == null && beforeId == null) {
      // initial fetch
      PostRepository.setNotifications(response, feedId);
    } else {
      // paging fetch
      PostRepository.addNotifications(response, feedId);
    }

  }
}
