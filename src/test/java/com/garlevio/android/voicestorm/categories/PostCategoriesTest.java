/*
 * Checks the categories view from a post's menu. The feed tab is opened on Company News, and "View
 * categories" is chosen from the menu of the post "Quarterly results are in". The test builds the
 * categories screen from the intent started for a result and checks that it lists the post's two
 * categories. It picks the second one, which finishes the screen, and forwards the screen's result
 * to the home activity. The feed's category spinner must then select that category and show a
 * Products post. The selected category is reset afterwards, so the next test's feed starts on the
 * first subscribed category.
 */
package com.garlevio.android.voicestorm.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import app.binding.CategorySelectItemBinding;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.feed.FeedTabTest;
import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.android.voicestorm.sharepost.SharePostTest;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostCategoriesTest {
    @Test
    public void aPostsMenuListsItsCategoriesAndThePickedOneBecomesTheFeed() throws Exception {
        FragmentActivity home = (FragmentActivity) Drawer.signedInHome();
        TabLayout tabs = home.findViewById(R.id.activity_tabs);
        assertTrue(AppLauncher.waitFor(() -> tabs.getTabCount() == 4));
        // The tab at index 1 is clicked to reach the feed, where the category spinner and feed
        // list live.
        tabs.getTabAt(1).view.performClick();
        FeedTabTest.pickCategory(home, "Company News");
        assertTrue(AppLauncher.waitFor(() -> FeedTabTest.postWith(home.findViewById(R.id.feed_list), "Quarterly results are in") != null));

        // the post's menu -> View categories
        FeedTabTest.postWith(home.findViewById(R.id.feed_list), "Quarterly results are in").findViewById(R.id.menu_post).performClick();
        assertTrue(AppLauncher.waitFor(() -> SharePostTest.sheet(home) != null));
        SharePostTest.tapText(SharePostTest.sheet(home).requireView(), "View categories");
        // The categories screen is started for a result from the home activity, so its intent
        // comes from home's shadow.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CategoriesActivity.class.getName(), request.getComponent().getClassName());
        CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class, request).setup().get();

        // the post is in Company News and Products
        ViewGroup rows = screen.findViewById(R.id.post_categories_list);
        // The rows fill in asynchronously. Two are expected, one for each of the post's
        // categories.
        assertTrue(AppLauncher.waitFor(() -> rows.getChildCount() == 2));
        assertEquals(List.of("Company News", "Products"), names(rows));

        // Tapping the check of row 1, Products, selects that category and finishes the screen at
        // once.
        rows.getChildAt(1).findViewById(R.id.category_select_check).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not return results by itself, so the screen's code and intent are
        // handed to home with the original request.
        shadowOf(home).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // the feed now shows Products
        Spinner categories = home.findViewById(R.id.toolbar_spinner);
        // Spinner position 1 and a Products post in the feed together show that the picked
        // category became the feed's.
        assertTrue(AppLauncher.waitFor(() -> categories.getSelectedItemPosition() == 1
                && FeedTabTest.postWith(home.findViewById(R.id.feed_list), "Acme Rocket 2 launches") != null));
        // the next test's feed opens on the landing category again
        PostRepository.setSelectedCategoryId(PostRepository.getSubscribedCategories().get(0).id);
    }

    /**
     * Each row's name is read through its data binding rather than by view id, so every row must
     * be inflated with CategorySelectItemBinding.
     */
    private static List<String> names(ViewGroup rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            CategorySelectItemBinding row = DataBindingUtil.getBinding(rows.getChildAt(i));
            names.add(row.nameText.getText().toString());
        }
        return names;
    }
}
