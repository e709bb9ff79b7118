/*
 * Keeps the message bar's controls in step with four observable fields of MessageBarFragment.
 * setFragment stores the fragment and marks everything dirty. executeBindings then registers the
 * four fields under local slots 0 to 3, so a later change in any of them reaches onFieldChange and
 * schedules another pass. Each pass pushes the current values into the views and rewires both
 * click listeners.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.messaging.MessageBarFragment;
import com.swkaleidoscope.R;

/**
 * Binding of fragment_message_bar: the input, send and attach-post controls follow the fragment's
 * observable state (send while there is something to send and no message is in flight, input and
 * attaching while the conversation takes messages).
 */
public class FragmentMessageBarBinding extends ViewDataBinding {
    @NonNull
    public final EditText messageInput;
    @NonNull
    public final ImageButton attachPostButton;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final LinearLayout attachedPostLayout;
    @NonNull
    public final TextView attachedPostTitle;
    @NonNull
    public final ImageButton removePostButton;
    private MessageBarFragment fragment;
    /**
     * All bits set (-1) means hasPendingBindings reports true until the first executeBindings
     * clears it.
     */
    private long dirtyFlags = -1;

    public FragmentMessageBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of local observable slots, matching the four updateRegistration
        // calls for slots 0 to 3.
        super(bindingComponent, root, 4);
        messageInput = root.findViewById(R.id.message_input);
        attachPostButton = root.findViewById(R.id.message_attach_post_button);
        sendButton = root.findViewById(R.id.message_send_button);
        attachedPostLayout = root.findViewById(R.id.message_attached_post_layout);
        attachedPostTitle = root.findViewById(R.id.message_attached_post_title);
        removePostButton = root.findViewById(R.id.message_remove_post_button);
        root.setTag(null);
        setRootTag(root);
    }

    public void setFragment(@Nullable MessageBarFragment fragment) {
        this.fragment = fragment;
        // The fragment is stored before invalidating, so the requested rebind reads the new one.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Sets the bit of the changed slot, for example slot 1 (sendEnabled) sets 0b10.
            // Returning true tells the library that the change matters, so it schedules a rebind.
            dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // -1 sets every bit, marking all four slots dirty.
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
            // Flags are cleared before the fields are read, so a change during this pass sets a
            // bit again instead of being lost. The pass rebinds everything whatever bits were set.
            dirtyFlags = 0;
        }
        MessageBarFragment target = fragment;
        // Registering null when there is no fragment drops the listeners on the earlier fields, so
        // they no longer trigger rebinds.
        updateRegistration(0, target != null ? target.canSend : null);
        updateRegistration(1, target != null ? target.sendEnabled : null);
        updateRegistration(2, target != null ? target.searchEnabled : null);
        updateRegistration(3, target != null ? target.postVisibility : null);
        if (target == null) {
            return;
        }
        // Both fields must be true. If either is false, for example sendEnabled false while
        // canSend is true, the button stays disabled.
        sendButton.setEnabled(target.canSend.get() && target.sendEnabled.get());
        messageInput.setEnabled(target.searchEnabled.get());
        attachPostButton.setEnabled(target.searchEnabled.get());
        // The int held by postVisibility is passed as is to setVisibility.
        attachPostButton.setVisibility(target.postVisibility.get());
        // Listeners are set again on every pass as method references to the current fragment.
        sendButton.setOnClickListener(target::sendMessage);
        attachPostButton.setOnClickListener(target::openSearch);
    }
}
