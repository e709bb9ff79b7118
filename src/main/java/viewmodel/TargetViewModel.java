package viewmodel;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.garlevio.dsapi.v1.type.DsApiTargetInfoOverview;

import java.util.HashMap;
import java.util.Map;

/**
 * The targets (groups) a submission may reach, as a tree: a target with others under it shows
 * an icon instead of a check box, each is indented by its level, and each may carry a subtitle.
 */
public class TargetViewModel extends ViewModel {
    private final Map<Long, Long> parents = new HashMap<>();
    private final Map<Long, ObservableBoolean> checked = new HashMap<>();
    private final Map<Long, ObservableField<String>> subtitles = new HashMap<>();
    private final Map<Long, ObservableBoolean> subtitlesShown = new HashMap<>();

    /** Adds a target under its parent (0 for none). */
    public void addTarget(long id, long parentId) {
        parents.put(id, parentId);
    }

    public void setSubtitle(long id, String subtitle) {
        getSubtitle(id).set(subtitle);
        getSubtitleShown(id).set(subtitle != null && !subtitle.isEmpty());
    }

    /** A target with others under it opens them instead of being ticked. */
    public boolean shouldShowIcon(long id) {
        return parents.containsValue(id);
    }

    public ObservableField<String> getSubtitle(long id) {
        ObservableField<String> subtitle = subtitles.get(id);
        if (subtitle == null) {
            subtitle = new ObservableField<>();
            subtitles.put(id, subtitle);
        }
        return subtitle;
    }

    public ObservableBoolean getSubtitleShown(long id) {
        ObservableBoolean shown = subtitlesShown.get(id);
        if (shown == null) {
            shown = new ObservableBoolean();
            subtitlesShown.put(id, shown);
        }
        return shown;
    }

    public ObservableBoolean getChecked(DsApiTargetInfoOverview overview) {
        long id = overview != null ? overview.id : 0;
        ObservableBoolean value = checked.get(id);
        if (value == null) {
            value = new ObservableBoolean();
            checked.put(id, value);
        }
        return value;
    }

    /** 16dp for each level the target is below the top. */
    public int getPaddingStart(Context context, long itemId, DsApiTargetInfoOverview overview) {
        int level = 0;
        Long parent = overview != null ? parents.get(overview.id) : parents.get(itemId);
        while (parent != null && parent != 0 && level < 16) {
            level++;
            parent = parents.get(parent);
        }
        return (int) (16 * level * context.getResources().getDisplayMetrics().density);
    }
}
