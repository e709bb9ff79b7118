package presenter;

import androidx.databinding.ObservableBoolean;

import java.util.HashMap;
import java.util.Map;

/**
 * The categories a member has checked in a category picker, each as an observable the picker's
 * rows bind to.
 */
public class CategorySelectPresenter {
    private final Map<Long, ObservableBoolean> selected = new HashMap<>();

    public ObservableBoolean observeSelected(long categoryId) {
        ObservableBoolean value = selected.get(categoryId);
        if (value == null) {
            value = new ObservableBoolean(false);
            selected.put(categoryId, value);
        }
        return value;
    }

    public void setCategoryChecked(long categoryId, boolean checked) {
        observeSelected(categoryId).set(checked);
    }
}
