package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;

/**
 * The posts the member submitted and the managers approved: loaded from the platform, with the
 * load's error apart.
 */
public class PostViewModel extends ViewModel {
    private MutableLiveData<List<DsApiPost>> posts;
    private MutableLiveData<DsApiError> error;
    private boolean loading;

    /** Readies the view model; the first call loads nothing yet. */
    public void init() {
        if (posts == null) {
            posts = new MutableLiveData<>();
            error = new MutableLiveData<>();
        }
    }

    /** The approved posts of the sphere's member, loaded once when first asked for. */
    public LiveData<List<DsApiPost>> getPosts(long sphereId) {
        init();
        if (posts.getValue() == null && !loading) {
            load(sphereId);
        }
        return posts;
    }

    public LiveData<DsApiError> getError() {
        init();
        return error;
    }

    public void load(long sphereId) {
        init();
        loading = true;
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiPosts>("ApprovedPosts") {
            @Override
            public DsApiResponse<DsApiPosts> request() {
                return ApiClient.getApprovedPosts(sphereId);
            }

            @Override
            protected void onSuccess() {
                List<DsApiPost> loaded = getResponse().result.posts;
                posts.setValue(loaded != null ? loaded : new ArrayList<>());
            }

            @Override
            protected void onFailure() {
                error.setValue(getResponse().error);
            }

            @Override
            protected void onFinished(boolean success) {
                loading = false;
            }
        });
    }

    /** Loads the posts again (after a share changed them). */
    public void refresh(long sphereId) {
        load(sphereId);
    }
}
