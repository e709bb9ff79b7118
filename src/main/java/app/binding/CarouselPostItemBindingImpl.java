/*
 * Binds the carousel post row (a root layout, a thumbnail and a title) for code that fills the
 * views itself. The constructor maps the layout into a three-slot array, passes slots 0 to 2 to
 * the superclass and queues one rebind. The binding owns no variables, so its dirty flags only
 * record whether that rebind is still pending.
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
 * Binding of item_carousel_post, a post in the carousel: thumbnail and title.
 */
public class CarouselPostItemBindingImpl extends CarouselPostItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root layout, so the thumbnail and the title take slots 1 and 2 of the
        // three-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.title, 2);
    }

    private long mDirtyFlags = -1L;

    public CarouselPostItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CarouselPostItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (com.garlevio.android.voicestorm.customviews.PostImageThumbnail) bindings[1]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[2]);
        // Clears the root's plain tag; setRootTag then records this binding on the view.
        this.rootLayout.setTag(null);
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
        // The flags are read and reset under the lock. No view depends on them, so nothing else
        // happens here.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
