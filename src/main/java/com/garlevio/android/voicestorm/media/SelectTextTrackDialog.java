/*
 * Shows a list dialog whose first row turns captions off and whose other rows are the player's
 * text track languages, named in the given display locale. A tap hands the chosen language, or
 * null for the first row, back to the same player. The player and the locale live only in fields
 * set by show, not in the fragment's arguments.
 */
package com.garlevio.android.voicestorm.media;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.swkaleidoscope.R;

import java.util.List;
import java.util.Locale;

/**
 * Lets the viewer pick the captions of a video: one of its text tracks' languages, or none.
 */
public class SelectTextTrackDialog extends DialogFragment {
    public static final String TAG = SelectTextTrackDialog.class.getName();

    private VideoPlayer player;
    private Locale displayLocale;

    public static void show(FragmentManager fragmentManager, VideoPlayer player, Locale displayLocale) {
        SelectTextTrackDialog dialog = new SelectTextTrackDialog();
        dialog.player = player;
        dialog.displayLocale = displayLocale;
        dialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (player == null) {
            // Recreated without its player: nothing to choose for.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        final List<String> languages = player.getTextTrackLanguages();
        // One extra slot for the captions-off row, so row i + 1 is languages[i]. For example,
        // languages en and fr shown in an English locale give the rows off, English, French, and
        // tapping row 2 selects fr.
        String[] names = new String[languages.size() + 1];
        names[0] = getString(R.string.captions_off);
        for (int i = 0; i < languages.size(); i++) {
            names[i + 1] = new Locale(languages.get(i)).getDisplayLanguage(displayLocale);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.captions_title)
                .setItems(names, (dialog, which) -> player.selectTextTrack(which == 0 ? null : languages.get(which - 1)))
                .create();
    }
}
