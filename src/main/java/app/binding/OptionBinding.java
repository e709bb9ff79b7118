/*
 * Abstract data binding base that holds one bindable option value for a layout; it declares no
 * views or inflate methods of its own.
 */
package app.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dsapi.v1.type.DsApiOption;

public abstract class OptionBinding extends ViewDataBinding {
  @Bindable
  protected DsApiOption option;

  protected OptionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
