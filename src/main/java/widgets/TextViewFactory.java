package widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain text rows for lists.
 */
public final class TextViewFactory {
    private TextViewFactory() {
    }

    /** A full-width list row showing the text. */
    public static TextView create(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText(text);
        return view;
    }
}
