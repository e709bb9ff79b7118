package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/**
 * This class holds the {@link android.view.View} objects of the layout @layout/item_custom_page_web_view.
 */
public abstract class CustomPageWebViewBinding extends ViewDataBinding {

    /**
     * The only view held for item_custom_page_web_view.
     */
    @NonNull public final WebView webView;


    protected CustomPageWebViewBinding(Object bindingComponent, View root, int localFieldCount
        , WebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
    }

    /**
     * This method receives as programmatically specified data binding component.
     */
    @Deprecated
    @NonNull
    public static CustomPageWebViewBinding inflateWithComponent(@NonNull LayoutInflater inflater
        , @Nullable android.view.ViewGroup root, boolean attachToRoot
        , @Nullable Object bindingComponent
    ) {
        // The cast holds only if this layout inflates to this binding type. root may be null when
        // attachToRoot is false.
        return (CustomPageWebViewBinding)ViewDataBinding.inflateInternal(inflater
            , R.layout.item_custom_page_web_view, root, attachToRoot, bindingComponent
        );
    }

    /**
     * This method does not programmatically specify optional data binding component. Use the
     * underlying data binding implementation default.
     */
    @NonNull
    public static CustomPageWebViewBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable android.view.ViewGroup root, boolean attachToRoot
    ) {
        // Passes the default binding component from DataBindingUtil.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
