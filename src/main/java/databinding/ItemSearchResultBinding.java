/*
 * Holds a search result row's name and check box, both resolved by id once at creation, so later
 * updates of the row need no lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.swkaleidoscope.R;

/**
 * Views of item_search_result: a search result's name and the check box of its pick.
 */
public final class ItemSearchResultBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView name;
    @NonNull
    public final CheckBox checkBox;

    private ItemSearchResultBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.name = rootView.findViewById(R.id.search_result_name);
        this.checkBox = rootView.findViewById(R.id.search_result_check_box);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters without attaching; it must be non-null when
        // attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.item_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemSearchResultBinding(root);
    }
}
