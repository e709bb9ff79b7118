/*
 * Handles the division step of composing a broadcast. The fragment asks
 * BroadcastComposeTaskFragment for the user's permissions and the divisions, and shows the result
 * in a DivisionsView. Each selection change rebuilds the summary text and shows Next only when
 * onSelectionChanged reports allSelected. Next, the Next menu item, or the case where no divisions
 * are offered all copy the chosen division ids into the params and push
 * BroadcastSelectRecipientFragment onto the back stack.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import binding.MediaTypes;

import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;
import com.swkaleidoscope.R;

import util.StringUtils;
import util.ViewUtils;

import api.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class BroadcastSelectDivisionFragment extends HelperFragment implements DivisionsView.DivisionsSelectionListener {
    public static final String TAG = BroadcastSelectDivisionFragment.class.getName() + "TAG";
    MediaTypes binding;
    BroadcastComposeHelper.PostBroadcastParams broadcastParams;
    ComposePreview recipientData;
    MenuItem nextMenuItem;

    public static BroadcastSelectDivisionFragment newInstance(@Nullable BroadcastComposeHelper.PostBroadcastParams params) {
        BroadcastSelectDivisionFragment fragment = new BroadcastSelectDivisionFragment();
        // A null params is stored as a null parcelable. onCreateView then starts from a new, empty
        // PostBroadcastParams.
        fragment.setArguments(BundleBuilder.create().putParcelable(BroadcastComposeHelper.ARG_POST_BROADCAST_PARAMS, params != null ? Parcels.wrap(BroadcastComposeHelper.PostBroadcastParams.class, params) : null).build());
        return fragment;
    }


    @CallbackKeep
    private void fetchManagedDivisionsForBroadcasting() {
        // Also used as the retry action when either request fails.
        BroadcastComposeTaskFragment.obtain(getFragmentManager()).loadPermissionsAndDivisions(fragmentCallback("onManagedDivisionsForBroadcasting"));
    }

    public void navigateToRecipients(@Nullable List<DsApiDivision> divisions) {
        // The old ids are cleared first, so the list matches exactly what is passed in. A null
        // argument leaves it empty.
        broadcastParams.divisionIds.clear();
        if (divisions != null) {
            for (DsApiDivision division : divisions) {
                broadcastParams.divisionIds.add(division.divisionId);
            }
        }

        // The custom animations are given in the order enter, exit, pop-enter, pop-exit. Adding
        // the transaction to the back stack means Back returns to this step.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                .replace(R.id.container, BroadcastSelectRecipientFragment.newInstance(broadcastParams))
                .addToBackStack(BroadcastSelectRecipientFragment.BACKSTACK_TAG).commit();
    }

    public void onNextClicked(View view) {
        // Does the same as the Next menu item.
        navigateToRecipients(binding.divisionsView.getOrderedSelectedDivisions());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The string resource id doubles as the item id, and onOptionsItemSelected matches on it.
        // The item starts hidden until a selection allows it.
        nextMenuItem = menu.add(Menu.NONE, R.string.broadcast_compose_next, 1, R.string.broadcast_compose_next);
        nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextMenuItem.setVisible(false);
        getHostActivity().refreshToolbarTint();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MediaTypes.inflate(inflater, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_division);

        DivisionsView.setSelectionCallback(binding.divisionsView, this);
        binding.setFragment(this);
        setHasOptionsMenu(true);

        // The params are read here rather than in onCreate, so every new view starts again from
        // the arguments, via copyOf or a new instance.
        broadcastParams = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.ARG_POST_BROADCAST_PARAMS));
        broadcastParams = broadcastParams == null ? new BroadcastComposeHelper.PostBroadcastParams() : BroadcastComposeHelper.PostBroadcastParams.copyOf(broadcastParams);
        // The load starts each time the view is created. Its result arrives in
        // onManagedDivisionsForBroadcasting.
        fetchManagedDivisionsForBroadcasting();
        return binding.getRoot();
    }

    @CallbackKeep
    public void onManagedDivisionsForBroadcasting(DsApiResponse<DsApiUserPermissionsInfo> findPermission, DsApiResponse<DsApiDivisions> getDivisions) {

        if (!ResponseUtils.isSuccess(findPermission) || !ResponseUtils.isSuccess(getDivisions)) {
            // Both responses' errors are passed together, with a retry that repeats the combined
            // load.
            handleApiErrors(true, null, fragmentCallback("fetchManagedDivisionsForBroadcasting"), findPermission.error, getDivisions.error);
            return;
        }

        // With the right to edit broadcasts the divisions are offered. If there is none, the
        // user is told and sent on with no divisions.
        if (findPermission.result.editBroadcast && !StringUtils.isNullOrEmpty(getDivisions.result.divisions)) {
            List<DsApiDivision> divisions = new ArrayList<>();
            for (DsApiDivision division : getDivisions.result.divisions) {
                if (findPermission.result.editBroadcast) {
                    divisions.add(division);
                }
            }

            // The divisions are sorted before being wrapped in a fresh DsApiDivisions, so the view
            // always receives them in that order.
            PostRepository.sortDivisions(divisions);
            DsApiDivisions offered = new DsApiDivisions();
            offered.divisions = divisions;
            DivisionsView.setDivisions(binding.divisionsView, offered, null);
        } else {
            ViewUtils.showToast(getContext(), getString(R.string.divisions_error_none));
            navigateToRecipients(null);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.broadcast_compose_next) {
            navigateToRecipients(binding.divisionsView.getOrderedSelectedDivisions());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectionChanged(boolean allSelected, String selectionMsg) {

        // One ComposePreview is created lazily and then reused for every later selection change.
        recipientData = recipientData == null ? new ComposePreview() : recipientData;
        BroadcastComposeHelper.buildDivisionsPreview(getContext(), recipientData, binding.divisionsView.getOrderedSelectedDivisions());
        binding.summaryText.setText(recipientData.build());
        // Next appears only when the view reports allSelected, and it is hidden again once that is
        // false.
        nextMenuItem.setVisible(allSelected);
    }
}
