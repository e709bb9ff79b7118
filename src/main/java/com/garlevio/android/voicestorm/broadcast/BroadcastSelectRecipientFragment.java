/*
 * Lets the user search tags and groups, limited to the divisions already in
 * postParams.divisionIds, and pick several recipients. Typing two or more characters starts a
 * search through BroadcastComposeTaskFragment. The result comes back to onManagedRecipientSearch,
 * which is named by a string callback. Selection lives in RecipientListAdapter, which is saved in
 * onSaveInstanceState and restored from savedInstanceState in onCreate. The Next menu item appears
 * only while something is selected. Pressing Next copies the selection into the params and calls
 * finishSelection. Tapping the header finishes with no recipients.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SelectRecipientsBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.swkaleidoscope.R;
import com.swkaleidoscope.R.string;

import util.ErrorMessages;
import util.StringUtils;
import util.ViewUtils;

import api.ResponseUtils;

import java.util.List;

import org.parceler.Parcels;

public class BroadcastSelectRecipientFragment extends HelperFragment implements View.OnClickListener, RecipientListAdapter.SelectionListener {
    public static final String BACKSTACK_TAG = BroadcastSelectRecipientFragment.class.getName() + "TAG";

    SelectRecipientsBinding binding;
    RecipientListAdapter adapter;
    MenuItem nextMenuItem;
    /**
     * Reused each time the selected-recipients summary is rebuilt.
     */
    ComposePreview spanBuilder;

    BroadcastComposeHelper.PostBroadcastParams postParams;

    public static BroadcastSelectRecipientFragment newInstance(@NonNull BroadcastComposeHelper.PostBroadcastParams postParams) {
        BroadcastSelectRecipientFragment fragment = new BroadcastSelectRecipientFragment();
        fragment.setArguments(BundleBuilder.create()
                .putParcelable(
                        BroadcastComposeHelper.BUNDLE_POST_PARAMS,
                        Parcels.wrap(postParams))
                .build());
        return fragment;
    }
    /**
     * The task fragment comes from the fragment manager and runs the search. Its reply is routed
     * by the string name "onManagedRecipientSearch", so renaming that method would break delivery.
     */
    @CallbackKeep
    private void fetchRecipients(String searchTerm) {
        BroadcastComposeTaskFragment.obtain(getFragmentManager()).searchTagsAndGroups(postParams.divisionIds, searchTerm, fragmentCallback("onManagedRecipientSearch"));
    }

    @CallbackKeep
    private void onManagedRecipientSearch(String searchTerm, DsApiResponse<DsApiTypeAhead> response) {
        // Replies can arrive after the user has typed more. Results are applied only when their
        // term equals the current search text: after typing "ab" then "abc", a late "ab" reply is
        // dropped. An empty reply clears the list whatever its term, but the toast appears only if
        // the term is current.
        if (ResponseUtils.isSuccess(response)) {
            if (response.result.results == null || response.result.results.isEmpty()) {
                adapter.clearResults();
                if(StringUtils.areEqual(searchTerm, binding.search.getText().toString())) {
                    ViewUtils.showToast(getContext(), getString(string.search_no_results, searchTerm));
                }
            } else if(StringUtils.areEqual(searchTerm, binding.search.getText().toString())) {
                adapter.setResults(response.result.results);
            }
        } else if(!handleApiErrors(false, null, fragmentCallback("fetchRecipients").withArguments(searchTerm), response.error)) {
            ViewUtils.showToast(getContext(), ErrorMessages.getErrorMessage(getContext(), null, response.error));
        }
    }

    @Override
    public void onClick(View v) {
        // The header drops every recipient before finishing, and passes true where the Next path
        // passes false.
        if(v.getId() == R.id.header) {
            postParams.clearRecipients();
            BroadcastComposeHelper.finishSelection(getHostActivity(), true, postParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postParams = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.BUNDLE_POST_PARAMS));
        postParams = BroadcastComposeHelper.PostBroadcastParams.ensureNonNull(postParams);
        // Built from savedInstanceState so a restored fragment keeps its earlier selection.
        adapter = new RecipientListAdapter(savedInstanceState);
        spanBuilder = new ComposePreview();
        adapter.setSelectionListener(this);
        //add Next menu item
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The string resource id doubles as the menu item id, which onOptionsItemSelected matches
        // against. Visibility reflects any selection restored in onCreate.
        nextMenuItem = menu.add(0, string.broadcast_compose_next, 1, string.broadcast_compose_next);
        nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextMenuItem.setVisible(adapter.getSelectedItems().size() > 0);
        getHostActivity().refreshToolbarTint();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = SelectRecipientsBinding.inflate(inflater, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_recipient);

        // When the params name divisions, the `empty` view shows them as a banner. Otherwise it is
        // hidden and cleared.
        List<DsApiDivision> targetDivisions = PostRepository.getDivisions(postParams.divisionIds);
        if(targetDivisions.size() > 0) {
            binding.empty.setVisibility(View.VISIBLE);
            binding.empty.setText(BroadcastComposeHelper.buildDivisionsText(getContext(), new ComposePreview(), targetDivisions).build());
        }
        else {
            binding.empty.setVisibility(View.GONE);
            binding.empty.setText(null);
        }

        binding.done.setMovementMethod(new ScrollingMovementMethod());
        // Starts with the selection restored by the adapter, if any.
        binding.done.setText(BroadcastComposeHelper.buildRecipientsText(getContext(), spanBuilder, adapter.getSelectedItems()).build());
        binding.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single character, or deleting down to one, clears results without a request.
                // For example, "a" clears and "ab" searches.
                if (s.length() > 1) {
                    fetchRecipients(s.toString());
                } else {
                    adapter.clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        binding.header.setOnClickListener(this);
        binding.recipientList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.recipientList.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case string.broadcast_compose_next:
                // Recipients are cleared first, so the params hold exactly the current selection.
                // Each chosen result is also stored in PostRepository's recent results.
                postParams.clearRecipients();
                for(DsApiTypeAheadResult result : adapter.getSelectedItems()) {
                    postParams.addRecipient(result);
                    PostRepository.addRecentResult(result);
                }
                BroadcastComposeHelper.finishSelection(getHostActivity(), false, postParams);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter's selection goes into the same bundle that onCreate later hands back to the
        // adapter's constructor.
        adapter.saveState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onItemSelected(@NonNull RecipientListAdapter adapter, @NonNull DsApiTypeAheadResult result, boolean auto) {
        // Recomputes the summary text and Next visibility from the full selection after each
        // change.
        binding.done.setText(BroadcastComposeHelper.buildRecipientsText(getContext(), spanBuilder, adapter.getSelectedItems()).build());
        nextMenuItem.setVisible(adapter.getSelectedItems().size() > 0);
    }

    @Override
    public void onSelectionCleared(@NonNull RecipientListAdapter adapter) {
    }

    /**
     * Returning true lets every item be selected, with no limit or filter.
     */
    @Override
    public boolean onItemSelecting(@NonNull RecipientListAdapter adapter, @NonNull DsApiTypeAheadResult item) {
        return true;
    }
}
