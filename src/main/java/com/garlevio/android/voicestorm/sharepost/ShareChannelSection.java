package com.garlevio.android.voicestorm.sharepost;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.ShareViewBaseBinding;

import java.util.List;

/**
 * One text section of the older share screen (Twitter, Facebook or the other providers): its own
 * text for its group of channels, and a label that cycles through the post's suggested texts.
 */
public class ShareChannelSection {
    private final View layout;
    private final View iconLayout;
    private final EditText editText;
    private final TextView suggestionSwitch;
    private final int channelMode;
    @Nullable
    private List<String> suggestions;
    private int suggestionIndex;
    private boolean cycleEnabled;
    @Nullable
    private Runnable cycleAction;

    private ShareChannelSection(View layout, View iconLayout, EditText editText, TextView suggestionSwitch, int channelMode) {
        this.layout = layout;
        this.iconLayout = iconLayout;
        this.editText = editText;
        this.suggestionSwitch = suggestionSwitch;
        this.channelMode = channelMode;
    }

    /**
     * The section named TWITTER, FACEBOOK or OTHER of the screen. Its channel mode picks its
     * channels in ShareViewFragment.getChannelsForMode: 1 Twitter, 3 Facebook, 2 the others.
     */
    @NonNull
    public static ShareChannelSection create(@NonNull ShareViewBaseBinding binding, @NonNull String name) {
        switch (name) {
            case "TWITTER":
                return new ShareChannelSection(binding.twitterShareLayout, binding.twitterIconLayout,
                        binding.twitterShareText, binding.twitterSuggestionSwitch, 1);
            case "FACEBOOK":
                return new ShareChannelSection(binding.facebookShareLayout, binding.facebookIconLayout,
                        binding.facebookShareText, binding.facebookSuggestionSwitch, 3);
            default:
                return new ShareChannelSection(binding.otherShareLayout, binding.otherIconLayout,
                        binding.otherShareText, binding.otherSuggestionSwitch, 2);
        }
    }

    /**
     * The texts to offer; the first text fills an empty section. With none, the label is hidden.
     */
    public void setSuggestions(@Nullable List<String> suggestions, @Nullable String text) {
        this.suggestions = suggestions;
        suggestionIndex = 0;
        if ((suggestions == null || suggestions.isEmpty()) && text == null) {
            suggestionSwitch.setVisibility(View.GONE);
            return;
        }
        suggestionSwitch.setVisibility(View.VISIBLE);
        if (editText.getText().length() == 0) {
            editText.setText(text != null ? text : suggestions.get(0));
        }
    }

    /** Whether the label offers the next suggestion, and what runs after it did. */
    public void setCycleAction(boolean enabled, @Nullable Runnable action) {
        cycleEnabled = enabled;
        cycleAction = action;
        suggestionSwitch.setEnabled(enabled);
    }

    /** The section on screen: its text is the one being edited. */
    public boolean isActive() {
        return layout.getVisibility() == View.VISIBLE;
    }

    /** The section takes part in the share: channels of its group are selected. */
    public boolean isChecked() {
        return iconLayout.getVisibility() == View.VISIBLE;
    }

    @NonNull
    public EditText getEditText() {
        return editText;
    }

    @NonNull
    public String getMessage() {
        return editText.getText().toString().trim();
    }

    public int getChannelMode() {
        return channelMode;
    }

    /** The label was tapped: the next suggested text replaces the section's text. */
    public void refresh() {
        if (!cycleEnabled || suggestions == null || suggestions.isEmpty()) {
            return;
        }
        suggestionIndex = (suggestionIndex + 1) % suggestions.size();
        editText.setText(suggestions.get(suggestionIndex));
        if (cycleAction != null) {
            cycleAction.run();
        }
    }
}
