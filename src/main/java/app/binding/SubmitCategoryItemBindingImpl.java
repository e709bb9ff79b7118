/*
 * Holds a category and the categories fragment, sets a dirty bit for whichever was set, and on
 * rebind writes the category's name into the label. It also wires the check box so a click reports
 * the category's id and the box's checked state to the fragment. The setters only flag the change
 * and schedule a rebind; executeBindings does all the view work, reading both fields as they stand
 * at that moment.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.garlevio.android.voicestorm.submit.SubmitCategoriesFragment;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.swkaleidoscope.R;

/**
 * item_submit_category_list: the category's name; ticking the box chooses it through the
 * fragment.
 */
public class SubmitCategoryItemBindingImpl extends SubmitCategoryItemBinding {
    /**
     * Bit 0x1 marks the category and bit 0x2 the fragment. The flags start at -1, so the first
     * pass runs, and executeBindings clears them without checking which bits were set.
     */
    private long mDirtyFlags = -1;

    public SubmitCategoryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, (CheckBox) root.findViewById(R.id.check_box),
                (AppCompatTextView) root.findViewById(R.id.label));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setCategory(@Nullable DsApiCategory category) {
        this.category = category;
        synchronized (this) {
            // The flag update is locked so it cannot interleave with executeBindings clearing the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setFragment(@Nullable SubmitCategoriesFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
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
        synchronized (this) {
            // 0x3 sets both variable bits, as right after construction, so the first pass binds
            // both the label and the listener.
            mDirtyFlags = 0x3L;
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
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        DsApiCategory c = category;
        SubmitCategoriesFragment f = fragment;
        label.setText(c != null ? c.name : null);
        // If either variable is null the listener is removed, so a recycled row with no category
        // or fragment reports nothing. The lambda captures c and f from this pass and reads
        // isChecked at click time, after the box has toggled.
        checkbox.setOnClickListener(c == null || f == null ? null : v -> f.setCategorySelected(c.id, checkbox.isChecked()));
    }
}
