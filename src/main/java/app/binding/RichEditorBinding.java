/*
 * Abstract data binding that exposes a rich text editor, its label, its icon and the surrounding
 * LinearLayout as final fields, which a concrete subclass fills through the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.linkedin.android.spyglass.ui.RichEditorView;

public abstract class RichEditorBinding extends ViewDataBinding {
  @NonNull
  public final RichEditorView editor;

  @NonNull
  public final DsTextView label;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  protected RichEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RichEditorView editor, DsTextView label, LinearLayout container, ImageView icon) {
    // The base class stores the root and the count of observable local fields before the view
    // references are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.editor = editor;
    this.label = label;
    this.container = container;
    this.icon = icon;
  }
}
