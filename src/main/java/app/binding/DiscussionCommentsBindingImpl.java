/*
 * Binds the comments controller's layout. The constructor maps it into a five-slot array, passes
 * the list, the count text and two spinners to the superclass, and keeps the root frame for
 * itself. The binding holds no variables, so its dirty flags only mark the first rebind, which
 * executeBindings clears without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/**
 * Binding of controller_view_discussion_comments: the comments list with its count and spinners.
 */
public class DiscussionCommentsBindingImpl extends DiscussionCommentsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 4 go to these ids in order. Slot 0 is the root, hence the size of five passed
        // to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.comments_list, 1);
        sViewsWithIds.put(R.id.comments_count, 2);
        sViewsWithIds.put(R.id.loading_spinner, 3);
        sViewsWithIds.put(R.id.page_spinner, 4);
    }

    /**
     * The root frame, kept here because the superclass takes no field for it. Its plain tag is
     * cleared before setRootTag records the binding on it.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Starts with all bits set, so hasPendingBindings reports true until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public DiscussionCommentsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DiscussionCommentsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[2]
                , (android.widget.ProgressBar) bindings[3]
                , (android.widget.ProgressBar) bindings[4]);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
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
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
