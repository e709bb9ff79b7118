/*
 * Fills the share screen fields by looking up each view by id in the inflated root, rather than
 * through an id table, and binds no data. invalidateAll still schedules a rebind, but
 * executeBindings does nothing and hasPendingBindings always reports false.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.swkaleidoscope.R;

/** Binding of fragment_share_post_v8: views only, no variables. */
public class FragmentSharePostV8BindingImpl extends FragmentSharePostV8Binding {
    public FragmentSharePostV8BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An id missing from the layout yields null for that field; a view of another class throws
        // ClassCastException during construction.
        super(bindingComponent, root, 0,
                (android.widget.LinearLayout) root.findViewById(R.id.share_content_layout),
                (android.widget.LinearLayout) root.findViewById(R.id.share_post_preview),
                (android.widget.LinearLayout) root.findViewById(R.id.share_edit_channels_layout),
                (com.garlevio.android.voicestorm.sharepost.AccentButton) root.findViewById(R.id.share_edit_channels_button),
                (android.widget.TextView) root.findViewById(R.id.share_no_channels_message),
                (android.widget.LinearLayout) root.findViewById(R.id.share_channels_container),
                (android.widget.LinearLayout) root.findViewById(R.id.share_other_sharing_button),
                (android.widget.LinearLayout) root.findViewById(R.id.share_other_sharing_icons));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Only schedules a pass; there is no dirty state, so the pass has nothing to apply.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, even right after invalidateAll, because no dirty flag is kept.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
