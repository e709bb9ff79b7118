/*
 * Declares the text and check box of item_language, with no bindable variables. inflate creates
 * the concrete binding for that layout through the library's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of item_language: one language with its check box. */
public abstract class LanguageItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView languageText;
    @NonNull
    public final CheckBox checkBox;

    /**
     * Stores the views the subclass found by id. The field count goes straight to ViewDataBinding.
     */
    protected LanguageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView languageText, CheckBox checkBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.languageText = languageText;
        this.checkBox = checkBox;
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflated view is added to root. The returned binding's
        // views are the ones the concrete class looked up.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_language, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
