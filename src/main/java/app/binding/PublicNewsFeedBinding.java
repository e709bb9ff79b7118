/*
 * Holds typed references to a public news feed layout: a container, a RecyclerView, an empty-state
 * text and two buttons. Its static inflate methods hand the layout to the data binding library,
 * which builds a concrete binding and returns it as this abstract type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dscore.ui.components.PrimaryButton;
import com.garlevio.dscore.ui.components.TextButton;
import com.swkaleidoscope.R;

public abstract class PublicNewsFeedBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextButton textButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PrimaryButton primaryButton;

  @NonNull
  public final DsTextView emptyText;

  /**
   * The constructor takes its arguments in a different order from the field declarations, so match
   * them by name when changing this signature.
   */
  protected PublicNewsFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TextButton textButton, RecyclerView recyclerView,
      PrimaryButton primaryButton, LinearLayout container, DsTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textButton = textButton;
    this.recyclerView = recyclerView;
    this.primaryButton = primaryButton;
    this.container = container;
    this.emptyText = emptyText;
  }

  @NonNull
  public static PublicNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, which makes the three-argument form the one to
    // call; the four-argument form is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PublicNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaching is left to the library: when attachToRoot is true, the inflated view is added to
    // root.
    return ViewDataBinding.<PublicNewsFeedBinding>inflateInternal(inflater, R.layout.fragment_public_news_feed, root, attachToRoot, component);
  }
}
