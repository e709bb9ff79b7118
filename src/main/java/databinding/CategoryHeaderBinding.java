/*
 * View binding for the category header layout. inflate() inflates the layout unattached and adds
 * it to the parent only when asked. The constructor then looks up the title, the featured badge
 * and the subscription button by id once and keeps them in final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.customviews.SubscriptionButton;
import com.swkaleidoscope.R;

/**
 * Views of category_header, the header over a category's feed: its title, the featured badge and
 * the Follow button.
 */
public final class CategoryHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView featuredBadge;
    @NonNull
    public final SubscriptionButton subscriptionButton;

    private CategoryHeaderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.category_header_title);
        this.featuredBadge = rootView.findViewById(R.id.category_featured_badge);
        this.subscriptionButton = rootView.findViewById(R.id.category_subscription_button);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CategoryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the parent supply layout params without adding the view; the next
        // lines add it only when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.category_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CategoryHeaderBinding(root);
    }
}
