/*
 * Shows a broadcast's statistics as swipeable tabs, each backed by a detail fragment. onCreate
 * builds a ViewPager in code and links it both ways to the tab layout. It then uses cached details
 * from PostRepository or fetches them; fetchDetails and onBroadcastDetails are reached by name
 * through createCallback. populateTabs fills one shared list of TabItem objects: Recipients and
 * Viewed come first, then Acknowledged when read confirmation was requested, then Shared post or
 * Viewed post for the first post. The pager adapter, the tab strip and the bold-selection handling
 * all index this same list, so a tab's position is also its page number.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportDetail.AcknowledgedTabFragment;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportDetail.RecipientsTabFragment;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportDetail.SharedPostTabFragment;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportDetail.ViewedPostTabFragment;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportDetail.ViewedTabFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.google.android.material.tabs.TabLayout;

import api.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import views.TabTextBuilder;

public class ManagerBroadcastReportStatsActivity extends HelperActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    private TabLayout tabLayout3;
    private ViewPager viewPager;
    ManagerBroadcastReportStatsActivity.TabPagerAdapter pagerAdapter;
    TabItem viewedTab;
    TabItem acknowledgedTab;
    TabItem viewedPostTab;
    TabItem sharedPostTab;
    TabItem recipientsTab;
    /**
     * A list index here is both the tab position and the pager page, which the tab and page
     * listeners rely on.
     */
    List<TabItem> tabs;

    private DsApiBroadcastDetails broadcastDetails;
    private long broadcastId;

    @CallbackKeep
    private void fetchDetails() {
        // The result returns by name to onBroadcastDetails, and errors retry through this same
        // method.
        BroadcastComposeTaskFragment.obtain(getSupportFragmentManager()).getManagerBroadcast(broadcastId,
                createCallback("onBroadcastDetails"));
    }

    /**
     * Every tab fragment receives the intent extras, which carry the broadcast id. All tabs except
     * Recipients also receive the recipient total.
     */
    private void populateTabs() {
        recipientsTab = new TabItem(RecipientsTabFragment.newInstance(getIntent().getExtras()), getString(com.swkaleidoscope.R.string.manager_broadcast_report_recipients));
        tabs.add(recipientsTab);
        viewedTab = new TabItem(ViewedTabFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total), getString(com.swkaleidoscope.R.string.manager_broadcast_report_viewed));
        tabs.add(viewedTab);
        if (broadcastDetails != null && broadcastDetails.readConfirmationRequested) {
            acknowledgedTab = new TabItem(AcknowledgedTabFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total), getString(com.swkaleidoscope.R.string.manager_broadcast_report_acknowledged));
            tabs.add(acknowledgedTab);
        }
        if (broadcastDetails.posts != null && !broadcastDetails.posts.isEmpty()) {
            if (broadcastDetails.posts.get(0).sharable) {
                sharedPostTab = new TabItem(SharedPostTabFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total), getString(com.swkaleidoscope.R.string.manager_broadcast_report_shared_post));
                tabs.add(sharedPostTab);
            } else {
                viewedPostTab = new TabItem(ViewedPostTabFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total), getString(com.swkaleidoscope.R.string.manager_broadcast_report_viewed_post));
                tabs.add(viewedPostTab);
            }
        }


        for (int i = 0; i < tabs.size(); i++) {
            // Each tab uses its TabItem text view. The background is set on the i-th child of the
            // tab strip, which is the tab view added just before.
            tabLayout3.addTab(tabLayout3.newTab().setCustomView(tabs.get(i).tabView));
            ((ViewGroup) ((ViewGroup) tabLayout3.getChildAt(0)).getChildAt(i)).setBackground(ContextCompat.getDrawable(getThemedContext(), com.swkaleidoscope.R.drawable.bg_tab_discussion));
        }
        // The adapter is notified only after the list is filled, so the pager sees every page at
        // once.
        pagerAdapter.notifyDataSetChanged();
        tabLayout3.setVisibility(View.VISIBLE);
        tabLayout3.addOnTabSelectedListener(ManagerBroadcastReportStatsActivity.this);
        tabLayout3.setSelectedTabIndicatorColor(VoiceStormApp.getAccentColor());
        // The first tab starts selected, so it is drawn bold right away.
        tabs.get(0).setBoldSelected(true);
    }

    @CallbackKeep
    private void onBroadcastDetails(DsApiResponse<DsApiBroadcastDetails> res) {
        // The result is stored, then read back from the repository before the tabs are built.
        if (ResponseUtils.isSuccess(res)) {
            PostRepository.storeBroadcastDetails(res.result);
            broadcastDetails = PostRepository.getBroadcastDetails(broadcastId);
            populateTabs();
        } else {
            // On failure, the error handling gets fetchDetails as its retry action.
            handleApiErrors(false, "", createCallback("fetchDetails"), res.error);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the chosen tab and bolds that tab's label.
        viewPager.setCurrentItem(tab.getPosition());
        tabs.get(tab.getPosition()).setBoldSelected(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Removes the bold from the tab being left.
        tabs.get(tab.getPosition()).setBoldSelected(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A reselect is handled exactly like a select.
        onTabSelected(tab);
    }

    @Override
    protected int getTitleResource() {
        return com.swkaleidoscope.R.string.title_activity_manager_broadcast_analytics;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe selects the matching tab, which calls onTabSelected; that sets the pager to the
        // page it already shows.
        tabLayout3.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lifecycle helper asks to abort, none of the setup below runs.
        if (getLifecycleHelper().shouldAbort())
            return;

        setContentVisibility(View.VISIBLE);

        tabs = new ArrayList<>();

        tabLayout3 = getTabLayout();
        tabLayout3.setBackgroundColor(ContextCompat.getColor(getThemedContext(), com.swkaleidoscope.R.color.white));
        // The pager is created in code and given a fixed id, because FragmentPagerAdapter places
        // its fragments in the container with that id.
        viewPager = new ViewPager(getThemedContext());
        viewPager.setId(com.swkaleidoscope.R.id.navigation_activity_viewpager);
        ((ViewGroup) findViewById(com.swkaleidoscope.R.id.container)).addView(viewPager);

        pagerAdapter = new ManagerBroadcastReportStatsActivity.TabPagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // A missing extra yields 0.
        broadcastId = getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0);
        // Cached details build the tabs immediately; otherwise they are built when the fetch
        // succeeds.
        broadcastDetails = PostRepository.getBroadcastDetails(broadcastId);
        if (broadcastDetails != null)
            populateTabs();
        else
            fetchDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up goes back to the report screen for the same broadcast id, rather than to the default
        // parent.
        if (id == android.R.id.home) {
            ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.ManagerBroadcastReport,
                    BundleBuilder.create()
                            .putLong("com.garlevio.android.voicestorm.BroadcastId", getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0))
                            .build());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs a tab fragment with the text view used as that tab's custom view. The text size is
     * applied in raw pixels from a dimension resource.
     */
    private class TabItem {
        TextView tabView;
        Fragment fragment;

        TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            tabView = new TabTextBuilder(getThemedContext())
                    .setText(title)
                    .setPadding(16)
                    .build();
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(com.swkaleidoscope.R.dimen.tab_title_text_size));
            tabView.setTextColor(Color.BLACK);
        }

        void setBoldSelected(boolean isSelected) {
            // Fake bold changes only the paint, so the tab's width and text size stay the same.
            tabView.getPaint().setFakeBoldText(isSelected);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            // The page count always follows the shared tabs list, so pages appear only after
            // populateTabs and notifyDataSetChanged.
            return tabs.size();
        }

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).fragment;
        }
    }
}
