/*
 * Binds the registration header: a title TextView whose text and background colour come from two
 * setters. Each setter stores its value and calls invalidateAll, which marks the binding dirty and
 * schedules a rebind. executeBindings clears the flag and pushes the stored title onto the view,
 * plus the colour when one is set. The dirty word is read and written under the instance lock,
 * while the view updates run outside it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/**
 * Binding of include_registration_header: a screen of the registration flow, with its title on a
 * band of the community's accent colour above the screen's own content (login_helper_container).
 */
public class HeaderBinder extends ViewDataBinding {
    @NonNull
    public final TextView title;
    /**
     * A null value means the title keeps whatever background it already has.
     */
    private Integer accentColor;
    private String titleText;
    /**
     * -1 sets every bit, so the binding counts as pending from construction until the first
     * executeBindings.
     */
    private long dirtyFlags = -1;

    public HeaderBinder(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        title = root.findViewById(R.id.registration_header_title);
        root.setTag(null);
        setRootTag(root);
    }

    public static HeaderBinder inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        // Returns the binding that the data binding library creates for
        // include_registration_header, typed by the generic return; values reach the view only
        // after a setter has requested a rebind.
        return DataBindingUtil.inflate(inflater, R.layout.include_registration_header, parent, attach);
    }

    /**
     * A null colour clears the stored value, but it does not reset a background that an earlier
     * pass has already applied.
     */
    public void setAccentColor(@Nullable Integer accentColor) {
        this.accentColor = accentColor;
        invalidateAll();
    }

    public void setTitle(@Nullable String titleText) {
        this.titleText = titleText;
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
        synchronized (this) {
            dirtyFlags = -1;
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
        // The flag is cleared before the views are touched, so a setter called during the update
        // marks the binding dirty again rather than being lost.
        synchronized (this) {
            dirtyFlags = 0;
        }
        title.setText(titleText);
        // A null colour skips this call, so the earlier background stays in place; a null title is
        // still passed to setText.
        if (accentColor != null) {
            title.setBackgroundColor(accentColor);
        }
    }
}
