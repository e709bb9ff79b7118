/*
 * Shows conversation summaries in a RecyclerView and switches between the regular and archived
 * lists through a toolbar spinner, with search, paging, and a long-press menu for archive,
 * unarchive and mark-as-read. Loads go through ConversationViewModel, which answers through the
 * Listener callbacks here. Each callback checks listMode first, so results for a list that is no
 * longer shown are dropped. listMode holds the shown list's bit (2 regular or 4 archived), plus
 * bit 1 while a search is open. showStatus decides which one of the progress spinner, the status
 * text or the list is visible.
 */
package com.garlevio.android.voicestorm.messaging;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

import databinding.FragmentConversationSummaryListBinding;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.android.voicestorm.LeaderboardSpinnerAdapter;
import com.garlevio.android.voicestorm.PopupMenuHelper;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import task.BackgroundTask;

import util.ErrorMessages;
import util.StringUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists conversation summaries, switching between regular and archived conversations.
 */

public class ConversationSummaryListFragment extends ProgressFragment
        implements HomeActivity.SearchListener, ConversationViewModel.Listener,
        ListAdapterBase.LoadCallbacks, FullscreenChromeClient.AdapterListener,
        TabLayout.OnTabSelectedListener, HelperActivity.ActivityInterceptor {
    static final String FRAGMENT_TAG = ConversationSummaryListFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Scoped to this fragment and created in onCreate, before onCreateView registers this fragment
     * as its listener.
     */
    ConversationViewModel viewModel;
    // bit flags: 1 = search, 2 = regular list, 4 = archived list
    int listMode;
    FragmentConversationSummaryListBinding binding;
    /**
     * Null when the host has no toolbar, so every use of it is null-checked or takes the
     * no-spinner path.
     */
    Spinner typeSpinner;

    /**
     * Receives summaries from the load callbacks; its clicks come back to onItemClick and
     * onItemLongClick, and its load-more requests come back to onLoadMore.
     */
    FullscreenChromeClient adapter;
    LeaderboardSpinnerAdapter<String> spinnerAdapter;
    FloatingActionButton fab;
    /**
     * Retry action from the most recent onError; onActivityResultHandled runs it once and then
     * clears it.
     */
    Runnable pendingAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(ConversationViewModel.class);
        // When the host activity was opened from a conversation-type notification, the view model
        // is invalidated before any load runs.
        if (DsApiFcmListenerService.isConversationType(getHostActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.NotificationType"))) {
            viewModel.invalidate();
        }
    }

    /**
     * Full load of the regular list; the result arrives in onConversationsLoaded.
     */
    private void showActiveConversations() {
        setListMode(2);
        viewModel.loadConversations();
    }

    /**
     * Despite its name, this pages the archived list. The load-more bar is shown only when the
     * view model returns true for starting a page, and onMoreArchivedConversationsLoaded hides it
     * again.
     */
    private void showArchivedConversations() {
        setListMode(4);
        boolean valid = viewModel.loadMoreArchivedConversations();
        binding.loadMoreProgress.setVisibility((valid) ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite its name, this pages the regular list the same way and ends in
     * onMoreConversationsLoaded.
     */
    private void refreshActiveConversations() {
        setListMode(2);
        boolean valid = viewModel.loadMoreConversations();
        binding.loadMoreProgress.setVisibility((valid) ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the search bit and keeps the list bit, so 3 becomes 2 and 5 becomes 4. A mode with
     * neither list bit set, such as 0, is left unchanged.
     */
    private void restoreListMode() {
        if ((listMode & 2) != 0) {
            setListMode(2);
        } else if ((listMode & 4) != 0) {
            setListMode(4);
        }
    }

    /**
     * Uses exact equality, so nothing reloads while the search bit is set; for example, listMode 3
     * does nothing here.
     */
    private void reloadCurrentList() {
        if (listMode == 2) {
            showActiveConversations();
        } else if (listMode == 4) {
            showArchivedList();
        }
    }

    /**
     * The list is visible only when there is neither a spinner nor a message. (null, false) shows
     * the list, (text, false) shows only the text, and (null, true) shows only the spinner.
     */
    private void showStatus(String message, boolean spinning) {
        binding.progressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(message)) {
            binding.statusText.setVisibility(View.GONE);
        } else {
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setText(message);
        }

        binding.recyclerView.setVisibility((spinning || !TextUtils.isEmpty(message)) ? View.GONE : View.VISIBLE);
    }

    // setup popup menu in toolbar which lets user switch between regular and archived conversations
    private Spinner setupTypeSpinner() {
        // Reuses a spinner already in the toolbar, for example after the view is recreated.
        // Otherwise the layout is inflated with attachToRoot true: inflate then returns the
        // toolbar, and findViewById locates the new spinner inside it.
        Spinner spinner = LeaderboardSpinnerAdapter.findSpinner(getHostActivity().getToolbar(), R.id.toolbar_spinner_message);
        if (spinner == null && getHostActivity().getToolbar() != null) {
            spinner = getLayoutInflater().inflate(R.layout.toolbar_message_spinner, getHostActivity().getToolbar(), true)
                    .findViewById(R.id.toolbar_spinner_message);
        }
        if (spinner != null) {
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    showStatus(null, true);
                    if (position == 0) {
                        showActiveConversations();
                    } else if (position == 1) {
                        showArchivedList();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        return spinner;
    }

    /**
     * id is the string resource that onItemLongClick used as the item id, so the cancel item
     * matches no branch and does nothing. position is passed on so the view model's later
     * callbacks can name the row.
     */
    private void onContextAction(DsApiConversationSummary object, int position, int id,
                                 String name, View anchorView, int index) {
        if (id == R.string.context_menu_archive) {
                viewModel.archiveConversation(object.conversationId, position);
        } else if (id == R.string.context_menu_unarchive) {
            viewModel.unarchiveConversation(object.conversationId, position);
        } else if (id == R.string.context_menu_mark_read) {
            viewModel.markAsRead(object.conversationId, position);
        }
    }

    private void openNewMessage(View view) {
        ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.NewMessage);
    }

    private void setListMode(int mode) {
        listMode = mode;
    }

    /**
     * Hides the spinner's parent, the inflated toolbar layout, not just the spinner itself.
     */
    private void setTypeSpinnerVisibility(int visibility) {
        if (typeSpinner != null) {
            ((View)typeSpinner.getParent()).setVisibility(visibility);
        }
    }

    /**
     * Full load of the archived list; the result arrives in onArchivedConversationsLoaded.
     */
    private void showArchivedList() {
        setListMode(4);
        viewModel.loadArchivedConversations();
    }

    public void onActivityStarted() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_conversation_summary_list, container, false);
        // Registered here and cleared in onDestroyView, so view-model callbacks only reach this
        // fragment while its binding exists.
        viewModel.setListener(this);
        setContentView(binding.getRoot());
        // The list shows its own progress and status: the frame's content is shown from the start.
        showMessage(null, false);
        enableOptionsMenu();
        setHasOptionsMenu(true);

        // Inflated with the root only for layout parameters (attach false), then placed into the
        // swipe layout.
        fab = (FloatingActionButton) inflater.inflate(R.layout.include_fab, (ViewGroup)binding.getRoot(), false);
        fab.setContentDescription(getString(R.string.new_message_description));
        fab.setBackgroundTintList(ViewUtils.createTintList(getContext(), VoiceStormApp.getAccentColor()));
        fab.setOnClickListener((view) -> openNewMessage(view));
        addToSwipeLayout(fab);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a search is open, scrolling does not toggle the FAB, which onSearchStart
                // has hidden.
                if ((listMode & 1) != 0) {
                    return;
                }
                // Scrolling down (dy > 0) hides the FAB and scrolling up shows it. The visibility
                // checks keep repeated scroll events from restarting the animation.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() == View.GONE) {
                    fab.show();
                }
            }
        });

        // The order of these options fixes the positions 0 and 1 that the spinner listener maps to
        // the two lists.
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.message_type_regular));
        options.add(getString(R.string.message_type_archived));
        spinnerAdapter = new LeaderboardSpinnerAdapter<String>(getHostActivity(), options, false,
                new LeaderboardSpinnerAdapter.SpinnerItemLabels<String>() {
            @Override
            public long getItemId(String item) {
                return super.getItemId(item);
            }

            @Override
            public CharSequence getLabel(String item) {
                return item;
            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setItemAnimator(ViewUtils.createItemAnimator());
        binding.recyclerView.setNestedScrollingEnabled(true);
        binding.recyclerView.setHasFixedSize(true);

        adapter = new FullscreenChromeClient(this);
        adapter.setLoadCallbacks(this);
        binding.recyclerView.setAdapter(adapter);

        // The spinner is kept hidden until onActive shows it.
        typeSpinner = setupTypeSpinner();
        setTypeSpinnerVisibility(View.GONE);

        // Without a toolbar spinner, the regular list is loaded directly. Otherwise only a
        // selection is set, either the position saved in onSaveInstanceState or 0, and the first
        // load comes from the spinner listener when that selection is delivered.
        if (typeSpinner == null) {
            showStatus(null, true);
            showActiveConversations();
        } else if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("com.garlevio.android.voicestorm.Position");
            typeSpinner.setSelection(position);
        } else {
            typeSpinner.setSelection(0);
        }

        ((NavigationActivity)getHostActivity()).addTabSelectedListener(this);

        // Returns the ProgressFragment root that wraps the binding's root passed to
        // setContentView.
        return getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.setListener(null);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        viewModel.invalidate();
        // The swipe indicator is cleared at once because the reload does not wait on it. While a
        // search is open, reloadCurrentList loads nothing.
        swipeRefreshLayout.setRefreshing(false);
        reloadCurrentList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Falls back to 0, the regular list, when there is no spinner.
        int position = typeSpinner != null ? typeSpinner.getSelectedItemPosition() : 0;
        outState.putInt("com.garlevio.android.voicestorm.Position", position);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The listener is registered on the activity and hears every tab, so it scrolls only when
        // the reselected tab belongs to this fragment.
        if (NavigationActivity.isFragmentOfTab(tab, this)) {
            binding.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onConversationsChanged() {
        reloadCurrentList();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // nothing right now
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // nothing right now
    }

    @Override
    public void onConversationsLoaded(List<DsApiConversationSummary> summaries) {
        // Applies only in regular mode with no search open. An empty result replaces the list with
        // the empty message.
        if (listMode == 2) {
            showStatus(null, false);
            adapter.setItems(summaries);
            if (summaries.size() < 1) {
                showStatus(getString(R.string.message_empty), false);
            } else {
                // If the launching intent names a conversation, the view model maps it to a row,
                // and that row is opened as if tapped, with no view.
                Integer position = viewModel.getPendingConversationPosition(getHostActivity().getIntent());
                if (position != null) {
                    onItemClick(null, position);
                }
            }
        }
    }

    @Override
    public void onArchivedConversationsLoaded(List<DsApiConversationSummary> summaries) {
        // Same rule for the archived list: results are ignored unless listMode is exactly 4.
        if (listMode == 4) {
            showStatus(null, false);
            adapter.setItems(summaries);
            if (summaries.size() < 1) {
                showStatus(getString(R.string.message_archived_empty), false);
            }
        }
    }

    @Override
    public void onMoreArchivedConversationsLoaded(List<DsApiConversationSummary> summaries, int offset) {
        // The load-more bar is hidden even when the mode has changed; rows are appended only while
        // the same list is shown. The 100 px nudge scrolls toward the new rows.
        binding.loadMoreProgress.setVisibility(View.GONE);
        if (listMode == 4) {
            adapter.addItems(summaries);
            binding.recyclerView.smoothScrollBy(0, 100);
        }
    }

    @Override
    public void onMoreConversationsLoaded(List<DsApiConversationSummary> summaries, int offset) {
        binding.loadMoreProgress.setVisibility(View.GONE);
        if (listMode == 2) {
            adapter.addItems(summaries);
            binding.recyclerView.smoothScrollBy(0, 100);
        }
    }

    @Override
    public void onArchiveStateChanged(boolean archivedList, int position, DsApiConversationSummary summary) {
        // The bits are tested, so this also works during a search. In the regular list, a summary
        // that became archived (archivedList true) is removed and an unarchived one is inserted;
        // the archived list does the reverse.
        if ((listMode & 2) != 0) {
            if (archivedList) {
                adapter.removeItem(position, summary);
            } else {
                adapter.insertItem(position, summary);
            }
        } else if ((listMode & 4) != 0) {
            if (archivedList) {
                adapter.insertItem(position, summary);
            } else {
                adapter.removeItem(position, summary);
            }
        }
        // For example, archiving the last regular conversation gives archivedList true and an
        // empty adapter, so the regular empty message is shown. Unarchiving the last archived one
        // shows the archived empty message.
        if (adapter.getItemCount() == 0) {
            showStatus(getString(archivedList ? R.string.message_empty
                    : R.string.message_archived_empty), false);
        }
    }

    @Override
    public void onSearchStart(String terms) {
        // Empty terms are ignored. The search bit is added to the list bit, and the list bit
        // decides whether archived (bit 4) or regular conversations are searched.
        if (!TextUtils.isEmpty(terms)) {
            setListMode(listMode | 1);
            fab.hide();
            showStatus(getString(R.string.feed_progress_searching, terms), true);
            viewModel.search((listMode & 4) != 0, terms);
        }
    }

    @Override
    public void onSearchResults(List<DsApiConversationSummary> summaries, String terms) {
        // The status is cleared first. Results are applied only while the search bit is still set,
        // so results arriving after the search closed are dropped.
        showStatus(null, false);
        if ((listMode & 1) != 0) {
            adapter.setItems(summaries);
            if (summaries.size() < 1) {
                showStatus(getString(R.string.message_search_no_result), false);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Paging needs an exact mode, so no page is requested while a search is open.
        if (listMode == 2) {
            refreshActiveConversations();
        } else if (listMode == 4) {
            showArchivedConversations();
        }
    }

    @Override
    public void onSearchClosed() {
        // The search bit must be cleared before reloading, because reloadCurrentList acts only on
        // an exact 2 or 4.
        restoreListMode();
        reloadCurrentList();
        fab.show();
    }

    @Override
    protected boolean onActivityResultHandled(int requestCode, Intent data) {
        // Every result is reported as handled. A stored retry runs once here, for example after an
        // error screen returns.
        super.onActivityResultHandled(requestCode, data);
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        return true;
    }

    @Override
    public void onError(DsApiResponse response, Runnable retryAction) {
        showStatus(null, false);
        pendingAction = retryAction;
        // handleApiErrors gets the first chance at the error. If it does not handle it, the error
        // text replaces the list. The retry is stored either way.
        if (!handleApiErrors(true, null, null, response.error)) {
            showStatus(ErrorMessages.getErrorMessage(getContext(), null, response.error), false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Skipped when the fragment is not attached to a manager.
        if (getFragmentManager() != null) {
            DsApiConversationSummary summary = adapter.getItem(position);

            // A manager-to-member conversation gets the fixed community-managers title. Any other
            // conversation is titled with its formatted participant list.
            ActivityNavigator.start(getHostActivity(), ActivityNavigator.ActivityTarget.ConversationMessageList, BundleBuilder.create()
                    .putCharSequence("com.garlevio.android.voicestorm.Title",
                            summary.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember ?
                                    getString(R.string.messages_community_managers) :
                                    ConversationViewModel.formatParticipants(
                                            getContext(),
                                            new ComposePreview(),
                                            summary.participants).build())
                    .putString("com.garlevio.android.voicestorm.ConversationId", summary.conversationId)
                    .putString("com.garlevio.android.voicestorm.ConversationType", summary.getConversationType().toString())
                    .build());
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        final DsApiConversationSummary conversation = adapter.getItem(position);

        PopupMenuHelper.PopupMenuBuilder builder = PopupMenuHelper.builder(getContext());
        // Mark-read is offered only when unreadMessageCount is above 0. Archive is offered when
        // the regular bit is set; every other mode gets unarchive.
        if (conversation.unreadMessageCount > 0) {
            builder.addItem(R.string.context_menu_mark_read, R.string.context_menu_mark_read);
        }
        if ((listMode & 2) != 0) {
            builder.addItem(R.string.context_menu_archive, R.string.context_menu_archive);
        } else {
            builder.addItem(R.string.context_menu_unarchive, R.string.context_menu_unarchive);
        }
        builder.addItem(R.string.context_menu_cancel, R.string.context_menu_cancel);
        builder.setAnchor(view);
        builder.setListener((id, name, anchorView, index) ->
                onContextAction(conversation, position, id, name, anchorView, index));
        ListPopupWindow popupMenu = builder.build();

        // Fixed menu width of 160 dp, converted to pixels.
        popupMenu.setWidth(StringUtils.dpToPx(getContext(), 160.0f));

        popupMenu.show();

        // Returns true, so the long click is consumed.
        return true;
    }

    @Override
    public void onSummaryUpdated(int position, DsApiConversationSummary newSummary) {
        adapter.updateItem(position, newSummary);
    }

    @Override
    public void onConversationChanged(int position, DsApiConversationSummary conversation) {
        adapter.updateItem(position, conversation);
    }

    @Override
    public void onConversationAdded(int position, DsApiConversationSummary conversation) {
        // A new conversation is inserted and the list scrolls to the top. The status is cleared so
        // the list replaces any empty message.
        adapter.insertItem(position, conversation);
        binding.recyclerView.scrollToPosition(0);
        showStatus(null, false);
    }

    @Override
    public boolean handleKeyUp(HelperActivity helperActivity, int keyCode, KeyEvent event) {
        // Acts only when the FAB exists, this fragment is active, and focus is inside the list
        // container; otherwise it returns false and the key is not handled here.
        if (fab != null && isActive() && ViewUtils.isInside(helperActivity.getCurrentFocus(),
                binding.listContainer)) {
            // move focus from top of list to FAB when pressing DPAD down
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                fab.show();
                fab.requestFocus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                //  tricky way to work with accessibility. simulate a key down+up
                // which move the focus from the fab up to the toolbar menu items
                VoiceStormApp.getInstance().getAppComponent().execute(new BackgroundTask() {
                    @Override
                    public void perform() {
                        // Instrumentation's synchronous key injection must not run on the main
                        // thread, which is why it runs inside a BackgroundTask.
                        new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                    }
                });
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean handleTouch(HelperActivity helperActivity, MotionEvent event) {
        // Touch events are never intercepted.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_conversation_summary, menu);
        // The search view is wired only when the host is a HomeActivity, which then reports to the
        // SearchListener methods here.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).setupSearchView(
                    menu.findItem(R.id.menu_conversation_search), this)
                    .setQueryHint(getString(R.string.message_search_hint));
        }

        if (getHostActivity() != null){
            getHostActivity().tintMenuWithDefault();
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Leaving the tab closes any search, which restores the list mode and reloads it, and then
        // hides the spinner.
        onSearchClosed();
        setTypeSpinnerVisibility(View.GONE);
    }

    @Override
    protected void onActive() {
        super.onActive();

        // The title is cleared so the toolbar spinner stands in for it.
        getHostActivity().setTitle(null);

        setTypeSpinnerVisibility(View.VISIBLE);
        viewModel.onShown();

        // Installs this fragment as the host's key and touch interceptor while it is active.
        getHostActivity().setInterceptor(this);
    }
}
