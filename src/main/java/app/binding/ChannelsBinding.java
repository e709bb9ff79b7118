/*
 * Binds a fragment to a screen and forwards two clicks to it, one from the view in slot 1 and one
 * from the view in slot 2. setFragment only marks dirty bit 0x1 and requests a rebind. Both
 * listeners are attached once, on the full rebind that invalidateAll starts in the constructor.
 * Each BindingClickListener carries its own source id, and handleClick switches on that id to call
 * the matching fragment method, using whatever fragment is set when the click happens.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.BindingClickListener;

public class ChannelsBinding extends ChannelsBindingBase implements BindingClickListener.BindingClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.swkaleidoscope.R.id.channels_disclaimer, 3);
        sViewsWithIds.put(com.swkaleidoscope.R.id.channels_select_all, 4);
        sViewsWithIds.put(com.swkaleidoscope.R.id.channels_scroll, 5);
        sViewsWithIds.put(com.swkaleidoscope.R.id.channels_list, 6);
        sViewsWithIds.put(com.swkaleidoscope.R.id.channels_more, 7);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Bit 0x1 means the fragment changed and 0x2 means a full rebind. The starting value of -1 is
     * overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ChannelsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ChannelsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[3]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.ScrollView) bindings[5]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.CheckBox) bindings[1]
                , (android.widget.Button) bindings[2]
                );
        this.mboundView1.setTag(null);
        this.mboundView2.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new BindingClickListener(this, 1);
        mCallback2 = new BindingClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Variable id 29 is the only one accepted. Other ids return false, and a value that is not
        // a ChannelsFragment throws ClassCastException.
        if (29 == variableId) {
            setFragment((com.garlevio.android.voicestorm.channel.ChannelsFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.garlevio.android.voicestorm.channel.ChannelsFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Nothing in executeBindings reads bit 0x1, because the listeners look up the fragment
            // on each click rather than at bind time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-rebind bit 0x2 attaches the listeners, so a later setFragment call leaves
        // them as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void handleClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids other than 1 and 2 match no case and do nothing.
        switch(sourceId) {
            case 1: {
                com.garlevio.android.voicestorm.channel.ChannelsFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                // A click that arrives before a fragment is set, or after it is set to null, is
                // ignored.
                if (fragmentJavaLangObjectNull) {
                    fragment.onCheckBoxClicked();
                }
                break;
            }
            case 2: {
                com.garlevio.android.voicestorm.channel.ChannelsFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.onButtonClicked();
                }
                break;
            }
        }
    }
}
