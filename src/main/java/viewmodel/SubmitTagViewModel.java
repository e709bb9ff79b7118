package viewmodel;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.submit.SubmitSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags a manager gives the submission: ticks apply at once; revertChanges goes back to the
 * tags the list was opened with.
 */
public class SubmitTagViewModel extends ViewModel {
    private final List<String> tags = new ArrayList<>();
    private final List<String> before = new ArrayList<>();

    /** Remembers the tags as they are when the list opens. */
    public void initialize() {
        before.clear();
        before.addAll(tags);
    }

    public void revertChanges() {
        tags.clear();
        tags.addAll(before);
    }

    public List<String> getAvailableTags() {
        return SubmitSettings.getTags();
    }

    public boolean isChecked(String tag) {
        return tags.contains(tag);
    }

    public void setChecked(String tag, boolean checked) {
        tags.remove(tag);
        if (checked) {
            tags.add(tag);
        }
    }

    public List<String> getTags() {
        return new ArrayList<>(tags);
    }
}
