/*
 * Abstract data binding base for the custom page top posts item, exposing its container, action
 * button and title. Inflation always creates the view with no parent and unattached, so the caller
 * must add the returned root to a view hierarchy itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class CustomPageTopPostsBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;
  
  @NonNull
  public final LinearLayout container;
  
  @NonNull
  public final DsTextView title;
  
  /**
   * Argument order (container, button, title) is fixed, and the subclass must call with that same
   * order.
   */
  protected CustomPageTopPostsBinding(Object paramObject, View paramView, int paramInt, LinearLayout paramLinearLayout, Button paramButton, DsTextView paramDsTextView) {
    super(paramObject, paramView, paramInt);
    this.container = paramLinearLayout;
    this.actionButton = paramButton;
    this.title = paramDsTextView;
  }
  
  @NonNull
  public static CustomPageTopPostsBinding inflate(@NonNull LayoutInflater paramLayoutInflater) { return inflate(paramLayoutInflater, DataBindingUtil.getDefaultComponent()); }
  
  /**
   * The null parent means no parent layout params are applied during inflation.
   */
  @Deprecated
  @NonNull
  public static CustomPageTopPostsBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable Object paramDataBindingComponent) { return (CustomPageTopPostsBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.item_custom_page_top_posts, null, false, paramDataBindingComponent); }
}
