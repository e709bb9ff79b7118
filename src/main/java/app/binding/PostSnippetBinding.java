/*
 * Concrete data binding for the post snippet layout, whose root is itself a PostSnippetView. The
 * constructor maps four slots, passes the description, image, title and root views to the base
 * class, and marks everything dirty. With no variables or observed fields, executeBindings only
 * clears the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.customviews.PostSnippetView;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public class PostSnippetBinding extends PostSnippetBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIndexById;
  /**
   * Starts with all bits set, so the binding reports pending work until the first executeBindings.
   */
  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    (viewIndexById=new SparseIntArray())
            .put(R.id.post_snippet_title,1);
    // Slot 0 is the root, then 1 is the title, 2 the image and 3 the description, matching the
    // count of 4 given to mapBindings.
    viewIndexById
            .put(R.id.post_snippet_image,2);
    viewIndexById
            .put(R.id.post_snippet_description,3);
  }

  public PostSnippetBinding(@Nullable DataBindingComponent paramDataBindingComponent, @NonNull View paramView) {
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 4, includedLayouts, viewIndexById));
  }

  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
      return;
    }
  }

  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
          return true;
      }
      return false;
    }
  }

  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  private PostSnippetBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // Slot 0 is cast to PostSnippetView, so the layout root must be that view type or construction
    // throws.
    super(paramDataBindingComponent, paramView, 0, (DsTextView)paramArrayOfObject[3], (ImageView)paramArrayOfObject[2], (DsTextView)paramArrayOfObject[1], (PostSnippetView)paramArrayOfObject[0]);
    // Clears the tag that the binding library left on the root.
    this.postSnippetView.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }

  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) { return false; }

  public boolean setVariable(int paramInt, @Nullable Object paramObject) { return true; }
}
