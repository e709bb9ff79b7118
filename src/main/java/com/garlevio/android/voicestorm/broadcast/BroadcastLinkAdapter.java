/*
 * Backs a list of string rows where each row also has an integer id in a parallel list. That id is
 * the adapter's item id and the key for an optional prepared view. Rows are added through the
 * header, footer, custom link and separator methods, and each of them appends an id before adding
 * the string, so both lists stay at the same positions. getView returns the prepared view for a
 * row's id when there is one, and otherwise a default text row. Section header positions are
 * reported as not enabled.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.binding.ItemCustomLinkBinding;
import app.binding.ItemHeaderBinding;
import app.binding.ProfileNavDrawerSmallBinding;

import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import text.MaxLengthInputFilter;

/**
 * Adapter of string items, some of which are shown with prepared views.
 */
public class BroadcastLinkAdapter extends ArrayAdapter<String> {

    /**
     * Row positions, not ids, that isEnabled reports as not selectable. removeItem renumbers them
     * when an earlier row is removed.
     */
    private Set<Integer> disabledPositions;
    /**
     * Holds one id per row, in the same order as the adapter's strings. getItemId reads it by
     * position, so each append here must be matched by exactly one add.
     */
    private List<Integer> itemIds;
    /**
     * Prepared row views keyed by row id. The key is a string resource id for headers and footers,
     * or a custom link's long id narrowed to int.
     */
    private SparseArray<View> customViews;
    private InputFilter[] inputFilters;

    public BroadcastLinkAdapter(Context context, int iid) {
        super(context, iid);
        disabledPositions = new HashSet<>();
        itemIds = new ArrayList<>();
        customViews = new SparseArray<>();
        // Set on each custom link name view in bindCustomLink, limiting the name to 25 characters.
        inputFilters = new InputFilter[]
                {
                        new MaxLengthInputFilter(25),
                };
    }

    private void putCustomView(DsApiCustomLink c, View v) {
        // Uses the same int cast as getView applies to getItemId, so the lookup there finds this
        // view.
        customViews.put((int) c.id, v);
        addCustomLink(c);
    }

    public void addHeaderRes(@StringRes int resId) {
        itemIds.add(resId);
        add(getContext().getString(resId));
    }

    public void addCustomLink(DsApiCustomLink customLink) {
        itemIds.add((int) customLink.id);
        add(customLink.name);
    }

    /**
     * Ignored, since every item needs a matching id.
     *
     * @param collection
     */
    @Override
    public void addAll(Collection<? extends String> collection) {
    }

    @Override
    public void addAll(String... items) {
    }

    @Override
    public void add(String object) {
        super.add(object);
    }

    /**
     * Adds a header row that cannot be selected.
     *
     * @param titleResId
     */
    public void addSectionHeader(@StringRes int titleResId) {
        ItemHeaderBinding binding = ItemHeaderBinding.inflate(LayoutInflater.from(getContext()));
        binding.title.setText(getContext().getString(titleResId)
                                      .toUpperCase());
        // Recorded before addView appends, so itemIds.size() is the position the header is about
        // to take. For example, with three rows already present, position 3 becomes disabled.
        disabledPositions.add(itemIds.size());
        addView(titleResId, binding.getRoot());
    }

    public void bindCustomLink(DsApiCustomLink c, View v, TextView t) {
        putCustomView(c, v);
        t.setFilters(inputFilters);
        t.setText(c.name);
        v.setTag(c);
    }

    public void addView(@StringRes int res, View v) {
        customViews.put(res, v);
        addHeaderRes(res);
    }

    @Override
    public long getItemId(int pos) {
        return itemIds.get(pos);
    }

    @NonNull
    @Override
    public View getView(
            int position, @Nullable View convertView, @NonNull ViewGroup parent
    ) {
        View v;
        // Rows with a prepared view return that same view instance on every call, whatever
        // convertView holds.
        if (customViews.get((int) getItemId(position)) != null) {
            v = customViews.get((int) getItemId(position));
        } else {
            // The recycled view could be one of the prepared views. It is therefore dropped, and
            // ArrayAdapter inflates a fresh default row.
            convertView = null;
            v = super.getView(position, convertView, parent);
        }
        // Only addSeparator assigns id -1. Its empty-string row gets the line background.
        if (getItemId(position) == -1) {
            v.setBackgroundResource(R.drawable.bg_line);
        }
        return v;
    }

    public void addCustomLinkView(DsApiCustomLink link) {
        ItemCustomLinkBinding binding = ItemCustomLinkBinding.inflate(LayoutInflater.from(getContext()));
        bindCustomLink(link,
                       binding.getRoot(), binding.linkName
        );
    }

    @Override
    public boolean isEnabled(int position) {
        return !disabledPositions.contains(position);
    }

    public void addSeparator() {
        itemIds.add(-1);
        add("");
    }

    public void addFooterItem(@StringRes int resId) {
        ProfileNavDrawerSmallBinding binding;
        binding = ProfileNavDrawerSmallBinding.inflate(LayoutInflater.from(getContext()));
        binding.label.setText(getContext().getString(resId));
        addView(resId, binding.getRoot());
    }

    public void removeItem(@StringRes int stringId, int position) {
        // The id is removed by position but the adapter removes the first row equal to the string,
        // so both must refer to the same row. disabledPositions after the row shift down by one.
        itemIds.remove(position);
        // Example: disabled positions {0, 4} with row 2 removed become {0, 3}. If row 4 itself is
        // removed, it is dropped from the set.
        Set<Integer> shifted = new HashSet<>();
        for (int p : disabledPositions) {
            if (p != position) {
                shifted.add(p > position ? p - 1 : p);
            }
        }
        disabledPositions = shifted;
        // Makes the remove below notify observers of the data change.
        setNotifyOnChange(true);
        super.remove(getContext().getString(stringId));
    }
}
