/*
 * Binds the item_share_prompt layout's icon and label views and carries no variables, so every
 * binding hook does nothing: setVariable rejects any id, field changes are ignored and no binding
 * is ever pending.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.swkaleidoscope.R;

/** Binding of item_share_prompt: views only, no variables. */
public class ItemSharePromptBindingImpl extends ItemSharePromptBinding {
    /**
     * Looks up the two child views by id and hands them to the base class. The root's tag is
     * cleared before setRootTag records this binding on that view.
     */
    public ItemSharePromptBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (android.widget.ImageView) root.findViewById(R.id.share_prompt_icon),
                (android.widget.TextView) root.findViewById(R.id.share_prompt_label));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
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
        // requestRebind schedules executeBindings, which is empty here, so the call does no view
        // work.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
