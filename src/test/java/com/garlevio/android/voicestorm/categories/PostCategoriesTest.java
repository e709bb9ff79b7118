package com.garlevio.android.voicestorm.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CategorySelectItemBinding;

import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.settings.Drawer;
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
        tabs.getTabAt(1).view.performClick();
        assertTrue(AppLauncher.waitFor(() -> postWith(home.findViewById(R.id.feed_list), "Quarterly results are in") != null));

        // the post's menu -> View categories
        postWith(home.findViewById(R.id.feed_list), "Quarterly results are in").findViewById(R.id.menu_post).performClick();
        assertTrue(AppLauncher.waitFor(() -> sheetView(home) != null));
        tapText(sheetView(home), "View categories");
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CategoriesActivity.class.getName(), request.getComponent().getClassName());
        CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class, request).setup().get();

        // the post is in Company News and Products
        ViewGroup rows = screen.findViewById(R.id.post_categories_list);
        assertTrue(AppLauncher.waitFor(() -> rows.getChildCount() == 2));
        assertEquals(List.of("Company News", "Products"), names(rows));

        rows.getChildAt(1).findViewById(R.id.category_select_check).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // the feed now shows Products
        Spinner categories = home.findViewById(R.id.toolbar_spinner);
        assertTrue(AppLauncher.waitFor(() -> categories.getSelectedItemPosition() == 1
                && postWith(home.findViewById(R.id.feed_list), "Acme Rocket 2 launches") != null));
        // the next test's feed opens on the landing category again
        PostRepository.setSelectedCategoryId(PostRepository.getSubscribedCategories().get(0).id);
    }

    private static View sheetView(FragmentActivity activity) {
        BottomSheetFragment sheet = (BottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.FRAGMENT_TAG);
        return sheet == null ? null : sheet.getView();
    }

    private static void tapText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static List<String> names(ViewGroup rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            CategorySelectItemBinding row = DataBindingUtil.getBinding(rows.getChildAt(i));
            names.add(row.nameText.getText().toString());
        }
        return names;
    }

    /** The feed's row of the post with that title, scrolled into view; or null. */
    private static View postWith(RecyclerView list, String title) {
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView titleView = row == null ? null : row.itemView.findViewById(R.id.post_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return row.itemView;
            }
        }
        return null;
    }
}
