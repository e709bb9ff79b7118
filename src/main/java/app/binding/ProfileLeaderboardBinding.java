/*
 * Abstract data binding base for the profile leaderboard item, exposing a label and a points text
 * view. The inflate overloads inflate that item layout through the data binding library and cast
 * the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class ProfileLeaderboardBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView label;
  
  @NonNull
  public final DsTextView points;
  
  /**
   * Both views are DsTextView, so swapping the arguments still compiles but puts the points text
   * in the label field.
   */
  protected ProfileLeaderboardBinding(Object paramObject, View paramView, int paramInt, DsTextView paramDsTextView1, DsTextView paramDsTextView2) {
    super(paramObject, paramView, paramInt);
    this.label = paramDsTextView1;
    this.points = paramDsTextView2;
  }
  
  @NonNull
  public static ProfileLeaderboardBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) { return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent()); }
  
  @Deprecated
  @NonNull
  public static ProfileLeaderboardBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramDataBindingComponent) { return (ProfileLeaderboardBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.item_profile_leaderboard, paramViewGroup, paramBoolean, paramDataBindingComponent); }
}
