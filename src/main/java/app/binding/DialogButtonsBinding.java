/*
 * Holds typed references to a dialog's five views (positive, negative and neutral buttons, an icon
 * and a message text) plus two @Bindable model variables. Subclasses supply the two abstract
 * setters, which store the models and schedule a rebind. The constructor only hands the root and
 * local field count to ViewDataBinding and keeps the view references.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;

import viewmodel.PostPreviewViewModel;
import api.SessionManager;

public abstract class DialogButtonsBinding extends ViewDataBinding {
  /**
   * Session model exposed to layout expressions; it is written only through setPrimaryModel in a
   * subclass.
   */
  @Bindable
  protected SessionManager mPrimaryModel;

  @Bindable
  protected PostPreviewViewModel mSecondaryModel;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final DsTextView messageView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  protected DialogButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button positiveButton, ImageView iconView, DsTextView messageView, Button negativeButton,
      Button neutralButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.positiveButton = positiveButton;
    this.iconView = iconView;
    this.messageView = messageView;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
  }

  public abstract void setPrimaryModel(@Nullable SessionManager primaryModel);

  public abstract void setSecondaryModel(@Nullable PostPreviewViewModel secondaryModel);
}
