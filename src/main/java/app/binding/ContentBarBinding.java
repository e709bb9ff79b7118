/*
 * Abstract data binding base for the content bar item, which holds a single SegmentView. The
 * static inflate overloads inflate that layout through the data binding library and cast the
 * result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.feed.SegmentView;
import com.swkaleidoscope.R;

public abstract class ContentBarBinding extends ViewDataBinding {
  @NonNull
  public final SegmentView segmentView;
  
  protected ContentBarBinding(Object paramObject, View paramView, int paramInt, SegmentView paramSegmentView) {
    super(paramObject, paramView, paramInt);
    this.segmentView = paramSegmentView;
  }
  
  /**
   * Delegates with the default component from DataBindingUtil. The cast fails if the layout is
   * bound to a different class.
   */
  @NonNull
  public static ContentBarBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) { return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent()); }
  
  @Deprecated
  @NonNull
  public static ContentBarBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramDataBindingComponent) { return (ContentBarBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.item_view_create_content_bar, paramViewGroup, paramBoolean, paramDataBindingComponent); }
}
