package widget;

import android.content.Context;
import android.widget.TextView;

import util.StringUtils;

/** Text views made in code. */
public final class TextViews {
    private TextViews() {
    }

    /** A dialog's message view, with the dialog's side padding. */
    public static TextView createMessageView(Context context, String message) {
        TextView view = new TextView(context);
        int padding = StringUtils.dpToPx(context, 24);
        view.setPadding(padding, StringUtils.dpToPx(context, 16), padding, 0);
        view.setTextSize(16);
        view.setText(message);
        return view;
    }
}
