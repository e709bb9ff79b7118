/*
 * Binds the category subscriptions screen, switching between a subscribe button and a subscribed
 * label according to one boolean. setSubscribed stores the flag, sets dirty bit 0x2 and requests a
 * rebind. executeBindings reads the flag and sets visibility and enabled state. The subscriptions
 * list and the empty-state views are mapped through sViewsWithIds and are handed to the base
 * class, but nothing here sets them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

public class CategorySubscriptionsBinding
    extends CategorySubscriptionsBindingBase  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Dirty bits are 0x2 for subscribed and 0x4 for full invalidation.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinatorLayout;

  public CategorySubscriptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: root at 0, button at 1, label at 2, then the list, the empty layout and the empty
    // label at 3 to 5 through sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private CategorySubscriptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[1]
      , (com.garlevio.dscore.ui.components.DsTextView) bindings[2]
      , (com.garlevio.dscore.ui.components.DsTextView) bindings[5]
      , (android.widget.LinearLayout) bindings[4]
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      );
    this.subscribeButton.setTag(null);
    this.subscribedLabel.setTag(null);
    this.rootCoordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.rootCoordinatorLayout.setTag(null);
    setRootTag(root);
    // Sets bit 0x4 so the first pass applies the visibility pair even before setSubscribed is
    // called, using false as the default.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    if (11 == variableId) {
      setCategory((com.garlevio.dsapi.v1.type.DsApiCategory) variable);
    }
    else if (43 == variableId) {
      // The value must be a non-null Boolean, because it is unboxed to call setSubscribed.
      setSubscribed((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void setCategory(@Nullable com.garlevio.dsapi.v1.type.DsApiCategory Category) {
  }
  @Override
  public void setSubscribed(boolean Subscribed) {
    this.mSubscribed = Subscribed;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(43);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // viewBGONE drives the button and viewBVISIBLE drives the label.
    int viewBGONE = 0;
    int viewBVISIBLE = 0;
    boolean subscribed = mSubscribed;

    // Mask 0x6 matches a subscribed change or a full invalidation.
    if ((dirtyFlags & 0x6L) != 0) {

        if ((dirtyFlags & 0x6L) != 0) {
            if (subscribed) {
                    // These branch bits stay on the local copy and are never tested.
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
            }
        }


            // read subscribed ? View.GONE : View.VISIBLE
            viewBGONE = (subscribed) ? (View.GONE) : (View.VISIBLE);

            // read subscribed ? View.VISIBLE : View.GONE
            viewBVISIBLE = (subscribed) ? (View.VISIBLE) : (View.GONE);
    }
    if ((dirtyFlags & 0x6L) != 0) {

        this.subscribeButton.setEnabled(!subscribed);
        this.subscribeButton.setVisibility(viewBGONE);
        this.subscribedLabel.setVisibility(viewBVISIBLE);
    }
  }
  static {
    // Fills the id map once at class load. It lets mapBindings place these three views at fixed
    // slot indexes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.subscriptions_list, 3);
    sViewsWithIds.put(R.id.empty_categories_layout, 4);
    sViewsWithIds.put(R.id.empty_categories_label, 5);
  }
}
