/*
 * Binds a cropping screen layout. A container, a cropper view, an overlay view, an image and a
 * circle overlay are looked up by id into a six-slot array, and slot 0 becomes the root linear
 * layout. The layout binds no values, so executeBindings only clears the pending flags set at
 * construction and by invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.crop.CropOverlayView;
import com.garlevio.android.voicestorm.crop.CropperView;

public class CropperBinding extends CropperBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public CropperBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 6 covers slot 0 for the root plus slots 1 to 5 assigned in the static
        // block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private CropperBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. The base constructor receives
        // the views in its own parameter order, which is not the slot order.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (CropOverlayView) bindings[3]
            , (CropperView) bindings[2]
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, so hasPendingBindings returns true
        // until that pass runs.
        invalidateAll();
    }

    static {
        includedLayouts = null;
        // Each id maps to the array slot that the private constructor casts, so adding a view
        // means updating both places and the slot count.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.swkaleidoscope.R.id.crop_container, 1);
        sViewsWithIds.put(com.swkaleidoscope.R.id.cropper_view, 2);
        sViewsWithIds.put(com.swkaleidoscope.R.id.crop_overlay_view, 3);
        sViewsWithIds.put(com.swkaleidoscope.R.id.overlay_circle, 4);
        sViewsWithIds.put(com.swkaleidoscope.R.id.image, 5);
    }

}
