/*
 * Looks up the container, the action button and the title by id and passes them to the superclass.
 * Nothing tracks dirty state, so nothing is ever pending and a rebind does nothing.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of item_custom_page_top_posts: its views, no variables. */
public class CustomPageTopPostsBindingImpl extends CustomPageTopPostsBinding {
    public CustomPageTopPostsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // findViewById returns null for an id that the inflated view lacks, and the cast passes
        // that null through. A layout missing one of these ids therefore leaves the matching field
        // null.
        super(bindingComponent, root, 0,
                (LinearLayout) root.findViewById(R.id.container),
                (Button) root.findViewById(R.id.action_button),
                (DsTextView) root.findViewById(R.id.title));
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
