package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;

/**
 * The post being written for submission, shared by the submission's screens, and its sending.
 */
public class PostPreviewViewModel extends ViewModel {
    /** The draft's own texts. */
    public static class PostDraft {
        public String title = "";
        public String description = "";
    }

    private final PostDraft postDraft = new PostDraft();
    private final MutableLiveData<DsApiResponse<DsApiSuccess>> submitted = new MutableLiveData<>();
    private boolean submitting;

    public PostDraft getPostDraft() {
        return postDraft;
    }

    public void setTitle(String title) {
        postDraft.title = title;
    }

    public void setDescription(String description) {
        postDraft.description = description;
    }

    public boolean isSubmitting() {
        return submitting;
    }

    /** The platform's answer to the last submit. */
    public LiveData<DsApiResponse<DsApiSuccess>> getSubmitted() {
        return submitted;
    }

    /** Sends the draft with its categories, tags and the number of images chosen. */
    public void submit(List<Long> categoryIds, List<String> tags, int imageCount) {
        if (submitting) {
            return;
        }
        submitting = true;
        String title = postDraft.title.trim();
        String description = postDraft.description.trim();
        List<Long> categories = new ArrayList<>(categoryIds);
        List<String> chosenTags = new ArrayList<>(tags);
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>("SubmitPost") {
            @Override
            public DsApiResponse<DsApiSuccess> request() {
                return ApiClient.submitPost(title, description, categories, chosenTags, imageCount);
            }

            @Override
            protected void onFinished(boolean success) {
                submitting = false;
                submitted.setValue(getResponse());
            }
        });
    }
}
