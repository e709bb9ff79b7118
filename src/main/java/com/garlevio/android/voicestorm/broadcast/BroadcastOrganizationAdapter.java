/*
 * Shows organization options as rows with a title string resource and, when the count is positive,
 * a pluralized recipient count. Headers are options with a count of -1, so their count line is
 * hidden. Each option's title resource id doubles as its item id.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.swkaleidoscope.R;

public class BroadcastOrganizationAdapter extends ArrayAdapter<BroadcastOrganizationAdapter.OrganizationOption> {
    public BroadcastOrganizationAdapter(@NonNull Context context) {
        // getView inflates its own row layout, so it does not use the resource passed here.
        super(context, -1);
    }

    public void addHeader(@StringRes int textRes) {
        super.add(new OrganizationOption(textRes, -1));
    }

    @NonNull
    @Override
    public OrganizationOption getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Two options with the same title resource therefore report the same item id.
        return getItem(position).textRes;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_broadcast_select_organization, parent, false);
        }
        TextView t = convertView.findViewById(R.id.broadcast_select_option);
        t.setText(getItem(position).textRes);
        t = convertView.findViewById(R.id.broadcast_select_option_count);
        // Zero and negative counts, including a header's -1, hide the count view. A positive count
        // is passed both as the plural quantity and as the format argument.
        if (getItem(position).recipientCount > 0) {

            t.setText(getContext().getResources().getQuantityString(R.plurals.broadcast_select_option_recipients_count, getItem(position).recipientCount, getItem(position).recipientCount));
            t.setVisibility(View.VISIBLE);
        } else {
            t.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class OrganizationOption {
        @StringRes
        int textRes;
        int recipientCount;

        OrganizationOption(@StringRes int textRes, int recipientCount) {
            this.textRes = textRes;
            this.recipientCount = recipientCount;
        }
    }
}
