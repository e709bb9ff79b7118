/*
 * Fills the user directory fields by looking up each of its six views by id in the inflated root,
 * and binds no data, so setVariable and onFieldChange always return false. The constructor never
 * schedules a rebind, and invalidateAll, hasPendingBindings and executeBindings do no work.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of fragment_user_directory: its views, no variables. */
public class FragmentUserDirectoryBindingImpl extends FragmentUserDirectoryBinding {
    public FragmentUserDirectoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Each cast must match the view class in the layout, or construction fails with
        // ClassCastException; an id absent from the layout leaves that field null.
        super(bindingComponent, root, 0,
                (FrameLayout) root.findViewById(R.id.content_view),
                (RecyclerView) root.findViewById(R.id.recycler_view),
                (ProgressBar) root.findViewById(R.id.loading_view),
                (ProgressBar) root.findViewById(R.id.loading_more_view),
                (DsTextView) root.findViewById(R.id.empty_view),
                (DsTextView) root.findViewById(R.id.info_view));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Empty: with nothing bound there is no dirty state to reset and no rebind to request.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
