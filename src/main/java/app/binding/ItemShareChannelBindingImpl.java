/*
 * Fills the share channel row's seven fields by looking up each view by id in the inflated root,
 * with no id table, and binds no data. The constructor ends with invalidateAll, which only
 * schedules a rebind. Because executeBindings is empty and hasPendingBindings always answers
 * false, that pass leaves the views unchanged.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.swkaleidoscope.R;

/** Binding of item_share_channel: views only, no variables. */
public class ItemShareChannelBindingImpl extends ItemShareChannelBinding {
    public ItemShareChannelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Each cast must match the view class in the layout, or construction throws
        // ClassCastException; a missing id leaves that field null.
        super(bindingComponent, root, 0,
                (android.widget.ImageView) root.findViewById(R.id.share_channel_avatar),
                (android.widget.LinearLayout) root.findViewById(R.id.share_channel_icons),
                (android.widget.TextView) root.findViewById(R.id.share_extra_channels_text),
                (com.garlevio.android.voicestorm.customviews.TwitterCharProgressView) root.findViewById(R.id.share_char_counter),
                (android.widget.TextView) root.findViewById(R.id.share_auth_required_label),
                (android.widget.EditText) root.findViewById(R.id.share_text),
                (com.garlevio.android.voicestorm.sharepost.AccentButton) root.findViewById(R.id.share_suggestions_button));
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
        // Schedules a pass but records no dirty state, so there is nothing for the pass to apply.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // False even right after invalidateAll, because no dirty flag is kept.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
