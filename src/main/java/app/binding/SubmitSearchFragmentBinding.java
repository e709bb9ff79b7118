/*
 * Binds the submit search layout, whose root is a NestedScrollView. Its id-bearing views are a
 * title, a ScrollViewWithMaxHeight, a FlexboxLayout target group, a container, an EditText, a
 * close ImageView and a RecyclerView. The constructor maps eight slots from the tree and hands the
 * typed views to SubmitSearchBaseBinding. There are no variables or observables, so invalidation
 * sets one dirty bit and executeBindings only clears it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

public class SubmitSearchFragmentBinding extends SubmitSearchBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must agree with the constructor casts; for example, submit_search_edit at 5
        // is cast to EditText and submit_list_recycler at 7 to RecyclerView. Changing a number
        // without its cast breaks construction.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.submit_search_title, 1);
        sViewsWithIds.put(R.id.submit_search_scrollview, 2);
        sViewsWithIds.put(R.id.submit_search_target_group, 3);
        sViewsWithIds.put(R.id.submit_search_container, 4);
        sViewsWithIds.put(R.id.submit_search_edit, 5);
        sViewsWithIds.put(R.id.submit_search_close, 6);
        sViewsWithIds.put(R.id.submit_list_recycler, 7);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SubmitSearchFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SubmitSearchFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable slots, so nothing in this layout is watched for changes.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (com.garlevio.android.voicestorm.customviews.ScrollViewWithMaxHeight) bindings[2]
            , (com.google.android.flexbox.FlexboxLayout) bindings[3]
            , (com.garlevio.dscore.ui.components.DsTextView) bindings[1]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
