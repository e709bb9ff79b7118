/*
 * Finds the language text and check box of item_language by id and binds nothing to them. Every
 * binding hook returns false or does nothing, so the views are filled by the code that holds this
 * binding.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

/** Binding of item_language: its views, no variables. */
public class LanguageItemBindingImpl extends LanguageItemBinding {
    public LanguageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 0 observed fields because the layout has no variables.
        super(bindingComponent, root, 0, (TextView) root.findViewById(R.id.language_text), (CheckBox) root.findViewById(R.id.language_check_box));
        // The root's tag is cleared before setRootTag stores this binding on it, so the view maps
        // back to this binding.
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

    /**
     * There is no requestRebind here, because there is nothing to bind.
     */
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
