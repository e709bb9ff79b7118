/*
 * Abstract data binding base for the broadcast search post item, exposing its image and title
 * views. Inflation goes through the data binding library with this item layout and casts the
 * result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class BroadcastSearchPostBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;
  
  @NonNull
  public final DsTextView title;
  
  /**
   * The concrete subclass passes the views by position, title before image.
   */
  protected BroadcastSearchPostBinding(Object paramObject, View paramView, int paramInt, DsTextView paramDsTextView, ImageView paramImageView) {
    super(paramObject, paramView, paramInt);
    this.title = paramDsTextView;
    this.image = paramImageView;
  }
  
  /**
   * Uses the app-wide default binding component. The boolean decides whether the inflated view is
   * attached to the parent.
   */
  @NonNull
  public static BroadcastSearchPostBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) { return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent()); }
  
  @Deprecated
  @NonNull
  public static BroadcastSearchPostBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramDataBindingComponent) { return (BroadcastSearchPostBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.item_broadcast_search_post, paramViewGroup, paramBoolean, paramDataBindingComponent); }
}
