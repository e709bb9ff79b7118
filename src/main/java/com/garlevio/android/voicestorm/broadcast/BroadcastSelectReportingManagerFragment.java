/*
 * Searches users to pick one reporting manager, then opens the organization option screen scoped
 * to that manager. Each non-empty text change asks BroadcastComposeTaskFragment to search users.
 * Results return through onManagedReportingManagerSearch, which is named by a string callback. The
 * inner SelectableResultAdapter allows only one checked row by unchecking the previous one when
 * another is clicked. It saves and restores that row with the base adapter state. On Next, the
 * pick becomes postParams.managerId and goes into PostRepository's recent results.
 * BroadcastSelectOrganizationFragment then reads both to show manager-specific options and the
 * manager's name.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FragmentBroadcastSelectManagerBinding;
import databinding.ItemSearchResultBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.swkaleidoscope.R;
import com.swkaleidoscope.R.string;

import util.StringUtils;
import util.ViewUtils;

import java.util.List;

import org.parceler.Parcels;

public class BroadcastSelectReportingManagerFragment extends HelperFragment implements RecipientListAdapter.SelectionListener {

    public static final String TAG = BroadcastSelectReportingManagerFragment.class.getName() + "TAG";

    FragmentBroadcastSelectManagerBinding binding;
    BroadcastComposeHelper.PostBroadcastParams postParams;

    SelectableResultAdapter managerAdapter;
    MenuItem nextMenuItem;

    public static BroadcastSelectReportingManagerFragment newInstance(@NonNull BroadcastComposeHelper.PostBroadcastParams postParams) {
        BroadcastSelectReportingManagerFragment fragment = new BroadcastSelectReportingManagerFragment();
        fragment.setArguments(BundleBuilder.create().putParcelable(
                BroadcastComposeHelper.BUNDLE_POST_PARAMS,
                Parcels.wrap(postParams)).build());
        return fragment;
    }

    /**
     * Non-empty results are applied without comparing their term to the current text. An empty
     * reply clears the list, and the no-results toast shows only when the term still matches the
     * field.
     */
    @CallbackKeep
    private void onManagedReportingManagerSearch(String searchTerm, List<DsApiTypeAheadResult> results) {
        if (results == null || results.isEmpty()) {
            managerAdapter.clearResults();
            if(StringUtils.areEqual(searchTerm, binding.searchReportingManager.getText().toString())) {
                ViewUtils.showToast(getContext(), getString(R.string.search_no_results, searchTerm));
            }
        } else {
            managerAdapter.setResults(results);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postParams = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.BUNDLE_POST_PARAMS));
        postParams = BroadcastComposeHelper.PostBroadcastParams.ensureNonNull(postParams);
        // Passing savedInstanceState restores both the base selection and the last-picked row
        // saved by saveState.
        managerAdapter = new SelectableResultAdapter(savedInstanceState);
        managerAdapter.setSelectionListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The string resource id is also the menu item id checked in onOptionsItemSelected. Next
        // is shown only if a manager is already selected, for example after restore.
        nextMenuItem = menu.add(0, string.broadcast_compose_next, 1, string.broadcast_compose_next);
        nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextMenuItem.setVisible(managerAdapter.getSelectedItems().size() > 0);
        getHostActivity().refreshToolbarTint();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_select_manager, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_organization_manager);
        binding.searchReportingManager.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even one character, starts a user search, so each keystroke
                // can send a request. Clearing the field empties the list.
                if (s.length() > 0) {
                    BroadcastComposeTaskFragment.obtain(getFragmentManager()).searchUsers(s.toString(), fragmentCallback("onManagedReportingManagerSearch"));
                } else {
                    managerAdapter.clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.selectSearchedReportingManagers.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false));
        binding.selectSearchedReportingManagers.setAdapter(managerAdapter);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case string.broadcast_compose_next:
                // Next is visible only while something is selected, so index 0 exists here. The
                // single-select adapter keeps that one item as the only pick.
                postParams.managerId = managerAdapter.getSelectedItems().get(0).id;
                PostRepository.addRecentResult(managerAdapter.getSelectedItems().get(0));
                FragmentTransaction fragmentTransition = getFragmentManager().beginTransaction();
                fragmentTransition.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
                // managerId is now set, so the organization screen counts and labels options for
                // this manager instead of the signed-in user.
                Fragment fragment = BroadcastSelectOrganizationFragment.newInstance(postParams);
                fragmentTransition.replace(R.id.container, fragment);
                fragmentTransition.addToBackStack(BroadcastSelectOrganizationFragment.TAG);
                fragmentTransition.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Guarded so saving state does not dereference a missing adapter.
        if(managerAdapter != null) {
            managerAdapter.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemSelected(@NonNull RecipientListAdapter adapter, @NonNull DsApiTypeAheadResult item, boolean selectAll) {
        // Shows Next whenever at least one item is selected. The single-select adapter keeps that
        // to one.
        nextMenuItem.setVisible(adapter.getSelectedItems().size() > 0);
    }

    @Override
    public boolean onItemSelecting(@NonNull RecipientListAdapter adapter, @NonNull DsApiTypeAheadResult item) {
        return true;
    }

    @Override
    public void onSelectionCleared(@NonNull RecipientListAdapter adapter) {
    }

    // Adapter that keeps a single manager selected: checking a new one deselects the previous one
    private class SelectableResultAdapter extends RecipientListAdapter {
        /**
         * The checked result and its list position, kept so the next pick can uncheck it and
         * redraw its row. Position 0 is the reset value when nothing is remembered.
         */
        DsApiTypeAheadResult lastSelectedItem;
        int lastSelectedPosition;

        /**
         * Restores under the same keys that saveState writes.
         */
        public SelectableResultAdapter(Bundle savedInstanceState) {
            super(savedInstanceState);
            if (savedInstanceState != null) {
                lastSelectedItem = Parcels.unwrap(savedInstanceState.getParcelable("BUNDLE_LAST_SELECTED_ITEM"));
                lastSelectedPosition = savedInstanceState.getInt("BUNDLE_LAST_SELECTED_ITEM_POS");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Rows built by this adapter as ResultViewHolder bind their item directly. Every other
            // holder type falls back to the base adapter.
            if (holder instanceof ResultViewHolder) {
                ((ResultViewHolder) holder).bind(getItem(position));
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Only view type 2 is built here, as a ResultViewHolder with the search-result layout.
            // Other view types use the base adapter.
            switch (i) {
                case 2:
                    return new ResultViewHolder(ItemSearchResultBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
                default:
                    return super.onCreateViewHolder(viewGroup, i);
            }
        }

        @Override
        public void saveState(@NonNull Bundle savedInstanceState) {
            // Base state first, then the last pick and its position under the keys the constructor
            // reads.
            super.saveState(savedInstanceState);
            savedInstanceState.putParcelable("BUNDLE_LAST_SELECTED_ITEM", Parcels.wrap(lastSelectedItem));
            savedInstanceState.putInt("BUNDLE_LAST_SELECTED_ITEM_POS", lastSelectedPosition);
        }

        class ResultViewHolder extends ItemViewHolder {

            ResultViewHolder(ItemSearchResultBinding binding) {
                super(binding);
            }

            /**
             * The checkbox is read before the base click handler runs. Clicking an unchecked row
             * unchecks the remembered one by id and redraws its old position. For example, with A
             * checked at position 1, clicking B at position 3 unchecks A, refreshes row 1 and
             * remembers B at 3. Clicking the checked row forgets it.
             */
            @Override
            public void onClick(View view) {
                if(!binding.checkBox.isChecked()) {
                    if(lastSelectedItem != null) {
                        deselect(lastSelectedItem.id);
                        notifyItemChanged(lastSelectedPosition);
                    }
                    lastSelectedItem = item;
                    // The adapter position is taken at click time, so notifyItemChanged later
                    // redraws the row where the item was shown.
                    lastSelectedPosition = getAdapterPosition();
                } else {
                    lastSelectedItem = null;
                    lastSelectedPosition = 0;
                }
                super.onClick(view);
            }

        }
    }
}
