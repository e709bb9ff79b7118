/*
 * Builds the member's settings rows: one opens the e-mail setting screen, one the system's
 * notification settings for this app, and one a display language picker, while the password row is
 * hidden. For the picker, the languages of AppSession are turned into display names, and the index
 * of the member's current language goes along as BUNDLE_DISPLAY_PRIMARY. The picker returns an
 * index into the same list order; onActivityResult maps it back to a language code, saves it on
 * the user, changes the app locale and restarts the activities. The index only means the same
 * language if the session's language list is unchanged between the two steps.
 */
package com.garlevio.android.voicestorm.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.List;

import api.AppSession;
import api.SessionManager;
import app.binding.SettingsFragmentBinding;
import util.ActivityHelper;

/**
 * The member's settings: e-mail address, display language and the app's notifications.
 */
public class SettingsFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = SettingsFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Lets onActivityResult tell the picker's answer apart from any other result.
     */
    private static final int REQUEST_DISPLAY_LANGUAGE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SettingsFragmentBinding binding = SettingsFragmentBinding.inflate(inflater, container, false);
        binding.emailSettingContainer.setOnClickListener(v ->
                ActivityNavigator.start(getActivity(), ActivityNavigator.ActivityTarget.EmailSetting));
        // No screen changes the password in the app: the member resets it from the sign-in page.
        binding.passwordSettingContainer.setVisibility(View.GONE);
        binding.languageSettingContainer.setOnClickListener(v -> openDisplayLanguage());
        binding.notificationsSettingContainer.setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName())));
        return binding.getRoot();
    }

    private void openDisplayLanguage() {
        List<DsApiLanguage> languages = AppSession.getInstance().getLanguages();
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        // The member's saved language, otherwise the language code of the current app locale.
        String current = user != null && user.primaryLanguage != null ? user.primaryLanguage
                : ActivityHelper.getCurrentLocale().getLanguage();
        ArrayList<String> names = new ArrayList<>();
        // Stays -1 when no language's code equals current.
        int primary = -1;
        for (DsApiLanguage language : languages) {
            if (current.equals(language.code)) {
                // The size before the add is the index this language is about to get: with current
                // "de" and languages [en, de, fr], primary becomes 1.
                primary = names.size();
            }
            // names keeps the order of languages, which is what lets the returned index be mapped
            // back; the translated name is used when there is one.
            names.add(language.translatedName != null ? language.translatedName : language.name);
        }
        Intent intent = ActivityNavigator.createIntent(requireContext(), ActivityNavigator.ActivityTarget.DisplayLanguage, null, null)
                .putStringArrayListExtra("BUNDLE_DISPLAY_LANGUAGES", names)
                .putExtra("BUNDLE_DISPLAY_PRIMARY", primary);
        startActivityForResult(intent, REQUEST_DISPLAY_LANGUAGE);
    }

    /** The chosen language becomes the member's, and the app restarts in it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to this screen's own request carries a choice.
        if (requestCode != REQUEST_DISPLAY_LANGUAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<DsApiLanguage> languages = AppSession.getInstance().getLanguages();
        // -1 when the extra is missing, which the range check below rejects.
        int chosen = data.getIntExtra("BUNDLE_DISPLAY_PRIMARY", -1);
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        // An index outside the current list, or no signed-in user, changes nothing.
        if (chosen < 0 || chosen >= languages.size() || user == null) {
            return;
        }
        user.primaryLanguage = languages.get(chosen).code;
        // The user is stored before the locale changes and the activities restart, so the
        // restarted screens read the new language.
        SessionManager.getInstance().setUser(user);
        ActivityHelper.updateLocale(requireContext(), AppSession.getInstance(), user.primaryLanguage);
        HelperActivity.restartActivities();
    }
}
