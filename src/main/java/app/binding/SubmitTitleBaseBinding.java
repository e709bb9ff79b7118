/*
 * Base binding for one submit title row. It keeps the five row views and three bound values: an
 * item id, a target overview and a target view model. It only declares the setters for those
 * values. A subclass implements them, storing each value in the protected field and scheduling its
 * own rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.customviews.DsApiCheckBox;
import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiTargetInfoOverview;

import viewmodel.TargetViewModel;

/**
 * Views and variables of item_submit_title: a target's name with its check box (or an icon), an
 * optional subtitle, indented by its level.
 */
public abstract class SubmitTitleBaseBinding extends ViewDataBinding {
    @NonNull
    public final DsApiCheckBox checkBox;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final DsTextView subtitleText;
    @NonNull
    public final LinearLayout itemSubmitTitleContainer;
    @NonNull
    public final ImageView iconView;

    /**
     * A plain long, so it is 0 until setItemId runs and, unlike the other two values, can never be
     * null.
     */
    protected long mItemId;
    @Nullable
    protected DsApiTargetInfoOverview mOverview;
    @Nullable
    protected TargetViewModel mViewModel;

    /**
     * Views are assigned in parameter order. The check box and icon have distinct types from the
     * text views, but nameText and subtitleText must not be swapped by a caller passing a
     * DsTextView for both.
     */
    protected SubmitTitleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     DsApiCheckBox checkBox, AppCompatTextView nameText, DsTextView subtitleText,
                                     LinearLayout itemSubmitTitleContainer, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.itemSubmitTitleContainer = itemSubmitTitleContainer;
        this.iconView = iconView;
    }

    /**
     * Each setter is abstract, so callers can bind a row through this base type without knowing
     * the concrete class.
     */
    public abstract void setItemId(long itemId);

    public abstract void setOverview(@Nullable DsApiTargetInfoOverview overview);

    public abstract void setViewModel(@Nullable TargetViewModel viewModel);
}
