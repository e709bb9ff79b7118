/*
 * Drives a post preview from a PostPreviewViewModel, whose seven observables and plain getters
 * decide which checkboxes are checked and which sections show. setViewModel and observable changes
 * set bits in mDirtyFlags and request a rebind. executeBindings snapshots and clears those bits,
 * then re-reads only the values whose bits are set. It adds intermediate bits for values that
 * depend on other values, and writes only the views whose masks match. Toggling the share-notify
 * checkbox reaches the view model through _internalCallbackOnCheckedChanged.
 */
package app.binding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.swkaleidoscope.R;
import callback.CheckedChangeListener;
import viewmodel.PostPreviewViewModel;

public class PostPreviewBinding extends PostPreviewBindingBase implements CheckedChangeListener.OnCheckedChangeCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    private static final android.util.SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        VIEW_IDS = new android.util.SparseIntArray();
        // Ids map to slots 15 to 34; slot 0 is the root FrameLayout.
        VIEW_IDS.put(R.id.submit_preview_post_view, 15);
        VIEW_IDS.put(R.id.post_upper_view_container, 16);
        VIEW_IDS.put(R.id.post_creator_view, 17);
        VIEW_IDS.put(R.id.post_title_alt, 18);
        VIEW_IDS.put(R.id.post_media_banner_container, 19);
        VIEW_IDS.put(R.id.post_media_container, 20);
        VIEW_IDS.put(R.id.post_points_banner, 21);
        VIEW_IDS.put(R.id.post_details, 22);
        VIEW_IDS.put(R.id.post_title, 23);
        VIEW_IDS.put(R.id.post_subtitle, 24);
        VIEW_IDS.put(R.id.post_author, 25);
        VIEW_IDS.put(R.id.post_body, 26);
        VIEW_IDS.put(R.id.post_lower_view_container, 27);
        VIEW_IDS.put(R.id.documents_view, 28);
        VIEW_IDS.put(R.id.post_permalink_view_count_container, 29);
        VIEW_IDS.put(R.id.post_permalink, 30);
        VIEW_IDS.put(R.id.menu_layout, 31);
        VIEW_IDS.put(R.id.submit_shareable_text, 32);
        VIEW_IDS.put(R.id.submit_broadcast_text, 33);
        VIEW_IDS.put(R.id.submit_preview_layer, 34);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener mCallback1;

    public PostPreviewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 slots cover indices 0 through 34, the highest being submit_preview_layer.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, INCLUDES, VIEW_IDS));
    }

    private PostPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 7 matches the seven observable slots 0 to 6 handled in onFieldChange.
        // Views are passed in the base class's parameter order, not slot order.
        super(bindingComponent, root, 7
                , (android.widget.ImageButton) bindings[5]
                , (com.garlevio.android.voicestorm.customviews.DocumentsView) bindings[28]
                , (android.widget.LinearLayout) bindings[31]
                , (android.widget.ImageButton) bindings[6]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[25]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[26]
                , (com.garlevio.android.voicestorm.customviews.CreatorView) bindings[17]
                , (android.widget.LinearLayout) bindings[22]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[27]
                , (android.widget.RelativeLayout) bindings[19]
                , (com.garlevio.android.voicestorm.customviews.MediaView) bindings[20]
                , (com.garlevio.android.voicestorm.customviews.LinkButton) bindings[30]
                , (android.widget.LinearLayout) bindings[29]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[21]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[24]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[23]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[18]
                , (android.widget.LinearLayout) bindings[16]
                , (com.garlevio.android.voicestorm.customviews.DsApiCheckBox) bindings[12]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[33]
                , (android.widget.TextView) bindings[13]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
                , (android.widget.TextView) bindings[1]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[7]
                , (android.view.View) bindings[34]
                , (android.widget.LinearLayout) bindings[8]
                , (com.garlevio.android.voicestorm.customviews.PostView) bindings[15]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (com.garlevio.android.voicestorm.customviews.DsApiCheckBox) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[32]
        );
        // Resets the tag of every view that executeBindings writes to, plus menuLayout.
        this.menuButton.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 14 can be null, so the helper is only called when that view exists; it is not kept
        // as a field.
        if (bindings[14] != null) {
            OptionsAdapter.bindView((android.view.View) bindings[14]);
        }
        this.documentsView.setTag(null);
        this.menuLayout.setTag(null);
        this.submitFollowCheckbox.setTag(null);
        this.submitPreviewAuthor.setTag(null);
        this.submitPreviewBody.setTag(null);
        this.submitPreviewCreatorView.setTag(null);
        this.submitPreviewDetailsLayout.setTag(null);
        this.submitPreviewPreviewLayout.setTag(null);
        this.submitPreviewPreviewLowerButtonsContainer.setTag(null);
        this.submitPreviewPreviewMedia.setTag(null);
        this.submitPreviewShareNotifyCheckbox.setTag(null);
        this.submitPreviewSharePostMenu.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the first executeBindings pass (bit 0x100) has a
        // listener to attach.
        mCallback1 = new CheckedChangeListener(this, 1);
        invalidateAll();
    }

    /**
     * Sets only bit 0x100, which every top-level mask in executeBindings includes, so the next
     * pass reads every value and writes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, dropping pending observable bits; 0x100 already forces
            // every group to re-read.
            mDirtyFlags = 0x100L;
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
        boolean variableSet = true;
        // Only variable id 74, the same id setViewModel passes to notifyPropertyChanged, maps to
        // the view model. Any other id returns false, telling the caller it was ignored.
        if (74 == variableId) {
            setViewModel((PostPreviewViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PostPreviewViewModel ViewModel) {
        // executeBindings copies this field into a local once per pass, so a setViewModel call
        // during a pass affects only the next pass.
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x80 is in every group mask, so a new view model re-reads all values and
            // re-registers each observable from the new instance. The 0x100-only work (padding and
            // the checkbox listener) is not repeated.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 statusFlag, 1 primaryState, 2
        // primaryFlag, 3 secondaryState, 4 secondaryFlag, 5 tertiaryFlag, 6 quaternaryFlag.
        // Returning true asks for a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelStatusFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelPrimaryState((androidx.databinding.ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelPrimaryFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelSecondaryState((androidx.databinding.ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelSecondaryFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onChangeViewModelTertiaryFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelQuaternaryFlag((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelStatusFlag(ObservableBoolean ViewModelStatusFlag, int fieldId) {
        // fieldId 0 is the whole-value change reported when the observable is set; other ids are
        // ignored and return false.
        if (fieldId == 0) {
            synchronized (this) {
                // Each handler ORs its own bit, from 0x1 here up to 0x40 for quaternaryFlag, so
                // several changes before one pass accumulate.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPrimaryState(ObservableInt ViewModelPrimaryState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPrimaryFlag(ObservableBoolean ViewModelPrimaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSecondaryState(ObservableInt ViewModelSecondaryState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSecondaryFlag(ObservableBoolean ViewModelSecondaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTertiaryFlag(ObservableBoolean ViewModelTertiaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelQuaternaryFlag(ObservableBoolean ViewModelQuaternaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears under the lock. A change arriving during the pass sets fresh bits
        // and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once per pass. A null view model leaves every observable null, so ints read as 0
        // and booleans as false.
        PostPreviewViewModel viewModel = this.viewModel;
        boolean primaryStateNotTwo;
        boolean viewModelPrimaryFlagGet;
        boolean secondaryStateNotThree;
        boolean viewModelSecondaryFlagGet;
        boolean viewModelActive;
        int expandedVisibility;
        boolean viewModelQuaternaryFlagGet;
        boolean quaternaryFlagCleared;
        // 0x1ff covers bits 0x1 through 0x100; when none is set, the else branch zeroes every
        // computed value.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x1a2 is primaryState 0x2, tertiaryFlag 0x20, view model 0x80 and full rebind 0x100.
            // tertiaryFlag is included because its read below depends on primaryState.
            if ((dirtyFlags & 0x1a2L) != 0) {
                ObservableInt viewModelPrimaryState = null;
                if (viewModel != null) {
                    viewModelPrimaryState = viewModel.getPrimaryState();
                }
                updateRegistration(1, viewModelPrimaryState);
                // read viewModel.primaryState.get() != 2
                primaryStateNotTwo = (viewModelPrimaryState != null ? viewModelPrimaryState.get() : 0) != 2;
                // primaryState counts as 0 when null, so a null view model gives 0 != 2, true. Bit
                // 0x1000 then requests the tertiaryFlag read below.
                if (primaryStateNotTwo) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            } else {
                primaryStateNotTwo = false;
            }
            // 0x184 is primaryFlag plus view model or full rebind; this value only sets the
            // share-notify checkbox.
            if ((dirtyFlags & 0x184L) != 0) {
                ObservableBoolean viewModelPrimaryFlag = null;
                if (viewModel != null) {
                    viewModelPrimaryFlag = viewModel.getPrimaryFlag();
                }
                updateRegistration(2, viewModelPrimaryFlag);
                viewModelPrimaryFlagGet = viewModelPrimaryFlag != null && viewModelPrimaryFlag.get();
            } else {
                viewModelPrimaryFlagGet = false;
            }
            // Example: a null view model reads secondaryState as 0, and 0 != 3 is true, so the
            // details layout shows.
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableInt viewModelSecondaryState = null;
                if (viewModel != null) {
                    viewModelSecondaryState = viewModel.getSecondaryState();
                }
                updateRegistration(3, viewModelSecondaryState);
                // read viewModel.secondaryState.get() != 3
                secondaryStateNotThree = (viewModelSecondaryState != null ? viewModelSecondaryState.get() : 0) != 3;
            } else {
                secondaryStateNotThree = false;
            }
            // 0x191 also includes statusFlag bit 0x1, because the author visibility combines both
            // flags.
            if ((dirtyFlags & 0x191L) != 0) {
                ObservableBoolean viewModelSecondaryFlag = null;
                if (viewModel != null) {
                    viewModelSecondaryFlag = viewModel.getSecondaryFlag();
                }
                updateRegistration(4, viewModelSecondaryFlag);
                viewModelSecondaryFlagGet = viewModelSecondaryFlag != null && viewModelSecondaryFlag.get();
                // Bit 0x400 requests the statusFlag read only when secondaryFlag is true; when it
                // is false, statusFlag cannot change the result.
                if (viewModelSecondaryFlagGet) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            } else {
                viewModelSecondaryFlagGet = false;
            }
            // isExpanded and isActive are plain getters, not observables, so they are re-read only
            // on a new view model or a full rebind.
            if ((dirtyFlags & 0x180L) != 0) {
                boolean viewModelExpanded;
                if (viewModel != null) {
                    viewModelExpanded = viewModel.isExpanded();
                    viewModelActive = viewModel.isActive();
                } else {
                    viewModelExpanded = false;
                    viewModelActive = false;
                }
                if (viewModelExpanded) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
                expandedVisibility = viewModelExpanded ? View.VISIBLE : View.GONE;
            } else {
                // 0 equals View.VISIBLE, but this placeholder is only produced when mask 0x180 is
                // clear, and that same mask guards the write.
                expandedVisibility = 0;
                viewModelActive = false;
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                ObservableBoolean viewModelQuaternaryFlag = null;
                if (viewModel != null) {
                    viewModelQuaternaryFlag = viewModel.getQuaternaryFlag();
                }
                updateRegistration(6, viewModelQuaternaryFlag);
                viewModelQuaternaryFlagGet = viewModelQuaternaryFlag != null && viewModelQuaternaryFlag.get();
                // Exactly one of bits 0x10000 and 0x40000 ends up set, so exactly one of
                // isHighlighted and isPinned is read below.
                if (viewModelQuaternaryFlagGet) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
                quaternaryFlagCleared = !viewModelQuaternaryFlagGet;
                if (quaternaryFlagCleared) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            } else {
                viewModelQuaternaryFlagGet = false;
                quaternaryFlagCleared = false;
            }
        } else {
            viewModelPrimaryFlagGet = false;
            primaryStateNotTwo = false;
            secondaryStateNotThree = false;
            viewModelQuaternaryFlagGet = false;
            quaternaryFlagCleared = false;
            viewModelSecondaryFlagGet = false;
            expandedVisibility = 0;
            viewModelActive = false;
        }

        boolean statusFlagCleared = false;
        if ((dirtyFlags & 0x400L) != 0) {
            ObservableBoolean viewModelStatusFlag = null;
            if (viewModel != null) {
                viewModelStatusFlag = viewModel.getStatusFlag();
            }
            // statusFlag is read and registered only while secondaryFlag is true.
            updateRegistration(0, viewModelStatusFlag);
            // read !(viewModel.statusFlag.get())
            statusFlagCleared = !(viewModelStatusFlag != null && viewModelStatusFlag.get());
        }
        boolean viewModelPinned = false;
        // isPinned is read only when quaternaryFlag is false.
        if ((dirtyFlags & 0x40000L) != 0 && viewModel != null) {
            viewModelPinned = viewModel.isPinned();
        }
        boolean viewModelHighlighted = false;
        // isHighlighted is read only when quaternaryFlag is true.
        if ((dirtyFlags & 0x10000L) != 0 && viewModel != null) {
            viewModelHighlighted = viewModel.isHighlighted();
        }
        boolean viewModelTertiaryFlagGet = false;
        // tertiaryFlag is read and registered only when primaryState is not 2.
        if ((dirtyFlags & 0x1000L) != 0) {
            ObservableBoolean viewModelTertiaryFlag = null;
            if (viewModel != null) {
                viewModelTertiaryFlag = viewModel.getTertiaryFlag();
            }
            updateRegistration(5, viewModelTertiaryFlag);
            viewModelTertiaryFlagGet = viewModelTertiaryFlag != null && viewModelTertiaryFlag.get();
        }
        // Leaves the value as secondaryFlag && !statusFlag. Example: secondaryFlag true and
        // statusFlag false give true, so the author view shows.
        if ((dirtyFlags & 0x191L) == 0 || !viewModelSecondaryFlagGet) {
            statusFlagCleared = false;
        }
        if ((dirtyFlags & 0x1a2L) != 0) {
            // read (viewModel.primaryState.get() != 2) && viewModel.tertiaryFlag.get()
            if (!primaryStateNotTwo) {
                // Makes the value mean primaryState != 2 && tertiaryFlag. Example: primaryState 2
                // with tertiaryFlag true yields false.
                viewModelTertiaryFlagGet = false;
            }
            if (viewModelTertiaryFlagGet) {
                // Bit 0x800000 marks the combined value as false, and isActive is then needed
                // below; when it is true, isActive cannot change the OR.
                dirtyFlags |= 0x1000000L;
            } else {
                dirtyFlags |= 0x800000L;
            }
        } else {
            viewModelTertiaryFlagGet = false;
        }
        int highlightedVisibility;
        int pinnedVisibility;
        if ((dirtyFlags & 0x1c0L) != 0) {
            // The lower buttons container shows only for quaternaryFlag && isHighlighted, and the
            // media only for !quaternaryFlag && isPinned. The two are never visible together.
            if (!viewModelQuaternaryFlagGet) {
                viewModelHighlighted = false;
            }
            if (!quaternaryFlagCleared) {
                viewModelPinned = false;
            }
            if (viewModelHighlighted) {
                dirtyFlags |= 0x4000L;
            } else {
                dirtyFlags |= 0x2000L;
            }
            if (viewModelPinned) {
                dirtyFlags |= 0x400000L;
            } else {
                dirtyFlags |= 0x200000L;
            }
            highlightedVisibility = viewModelHighlighted ? View.VISIBLE : View.GONE;
            pinnedVisibility = viewModelPinned ? View.VISIBLE : View.GONE;
        } else {
            // The zero placeholders, which equal VISIBLE, never reach a view, because the writes
            // use the same 0x1c0 mask.
            highlightedVisibility = 0;
            pinnedVisibility = 0;
        }
        if ((dirtyFlags & 0x800000L) != 0 && viewModel != null) {
            // Re-reads isActive when primaryState or tertiaryFlag changed alone, since the 0x180
            // branch only runs on a new view model or a full rebind.
            viewModelActive = viewModel.isActive();
        }
        long primaryStateDirty = dirtyFlags & 0x1a2L;
        // read viewModel.tertiaryFlag.get() || viewModel.active
        boolean tertiaryFlagOrActive = primaryStateDirty != 0 && (viewModelTertiaryFlagGet || viewModelActive);

        // Only bit 0x100 (construction or invalidateAll) reaches this block. The constant padding
        // and the checkbox listener do not depend on the view model.
        if ((dirtyFlags & 0x100L) != 0) {
            BindingAdapters.setPaddingDp(this.menuButton, 20.0F);
            BindingAdapters.setPaddingDp(this.documentsView, 20.0F);
            // The inverse listener is null, so no two-way write into primaryFlag happens; user
            // toggles reach the view model only through mCallback1.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.submitPreviewShareNotifyCheckbox, mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            // 0x190 leaves out statusFlag bit 0x1, so a statusFlag-only change does not re-set the
            // follow checkbox.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.submitFollowCheckbox, viewModelSecondaryFlagGet);
        }
        if ((dirtyFlags & 0x191L) != 0) {
            BindingAdapters.setVisible(this.submitPreviewAuthor, statusFlagCleared);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            BindingAdapters.setVisible(this.submitPreviewBody, viewModelActive);
            this.submitPreviewCreatorView.setVisibility(expandedVisibility);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            BindingAdapters.setVisible(this.submitPreviewDetailsLayout, secondaryStateNotThree);
        }
        if (primaryStateDirty != 0) {
            BindingAdapters.setVisible(this.submitPreviewPreviewLayout, tertiaryFlagOrActive);
            BindingAdapters.setVisible(this.submitPreviewSharePostMenu, viewModelTertiaryFlagGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            this.submitPreviewPreviewLowerButtonsContainer.setVisibility(highlightedVisibility);
            this.submitPreviewPreviewMedia.setVisibility(pinnedVisibility);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // The checked state here comes from primaryFlag, not from the toggle itself.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.submitPreviewShareNotifyCheckbox, viewModelPrimaryFlagGet);
        }
    }

    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        PostPreviewViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.setCheckedState(callbackArg_0, callbackArg_1);
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x100.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
