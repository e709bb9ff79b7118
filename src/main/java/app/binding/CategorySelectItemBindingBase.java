/*
 * Holds a category row's check box and name text, plus the overview and presenter that a subclass
 * receives through the two abstract setters and binds into those views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a category in the category picker: its name and check box.
 */
public abstract class CategorySelectItemBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsApiCheckBox checkBox;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView nameText;

    /**
     * Stored by the subclass's setOverview. It may be null, because the setter accepts null.
     */
    @Bindable
    protected com.garlevio.dsapi.v1.type.DsApiCategorySelectOverview mOverview;

    /**
     * Stored by setPresenter, which also accepts null.
     */
    @Bindable
    protected presenter.CategorySelectPresenter mPresenter;

    protected CategorySelectItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.android.voicestorm.customviews.DsApiCheckBox checkBox
            , androidx.appcompat.widget.AppCompatTextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.nameText = nameText;
    }

    public abstract void setOverview(@Nullable com.garlevio.dsapi.v1.type.DsApiCategorySelectOverview Overview);

    public abstract void setPresenter(@Nullable presenter.CategorySelectPresenter Presenter);
}
