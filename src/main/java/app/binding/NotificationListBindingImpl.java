/*
 * Binds a notification state to the list screen. setState stores the state, sets a dirty bit and
 * requests a rebind; executeBindings then shows or hides the loading bar and shows either the
 * message or the list. The state's loading and message fields are watched in local slots 0 and 1,
 * so a change to either rebinds again. Dirty-bit access is synchronized on the binding.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Binding of fragment_notification: the loading bar while the state says loading, the state's
 * message in place of the list when it has one.
 */
public class NotificationListBindingImpl extends NotificationListBinding {
    /**
     * The only id setVariable accepts; any other returns false.
     */
    private static final int BR_state = 1;
    private final DsTextView message;
    /**
     * Bits: 0x1 loading changed, 0x2 message changed, 0x4 state replaced, 0x8 full invalidation.
     * Starting at -1 reports pending bindings until invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    public NotificationListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots, one for loading and one for message.
        super(bindingComponent, root, 2,
                (ProgressBar) root.findViewById(R.id.notification_loading_bar),
                null,
                (RecyclerView) root.findViewById(R.id.notification_list),
                (DsTextView) root.findViewById(R.id.notification_message));
        // Same id as the superclass's last view argument; kept here so executeBindings has a
        // direct reference.
        message = root.findViewById(R.id.notification_message);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setState(@Nullable NotificationFragment.NotificationState state) {
        this.state = state;
        synchronized (this) {
            // OR keeps field-change bits that are already pending.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR_state);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR_state) {
            setState((NotificationFragment.NotificationState) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // The shift maps slot 0 to 0x1 and slot 1 to 0x2, matching the registrations in
            // executeBindings.
            dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, so a full rebind replaces any pending bits.
            dirtyFlags = 0x8L;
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
            // Cleared before the state is read, so a change made while binding marks the binding
            // dirty again.
            dirtyFlags = 0;
        }
        NotificationFragment.NotificationState current = state;
        // Registered before the null check, so a null state stops observing the old state's
        // fields; the views keep their last values.
        updateRegistration(0, current != null ? current.loading : null);
        updateRegistration(1, current != null ? current.message : null);
        if (current == null) {
            return;
        }
        // True shows the loading bar; false removes it from layout with GONE.
        loadingBar.setVisibility(current.loading.get() ? View.VISIBLE : View.GONE);
        String text = current.message.get();
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // The message and the list are mutually exclusive: "No notifications" shows the text and
        // hides the list, while null hides the text and shows the list.
        notificationList.setVisibility(text == null ? View.VISIBLE : View.GONE);
    }
}
