/*
 * Concrete data binding for the single sign-on loading screen, whose layout includes the login
 * footer as a nested binding. The constructor maps six slots, registers the footer as a contained
 * binding and marks everything dirty. Rebinding, pending checks, invalidation and the lifecycle
 * owner are all forwarded to the footer so the two stay in step. Changes reported by the footer
 * set a dirty bit here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dscore.ui.components.IconButton;
import com.garlevio.dscore.ui.components.LogoView;
import com.garlevio.dscore.ui.components.MultiDotLoadingView;
import com.swkaleidoscope.R;

public class LoginSsoBinding extends LoginBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  
  @Nullable
  private static final SparseIntArray viewIndexById;
  
  /**
   * Value 1 records a footer change and value 2 is set by invalidateAll. The starting value of -1
   * leaves everything pending until the first pass.
   */
  private long dirtyFlags = -1L;
  
  @NonNull
  private final ConstraintLayout rootLayout;
  
  static {
    (includedLayouts=new ViewDataBinding.IncludedLayouts(6))
            .setIncludes(0,new String[] { "include_login_footer" },new int[] { 1 },new int[] { R.layout.include_login_footer });
    (viewIndexById=new SparseIntArray()).put(R.id.login_back,2);
    // Slot 0 is the root and 1 is the included footer, declared through setIncludes on slot 0.
    // Slot 2 is the back button, 3 the community name, 4 the logo and 5 the loading view, six
    // slots in all.
    viewIndexById
            .put(R.id.login_loading_sso_community_name,3);
    viewIndexById
            .put(R.id.login_loading_sso_community_logo,4);
    viewIndexById
            .put(R.id.login_loading_sso_community_loading,5);
  }
  
  public LoginSsoBinding(@Nullable DataBindingComponent paramDataBindingComponent, @NonNull View paramView) { this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 6, includedLayouts, viewIndexById)); }
  
  private boolean onFooterChanged(LoginFooterBinding paramLoginFooterBinding, int paramInt) {
    // Only property id 0 counts as a change. It sets the footer bit and returns true so the
    // library schedules a rebind. Other ids return false and leave the flags alone.
    if (paramInt == 0) {
      synchronized (this) {
          dirtyFlags |= 1L;
          return true;
      }
    } else {
      return false;
    }
  }
  
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
    // The footer is executed inside this pass, so its views update together with this layout.
    ViewDataBinding.executeBindingsOn(footer);
  }
  
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L)
          return true;
    }
    // Pending work in the footer also counts as pending here.
    if (footer.hasPendingBindings())
        return true;
    return false;
  }
  
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 2L;
    }
    // Invalidation cascades into the footer before this binding requests its own rebind.
    footer.invalidateAll();
    requestRebind();
  }
  
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
    if (paramInt1 != 0)
        return false;
    return onFooterChanged((LoginFooterBinding)paramObject, paramInt2);
  }
  
  public void setLifecycleOwner(@Nullable LifecycleOwner paramLifecycleOwner) {
    super.setLifecycleOwner(paramLifecycleOwner);
    footer.setLifecycleOwner(paramLifecycleOwner);
  }
  
  private LoginSsoBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // The 1 reserves the single observed field, whose id 0 is routed to onFooterChanged.
    super(paramDataBindingComponent, paramView, 1, (IconButton)paramArrayOfObject[2], (LoginFooterBinding)paramArrayOfObject[1], (MultiDotLoadingView)paramArrayOfObject[5], (LogoView)paramArrayOfObject[4], (DsTextView)paramArrayOfObject[3]);
    setContainedBinding(footer);
    this.rootLayout = (ConstraintLayout)paramArrayOfObject[0];
    this.rootLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  public boolean setVariable(int paramInt, @Nullable Object paramObject) { return true; }
}
