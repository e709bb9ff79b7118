/*
 * Builds a modal ListPopupWindow anchored to a view from parallel lists of item ids and titles.
 * The builder collects items, anchor and listener; build wires a click to dismiss the popup and
 * report the chosen item's id, title and position. The popup is returned unshown, so callers still
 * call show().
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Small pop-up menus anchored to a view: items are an id and a title; a chosen item goes to the
 * listener and closes the menu.
 */
public final class PopupMenuHelper {
    private PopupMenuHelper() {
    }

    public interface ContextMenuListener {
        void onMenuItemClick(int resId, String title, View anchor, int position);
    }

    public static PopupMenuBuilder builder(Context context) {
        return new PopupMenuBuilder(context);
    }

    public static class PopupMenuBuilder {
        private final Context context;
        /**
         * ids and titles are filled together by addItem, so the same index names the same item in
         * both.
         */
        private final List<Integer> ids = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private View anchor;
        private ContextMenuListener listener;

        PopupMenuBuilder(Context context) {
            this.context = context;
        }

        public PopupMenuBuilder addItem(int id, @StringRes int titleResId) {
            ids.add(id);
            // The title is resolved now, with the builder's context.
            titles.add(context.getString(titleResId));
            return this;
        }

        public PopupMenuBuilder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public PopupMenuBuilder setListener(ContextMenuListener listener) {
            this.listener = listener;
            return this;
        }

        public ListPopupWindow build() {
            ListPopupWindow popup = new ListPopupWindow(context);
            popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
            popup.setAnchorView(anchor);
            popup.setModal(true);
            popup.setOnItemClickListener((parent, view, position, id) -> {
                // Dismisses first, so the listener runs with the popup already closed; with no
                // listener a click only closes it.
                popup.dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(ids.get(position), titles.get(position), anchor, position);
                }
            });
            return popup;
        }
    }
}
