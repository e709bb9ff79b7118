package jobs;

import android.app.Activity;
import android.content.Context;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;

import java.util.Arrays;
import java.util.List;

import api.ApiClient;

/**
 * Searches of the platform's type-ahead run in the background; the callback gets the query and
 * the response, success or not, so a late answer can be matched to the text it was asked for.
 */
public final class SearchJobs {
    private SearchJobs() {
    }

    /** Results of the given types (users, groups, tags), within includeIds (divisions) when given. */
    public static void search(Context context, String query, List<Long> includeIds, Callback callback,
                              DsApiEnums.SearchRequestResponseType... types) {
        List<DsApiEnums.SearchRequestResponseType> wanted = Arrays.asList(types);
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiTypeAhead>(context) {
            @Override
            public DsApiResponse<DsApiTypeAhead> request() {
                return ApiClient.getTypeAhead(includeIds == null || includeIds.isEmpty() ? null : includeIds, query,
                        DsApiEnums.SearchRequestType.valueOf(types[0].name()), 20,
                        wanted.contains(DsApiEnums.SearchRequestResponseType.User),
                        wanted.contains(DsApiEnums.SearchRequestResponseType.Group),
                        wanted.contains(DsApiEnums.SearchRequestResponseType.Tag),
                        false, true, 33, false);
            }

            @Override
            protected void onFinished(boolean success) {
                callback.invoke(context instanceof Activity ? (Activity) context : null, query, getResponse());
            }
        });
    }
}
