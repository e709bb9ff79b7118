/*
 * Binds item_profile_leaderboard by looking up its label and points views once in the constructor
 * and passing them to the base class. The layout has no variables, so setVariable rejects every id
 * and the binding never has work pending.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of item_profile_leaderboard: views only, no variables. */
public class ProfileLeaderboardBindingImpl extends ProfileLeaderboardBinding {
    /**
     * Both lookups are cast to DsTextView, so the views with these ids must be of that type or
     * construction throws ClassCastException.
     */
    public ProfileLeaderboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, (DsTextView) root.findViewById(R.id.label),
                (DsTextView) root.findViewById(R.id.points));
        root.setTag(null);
        setRootTag(root);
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
