/*
 * Abstract data binding base whose only view reference is a rich comment editor, set once by the
 * constructor and exposed as a public final field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.discussions.RichCommentEditorView;

public abstract class RichCommentEditorBinding extends ViewDataBinding {
  @NonNull
  public final RichCommentEditorView commentEditor;

  protected RichCommentEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RichCommentEditorView commentEditor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentEditor = commentEditor;
  }
}
