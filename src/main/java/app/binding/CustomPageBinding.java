/*
 * Binds the custom page layout, whose root is a CustomPageView holding a LinearLayout parent. It
 * has no variables or observables: setVariable accepts any id and does nothing, and
 * executeBindings only clears the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

public class CustomPageBinding
    extends CustomPageBindingBase  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = 0xffffffffffffffffL;

  public CustomPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root CustomPageView at index 0 and the parent LinearLayout at index 1, which
    // is found through sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private CustomPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[1]
      , (com.garlevio.android.voicestorm.customviews.CustomPageView) bindings[0]
      );
    this.customPageParent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    // Returns true for every id without storing anything, so a caller cannot tell from it whether
    // the layout has that variable.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  protected void executeBindings() {
    // There are no bound expressions, so clearing the flags is all a pass does. It also makes
    // hasPendingBindings return false afterwards.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  static {
    // Registers the parent layout's id so it lands in slot 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.custom_page_parent, 1);
  }
}
