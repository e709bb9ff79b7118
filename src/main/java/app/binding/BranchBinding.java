/*
 * Binds a layout whose LinearLayout root holds a title, a container and a message view. It has no
 * variables and watches no observables, so a rebind only clears the dirty flag. The constructor
 * finds the three children by id in a four-slot array and passes them to BranchBindingBase. It
 * then queues the first rebind through invalidateAll.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

public class BranchBinding extends BranchBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    private static final android.util.SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        VIEW_IDS = new android.util.SparseIntArray();
        // The numbers are slots in the array that mapBindings returns; slot 0 holds the root, so
        // mapped ids start at 1.
        VIEW_IDS.put(R.id.branch_title, 1);
        VIEW_IDS.put(R.id.branch_container, 2);
        VIEW_IDS.put(R.id.branch_message, 3);
    }

    @NonNull
    private final android.widget.LinearLayout root;

    public BranchBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids in VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }
    private BranchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means onFieldChange is never handed an observable. The children go to
        // the base class in the order container (slot 2), message (3), title (1), which is not
        // slot order.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[3]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[1]
        );
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag; hasPendingBindings reports true from here until
            // executeBindings resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as set, although nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
