/*
 * Binds the email setting layout. mapBindings walks the inflated tree once and puts each view into
 * the slot named by the id table, and the private constructor casts slots 1 to 10 into the
 * FragmentEmailSettingBinding fields, following the base constructor's parameter order. No
 * variables or observable fields exist, so setVariable and onFieldChange always return false and
 * executeBindings only clears the dirty word. invalidateAll at the end of construction marks one
 * pending bit and schedules a rebind.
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
 * Binding of fragment_email_setting: the email entry, its PIN check and their buttons.
 */
public class FragmentEmailSettingBindingImpl extends FragmentEmailSettingBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.settings_layout, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.input_layout, 4);
        sViewsWithIds.put(R.id.subtitle_text, 5);
        sViewsWithIds.put(R.id.save_button, 6);
        sViewsWithIds.put(R.id.email_entry, 7);
        sViewsWithIds.put(R.id.pin_entry, 8);
        sViewsWithIds.put(R.id.cancel_button, 9);
        sViewsWithIds.put(R.id.footer_layout, 10);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * All bits are set until the first invalidateAll, so hasPendingBindings reports true from the
     * moment the object exists.
     */
    private long mDirtyFlags = -1L;

    public FragmentEmailSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots are needed: the root at 0 and one for each of the ten mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentEmailSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments must follow the base constructor's parameter order; each cast must match
        // the view class in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[3]
                , (android.widget.LinearLayout) bindings[4]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[5]
                , (android.widget.Button) bindings[6]
                , (android.widget.EditText) bindings[7]
                , (com.garlevio.android.voicestorm.settings.PINView) bindings[8]
                , (android.widget.Button) bindings[9]
                , (android.widget.LinearLayout) bindings[10]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag records this binding on the view.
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
