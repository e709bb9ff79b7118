/*
 * Declares the about dialog's views and one bindable value, the accent colour. inflate builds the
 * layout through the data-binding runtime, which creates the concrete binding that implements the
 * colour setter. The constructor only stores the views it is handed, so a subclass must look them
 * up in the inflated tree first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of about_dialog: the app's version, the member, the community and its about text. */
public abstract class AboutDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView communityName;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final TextView aboutText;
    /**
     * Null until set; while it stays null the subclass leaves the name's text colour as it is.
     */
    @Bindable
    protected Integer accentColor;

    protected AboutDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView avatar, TextView communityName, TextView versionText, TextView aboutText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.communityName = communityName;
        this.versionText = versionText;
        this.aboutText = aboutText;
    }

    public abstract void setAccentColor(@Nullable Integer accentColor);

    @NonNull
    public static AboutDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add the root to its dialog
        // itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.about_dialog, null, false, DataBindingUtil.getDefaultComponent());
    }
}
