/*
 * Connects the no-internet layout's views to its binding, with nothing to observe. The constructor
 * finds the Retry button and binds the included footer. Every binding hook either does nothing or
 * returns false.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.swkaleidoscope.R;

/** Binding of no_internet: its views and the included footer, no variables. */
public class NoInternetBindingImpl extends NoInternetBinding {
    public NoInternetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 0 observable slots matches onFieldChange always returning false. The footer
        // is bound from its own included root.
        super(bindingComponent, root, 0,
                (Button) root.findViewById(R.id.no_internet_retry),
                LoginFooterBinding.bind(root.findViewById(R.id.no_internet_footer)));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables, so every id is refused.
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
        // Nothing is ever dirty here, so a pending rebind is never reported.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
