/*
 * Wraps the root of include_login_footer in a binding with no views, variables or bind work. bind
 * creates it with no binding component, and every hook returns false or does nothing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of include_login_footer, the sign-in screens' footer. It binds no variables.
 */
public class LoginFooterBinding extends ViewDataBinding {
    /**
     * setRootTag stores this binding on the footer's root view.
     */
    protected LoginFooterBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @NonNull
    public static LoginFooterBinding bind(@NonNull View view) {
        // Each call creates a new binding. Nothing checks whether the view already carries one.
        return new LoginFooterBinding(null, view);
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
