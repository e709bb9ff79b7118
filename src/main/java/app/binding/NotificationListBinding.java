/*
 * Abstract data binding base for the notification screen, exposing the loading bar and the
 * notification list and holding a bindable NotificationState. getState reads the field directly,
 * while setState is left to the concrete subclass. Inflation goes through the data binding library
 * with the notification layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class NotificationListBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar loadingBar;
  
  @NonNull
  public final RecyclerView notificationList;
  
  /**
   * Holds null until it is assigned, so getState can return null.
   */
  @Bindable
  protected NotificationFragment.NotificationState state;
  
  /**
   * Of the four views passed in, only the first ProgressBar and the RecyclerView are stored.
   * Callers must keep this positional order.
   */
  protected NotificationListBinding(Object paramObject, View paramView, int paramInt, ProgressBar paramProgressBar1, ProgressBar paramProgressBar2, RecyclerView paramRecyclerView, DsTextView paramDsTextView) {
    super(paramObject, paramView, paramInt);
    this.loadingBar = paramProgressBar1;
    this.notificationList = paramRecyclerView;
  }
  
  @NonNull
  public static NotificationListBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) { return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent()); }
  
  @Deprecated
  @NonNull
  public static NotificationListBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramDataBindingComponent) { return (NotificationListBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.fragment_notification, paramViewGroup, paramBoolean, paramDataBindingComponent); }
  
  @Nullable
  public NotificationFragment.NotificationState getState() { return this.state; }
  
  public abstract void setState(@Nullable NotificationFragment.NotificationState paramNotificationState);
}
