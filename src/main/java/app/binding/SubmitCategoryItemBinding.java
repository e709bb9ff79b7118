/*
 * Abstract data binding base for one row of the submit category list: a checkbox and a label, plus
 * bindable category and fragment variables. Both setters are abstract, so the concrete subclass
 * decides how each variable reaches the views. Inflation uses the item layout through the data
 * binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.submit.SubmitCategoriesFragment;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.swkaleidoscope.R;

public abstract class SubmitCategoryItemBinding extends ViewDataBinding {
  /**
   * Holds null until setCategory assigns it, and this class has no getter for it.
   */
  @Bindable
  protected DsApiCategory category;
  
  @NonNull
  public final CheckBox checkbox;
  
  @Bindable
  protected SubmitCategoriesFragment fragment;
  
  @NonNull
  public final AppCompatTextView label;
  
  /**
   * The views arrive checkbox first, then label.
   */
  protected SubmitCategoryItemBinding(Object paramObject, View paramView, int paramInt, CheckBox paramCheckBox, AppCompatTextView paramAppCompatTextView) {
    super(paramObject, paramView, paramInt);
    this.checkbox = paramCheckBox;
    this.label = paramAppCompatTextView;
  }
  
  @NonNull
  public static SubmitCategoryItemBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) { return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent()); }
  
  @Deprecated
  @NonNull
  public static SubmitCategoryItemBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramDataBindingComponent) { return (SubmitCategoryItemBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.item_submit_category_list, paramViewGroup, paramBoolean, paramDataBindingComponent); }
  
  public abstract void setCategory(@Nullable DsApiCategory paramDsApiCategory);
  
  public abstract void setFragment(@Nullable SubmitCategoriesFragment paramSubmitCategoriesFragment);
}
