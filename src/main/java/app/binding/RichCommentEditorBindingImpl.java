/*
 * Binds fragment_comment_bar by finding the comment editor once in the constructor and handing it
 * to the base class. With no variables, setVariable rejects every id, nothing is ever pending and
 * executeBindings does nothing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.android.voicestorm.discussions.RichCommentEditorView;
import com.swkaleidoscope.R;

/** Binding of fragment_comment_bar: the comment editor. */
public class RichCommentEditorBindingImpl extends RichCommentEditorBinding {
    public RichCommentEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The cast requires the view with id comment_editor to be a RichCommentEditorView.
        super(bindingComponent, root, 0, (RichCommentEditorView) root.findViewById(R.id.comment_editor));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
