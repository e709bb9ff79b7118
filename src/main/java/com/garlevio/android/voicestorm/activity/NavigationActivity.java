/*
 * Builds the app's bottom navigation: a tab strip whose tabs are bound to TabItem models, and a
 * ViewPager whose pages are fragments created by reflection from each TabItem's fragment class.
 * The tab list is built once in onCreate, and the strip and pager are kept in step through the tab
 * listener, which moves the pager, and the page listener, which selects the tab. Badge counts
 * reach the notification tab through PostRepository and the messages tab through an observable
 * unread counter. An intent extra holding a fragment class name chooses the first tab, both at
 * launch and in onNewIntent.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.core.widget.TextViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.binding.NavigationHeaderBinding;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.messaging.ConversationSummaryListFragment;
import com.garlevio.android.voicestorm.messaging.MessagingManager;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.google.android.material.tabs.TabLayout;

import util.ActivityHelper;
import util.StringUtils;

import api.AppSession;

import views.TabTextBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationActivity extends ProfileCommunityNavDrawerActivity implements PostRepository.NotificationListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TabLayout tabLayout2;
    /**
     * Last position given to onTabSelected; onPageSelected compares against it to tell a swipe
     * from a tab tap.
     */
    private int selectedTabIndex = 0;
    /**
     * Tab models in strip order; a tab's position here is also its pager page and its child index
     * in the strip.
     */
    private List<TabItem<? extends Fragment>> tabItems;
    /**
     * Kept apart from the list so notification count updates can reach its badge directly.
     */
    private TabItem<NotificationFragment> notificationTab;
    /**
     * Stays null when messaging is disabled, so its users check for null.
     */
    private TabItem<Fragment> messagesTab;
    private NavigationPagerAdapter pagerAdapter;
    /**
     * Held so onDestroy can remove the same callback that onCreate added to the unread counter.
     */
    private Observable.OnPropertyChangedCallback propertyCallback;

    /**
     * Must run after buildTabs: the pager adapter reads tabItems for its count and pages.
     */
    private void setupTabs() {
        // removes all existing tabs
        tabLayout2.removeAllTabs();

        for (int i = 0; i < tabItems.size(); i++) {
            NavigationHeaderBinding navBinding = DataBindingUtil.inflate(getLayoutInflater(), com.swkaleidoscope.R.layout.item_nav_menu_view, null, false);
            navBinding.setNavigationState(tabItems.get(i));
            // The tab id is a string resource id; it is used as the view id and as the adapter
            // item id.
            navBinding.getRoot().setId(tabItems.get(i).tabId);
            // The tag carries the model so getTabItem can map a tab back to it.
            navBinding.getRoot().setTag(tabItems.get(i));
            // adds the new tab
            tabLayout2.addTab(tabLayout2.newTab().setCustomView(navBinding.getRoot()));

            // The first child of the TabLayout holds the tab views in order, so child i is the
            // view of the tab just added.
            ViewGroup tabContent = (ViewGroup) ((ViewGroup) tabLayout2.getChildAt(0)).getChildAt(i);
            tabContent.setBackground(ContextCompat.getDrawable(getThemedContext(), com.swkaleidoscope.R.drawable.bg_item_nav));
            // Lets the custom view draw outside the tab view's bounds.
            tabContent.setClipChildren(false);
        }

        tabLayout2.setVisibility(View.VISIBLE);
        // registers this activity as tab selection listener
        tabLayout2.addOnTabSelectedListener(this);
        tabLayout2.setSelectedTabIndicatorColor(VoiceStormApp.getAccentColor());
        // The adapter is created after every tab is added, so its count matches the strip from the
        // start.
        pagerAdapter = new NavigationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Returns the position whose fragment class name equals the extra, or -1 when the extra is
     * empty or unmatched. With Home disabled, an extra naming NotificationFragment gives index 1
     * (Feed 0, Notifications 1).
     */
    private int findTabIndex(Intent intent) {
        String value = intent.getStringExtra("BUNDLE_NAVIGATE_TO_FRAG");

        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).fragmentClass.getName().equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private boolean isMessagesTabSelected() {
        // Compares the model of the selected tab with messagesTab by equality of references, as
        // TabItem does not override equals.
        return ObjectsCompat.equals(getTabItem(tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition())), messagesTab);
    }

    @Override
    public void onNotificationUpdated(PostRepository.NotificationUpdate notificationUpdate, int postId) {
        // Only the count is used; the post id plays no part in the badge.
        notificationTab.updateBadge(notificationUpdate.count);
    }

    /**
     * False when the tab has no custom view or tag, otherwise whether the fragment is an instance
     * of the tab's fragment class.
     */
    public static boolean isFragmentOfTab(TabLayout.Tab tab, Fragment fragment) {
        TabItem tabItem = getTabItem(tab);
        return tabItem != null && tabItem.fragmentClass.isInstance(fragment);
    }

    /**
     * Builds two to four tabs in this order: Home (if enabled), Feed, Notifications, Messages (if
     * enabled). The initial badges use the unread counts held at this moment.
     */
    private void buildTabs() {
        tabItems = new ArrayList<>();

// Home
        if (PostRepository.isHomeTabEnabled()) {
            tabItems.add(new TabItem<Fragment>(getThemedContext())
                .setTabId(com.swkaleidoscope.R.string.navigation_item_home)
                .setLabel(getString(com.swkaleidoscope.R.string.navigation_item_home))
                .setIcon(AppCompatResources.getDrawable(getThemedContext(), com.swkaleidoscope.R.drawable.nav_home_tab))
                .setFragmentClass(tabFragmentClass("com.garlevio.android.voicestorm.MobileHomeFragment"))
            );
        }

// Feed
        tabItems.add(new TabItem<Fragment>(getThemedContext())
            .setTabId(com.swkaleidoscope.R.string.navigation_item_feed)
            .setLabel(getString(com.swkaleidoscope.R.string.navigation_item_feed))
            .setIcon(AppCompatResources.getDrawable(getThemedContext(), com.swkaleidoscope.R.drawable.nav_news_feed))
            .setFragmentClass(FeedFragment.class)
        );

// Notifications
        tabItems.add(notificationTab = new TabItem<NotificationFragment>(getThemedContext())
            .setTabId(com.swkaleidoscope.R.string.navigation_item_notifications)
            .setLabel(getString(com.swkaleidoscope.R.string.navigation_item_notifications))
            .setIcon(AppCompatResources.getDrawable(getThemedContext(), com.swkaleidoscope.R.drawable.nav_notification))
            .setBadgeCount(PostRepository.getUnreadNotificationCount())
            .setFragmentClass(NotificationFragment.class));

// Messaging
        if (AppSession.getInstance().getSettings().enableMessages) {
            tabItems.add(messagesTab = new TabItem<Fragment>(getThemedContext())
                .setTabId(com.swkaleidoscope.R.string.navigation_item_messages)
                .setLabel(getString(com.swkaleidoscope.R.string.navigation_item_messages))
                .setIcon(AppCompatResources.getDrawable(getThemedContext(), com.swkaleidoscope.R.drawable.nav_messages))
                .setBadgeCount(MessagingManager.getInstance().getUnreadCount())
                .setFragmentClass(ConversationSummaryListFragment.class)
            );
        }

    }

    /**
     * The fragment class of a tab, by name; while no such class is in the build the tab shows an
     * empty page.
     */
    private static Class<? extends Fragment> tabFragmentClass(String className) {
        try {
            return Class.forName(className).asSubclass(Fragment.class);
        } catch (ClassNotFoundException ex) {
            return Fragment.class;
        }
    }

    /**
     * An index out of range, including the -1 from findTabIndex, falls back to the first tab.
     */
    private void selectTab(int tabIndex) {
        if ((tabIndex >= tabLayout2.getTabCount()) || (tabIndex < 0)) {
            tabIndex = 0;
        }

        // selects the tab
        tabLayout2.getTabAt(tabIndex).select();
        // Colors the item as selected here as well, whatever listener callback select() triggers.
        tabItems.get(tabIndex).applyColor(getThemedContext(), true);
    }

    /**
     * Only ever raises the limit. Selecting position 2 passes 3; with a current limit of 1 it
     * becomes 3. Position 3 passes 4, which is capped at 3.
     */
    private void updateOffscreenPageLimit(@IntRange(from = 0, to = 3) int totalTabCount) {
        int currentLimit = viewPager.getOffscreenPageLimit();

        if (totalTabCount <= currentLimit) {
            return;
        }

        totalTabCount = (totalTabCount > 3) ? 3 : totalTabCount;
        viewPager.setOffscreenPageLimit(totalTabCount);
    }

    private TextView titleView;

    /**
     * Created lazily on first call; until then setTitle has no view to write to.
     */
    private TextView getTitleView() {
        if (titleView == null) {
            titleView = (new TabTextBuilder(getThemedContext())).build();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);

            TypedValue textAppearance = new TypedValue();
            // The resolved attribute's data is used as the style resource for the title text.
            getTheme().resolveAttribute(com.swkaleidoscope.R.attr.customTitleTextAppearance, textAppearance, true);
            TextViewCompat.setTextAppearance(titleView, textAppearance.data);
        }
        return titleView;
    }

    /**
     * A null tab or custom view, or a tag that is not a TabItem, throws inside the try, so those
     * cases all yield null.
     */
    private static TabItem getTabItem(TabLayout.Tab tab) {
        try {
            return (TabItem) tab.getCustomView().getTag();
        } catch (Exception ex) {
            // missing tab or custom view
            return null;
        }
    }

    /**
     * Does nothing when called before onCreate has assigned the tab layout.
     */
    public void addTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        if (tabLayout2 != null) {
            tabLayout2.addOnTabSelectedListener(listener);
        }
    }

    /**
     * Left empty: of the listener callbacks here, only onNotificationUpdated changes the tabs.
     */
    @Override
    public void onNotificationAction(DsApiUserNotification notification, int actionResult, Bundle data) {
    }

    @Override
    public void onNotificationsReceived(List<DsApiUserNotification> notifications, DsApiCursors cursors, int max) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Treats a tap on the current tab like a new selection, so the pager and color are applied
        // again.
        onTabSelected(tab);
    }

    @Override
    public void onTaskResult(DsApiResponse response, int postId, Object tag) {
    }

    public void removeTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        if (tabLayout2 != null) {
            tabLayout2.removeOnTabSelectedListener(listener);
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Returns the unselected tab's item to the unselected color.
        tabItems.get(tab.getPosition()).applyColor(getThemedContext(), false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Stored before the pager moves, so the onPageSelected that setCurrentItem may fire sees
        // the same index and does not select again.
        selectedTabIndex = tab.getPosition();
        viewPager.setCurrentItem(selectedTabIndex);
        tabItems.get(selectedTabIndex).applyColor(getThemedContext(), true);
        // Position plus one is the number of tabs up to and including this one.
        updateOffscreenPageLimit(tab.getPosition() + 1);
    }

    @Override
    public void setTitle(int titleResourceId) {
        // A resource id of zero or less, such as -1, gives a null title.
        setTitle(titleResourceId > 0 ? getString(titleResourceId) : null);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text goes only to the custom title view in the toolbar; the activity's own title is
        // always cleared.
        if (titleView != null) {
            titleView.setText(title);
        }

        super.setTitle(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the superclass handles the press.
        selectedTabIndex         = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When aborting, nothing below runs, so no listeners are registered and no views are
        // built.
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }

        PostRepository.registerListener(this);
        MessagingManager.getInstance().getUnreadCounter().addOnPropertyChangedCallback(propertyCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (messagesTab != null) {
                    // The sender is the unread counter, an ObservableInt, so its current value
                    // becomes the badge count.
                    messagesTab.updateBadge(((ObservableInt) sender).get());
                }

                // While the messages tab is showing, a change to the counter triggers a refresh of
                // the unread count.
                if (isMessagesTabSelected()) {
                    MessagingManager.getInstance().refreshUnreadCount();
                }
            }
        });
        tabLayout2 = getTabLayout();

        viewPager = new ViewPager(getThemedContext());
        // FragmentPagerAdapter needs its container to have an id; it names the fragments it keeps
        // from that id and the item id.
        viewPager.setId(com.swkaleidoscope.R.id.navigation_activity_viewpager);
        getBinding().contentFrame.addView(viewPager);

        // The title view is added before setTitle so the first title has a view to land in.
        getToolbar().addView(getTitleView());
        setTitle(getTitleResource());

        // Builds the models only once per instance, before the tabs and adapter that read them.
        if (tabItems == null) {
            buildTabs();
        }

        setupTabs();

        // A fresh launch picks the tab named by the intent; otherwise the tab at selectedTabIndex
        // is selected.
        if (savedInstanceState == null) {
            selectTab(findTabIndex(getIntent()));
        } else {
            selectTab(selectedTabIndex);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registrations in onCreate, so this activity stops getting counter and
        // notification updates.
        MessagingManager.getInstance().getUnreadCounter().removeOnPropertyChangedCallback(propertyCallback);
        PostRepository.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-selects by its extra; an unmatched or absent extra selects the first
        // tab.
        selectTab(findTabIndex(intent));
    }


    private class NavigationPagerAdapter extends FragmentPagerAdapter {

        NavigationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Zero until buildTabs has run.
            return (tabItems != null) ? tabItems.size() : 0;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment result = null;
            try {
                // Builds the page with the class's no-argument constructor; if that throws, the
                // trace is printed and null is returned.
                result = (Fragment) tabItems.get(index).fragmentClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        /**
         * A tab's fragment is kept (and restored after a recreate) under its tab, not its
         * position: the Home tab comes in at position 0 once the custom pages arrive.
         */
        @Override
        public long getItemId(int index) {
            return tabItems.get(index).tabId;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Syncs the tab when the user swipes. Positions that are already selected are skipped, so
        // onTabSelected, which itself sets the page, is not re-entered.
        if ((selectedTabIndex != position) && (tabLayout2.getTabAt(position) != null)) {
            tabLayout2.getTabAt(position).select();
        }
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling the superclass or adding items.
        return true;
    }

    /**
     * Model bound into each tab's custom view; color and badgeText are observable so the bound
     * view follows changes to them.
     */
    public static class TabItem<T> {
        public Drawable icon;
        public final ObservableField<Integer> color = new ObservableField<>();
        public CharSequence label;
        public int tabId;
        public Class<? extends T> fragmentClass;
        public final ObservableField<String> badgeText = new ObservableField<>();

        TabItem(Context context) {
            // Every item starts in the unselected color; selection is applied later through
            // applyColor.
            color.set(ContextCompat.getColor(context, com.swkaleidoscope.R.color.nav_item_unselect));
        }

        /**
         * Under 1 gives null; 1 to 99 gives the number in the current locale; 100 and above is
         * capped, so 150 becomes "99+".
         */
        private static String formatBadgeCount(int count) {
            String result = null;

            if (count >= 1) {
                if (count < 100) {
                    result = String.format(ActivityHelper.getCurrentLocale(), "%d", count);
                } else {
                    result = String.format(ActivityHelper.getCurrentLocale(), "%d", 99) + "+";
                }
            }

            return result;
        }

        void applyColor(Context context, boolean selected) {
            color.set(selected ? VoiceStormApp.getAccentColor() : ContextCompat.getColor(context, com.swkaleidoscope.R.color.nav_item_unselect));
        }

        TabItem<T> setBadgeCount(int count) {
            badgeText.set(formatBadgeCount(count));
            return this;
        }

        /**
         * Same as setBadgeCount but without returning the item, for updates after construction.
         */
        void updateBadge(int count) {
            badgeText.set(formatBadgeCount(count));
        }

        TabItem<T> setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        TabItem<T> setTabId(int tabId) {
            this.tabId = tabId;
            return this;
        }

        TabItem<T> setLabel(CharSequence label) {
            this.label = label;
            return this;
        }

        TabItem<T> setFragmentClass(Class<? extends T> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }
    }
}
