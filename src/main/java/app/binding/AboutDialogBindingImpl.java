/*
 * Finds the about dialog's four views by id and recolours only the community name, once an accent
 * colour is set. Setting the colour marks a dirty bit and requests a rebind. executeBindings then
 * clears every bit and applies the stored colour, so after pending bindings run the view shows the
 * last value set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.swkaleidoscope.R;

/** Binding of about_dialog: the community's name in the accent colour. */
public class AboutDialogBindingImpl extends AboutDialogBinding {
    private static final int BR_accentColor = 1;
    /**
     * Starts with every bit set, so a binding is pending from construction; 0x1 marks the accent
     * colour and 0x2 a full invalidation.
     */
    private long dirtyFlags = -1L;

    public AboutDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.about_dialog_avatar),
                (TextView) root.findViewById(R.id.about_dialog_community_name),
                (TextView) root.findViewById(R.id.about_dialog_version),
                (TextView) root.findViewById(R.id.about_dialog_text));
        // The root's tag is cleared before setRootTag stores this binding on it, so the view can
        // be mapped back to its binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setAccentColor(@Nullable Integer accentColor) {
        this.accentColor = accentColor;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR_accentColor);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the accent-colour id is accepted; any other id answers false, telling the caller
        // the variable was not used.
        if (variableId == BR_accentColor) {
            setAccentColor((Integer) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than adding to them, which can drop a pending 0x1; nothing
            // is lost, because executeBindings reads the field itself.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // A null colour keeps the text colour the name already has; it is not reset.
        if (accentColor != null) {
            communityName.setTextColor(accentColor);
        }
    }
}
