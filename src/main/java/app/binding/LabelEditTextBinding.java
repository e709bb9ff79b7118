/*
 * Binds a label-over-edit-text layout that has no variables. The constructor maps the root
 * LinearLayout, the label and the EditText, and every rebind only clears the dirty flag, so
 * binding never pushes content to these views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public class LabelEditTextBinding extends LabelEditTextBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // Maps view ids to binding slots: label goes to 1 and edit_text to 2, while slot 0 is the
        // root container found by its tag.
        VIEWS_WITH_IDS.put(R.id.label, 1);
        VIEWS_WITH_IDS.put(R.id.edit_text, 2);
    }
    // views
    @NonNull
    private final LinearLayout container;
    private long mDirtyFlags = -1;

    public LabelEditTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private LabelEditTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (EditText) bindings[2]
                , (DsTextView) bindings[1]
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id without storing anything; no variable affects executeBindings.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a binding pass does, which makes hasPendingBindings false until
        // the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
