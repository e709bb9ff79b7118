/*
 * Shows the given categories by id and name in a spinner and, while
 * PostRepository.canManageSubscriptions() returns true, one more item whose label comes from a
 * string resource instead of from the server.
 */
package adapters;

import android.content.Context;

import com.garlevio.android.voicestorm.LeaderboardSpinnerAdapter;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.swkaleidoscope.R;

import java.util.List;

/**
 * The feed's category spinner: the member's categories, then, when they may manage their
 * subscriptions, one last entry that opens Manage subscriptions (position == categories.size()).
 */
public class CategorySpinnerAdapter extends LeaderboardSpinnerAdapter<DsApiCategory> {
    /**
     * Taken once in the constructor; it fixes the position of the extra item.
     */
    private final int categoryCount;
    private final DsApiCategory manageEntry = new DsApiCategory();

    public CategorySpinnerAdapter(Context context, List<DsApiCategory> categories) {
        super(context, categories, true, new SpinnerItemLabels<DsApiCategory>() {
            @Override
            public long getItemId(DsApiCategory item) {
                return item.id;
            }

            @Override
            public CharSequence getLabel(DsApiCategory item) {
                return item.name;
            }
        });
        categoryCount = categories.size();
        manageEntry.name = context.getString(R.string.manage_subscription);
    }

    @Override
    public int getCount() {
        // For example, with 3 categories the count is 4: positions 0 to 2 are categories and
        // position 3 is the extra item. When managing is not allowed the count is 3, so position 3
        // is never asked for.
        return categoryCount + (PostRepository.canManageSubscriptions() ? 1 : 0);
    }

    @Override
    public DsApiCategory getItem(int position) {
        // The check comes before super.getItem because the list has no element at categoryCount.
        return position == categoryCount ? manageEntry : super.getItem(position);
    }
}
