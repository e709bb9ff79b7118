/*
 * Binds a layout whose root is a ScrollView and which holds one required child that gets its own
 * nested content binding. Callers either inflate the layout and bind it, or bind a view that
 * already exists. The nested binding is created inside bind, so the inner views are reached
 * through the public content field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.swkaleidoscope.R;

public final class BroadcastDetailViewBinding implements ViewBinding {
    @NonNull
    public final BroadcastDetailContentBinding broadcastDetailContent;

    @NonNull
    private final ScrollView rootScrollView;

    private BroadcastDetailViewBinding(@NonNull ScrollView rootScrollView,
            @NonNull BroadcastDetailContentBinding broadcastDetailContent) {
        this.rootScrollView = rootScrollView;
        this.broadcastDetailContent = broadcastDetailContent;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootScrollView;
    }

    @NonNull
    public static BroadcastDetailViewBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a missing child jump straight to the error path below, where the
        // id is turned into its resource name for the exception message.
        missingId: {
            id = R.id.broadcast_detail_view;
            View broadcastDetailContent = ViewBindings.findChildViewById(rootView, id);
            if (broadcastDetailContent == null) {
                break missingId;
            }
            BroadcastDetailContentBinding binding_broadcastDetailContent = BroadcastDetailContentBinding.bind(broadcastDetailContent);

            // The root is cast without a check, so binding a view that is not a ScrollView throws
            // ClassCastException.
            return new BroadcastDetailViewBinding((ScrollView) rootView, binding_broadcastDetailContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BroadcastDetailViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added by hand only when attachToParent is true, so
        // parent must be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_view_broadcast_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
