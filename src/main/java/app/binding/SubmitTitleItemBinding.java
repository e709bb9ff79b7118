/*
 * Renders one selectable target row made of a check box, a name text, a subtitle, an icon and a
 * container whose start padding is computed. Its inputs are three variables (item id, overview,
 * view model) plus three observables that the view model returns, and each input owns one bit of
 * mDirtyFlags. Setters and observable callbacks set their bit and request a rebind.
 * executeBindings then snapshots the bits, recomputes only the values whose mask intersects them,
 * and writes only the affected views; it re-registers the observables on each recompute, so a new
 * view model or overview changes which objects are watched.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.garlevio.dsapi.v1.type.DsApiTargetInfoOverview;

import viewmodel.TargetViewModel;
import com.swkaleidoscope.R;

import viewmodel.TargetViewModel;

public class SubmitTitleItemBinding extends SubmitTitleBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the container needs an id lookup: slot 0 is the root, and slots 1 to 4 are filled
        // by mapBindings from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_submit_title_container, 5);
    }
    @NonNull
    private final android.widget.LinearLayout itemContainer;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SubmitTitleItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SubmitTitleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves observable slots 0 to 2, which executeBindings fills with the checked,
        // subtitle and subtitle-shown observables.
        super(bindingComponent, root, 3
            , (com.garlevio.android.voicestorm.customviews.DsApiCheckBox) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (com.garlevio.dscore.ui.components.DsTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[3]
            );
        this.checkBox.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        this.iconView.setTag(null);
        this.itemContainer = (android.widget.LinearLayout) bindings[0];
        this.itemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 appears in every mask in executeBindings, so a full invalidation
                // recomputes and rewrites every bound view property.
                mDirtyFlags = 0x40L;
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
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 48, 66 and 75 are the property ids the three setters notify, and any other id
        // returns false so the caller knows it was not consumed. The value for 48 is unboxed to
        // long, so it must be a non-null Long.
        boolean variableSet = true;
        if (48 == variableId) {
            setItemId((Long) variable);
        }
        else if (66 == variableId) {
            setOverview((com.garlevio.dsapi.v1.type.DsApiTargetInfoOverview) variable);
        }
        else if (75 == variableId) {
            setViewModel((TargetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemId(long ItemId) {
        // Bit 0x8 feeds only the padding mask 0x78, so changing the item id recomputes the start
        // padding and nothing else.
        this.mItemId = ItemId;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Override
    public void setOverview(@Nullable com.garlevio.dsapi.v1.type.DsApiTargetInfoOverview Overview) {
        // Bit 0x10 is in every output mask, because the name, the id used for lookups and the
        // checked state all derive from the overview.
        this.mOverview = Overview;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable TargetViewModel ViewModel) {
        // Bit 0x20 is in every mask except 0x50, so a new view model leaves the name text alone
        // and recomputes everything else.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are those passed to updateRegistration: 0 is the checked observable, 1 the
        // subtitle field and 2 the subtitle-shown flag. Each handler reacts only to fieldId 0, the
        // whole-value change, and marks bit 0x1, 0x2 or 0x4 respectively.
        switch (localFieldId) {
            case 0 :
                return onEnabledChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onNameChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onSelectedChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onEnabledChanged(androidx.databinding.ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onNameChanged(androidx.databinding.ObservableField<java.lang.String> Name, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onSelectedChanged(androidx.databinding.ObservableBoolean Selected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed under the lock, so changes arriving during the rest of this
        // method set fresh bits and schedule another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long itemId = mItemId;
        DsApiTargetInfoOverview overview = mOverview;
        TargetViewModel viewModel = mViewModel;
        java.lang.String overviewName = null;
        java.lang.String subtitle = null;
        boolean checked = false;
        int checkBoxVisibility = 0;
        int iconVisibility = 0;
        int subtitleVisibility = 0;
        int paddingStart = 0;

        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x50L) != 0) {
                if (overview != null) {
                    overviewName = overview.name;
                }
            }
            if ((dirtyFlags & 0x76L) != 0) {
                // Without an overview, the lookups below use id 0, so the view model is still
                // asked, for id 0.
                long overviewId = 0;
                if (overview != null) {
                    overviewId = overview.id;
                }
                // Example: with iconShown true the icon becomes VISIBLE and the check box GONE;
                // with no view model iconShown stays false, so the check box shows and the icon is
                // hidden.
                if ((dirtyFlags & 0x70L) != 0) {
                    boolean iconShown = false;
                    if (viewModel != null) {
                        iconShown = viewModel.shouldShowIcon(overviewId);
                    }
                    if (iconShown) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                    }
                    iconVisibility = iconShown ? View.VISIBLE : View.GONE;
                    checkBoxVisibility = iconShown ? View.GONE : View.VISIBLE;
                }
                // Example: a subtitle field change sets only 0x2, which passes 0x7f, 0x76 and this
                // 0x72 but fails 0x70, 0x74 and 0x71. So the subtitle text is reread and
                // rewritten, while the visibilities and checked state stay as they were.
                if ((dirtyFlags & 0x72L) != 0) {
                    ObservableField<String> subtitleField = null;
                    if (viewModel != null) {
                        subtitleField = viewModel.getSubtitle(overviewId);
                    }
                    // Called even with null, so that slot 1 drops any earlier subtitle field when
                    // the view model or overview changes; the same holds for slots 2 and 0 below.
                    updateRegistration(1, subtitleField);
                    if (subtitleField != null) {
                        subtitle = subtitleField.get();
                    }
                }
                if ((dirtyFlags & 0x74L) != 0) {
                    ObservableBoolean subtitleShown = null;
                    if (viewModel != null) {
                        subtitleShown = viewModel.getSubtitleShown(overviewId);
                    }
                    updateRegistration(2, subtitleShown);
                    boolean subtitleShownValue = false;
                    if (subtitleShown != null) {
                        subtitleShownValue = subtitleShown.get();
                    }
                    if (subtitleShownValue) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                    subtitleVisibility = subtitleShownValue ? View.VISIBLE : View.GONE;
                }
            }
            if ((dirtyFlags & 0x71L) != 0) {
                ObservableBoolean checkedObservable = null;
                if (viewModel != null) {
                    // getChecked receives the overview object itself, possibly null, rather than
                    // the id used by the other lookups.
                    checkedObservable = viewModel.getChecked(overview);
                }
                updateRegistration(0, checkedObservable);
                if (checkedObservable != null) {
                    checked = checkedObservable.get();
                }
            }
            if ((dirtyFlags & 0x78L) != 0) {
                if (viewModel != null) {
                    // Padding stays 0 when there is no view model; otherwise the root view's
                    // context is passed along with the item id and overview.
                    paddingStart = viewModel.getPaddingStart(getRoot().getContext(), itemId, overview);
                }
            }
        }
        // Writes use the same masks as the computations above, so a view is touched only when its
        // value was recomputed in this pass.
        if ((dirtyFlags & 0x71L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.checkBox.setVisibility(checkBoxVisibility);
            this.iconView.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, overviewName);
        }
        if ((dirtyFlags & 0x74L) != 0) {
            this.subtitleText.setVisibility(subtitleVisibility);
        }
        if ((dirtyFlags & 0x72L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        if ((dirtyFlags & 0x78L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.itemContainer, paddingStart);
        }
    }
}
