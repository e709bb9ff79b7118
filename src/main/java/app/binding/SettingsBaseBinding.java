/*
 * Base binding for the settings screen. Each of the four settings is held as a pair: its text view
 * and the RelativeLayout that contains it, all passed in by a subclass. The static inflate
 * inflates fragment_settings with the default binding component and returns the result cast to
 * SettingsFragmentBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the settings list: email, password, language and notifications rows.
 */
public abstract class SettingsBaseBinding extends ViewDataBinding {
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView emailSetting;

    /**
     * Each container is a separate field from its text view, so the whole row and its text can be
     * reached independently.
     */
    @NonNull
    public final android.widget.RelativeLayout emailSettingContainer;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView languageSetting;

    @NonNull
    public final android.widget.RelativeLayout languageSettingContainer;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView notificationsSetting;

    @NonNull
    public final android.widget.RelativeLayout notificationsSettingContainer;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView passwordSetting;

    @NonNull
    public final android.widget.RelativeLayout passwordSettingContainer;

    /**
     * Parameters arrive in declaration order: text view first, then container, for email,
     * language, notifications and password. Swapping two same-typed arguments would still compile,
     * so a subclass must keep this order.
     */
    protected SettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.dscore.ui.components.DsTextView emailSetting
            , android.widget.RelativeLayout emailSettingContainer
            , com.garlevio.dscore.ui.components.DsTextView languageSetting
            , android.widget.RelativeLayout languageSettingContainer
            , com.garlevio.dscore.ui.components.DsTextView notificationsSetting
            , android.widget.RelativeLayout notificationsSettingContainer
            , com.garlevio.dscore.ui.components.DsTextView passwordSetting
            , android.widget.RelativeLayout passwordSettingContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailSetting = emailSetting;
        this.emailSettingContainer = emailSettingContainer;
        this.languageSetting = languageSetting;
        this.languageSettingContainer = languageSettingContainer;
        this.notificationsSetting = notificationsSetting;
        this.notificationsSettingContainer = notificationsSettingContainer;
        this.passwordSetting = passwordSetting;
        this.passwordSettingContainer = passwordSettingContainer;
    }

    @NonNull
    public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The cast succeeds only when the library's binding for fragment_settings is a
        // SettingsFragmentBinding; otherwise it throws ClassCastException.
        return (SettingsFragmentBinding) ViewDataBinding.inflateInternal(inflater, com.swkaleidoscope.R.layout.fragment_settings, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
