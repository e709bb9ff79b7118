/*
 * Abstract data binding base with bindable recipient and selected fields and no view fields.
 * Subclasses supply the layout and the setters.
 */
package app.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipient;

public abstract class RecipientBinding extends ViewDataBinding {
  @Bindable
  protected DsApiBroadcastRecipient recipient;
  
  @Bindable
  protected boolean selected;
  
  protected RecipientBinding(Object paramObject, View paramView, int paramInt) { super(paramObject, paramView, paramInt); }
}
