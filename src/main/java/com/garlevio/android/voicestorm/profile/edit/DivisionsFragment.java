/*
 * Lists the community's divisions for the member to pick from, under a title built from the
 * member's current divisions. loadDivisions fetches them on creation and on pull to refresh, binds
 * them to the view and gives their id-to-name map to the activity-scoped ProfileEditViewModel.
 * Each change in the selection retitles the screen and stores the chosen ids in the view model's
 * divisions field. Only when the host is DivisionsActivity are those ids also saved straight away.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.binding.DivisionsBinding;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.DivisionsActivity;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.SessionManager;
import editor.ProfileEditViewModel;
import util.ErrorMessages;
import util.ViewUtils;

/**
 * The community's divisions from the platform, the member's own checked. A choice goes into the
 * divisions field of the profile being edited (the activity's ProfileEditViewModel), which the
 * profile edit saves; on the drawer's Divisions screen, with no profile edit around it, each
 * choice is saved at once.
 */
public class DivisionsFragment extends HelperFragment implements DivisionsView.DivisionsSelectionListener {
    public static final String fragmentTag = DivisionsFragment.class.getName();
    private static final String TAG = fragmentTag + "Load";

    private DivisionsBinding binding;
    private ProfileEditViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so the profile edit screens hosted there share
        // the same model and its edits. load is called on every creation.
        viewModel = new ViewModelProvider(requireActivity()).get(ProfileEditViewModel.class);
        viewModel.load();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_divisions, container, false);
        DsApiUser user = SessionManager.getInstance().getCurrentUser();
        binding.setUser(user);
        binding.setFragment(this);
        // Before any choice, the title lists the member's current divisions from the session.
        binding.setTitle(getString(R.string.divisions_your_divisions, namesOf(user)));
        binding.refreshLayout.setOnRefreshListener(this::loadDivisions);
        loadDivisions();
        return binding.getRoot();
    }

    @CallbackKeep
    private void loadDivisions() {
        // The spinner turns on for both the first load and a pull, and onFinished turns it off
        // whatever the outcome.
        binding.refreshLayout.setRefreshing(true);
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiDivisions>(TAG) {
            @Override
            public DsApiResponse<DsApiDivisions> request() {
                return ApiClient.getDivisions();
            }

            @Override
            protected void onSuccess() {
                if (binding != null) {
                    binding.setDivisions(getResponse().result);
                    // A LinkedHashMap keeps the platform's order of divisions when they become the
                    // field's choices.
                    Map<Long, String> names = new LinkedHashMap<>();
                    for (DsApiDivision division : getResponse().result.divisions) {
                        names.put(division.divisionId, division.name);
                    }
                    viewModel.tertiaryField().setChoices(names);
                }
            }

            @Override
            protected void onFailure() {
                // The fragment may be detached by the time the error arrives.
                if (getActivity() != null && !handleApiErrors(false, null, fragmentCallback("loadDivisions"), getResponse().error)) {
                    ViewUtils.showToast(getActivity(), ErrorMessages.getErrorMessage(getActivity(), null, getResponse().error));
                }
            }

            @Override
            protected void onFinished(boolean success) {
                // This may run after onDestroyView, when the binding is null.
                if (binding != null) {
                    binding.refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onSelectionChanged(boolean allSelected, String selectionMsg) {
        binding.setTitle(getString(R.string.divisions_your_divisions, selectionMsg));
        List<Long> ids = new ArrayList<>();
        // The ids are taken in the view's order of selected divisions, so the stored list follows
        // that order.
        for (DsApiDivision division : binding.divisionsView.getOrderedSelectedDivisions()) {
            ids.add(division.divisionId);
        }
        viewModel.setIds(ProfileEditViewModel.FIELD_DIVISIONS, ids);
        // Here saveFields gets null for its first two arguments and the ids as the third. Inside
        // the profile edit the ids wait for that screen's save instead.
        if (getActivity() instanceof DivisionsActivity) {
            viewModel.saveFields(null, null, ids);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Returns the names separated by commas, such as "North, South", or an empty string when there
     * is no user or no division list.
     */
    private static String namesOf(DsApiUser user) {
        StringBuilder names = new StringBuilder();
        if (user != null && user.divisions != null) {
            for (DsApiDivision division : user.divisions) {
                names.append(names.length() == 0 ? "" : ", ").append(division.name);
            }
        }
        return names.toString();
    }
}
