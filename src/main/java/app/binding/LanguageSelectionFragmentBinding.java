/*
 * Declares the binding for the language selection layout and exposes its RecyclerView as
 * languageList. The static inflate methods inflate R.layout.fragment_language_selection and cast
 * the result to this type; the three-argument form uses DataBindingUtil's default component.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

public abstract class LanguageSelectionFragmentBinding extends androidx.databinding.ViewDataBinding  {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView languageList;

    protected LanguageSelectionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView LanguageList
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.languageList = LanguageList;
    }

    @NonNull
    public static LanguageSelectionFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LanguageSelectionFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast only succeeds when the binding created for this layout is an instance of this
        // type; otherwise it throws ClassCastException.
        return (LanguageSelectionFragmentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_language_selection, root, attachToRoot, bindingComponent);
    }

}
