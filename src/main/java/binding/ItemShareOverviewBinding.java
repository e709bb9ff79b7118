/*
 * Holds one share-overview row's views: title, date, statistics, the nested list of shares and
 * three action controls. No data-binding variables are declared. The caller fills the texts
 * through the fields and calls setSection to choose which controls show. The framework hooks are
 * empty and hasPendingBindings is false.
 */
package binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.shares.PostStatisticsView;
import com.garlevio.android.voicestorm.shares.ShareSection;
import com.swkaleidoscope.R;

/**
 * Binding of item_share_overview: a post in the shares lists with its shares under it; the
 * section decides the buttons (scheduled shares: edit and options, else share again).
 */
public class ItemShareOverviewBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final PostStatisticsView statisticsView;
    @NonNull
    public final RecyclerView sharesList;
    /**
     * This control is a CheckBox, so besides taking clicks it keeps a checked state.
     */
    @NonNull
    public final CheckBox shareButton;
    @NonNull
    public final ImageButton editButton;
    @NonNull
    public final ImageButton deleteButton;

    public ItemShareOverviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        titleText = root.findViewById(R.id.share_overview_title);
        dateText = root.findViewById(R.id.share_overview_date);
        statisticsView = root.findViewById(R.id.share_overview_statistics);
        sharesList = root.findViewById(R.id.share_overview_shares);
        shareButton = root.findViewById(R.id.share_overview_share_button);
        editButton = root.findViewById(R.id.share_overview_edit_button);
        deleteButton = root.findViewById(R.id.share_overview_delete_button);
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * A null section counts as not scheduled, like any value other than SCHEDULED. E.g.
     * setSection(SCHEDULED) shows edit and delete and hides the share control, and any other value
     * does the reverse. GONE, rather than INVISIBLE, makes the hidden controls take no space in
     * the row.
     */
    public void setSection(@Nullable ShareSection section) {
        boolean scheduled = section == ShareSection.SCHEDULED;
        editButton.setVisibility(scheduled ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(scheduled ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(scheduled ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False here because setSection changes visibility at once rather than through a scheduled
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
