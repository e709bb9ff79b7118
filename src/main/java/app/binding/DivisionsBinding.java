/*
 * Binds a profile-edit divisions screen: a title, a prompt, a DivisionsView and its container
 * inside a SwipeRefreshLayout, driven by four variables (user, fragment, title, divisions). Each
 * setter stores its value, sets one dirty bit and requests a rebind. executeBindings later
 * snapshots and clears the bits under the lock and pushes only the view updates whose inputs
 * changed. The fragment is reached through a reused DivisionsSelectionCallback, so selection
 * changes in the view are forwarded to DivisionsFragment.onSelectionChanged.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.profile.edit.DivisionsFragment;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dscore.ui.components.DsTextView;

import java.util.List;

public class DivisionsBinding extends DivisionsBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows it to 0x10. Bits: 0x1 user, 0x2 fragment, 0x4 title, 0x8 divisions,
     * 0x10 full rebind.
     */
    private long mDirtyFlags = -1;
    /**
     * Created on the first bind that has a non-null fragment and reused afterwards; only its
     * target fragment is replaced.
     */
    private DivisionsBinding.DivisionsSelectionCallback callbackImplSelectionListenerOnSelectionChangedBooleanString;
    @NonNull
    private final DsTextView titleView;

    public DivisionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots from the root's tagged views, and the slot order must match
        // the casts in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private DivisionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (DsTextView) bindings[2]
                , (DivisionsView) bindings[3]
                , (SwipeRefreshLayout) bindings[0]
        );
        // Slot 4, the title view, is held by this class. Clearing the tags on each bound view and
        // tagging the root completes setup before the first rebind is queued.
        this.titleView = (DsTextView) bindings[4];
        this.titleView.setTag(null);
        this.container.setTag(null);
        this.promptView.setTag(null);
        this.divisionsView.setTag(null);
        this.refreshLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // Routes a generic variable id to its typed setter, using the same ids each setter passes
        // to notifyPropertyChanged. Unknown ids return false and leave state untouched, and a
        // value of the wrong type fails the cast.
        boolean variableSet = true;
        if (69 == variableId) {
            setUser((com.garlevio.dsapi.v1.type.DsApiUser) variable);
        } else if (29 == variableId) {
            setFragment((com.garlevio.android.voicestorm.profile.edit.DivisionsFragment) variable);
        } else if (23 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (24 == variableId) {
            setDivisions((com.garlevio.dsapi.v1.type.DsApiDivisions) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(@Nullable com.garlevio.dsapi.v1.type.DsApiUser User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public void setFragment(@Nullable com.garlevio.android.voicestorm.profile.edit.DivisionsFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setDivisions(@Nullable com.garlevio.dsapi.v1.type.DsApiDivisions Divisions) {
        this.mDivisions = Divisions;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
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
            // Copies and clears the flags in one locked step, so a setter called during binding
            // sets fresh bits for the next pass instead of having them wiped afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DsApiUser user = mUser;
        DivisionsFragment fragment = mFragment;
        String title = mTitle;
        DsApiDivisions divisions = mDivisions;
        boolean titleNotNull = false;
        DivisionsBinding.DivisionsSelectionCallback fragmentCallbackImplSelectionListenerOnSelectionChangedBooleanString = null;
        List userDivisions;
        boolean divisionsVisible;
        String divisionsPrompt;

        // 0x19 covers user, divisions and a full rebind. If only the user changed (flags 0x1),
        // userDivisions is read but visibility and prompt fall to false and null; they are not
        // applied, because the 0x18 block below is skipped.
        if ((dirtyFlags & 0x19L) != 0) {
            // read user?.divisions
            userDivisions = (user) != null ? user.divisions : null;
            if ((dirtyFlags & 0x18L) != 0) {
                divisionsVisible = DivisionsView.shouldShow(divisions);
                if (divisions != null) {
                    divisionsPrompt = divisions.prompt;
                } else {
                    divisionsPrompt = null;
                }
            } else {
                divisionsVisible = false;
                divisionsPrompt = null;
            }
        } else {
            divisionsVisible = false;
            userDivisions = null;
            divisionsPrompt = null;
        }

        // When fragment is null the callback stays null, so the view's selection callback is set
        // to null.
        if ((dirtyFlags & 0x12L) != 0 && fragment != null) {
            // read fragment::selectionCallback
            fragmentCallbackImplSelectionListenerOnSelectionChangedBooleanString = (((callbackImplSelectionListenerOnSelectionChangedBooleanString == null) ? (callbackImplSelectionListenerOnSelectionChangedBooleanString = new DivisionsBinding.DivisionsSelectionCallback()) : callbackImplSelectionListenerOnSelectionChangedBooleanString).setValue(fragment));
        }

        // The title view is shown only for a non-null title; for example, setTitle(null) gives
        // flags 0x4, sets null text and hides the view.
        if ((dirtyFlags & 0x14L) != 0 && title != null) {
            titleNotNull = true;
        }

        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
            BindingAdapters.setVisible(this.titleView, titleNotNull);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setVisible(this.container, divisionsVisible);
            TextViewBindingAdapter.setText(this.promptView, divisionsPrompt);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            DivisionsView.setSelectionCallback(this.divisionsView, fragmentCallbackImplSelectionListenerOnSelectionChangedBooleanString);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Runs when either the divisions or the user changed, passing both the available
            // divisions and the user's own list.
            DivisionsView.setDivisions(this.divisionsView, divisions, userDivisions);
        }
    }
    // Listener Stub Implementations
    public static class DivisionsSelectionCallback implements com.garlevio.android.voicestorm.customviews.DivisionsView.DivisionsSelectionListener{
        private com.garlevio.android.voicestorm.profile.edit.DivisionsFragment value;
        /**
         * Stores the fragment and returns this, or null for a null fragment so the result can go
         * straight to the view; executeBindings only calls it with a non-null fragment.
         */
        public DivisionsBinding.DivisionsSelectionCallback setValue(com.garlevio.android.voicestorm.profile.edit.DivisionsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onSelectionChanged(boolean arg0, java.lang.String arg1) {
            // Forwards each selection event from DivisionsView to the stored fragment.
            this.value.onSelectionChanged(arg0, arg1); 
        }
    }
}
