/*
 * Abstract data binding base for the translate view. It exposes the back button, the content and
 * footer layouts, the status and language text, the progress bar and the action button, plus a
 * bindable Integer state. setState is abstract, so the concrete subclass decides how a state value
 * changes the views. Inflation goes through the data binding library with the translate layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

public abstract class TranslateViewBinding extends ViewDataBinding {
  /**
   * A boxed Integer, so it can hold null before any state is set.
   */
  @Bindable
  protected Integer state;
  
  @NonNull
  public final Button actionButton;
  
  @NonNull
  public final ImageButton backButton;
  
  @NonNull
  public final LinearLayout contentLayout;
  
  @NonNull
  public final LinearLayout footerLayout;
  
  @NonNull
  public final ProgressBar progressBar;
  
  @NonNull
  public final TextView selectedLanguage;
  
  @NonNull
  public final TextView statusText;
  
  /**
   * Two LinearLayouts and two TextViews are passed by position (content, status, footer,
   * language). A reordered call still compiles but swaps which view each field refers to.
   */
  protected TranslateViewBinding(Object paramObject, View paramView, int paramInt, ImageButton paramImageButton, LinearLayout paramLinearLayout1, TextView paramTextView1, LinearLayout paramLinearLayout2, TextView paramTextView2, ProgressBar paramProgressBar, Button paramButton) {
    super(paramObject, paramView, paramInt);
    this.backButton = paramImageButton;
    this.contentLayout = paramLinearLayout1;
    this.statusText = paramTextView1;
    this.footerLayout = paramLinearLayout2;
    this.selectedLanguage = paramTextView2;
    this.progressBar = paramProgressBar;
    this.actionButton = paramButton;
  }
  
  @NonNull
  public static TranslateViewBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) { return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent()); }
  
  @Deprecated
  @NonNull
  public static TranslateViewBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramDataBindingComponent) { return (TranslateViewBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.translate_view, paramViewGroup, paramBoolean, paramDataBindingComponent); }
  
  public abstract void setState(@Nullable Integer paramInteger);
}
