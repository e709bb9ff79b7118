/*
 * Exposes the category sheet's list and two buttons, resolved by id in the constructor, so callers
 * wire them directly. The binding declares no variables. setVariable rejects every id,
 * invalidateAll and executeBindings do nothing, and hasPendingBindings is false, so the framework
 * has no rebinding to run for it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

/** Binding of fragment_submit_category_bottom: the category list with its cancel and done buttons. */
public class SubmitCategoryBottomBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView categoryList;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;

    public SubmitCategoryBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        categoryList = root.findViewById(R.id.category_list);
        primaryButton = root.findViewById(R.id.primary_button);
        secondaryButton = root.findViewById(R.id.secondary_button);
        // The root's layout tag is cleared, then setRootTag stores this binding on the root so
        // DataBindingUtil.getBinding can find it from the view.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static SubmitCategoryBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        // With attach true the root is added to parent, but DataBindingUtil still returns this
        // binding, not the parent.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_submit_category_bottom, parent, attach);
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
