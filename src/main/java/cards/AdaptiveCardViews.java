package cards;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cardaction.CardActionListener;

import io.adaptivecards.objectmodel.AdaptiveCard;

/**
 * Builds the view of an Adaptive Card. adaptivecards-android's renderer is not served (its model
 * classes are a stand-in in stubs/), so a card has no elements to lay out and its view is an
 * empty column.
 */
public final class AdaptiveCardViews {
    private AdaptiveCardViews() {
    }

    /** Prepares the renderer before a card view is built; the stand-in has nothing to prepare. */
    public static void initialize(Context context) {
    }

    public static View createView(Context context, AdaptiveCard card, CardActionListener listener) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        return view;
    }
}
