/*
 * Binds the reporting manager search layout, handing its search field and results list to
 * FragmentBroadcastSelectManagerBinding. Both are found through sViewsWithIds. There are no
 * variables or observables: setVariable accepts any id and executeBindings only clears the dirty
 * flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

public class ReportingManagerSearchBinding
    extends FragmentBroadcastSelectManagerBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = 0xffffffffffffffffL;
  // views
  @NonNull
  private final android.widget.LinearLayout rootLayout;

  public ReportingManagerSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root LinearLayout at 0, the search EditText at 1 and the RecyclerView at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ReportingManagerSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes zero observable slots, since nothing here is observed.
    super(bindingComponent, root, 0
      , (android.widget.EditText) bindings[1]
      , (androidx.recyclerview.widget.RecyclerView) bindings[2]
      );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    // Accepts every id without storing it.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  protected void executeBindings() {
    // A pass only clears the flags, after which hasPendingBindings returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  static {
    // Puts the search field and the result list at slots 1 and 2, the indexes the constructor
    // casts.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_reporting_manager, 1);
    sViewsWithIds.put(R.id.select_searched_reporting_managers, 2);
  }
}
