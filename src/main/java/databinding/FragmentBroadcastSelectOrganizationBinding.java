/*
 * Holds direct references to the views of the organization-selection layout, so callers reach the
 * manager text and the option list without looking them up again. inflate builds the view tree,
 * optionally adds it to the parent, and wraps it; the constructor resolves each child by id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.swkaleidoscope.R;

/**
 * Views of fragment_broadcast_select_organization: the chosen manager's banner and the reach
 * options.
 */
public final class FragmentBroadcastSelectOrganizationBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView selectedManagerText;
    @NonNull
    public final ListView optionsList;

    private FragmentBroadcastSelectOrganizationBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout lacks this id, despite the @NonNull annotation
        // on the field.
        this.selectedManagerText = rootView.findViewById(R.id.selected_manager_text);
        this.optionsList = rootView.findViewById(R.id.options_list);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBroadcastSelectOrganizationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding by hand keeps the returned root the layout's own
        // view, not the parent; with attachToParent true, parent must be non-null or addView
        // throws.
        View root = inflater.inflate(R.layout.fragment_broadcast_select_organization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentBroadcastSelectOrganizationBinding(root);
    }
}
