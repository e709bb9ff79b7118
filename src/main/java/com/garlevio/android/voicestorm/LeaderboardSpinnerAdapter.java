package com.garlevio.android.voicestorm;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

import java.util.List;

/**
 * The choices of a spinner in the toolbar (leaderboards, feed categories, message types): each
 * item's label and id come from its SpinnerItemLabels.
 */
public class LeaderboardSpinnerAdapter<T> extends BaseAdapter {
    /** The label and id of an item. */
    public abstract static class SpinnerItemLabels<T> {
        /** The item's id; by default none, so the adapter uses the item's position. */
        public long getItemId(T item) {
            return AdapterView.INVALID_ROW_ID;
        }

        public abstract CharSequence getLabel(T item);
    }

    private final Context context;
    private final List<T> items;
    private final boolean titleStyle;
    private final SpinnerItemLabels<T> labels;

    /**
     * @param titleStyle the chosen item shows as the toolbar's title (else in body text)
     */
    public LeaderboardSpinnerAdapter(Context context, List<T> items, boolean titleStyle, SpinnerItemLabels<T> labels) {
        this.context = context;
        this.items = items;
        this.titleStyle = titleStyle;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        long id = labels.getItemId(getItem(position));
        return id == AdapterView.INVALID_ROW_ID ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false));
        view.setText(labels.getLabel(getItem(position)));
        if (titleStyle) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(labels.getLabel(getItem(position)));
        return view;
    }

    /** The spinner the app put in the host's toolbar, or null. */
    public static Spinner findSpinner(HelperActivity host) {
        Toolbar toolbar = host == null ? null : host.getToolbar();
        return toolbar == null ? null : toolbar.findViewById(R.id.toolbar_spinner);
    }

    /** The spinner with the id inside the view, or null. */
    public static Spinner findSpinner(View toolbarView, int spinnerId) {
        return toolbarView == null ? null : toolbarView.findViewById(spinnerId);
    }

    /**
     * Puts a spinner in the host's toolbar (once), inside a container of its own that callers hide
     * and show, and answers it; null without a toolbar.
     */
    public static Spinner addSpinner(HelperActivity host) {
        Spinner spinner = findSpinner(host);
        if (spinner == null && host != null && host.getToolbar() != null) {
            spinner = new AppCompatSpinner(host.getToolbar().getContext());
            spinner.setId(R.id.toolbar_spinner);
            FrameLayout container = new FrameLayout(host.getToolbar().getContext());
            container.addView(spinner, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            host.getToolbar().addView(container, new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return spinner;
    }

    /** Takes the app's spinner, with its container, out of the toolbar. */
    public static void removeSpinner(Toolbar toolbar) {
        if (toolbar != null) {
            View spinner = toolbar.findViewById(R.id.toolbar_spinner);
            if (spinner != null) {
                toolbar.removeView((View) spinner.getParent());
            }
        }
    }
}
