/*
 * Binds the invite screen: four views found by id plus one variable, the fragment, whose methods
 * become the click handlers of the share and invite-contacts buttons. setFragment or invalidateAll
 * marks the binding dirty and requests a rebind. executeBindings later clears the flag and
 * attaches listeners that call the fragment. The flag starts at -1, so a new binding reports
 * pending work until its first executeBindings.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.contacts.InviteActivity;
import com.swkaleidoscope.R;

/** Binding of fragment_invite: the invite link with its share button, and invite-contacts. */
public class InviteFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linkContainer;
    @NonNull
    public final TextView linkText;
    @NonNull
    public final Button shareButton;
    @NonNull
    public final Button inviteContactsButton;
    private InviteActivity.InviteFragment fragment;
    /**
     * Any non-zero value means a rebind is pending; after construction only 0 and 1 are stored.
     */
    private long mDirtyFlags = -1;

    public InviteFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        linkContainer = root.findViewById(R.id.invite_link_container);
        linkText = root.findViewById(R.id.invite_link_text);
        shareButton = root.findViewById(R.id.invite_share_button);
        inviteContactsButton = root.findViewById(R.id.invite_contacts_button);
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static InviteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_invite, null, false);
    }

    public static InviteFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_invite, parent, attach);
    }

    /**
     * Only stores the fragment and flags a rebind; the buttons keep their old listeners until
     * executeBindings runs.
     */
    public void setFragment(@Nullable InviteActivity.InviteFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock the setters and executeBindings write under, so the answer
            // matches the latest flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The field is read once into a local, so both lambdas capture the same fragment even if
        // setFragment runs again before a click.
        InviteActivity.InviteFragment target = fragment;
        // A null fragment clears both listeners, so after setFragment(null) and a rebind the
        // buttons no longer call into any fragment.
        shareButton.setOnClickListener(target == null ? null : v -> target.shareInviteLink());
        inviteContactsButton.setOnClickListener(target == null ? null : v -> target.openInviteContacts());
    }
}
