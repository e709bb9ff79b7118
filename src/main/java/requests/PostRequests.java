package requests;

import android.text.TextUtils;

import api.ApiRequest;
import api.UserAttributes;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiPosts;

import java.util.List;

/** Requests for posts, on the community's host. */
public final class PostRequests {
    private PostRequests() {}

    /** The posts with the given ids. */
    public static ApiRequest<DsApiPosts> getPosts(List<String> postIds, UserAttributes attributes) {
        return new ApiRequest<DsApiPosts>("GET", ApiRequest.Service.COMMUNITY, "/posts", null, null, DsApiPosts.class)
                .params().param("ids", TextUtils.join(",", postIds)).param("userAttributes", attributes).build();
    }

    /** A page of the post stream: numberRequested posts from streamStartIndex (server defaults when null). */
    public static ApiRequest<DsApiPostStream> getPostStream(UserAttributes attributes, Boolean narrowByMyUnreadPosts,
                                                            Integer streamStartIndex, Integer numberRequested) {
        return new ApiRequest<DsApiPostStream>("GET", ApiRequest.Service.COMMUNITY, "/posts/stream", null, null, DsApiPostStream.class)
                .params().param("userAttributes", attributes).param("unreadOnly", narrowByMyUnreadPosts)
                .param("offset", streamStartIndex).param("limit", numberRequested).build();
    }
}
