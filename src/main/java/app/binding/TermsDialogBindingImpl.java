/*
 * Concrete terms dialog binding that finds its three views by id once, at construction. It holds
 * no variables, so the binding hooks do nothing.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.android.voicestorm.customviews.CustomWebView;
import com.swkaleidoscope.R;

/** Binding of terms_dialog: its views, no variables. */
public class TermsDialogBindingImpl extends TermsDialogBinding {
    public TermsDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields. Each view is cast to the type the base expects, so a layout with a
        // different view type at one of these ids throws ClassCastException here.
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.terms_dialog_title),
                (CustomWebView) root.findViewById(R.id.terms_dialog_web_view),
                (Button) root.findViewById(R.id.terms_dialog_dismiss));
        root.setTag(null);
        // Stores this binding on the root so it can be retrieved from the view later.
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
