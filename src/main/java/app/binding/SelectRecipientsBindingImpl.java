/*
 * Binds fragment_broadcast_select_recipients. mapBindings collects the root LinearLayout and five
 * views with ids into an array: the search field, header, list, empty text and done label. The
 * private constructor casts them and passes them to the base class. Since there are no variables,
 * the single dirty bit only marks that the initial rebind is still owed, and executeBindings
 * clears it without setting anything on the views.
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
 * Binding of fragment_broadcast_select_recipients: the recipient search, list and done button.
 */
public class SelectRecipientsBindingImpl extends SelectRecipientsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the slot of each view id in the mapBindings array; slot 0 is the root, so these five
     * ids fill slots 1 to 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search, 1);
        sViewsWithIds.put(R.id.header, 2);
        sViewsWithIds.put(R.id.recipient_list, 3);
        sViewsWithIds.put(R.id.empty, 4);
        sViewsWithIds.put(R.id.done, 5);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public SelectRecipientsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots hold the root plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SelectRecipientsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[1]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[4]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[5]);
        // Slot 0 is the root, which the cast requires to be a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings stays true until
        // the first executeBindings.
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
