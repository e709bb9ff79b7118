/*
 * Binds the settings screen layout, which has four rows (email, password, language,
 * notifications), each made of a RelativeLayout container and a DsTextView. Views are looked up
 * once into nine slots, with the root LinearLayout at 0 and the rows at 1 to 8, and then passed to
 * SettingsBaseBinding. There are no variables or observables, so the dirty flags only mark a
 * pending rebind and executeBindings changes no view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

public class SettingsFragmentBinding extends SettingsBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each row uses an odd slot for its container and the next even slot for its text; for
        // example, email_setting_container is at 1 and email_setting at 2. The constructor casts
        // by these numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.email_setting_container, 1);
        sViewsWithIds.put(R.id.email_setting, 2);
        sViewsWithIds.put(R.id.password_setting_container, 3);
        sViewsWithIds.put(R.id.password_setting, 4);
        sViewsWithIds.put(R.id.language_setting_container, 5);
        sViewsWithIds.put(R.id.language_setting, 6);
        sViewsWithIds.put(R.id.notifications_setting_container, 7);
        sViewsWithIds.put(R.id.notifications_setting, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingsFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingsFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so containers and texts are not
        // passed in slot order. Each cast must stay paired with its matching index.
        super(bindingComponent, root, 0
            , (com.garlevio.dscore.ui.components.DsTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.garlevio.dscore.ui.components.DsTextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.garlevio.dscore.ui.components.DsTextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.garlevio.dscore.ui.components.DsTextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // Slot 0 holds the root LinearLayout, whose tag is cleared because mapBindings has already
        // used it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
