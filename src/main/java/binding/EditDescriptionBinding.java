/*
 * Exposes the description layout's one EditText and binds no variables. DataBindingUtil.inflate
 * returns the binding for the layout, and every data-binding hook below is empty or returns false.
 * The binding therefore never has pending work, and the text is read and written through
 * descriptionEdit directly.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of fragment_edit_description: the submission's description field. */
public class EditDescriptionBinding extends ViewDataBinding {
    @NonNull
    public final EditText descriptionEdit;

    public EditDescriptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        descriptionEdit = root.findViewById(R.id.description_edit);
        // The root's layout tag is cleared first, then setRootTag stores this binding on the root
        // so DataBindingUtil.getBinding can find it from the view.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static EditDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_edit_description, parent, attach);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // False tells the caller that this binding knows no variable id.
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
