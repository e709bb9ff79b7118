/*
 * Abstract data binding for the submit-list fragment layout that exposes its LinearLayout
 * container; ViewDataBinding.inflateInternal picks the concrete subclass from the layout id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

public abstract class FragmentSubmitListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  protected FragmentSubmitListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static FragmentSubmitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubmitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the layout is a data-binding layout mapped to this class.
    return (FragmentSubmitListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_submit_list, root, attachToRoot, component);
  }
}
