/*
 * Concrete binding for switch_community_item that only looks up its three views. Having no
 * variables, it leaves every binding hook empty and never reports pending work.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of switch_community_item: its views, no variables. */
public class SwitchCommunityItemBindingImpl extends SwitchCommunityItemBinding {
    public SwitchCommunityItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields, so nothing observable is registered and onFieldChange has nothing to
        // react to.
        super(bindingComponent, root, 0, (TextView) root.findViewById(R.id.switch_community_label), (TextView) root.findViewById(R.id.switch_community_name), (ImageView) root.findViewById(R.id.switch_community_icon));
        // Clears the root's tag before setRootTag stores this binding on it, so the view can later
        // be mapped back to its binding.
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
        // Always false since there is nothing to bind, so executePendingBindings does no work
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
