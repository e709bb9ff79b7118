/*
 * Wraps an included share bar whose root view is itself a ShareView, and exposes that view as the
 * root field. Nothing is bound: setVariable and onFieldChange return false, and the rebind methods
 * are empty.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of include_share_view (a post's share bar). It binds no variables; the view binds itself.
 */
public class IncludeShareViewBinding extends ViewDataBinding {
    @NonNull
    public final com.garlevio.android.voicestorm.feed.ShareView root;

    public IncludeShareViewBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The cast requires the included layout's root to be a ShareView; any other view throws
        // ClassCastException at construction.
        this.root = (com.garlevio.android.voicestorm.feed.ShareView) root;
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
