/*
 * Binding that shows one channel holder. setChannelHolder stores the holder, subscribes to its
 * observable selected flag in local slot 0 and invalidates everything. executeBindings then sets
 * the network icon, the display name and the root's opacity. A later change to the selected flag
 * reaches onFieldChange, which marks the binding dirty so the next pass redraws. Root clicks go to
 * whichever holder is current when the tap happens.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.android.voicestorm.sharepost.ChannelHolder;
import com.swkaleidoscope.R;

/**
 * Binding of channel_item: one selected channel chip of the older share screen (its network's
 * icon and the account name). A chip whose channel is not selected is dimmed; a tap opens the
 * channel picker.
 */
public class ChannelItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView channelIcon;
    @NonNull
    public final TextView channelName;
    @Nullable
    private ChannelHolder channelHolder;
    /**
     * -1 sets every bit, meaning fully dirty; only the zero versus non-zero test in
     * hasPendingBindings is ever used.
     */
    private long dirtyFlags = -1;

    public ChannelItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One local field: slot 0 watches the holder's selected flag.
        super(bindingComponent, root, 1);
        channelIcon = root.findViewById(R.id.channel_item_icon);
        channelName = root.findViewById(R.id.channel_item_name);
        // The listener reads the field at click time, so it needs no reset when the holder
        // changes, and a tap with no holder does nothing.
        root.setOnClickListener(v -> {
            if (channelHolder != null) {
                channelHolder.onChannelClick(v);
            }
        });
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ChannelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.channel_item, parent, attach);
    }

    public void setChannelHolder(@Nullable ChannelHolder channelHolder) {
        this.channelHolder = channelHolder;
        // The chip follows the holder's selected flag.
        updateRegistration(0, channelHolder != null ? channelHolder.selected : null);
        // A full rebind is needed because icon, name and opacity all come from the new holder; the
        // registration above only covers later changes to its selected flag.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any change to the watched flag marks everything dirty, and returning true tells the
            // library to schedule a rebind.
            dirtyFlags = -1;
        }
        return true;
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
        synchronized (this) {
            dirtyFlags = 0;
        }
        ChannelHolder holder = channelHolder;
        if (holder == null) {
            // With no holder, the views keep whatever they last showed; nothing is cleared.
            return;
        }
        channelIcon.setImageResource(ChannelFormatter.getIconResource(holder.channel.provider));
        channelName.setText(holder.channel.displayName);
        // Reads the flag watched in slot 0, so toggling it re-runs this pass and changes only the
        // visible result here, e.g. false gives alpha 0.4.
        getRoot().setAlpha(holder.getSelected() ? 1f : 0.4f);
    }
}
