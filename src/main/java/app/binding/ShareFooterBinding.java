/*
 * Binds share_footer by hand rather than through a generated subclass. The constructor finds the
 * add-channel prompt and installs one click listener on the root, which forwards taps to the
 * fragment given to setFragment. The fragment is read at click time, so it can be set or replaced
 * after construction. With no data-binding variables, the rebind methods do nothing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.sharepost.ShareViewFragment;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Binding of share_footer: the row after the selected channel chips of the older share screen,
 * with the prompt to add a channel; a tap opens the channel picker.
 */
public class ShareFooterBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView addChannelPrompt;
    /**
     * Stays null until setFragment is called, and taps on the footer are ignored while it is null.
     */
    @Nullable
    private ShareViewFragment fragment;

    public ShareFooterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        addChannelPrompt = root.findViewById(R.id.share_footer_add_channel_prompt);
        root.setOnClickListener(v -> {
            if (fragment != null) {
                fragment.onClickChannelList();
            }
        });
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ShareFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        // Goes through DataBindingUtil, so the returned binding is of this class only when the
        // library maps share_footer to it.
        return DataBindingUtil.inflate(inflater, R.layout.share_footer, parent, attach);
    }

    public void setFragment(@Nullable ShareViewFragment fragment) {
        this.fragment = fragment;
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
