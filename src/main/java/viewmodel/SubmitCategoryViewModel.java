package viewmodel;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.dsapi.v1.type.DsApiCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A choice of categories for the submission made in a list (a manager's search list or the
 * bottom sheet): ticks are kept apart until committed to the submission's categories.
 */
public class SubmitCategoryViewModel extends ViewModel {
    private final Set<Long> pending = new LinkedHashSet<>();

    /** Starts from the submission's categories. */
    public void initialize() {
        pending.clear();
        pending.addAll(CategoryCache.getInstance().getSelectedIds());
    }

    public List<DsApiCategory> getCategories() {
        List<DsApiCategory> categories = CategoryCache.getInstance().getCategories();
        return categories != null ? categories : Collections.emptyList();
    }

    public boolean isChecked(DsApiCategory category) {
        return pending.contains(category.id);
    }

    /** Ticks or unticks the category; answers whether it is ticked now. */
    public boolean toggle(DsApiCategory category) {
        if (!pending.remove(category.id)) {
            pending.add(category.id);
        }
        return pending.contains(category.id);
    }

    /** The ticks become the submission's categories. */
    public void commitSelection() {
        for (DsApiCategory category : getCategories()) {
            CategoryCache.getInstance().setSelected(category.id, pending.contains(category.id));
        }
    }

    /** Drops the ticks not committed. */
    public void reset() {
        initialize();
    }

    public void cancelSelection() {
        reset();
    }

    public void complete() {
        commitSelection();
    }

    public List<Long> getCheckedIds() {
        return new ArrayList<>(pending);
    }
}
