/*
 * Binds a share row whose LinearLayout root holds note text, an image and a title. It declares no
 * variables and watches no observables, so executeBindings only clears the flag set by
 * invalidateAll. The constructor locates the three children by id, hands them to
 * ShareItemBindingBase and queues the first rebind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

public class ShareItemBinding extends ShareItemBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    private static final android.util.SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        VIEW_IDS = new android.util.SparseIntArray();
        // Values are slots in the array from mapBindings; slot 0 is reserved for the root.
        VIEW_IDS.put(R.id.share_note, 1);
        VIEW_IDS.put(R.id.share_image, 2);
        VIEW_IDS.put(R.id.share_title, 3);
    }

    @NonNull
    private final android.widget.LinearLayout root;

    public ShareItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4 covers the root slot and the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private ShareItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives image (slot 2), note (1) and title (3) in that order. A cast fails if
        // the layout holds another view type at one of these ids.
        super(bindingComponent, root, 0
                , (com.garlevio.android.voicestorm.customviews.ForegroundImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag; any nonzero value keeps hasPendingBindings true until the
            // next executeBindings.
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
        // Accepts every variable id as set although no field is written.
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
     * Starts all ones; the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
