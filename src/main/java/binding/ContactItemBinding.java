/*
 * Binding that shows one contact. setContact stores the contact and invalidates the whole binding,
 * and the next pass writes the display name and email into their text views. The name view is
 * hidden when there is no contact or its name is empty. The picture and status views are only
 * exposed; this class never sets them.
 */
package binding;

import android.text.TextUtils;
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

import com.garlevio.android.voicestorm.contacts.Contact;
import com.swkaleidoscope.R;

/** Binding of item_invited_contact: a contact's name and address, its picture and its invitation status. */
public class ContactItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView profileImage;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView emailView;
    @NonNull
    public final TextView statusView;
    private Contact contact;
    /**
     * -1 marks everything dirty, so the first pass runs even before a contact is set.
     */
    private long dirtyFlags = -1;

    public ContactItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        profileImage = root.findViewById(R.id.invited_contact_profile_image);
        nameView = root.findViewById(R.id.invited_contact_name);
        emailView = root.findViewById(R.id.invited_contact_email);
        statusView = root.findViewById(R.id.invited_contact_status);
        root.setTag(null);
        setRootTag(root);
    }

    public static ContactItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.item_invited_contact, parent, attach);
    }

    public void setContact(@Nullable Contact contact) {
        this.contact = contact;
        // Full invalidation suffices since the contact is the only variable; it also schedules the
        // rebind.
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
        synchronized (this) {
            dirtyFlags = 0;
        }
        Contact current = contact;
        nameView.setText(current != null ? current.displayName : null);
        // GONE rather than INVISIBLE, so an empty name takes no space: a null contact, a null
        // displayName or "" all hide the view, and any non-empty name shows it.
        nameView.setVisibility(current == null || TextUtils.isEmpty(current.displayName) ? View.GONE : View.VISIBLE);
        // With a null contact the email text is cleared, but this view stays visible, unlike the
        // name.
        emailView.setText(current != null ? current.email : null);
    }
}
