package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stands for the android-simple-tooltip library (io.github.douglasjunior, not served): a hint
 * shown in a popup next to an anchor view, with the library's builder and show/dismiss.
 * No arrow and no overlay drawing: the popup holds the given content view with its text.
 */
public class SimpleTooltip {
    private final Builder builder;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    /** Shows the content next to the anchor (above it for Gravity.TOP, else below). */
    public void show() {
        View content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        TextView text = content.findViewById(builder.textViewId);
        if (text != null && builder.textRes != 0) {
            text.setText(builder.textRes);
        }
        popup = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(v -> dismiss());
        }
        if (!builder.animated) {
            popup.setAnimationStyle(0);
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Every gravity except Gravity.TOP, START and END included, puts the popup below the
        // anchor; the library can also place the tooltip at the anchor's left or right side.
        int yOff = builder.gravity == Gravity.TOP ? -(builder.anchorView.getHeight() + content.getMeasuredHeight()) : 0;
        popup.showAsDropDown(builder.anchorView, 0, yOff);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int layoutRes;
        private int textViewId;
        private int textRes;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean animated;
        /**
         * Stored and never read, so either value gives the same popup; in the library it chooses
         * between a see-through and a darkened overlay behind the tooltip.
         */
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder text(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("A tooltip needs an anchor view.");
            }
            return new SimpleTooltip(this);
        }
    }
}
