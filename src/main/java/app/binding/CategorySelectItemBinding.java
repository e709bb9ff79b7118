/*
 * Binds one row of a category picker, made of a check box and a name text inside a
 * ConstraintLayout, to a category overview and a presenter. Each setter stores its value, sets one
 * bit in mDirtyFlags and requests a rebind. executeBindings then snapshots and clears those bits
 * and updates only the views that depend on them. The check box state comes from an
 * ObservableBoolean obtained from the presenter for the overview's id. That observable is
 * registered in slot 0, so a later change to it marks the row dirty again through onFieldChange.
 * User taps come back through _internalCallbackOnCheckedChanged and are forwarded to the
 * presenter.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customviews.DsApiCheckBox;
import com.garlevio.dsapi.v1.type.DsApiCategorySelectOverview;
import com.swkaleidoscope.R;
import callback.CheckedChangeListener;
import presenter.CategorySelectPresenter;
import util.StringUtils;

/**
 * Dirty bits are 0x1 for a change of the selected observable, 0x2 for overview, 0x4 for presenter
 * and 0x8 for a full invalidation.
 */
public class CategorySelectItemBinding
    extends CategorySelectItemBindingBase implements CheckedChangeListener.OnCheckedChangeCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // bit mask of the bindings that still have to be evaluated
  private long mDirtyFlags = 0xffffffffffffffffL;
  // views
  @NonNull
  private final ConstraintLayout rootConstraintLayout;
  // listeners
  @Nullable
  private final CompoundButton.OnCheckedChangeListener checkedChangeListener;

  public CategorySelectItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills three slots, read by the private constructor as root at index 0, name text
    // at index 1 and check box at index 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private CategorySelectItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves observable slot 0, which executeBindings fills with the
    // presenter's selected flag.
    super(bindingComponent, root, 1
      , (DsApiCheckBox) bindings[2]
      , (AppCompatTextView) bindings[1]
      );
    this.checkBox.setTag(null);
    this.nameText.setTag(null);
    this.rootConstraintLayout = (ConstraintLayout) bindings[0];
    this.rootConstraintLayout.setTag(null);
    setRootTag(root);
    // listeners
    checkedChangeListener = new CheckedChangeListener(this, 1);
    // Starts with the full-invalidation bit, so the first executeBindings sets every view and
    // attaches the listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only 0x8 is needed here, because the masks below include it: 0xa covers 0x8 with 0x2,
        // and 0xf covers all four bits.
        mDirtyFlags = 0x8L;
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
    // Variable ids 11 and 75 are the only ones this layout accepts. A false return tells the
    // caller the variable does not belong here.
    if (11 == variableId) {
      setOverview((DsApiCategorySelectOverview) variable);
    }
    else if (75 == variableId) {
      setPresenter((CategorySelectPresenter) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered observable, so any other slot is ignored.
    switch (localFieldId) {
      case 0 :
        return onChangeSelectable(((ObservableBoolean) object), fieldId);
    }
    return false;
  }
  private boolean onChangeSelectable(ObservableBoolean Selectable, int fieldId) {
    // Field id 0 is what an ObservableBoolean reports when its value changes. Marking 0x1 makes
    // the next pass re-read it and re-check the box.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setOverview(@Nullable DsApiCategorySelectOverview Overview) {
    this.mOverview = Overview;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }
  @Override
  public void setPresenter(@Nullable CategorySelectPresenter Presenter) {
    this.mPresenter = Presenter;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(75);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are copied and cleared under the lock, so a setter that runs during binding sets
      // fresh bits and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DsApiCategorySelectOverview overview = mOverview;
    CategorySelectPresenter presenter = mPresenter;
    boolean selectedGet = false;
    boolean overviewIsUserSelectable = false;
    java.lang.String overviewName = null;
    long overviewParentCategoryId = 0;
    long overviewId = 0;
    boolean hasParentCategory = false;
    int nameTextColor = 0;
    int rootPaddingStart = 0;
    ObservableBoolean presenterObserveSelected = null;

    if ((dirtyFlags & 0xfL) != 0) {

        if ((dirtyFlags & 0xaL) != 0) {

                // With a null overview the defaults stay: not selectable, null name and parent id
                // 0. That gives gray text and no indent.
                if (overview != null) {
                    // read overview.isUserSelectable
                    overviewIsUserSelectable = overview.isUserSelectable;
                    // read overview.name
                    overviewName = overview.name;
                    // read overview.parentCategoryId
                    overviewParentCategoryId = overview.parentCategoryId;
                }
            if ((dirtyFlags & 0xaL) != 0) {
                if (overviewIsUserSelectable) {
                        // Bits 0x10 to 0x80 are set only on the local copy. None of the masks
                        // tested below include them.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read overview.isUserSelectable ? @color/primary_black : @color/primary_gray
                nameTextColor = getColorFromResource(nameText, overviewIsUserSelectable ? R.color.primary_black : R.color.primary_gray);
                // read 0 < overview.parentCategoryId
                hasParentCategory = 0L < overviewParentCategoryId;
            if ((dirtyFlags & 0xaL) != 0) {
                if (hasParentCategory) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read 0 < overview.parentCategoryId ? 16dp : 0
                rootPaddingStart = (hasParentCategory) ? (StringUtils.dpToPx(getRoot().getContext(), 16.0F)) : (0);
        }

                // read overview == null ? 0L : overview.id
                overviewId = (overview) != (null) ? overview.id : 0L;
                if (presenter != null) {
                    // read presenter.observeSelected(overview.id)
                    presenterObserveSelected = presenter.observeSelected(overviewId);
                }
                // Replaces whatever observable was in slot 0. A null value leaves the slot with
                // nothing to watch, and the box then stays unchecked.
                updateRegistration(0, presenterObserveSelected);


                if (presenterObserveSelected != null) {
                    // read presenter.observeSelected(overview.id).get()
                    selectedGet = presenterObserveSelected.get();
                }
    }
    if ((dirtyFlags & 0xfL) != 0) {

            // Runs for any of the four bits, so a new presenter, a new overview or a flip of the
            // observable all re-check the box.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, selectedGet);
    }
    if ((dirtyFlags & 0xaL) != 0) {

            // These depend only on the overview, so they run just for 0x2 or a full invalidation.
            BindingAdapters.setSelectable(this.checkBox, overviewIsUserSelectable);
            TextViewBindingAdapter.setText(this.nameText, overviewName);
            this.nameText.setTextColor(nameTextColor);
            ViewBindingAdapter.setPaddingStart(this.rootConstraintLayout, rootPaddingStart);
    }
    if ((dirtyFlags & 0x8L) != 0) {

            // The listener is attached only on full invalidation, since it reads mOverview and
            // mPresenter at tap time and never needs rebinding.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener)checkedChangeListener, (androidx.databinding.InverseBindingListener)null);
    }
  }

  /**
   * Reads the current overview and presenter when the box changes. It does nothing unless both are
   * set, and otherwise passes the category id and the new checked state to the presenter.
   */
  @Override
  public final void _internalCallbackOnCheckedChanged(int sourceId , CompoundButton callbackArg_0, boolean callbackArg_1) {
    // overview
    DsApiCategorySelectOverview overview = mOverview;
    // presenter
    CategorySelectPresenter presenter = mPresenter;

    // presenter != null && overview != null
    if ((presenter) != (null) && (overview) != (null)) {



            presenter.setCategoryChecked(overview.id, callbackArg_1);
    }
  }
}
