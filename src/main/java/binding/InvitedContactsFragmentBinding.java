/*
 * Wraps the invited-contacts layout, whose root view is itself the RecyclerView, and exposes that
 * root as its single field. It declares no variables: each data-binding hook does nothing and
 * hasPendingBindings is false. The list's content comes from whatever adapter the caller sets on
 * recyclerView.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

/** Binding of fragment_invited_contacts: the list of the contacts the member chose to invite. */
public class InvitedContactsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    public InvitedContactsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The layout's root must be a RecyclerView; any other root type makes this cast throw
        // ClassCastException when the binding is built.
        recyclerView = (RecyclerView) root;
        root.setTag(null);
        setRootTag(root);
    }

    public static InvitedContactsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_invited_contacts, parent, attach);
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
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
