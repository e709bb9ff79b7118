/*
 * Binds the report stats layout's views for a screen that fills them itself. The constructor maps
 * the layout into a five-slot array, hands slots 1 to 4 to the superclass fields and marks the
 * binding dirty. There are no variables and no observed fields, so the dirty flag only records
 * whether the one pending rebind has run. executeBindings clears that flag and changes no view.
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
 * Binding of fragment_manager_broadcast_report_stats: a tab of a broadcast's stats (its summary
 * lines and the recipients listed). No variables.
 */
public class BroadcastReportStatsBindingImpl extends BroadcastReportStatsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the array that mapBindings fills. Slot 0 is the root, so the
        // four ids take slots 1 to 4 and the array needs five slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_text, 1);
        sViewsWithIds.put(R.id.second_text, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    /**
     * Starts with every bit set, so hasPendingBindings stays true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public BroadcastReportStatsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private BroadcastReportStatsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.ProgressBar) bindings[3]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[1]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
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
        // No variable id is accepted, so every setVariable call reports false.
        return false;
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
}
