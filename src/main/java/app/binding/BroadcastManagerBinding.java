/*
 * Binds a screen's views to two variables, a fragment and a text colour, and sends one click back
 * to the fragment. Each setter stores its value, sets a bit in mDirtyFlags under the object lock
 * and requests a rebind. executeBindings later takes and clears those bits and updates only the
 * views whose bits are set. The constructor resolves the views, registers the click callback and
 * forces a full first pass through invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.BindingAdapters;

import callback.BindingClickListener;

public class BroadcastManagerBinding extends BroadcastBindingBase implements BindingClickListener.BindingClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.swkaleidoscope.R.id.placeholder_view, 3);
        sViewsWithIds.put(com.swkaleidoscope.R.id.lower_broadcast_loading, 4);
        sViewsWithIds.put(com.swkaleidoscope.R.id.empty_card, 5);
        sViewsWithIds.put(com.swkaleidoscope.R.id.empty_title, 6);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Bits: 0x1 means the fragment changed, 0x2 the text colour changed, 0x4 a full rebind. The
     * starting value of -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public BroadcastManagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private BroadcastManagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.garlevio.android.voicestorm.customviews.LinkButton) bindings[2]
                , (android.widget.LinearLayout) bindings[5]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[6]
                , (android.widget.ProgressBar) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.view.View) bindings[3]
                );
        this.mboundView1.setTag(null);
        this.mboundView2.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough, because 0x4 alone reaches every branch
                // in executeBindings, including both 0x6 checks.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Unknown ids return false. A value of the wrong type for id 29 or 1 fails here with
        // ClassCastException.
        if (29 == variableId) {
            setBroadcastFragment((com.garlevio.android.voicestorm.broadcast.ManagerBroadcastFragment) variable);
        }
        else if (1 == variableId) {
            setTextColorValue((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBroadcastFragment(@Nullable com.garlevio.android.voicestorm.broadcast.ManagerBroadcastFragment BroadcastFragment) {
        this.mBroadcastFragment = BroadcastFragment;
        synchronized(this) {
            // No branch in executeBindings tests 0x1 on its own, so a new fragment changes no
            // views. handleClick reads the field when the click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setTextColorValue(@Nullable java.lang.Integer TextColorValue) {
        this.mTextColorValue = TextColorValue;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the same lock as the setters. A setter that runs
            // during this pass sets its bit again and gets another pass, so its change is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer textColorValue = mTextColorValue;
        int textColorValueUnboxed = 0;
        // Mask 0x6 matches a colour change (0x2) or a full rebind (0x4). safeUnbox turns a null
        // colour into 0, so null gives colour 0 instead of a NullPointerException.
        if ((dirtyFlags & 0x6L) != 0) {
            textColorValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(textColorValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView1.setTextColor(textColorValueUnboxed);
        }
        // The listener and nested scrolling never change after the first pass, so they run only on
        // a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback3);
            BindingAdapters.setNestedScrolling(this.mboundView2, true);
        }
    }

    @Override
    public final void handleClick(int sourceId , android.view.View callbackArg_0) {
        com.garlevio.android.voicestorm.broadcast.ManagerBroadcastFragment broadcastFragment = mBroadcastFragment;
        // broadcastFragment != null
        boolean broadcastFragmentJavaLangObjectNull = false;

        broadcastFragmentJavaLangObjectNull = (broadcastFragment) != (null);
        // If no fragment is set, the click is dropped.
        if (broadcastFragmentJavaLangObjectNull) {
            broadcastFragment.onLinkButtonClicked();
        }
    }
}
