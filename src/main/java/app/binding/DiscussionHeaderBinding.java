/*
 * Wraps the root as a DiscussionHeaderView, and every binding hook is a no-op. setVariable refuses
 * every id, hasPendingBindings is always false, and invalidateAll and executeBindings do nothing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of include_internal_discussion_header (a post's likes, comments and shares). It binds no variables; the view binds itself.
 */
public class DiscussionHeaderBinding extends ViewDataBinding {
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DiscussionHeaderView root;

    public DiscussionHeaderBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The cast throws ClassCastException when the root is any other kind of view, so the
        // layout's root must be a DiscussionHeaderView.
        this.root = (com.garlevio.android.voicestorm.customviews.DiscussionHeaderView) root;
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
