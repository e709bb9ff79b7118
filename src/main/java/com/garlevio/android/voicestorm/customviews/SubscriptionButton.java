/*
 * Keeps a followed flag and shows it. setIsSubscribed stores the flag and changes the label and
 * text colour together, and toggle flips the flag through that same method.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.swkaleidoscope.R;

/**
 * A category's Follow button: shows whether the member follows the category, and toggles it.
 */
public class SubscriptionButton extends DsButton {
    private boolean subscribed;

    public SubscriptionButton(Context context) {
        this(context, null);
    }

    public SubscriptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new button starts with the subscribe label and the not-subscribed colour.
        setIsSubscribed(false);
    }

    public void setIsSubscribed(boolean isSubscribed) {
        subscribed = isSubscribed;
        // The label names what a tap would do, so a followed category shows the unsubscribe text.
        setText(isSubscribed ? R.string.category_unsubscribe : R.string.category_subscribe);
        setTextColor(ContextCompat.getColor(getContext(), isSubscribed ? R.color.category_subscribed : R.color.category_not_subscribed));
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void toggle() {
        setIsSubscribed(!subscribed);
    }
}
