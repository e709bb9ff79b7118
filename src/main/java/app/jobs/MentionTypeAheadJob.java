/*
 * Runs a user search for a mention being typed; the search text is read from the query token when
 * the request is built, and a failure calls nothing back.
 */
package app.jobs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;

import api.ApiClient;
import api.ResponseUtils;

import com.birbit.android.jobqueue.Params;

import com.linkedin.android.spyglass.tokenization.QueryToken;

public class MentionTypeAheadJob extends ApiTask<DsApiTypeAhead> {

  /**
   * Looks up users that match the text of a QueryToken and hands the results to a Callback along
   * with the Activity.
   */
  private QueryToken queryProvider;
  private Callback callback;

  public MentionTypeAheadJob(Context context, String groupId,QueryToken query, Callback callback) {
    // Priority 5; searches that share a group id run one at a time in queue order.
    super(context, new Params(5).setGroupId(groupId));
    this.queryProvider = query;
    this.callback = callback;
  }

  @Override
  public DsApiResponse<DsApiTypeAhead> request() {
    String query = queryProvider.getTokenString();
    // drop the leading mention marker
    if (!TextUtils.isEmpty(query) && query.charAt(0) == '@')
      query = query.substring(1);
    // The response is logged under this tag and label before it is returned.
    return ResponseUtils.logResponse("CommentMentionTypeAheadJob", "postTypeAhead", ApiClient.postTypeAhead(query, DsApiEnums.SearchRequestType.User, 50, true, true, false, null, false, 33, true));
  }

  @Override protected void onSuccess() {
    if (callback != null) {
      // The callback needs an Activity, so with any other context the results are only logged and
      // then dropped.
      if (context instanceof Activity) {
        callback.invoke((Activity) context, queryProvider, ((DsApiTypeAhead) response.result).results);
      } else {
        Log.d("CommentMentionTypeAhead", "onSuccess: context is not Activity" + context);
      }
    } else {
      Log.d("CommentMentionTypeAhead", "onSuccess: null callback");
    }
  }

  @Override protected void onFailure() {
  }
}
