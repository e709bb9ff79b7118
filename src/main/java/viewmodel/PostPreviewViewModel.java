package viewmodel;

import android.widget.CompoundButton;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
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
    private int imageCount;

    // What the preview (PostPreviewBinding) shows of the draft.
    /** The draft is being sent: hides the author line. */
    private final ObservableBoolean statusFlag = new ObservableBoolean();
    /** The post's sharing state (PostSharingStateEnum ordinal); 2, Shared, hides the share menu. A draft is NotShared. */
    private final ObservableInt primaryState = new ObservableInt();
    /** The member's "notify me when it can be shared" choice (share-notify check box). */
    private final ObservableBoolean primaryFlag = new ObservableBoolean();
    /** The post's approval state (ApprovalStateEnum ordinal); 3, Excluded, hides the details. A draft is Pending. */
    private final ObservableInt secondaryState = new ObservableInt();
    /** The writer follows the post (follow check box) and shows as its author. */
    private final ObservableBoolean secondaryFlag = new ObservableBoolean(true);
    /** The draft has a title, so there is a post to share: shows the share menu. */
    private final ObservableBoolean tertiaryFlag = new ObservableBoolean();
    /** No images chosen: the media part stays hidden. */
    private final ObservableBoolean quaternaryFlag = new ObservableBoolean(true);

    public PostDraft getPostDraft() {
        return postDraft;
    }

    public void setTitle(String title) {
        postDraft.title = title;
        tertiaryFlag.set(!title.trim().isEmpty());
    }

    public void setDescription(String description) {
        postDraft.description = description;
    }

    public boolean isSubmitting() {
        return submitting;
    }

    /** The number of images chosen for the draft. */
    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
        quaternaryFlag.set(imageCount == 0);
    }

    public ObservableBoolean getStatusFlag() {
        return statusFlag;
    }

    public ObservableInt getPrimaryState() {
        return primaryState;
    }

    public ObservableBoolean getPrimaryFlag() {
        return primaryFlag;
    }

    public ObservableInt getSecondaryState() {
        return secondaryState;
    }

    public ObservableBoolean getSecondaryFlag() {
        return secondaryFlag;
    }

    public ObservableBoolean getTertiaryFlag() {
        return tertiaryFlag;
    }

    public ObservableBoolean getQuaternaryFlag() {
        return quaternaryFlag;
    }

    /** The draft has a description: shows the body. */
    public boolean isActive() {
        return !postDraft.description.trim().isEmpty();
    }

    /** A submission shows its author, not a creator line. */
    public boolean isExpanded() {
        return false;
    }

    /** Images chosen: shows the media part. */
    public boolean isPinned() {
        return imageCount > 0;
    }

    /** A draft has no documents or link for the lower part. */
    public boolean isHighlighted() {
        return false;
    }

    /** The share-notify check box changed. */
    public void setCheckedState(CompoundButton button, boolean checked) {
        primaryFlag.set(checked);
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
        statusFlag.set(true);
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
                statusFlag.set(false);
                submitted.setValue(getResponse());
            }
        });
    }
}
