/*
 * Concrete data binding for the award layout. The constructor maps the root view into a three-slot
 * array, passes the award icon and background views to the base class, and marks everything dirty.
 * There are no variables or observed fields, so executeBindings only clears the dirty flags and
 * the change hooks do nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

public class AwardBinding extends AwardBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  
  @Nullable
  private static final SparseIntArray viewIndexById;
  
  /**
   * Starts with every bit set, so hasPendingBindings reports true until the first executeBindings
   * clears it.
   */
  private long dirtyFlags = -1L;
  
  @NonNull
  private final ConstraintLayout rootLayout;
  
  static {
    // This layout has no include tags.
    includedLayouts = null;
    (viewIndexById=new SparseIntArray()).put(R.id.background,1);
    viewIndexById
            .put(R.id.award_icon,2);
  }
  
  public AwardBinding(@Nullable DataBindingComponent paramDataBindingComponent, @NonNull View paramView) { this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 3, includedLayouts, viewIndexById)); }
  
  protected void executeBindings() {
    synchronized (this) {
        this.dirtyFlags = 0L;
    }
    return;
  }
  
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L)
          return true;
      return false;
    }
  }
  
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }
  
  private AwardBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // Slot 2 (the award icon) is passed before slot 1 (the background). The 0 means no fields are
    // observed.
    super(paramDataBindingComponent, paramView, 0, (ImageView)paramArrayOfObject[2], (ImageView)paramArrayOfObject[1]);
    this.rootLayout = (ConstraintLayout)paramArrayOfObject[0];
    this.rootLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) { return false; }
  
  public boolean setVariable(int paramInt, @Nullable Object paramObject) { return true; }
}
