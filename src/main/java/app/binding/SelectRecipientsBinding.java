/*
 * Abstract data binding base for the broadcast recipient picker screen, exposing its search field,
 * header, recipient list, empty-state text and done button. The inflate overloads create that
 * layout through the data binding library, using the default component unless one is passed, and
 * cast the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class SelectRecipientsBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView done;
  
  @NonNull
  public final DsTextView empty;
  
  @NonNull
  public final DsTextView header;
  
  @NonNull
  public final RecyclerView recipientList;
  
  @NonNull
  public final EditText search;
  
  /**
   * The three DsTextView parameters arrive in the order header, empty, done. Reordering them still
   * compiles but changes which view each field refers to.
   */
  protected SelectRecipientsBinding(Object paramObject, View paramView, int paramInt, EditText paramEditText, DsTextView paramDsTextView1, RecyclerView paramRecyclerView, DsTextView paramDsTextView2, DsTextView paramDsTextView3) {
    super(paramObject, paramView, paramInt);
    this.search = paramEditText;
    this.header = paramDsTextView1;
    this.recipientList = paramRecyclerView;
    this.empty = paramDsTextView2;
    this.done = paramDsTextView3;
  }
  
  @NonNull
  public static SelectRecipientsBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) { return inflate(paramLayoutInflater, paramViewGroup, paramBoolean, DataBindingUtil.getDefaultComponent()); }
  
  @Deprecated
  @NonNull
  public static SelectRecipientsBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean, @Nullable Object paramDataBindingComponent) { return (SelectRecipientsBinding)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.fragment_broadcast_select_recipients, paramViewGroup, paramBoolean, paramDataBindingComponent); }
}
