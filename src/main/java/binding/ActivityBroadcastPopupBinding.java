/*
 * Binding for the urgent broadcast popup. Its constructor finds the headline, message,
 * call-to-action button and loading spinner by id. It binds no variables, so all the binding hooks
 * are empty.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of activity_broadcast_popup: an urgent broadcast's headline, message and call to action. */
public class ActivityBroadcastPopupBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView headlineText;
    @NonNull
    public final DsTextView messageText;
    @NonNull
    public final Button callToAction;
    @NonNull
    public final ProgressBar loadingView;

    public ActivityBroadcastPopupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields, as nothing observable is bound.
        super(bindingComponent, root, 0);
        // findViewById infers its type from each field, so a view of another type at one of these
        // ids throws ClassCastException on assignment.
        headlineText = root.findViewById(R.id.broadcast_popup_headline);
        messageText = root.findViewById(R.id.broadcast_popup_message);
        callToAction = root.findViewById(R.id.call_to_action);
        loadingView = root.findViewById(R.id.broadcast_popup_loading);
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
        // Always false, so executePendingBindings never has work to do for this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
