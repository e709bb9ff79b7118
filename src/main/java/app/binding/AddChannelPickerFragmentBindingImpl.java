/*
 * Shows or hides the rows of the add-channel picker's container by a filter text. With no filter
 * every row shows; otherwise a row shows only when its tag, as text, equals the filter ignoring
 * case. Setting the filter or invalidating sets a dirty flag and requests a rebind, and
 * executeBindings then walks the children.
 */
package app.binding;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.swkaleidoscope.R;

/** Binding of fragment_add_channel_picker: a filter text shows only the row tagged with it. */
public class AddChannelPickerFragmentBindingImpl extends AddChannelPickerFragmentBinding {
    @Nullable
    private String filterText;
    @Nullable
    private com.garlevio.android.voicestorm.channel.AddChannelPickerFragment fragment;
    /**
     * True from the start, so the first pass applies the filter to the rows already inflated.
     */
    private boolean dirty = true;

    public AddChannelPickerFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, (LinearLayout) root.findViewById(R.id.add_channel_picker_container));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setFragment(@Nullable com.garlevio.android.voicestorm.channel.AddChannelPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setFilterText(@Nullable String filterText) {
        this.filterText = filterText;
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variables are set through the typed setters; this generic path accepts no id and answers
        // false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // For example, filter "News" shows a row tagged "news" and hides one tagged "events";
            // an untagged row compares as the text "null".
            boolean shown = TextUtils.isEmpty(filterText) || filterText.equalsIgnoreCase(String.valueOf(row.getTag()));
            // Rows are set to GONE, not INVISIBLE, so hidden rows take no space in the container.
            row.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
