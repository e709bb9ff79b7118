/*
 * Shows the organizational reach options for a broadcast, each with a recipient count fetched from
 * the API, either for the signed-in user or for a manager chosen earlier (postParams.managerId >
 * 0). The PostBroadcastParams travel in the arguments bundle: newInstance wraps them and onCreate
 * unwraps them. When the view is created, a count request starts and the option list is built on
 * the main thread once counts arrive. Picking a count option writes the search type into the
 * params and passes them to BroadcastComposeHelper.finishSelection. Picking a header option pushes
 * another selection fragment onto the back stack with the same params object.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import databinding.FragmentBroadcastSelectOrganizationBinding;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserOrgReportCounts;
import com.swkaleidoscope.R;
import com.swkaleidoscope.R.string;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

import org.parceler.Parcels;

import executor.MainThreadExecutor;

public class BroadcastSelectOrganizationFragment extends HelperFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = BroadcastSelectOrganizationFragment.class.getName();

    private static final String BUNDLE_MANAGER_ID = TAG + ".BUNDLE_MANAGER_ID";

    FragmentBroadcastSelectOrganizationBinding binding;
    /**
     * Null until the first successful count request. populateOptions dereferences it, so it may
     * only run once this is set.
     */
    DsApiUserOrgReportCounts orgReportCounts;
    BroadcastComposeHelper.PostBroadcastParams postParams;

    /**
     * The enum is stored by its name() string, not the enum itself. The same params object is then
     * handed on as the finished selection.
     */
    private void selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum searchType) {
        postParams.organizationalSearchType = searchType.name();
        BroadcastComposeHelper.finishSelection(getHostActivity(), false, postParams);
    }

    /**
     * The params are wrapped with Parceler into the arguments so they survive fragment recreation.
     * onCreate reads them back under the same key.
     */
    public static BroadcastSelectOrganizationFragment newInstance(BroadcastComposeHelper.PostBroadcastParams postParams) {
        BroadcastSelectOrganizationFragment broadcastSelectOrganizationFragment = new BroadcastSelectOrganizationFragment();
        broadcastSelectOrganizationFragment.setArguments(BundleBuilder.create()
                .putParcelable(
                        BroadcastComposeHelper.BUNDLE_POST_PARAMS,
                        Parcels.wrap(postParams))
                .build()
        );
        return broadcastSelectOrganizationFragment;
    }
    /**
     * Rebuilds a new adapter on every call rather than updating the old one. A managerId of zero
     * or below takes the signed-in user's wording and hides the manager line; any positive id
     * takes the manager wording. Each option carries its count from orgReportCounts.
     */
    private void populateOptions() {
        BroadcastOrganizationAdapter orgSearchOptions = new BroadcastOrganizationAdapter(getHostActivity());
        if(postParams.managerId <= 0) {
            orgSearchOptions.add(new BroadcastOrganizationAdapter.OrganizationOption(string.broadcast_select_direct_reports, orgReportCounts.directReports));
            orgSearchOptions.add(new BroadcastOrganizationAdapter.OrganizationOption(string.broadcast_select_extended_reports, orgReportCounts.extendedReports));
            orgSearchOptions.add(new BroadcastOrganizationAdapter.OrganizationOption(string.broadcast_select_organization, orgReportCounts.fullOrganization));
            binding.selectedManagerText.setVisibility(View.GONE);

            SessionManager sessionManager = SessionManager.getInstance();
            // Header rows, which open other screens rather than finish the selection, appear only
            // with the editBroadcast capability. The divisions or plain groups label is chosen by
            // the enableDivisions setting. The hierarchy header also needs the communitySettings
            // capability.
            if (sessionManager.getCapabilities().editBroadcast) {
                if(AppSession.getInstance().getSettings().enableDivisions) {
                    orgSearchOptions.addHeader(string.broadcast_select_divisions_groups_members);
                } else {
                    orgSearchOptions.addHeader(string.broadcast_select_groups_members);
                }
                if (sessionManager.getCapabilities().communitySettings) {
                    orgSearchOptions.addHeader(string.broadcast_select_organizational_hierarchy);
                }
            }

        } else {
            orgSearchOptions.add(new BroadcastOrganizationAdapter.OrganizationOption(string.broadcast_select_manager_direct_reports, orgReportCounts.directReports));
            orgSearchOptions.add(new BroadcastOrganizationAdapter.OrganizationOption(string.broadcast_select_manager_extended_reports, orgReportCounts.extendedReports));
            orgSearchOptions.add(new BroadcastOrganizationAdapter.OrganizationOption(string.broadcast_select_manager_organization, orgReportCounts.fullOrganization));
            binding.selectedManagerText.setVisibility(View.VISIBLE);

            // Bold prefix plus the manager's name, looked up in PostRepository's recent results by
            // the id as a string; for example, managerId 42 looks up "42". The reporting-manager
            // screen stores its pick with addRecentResult before opening this fragment, which is
            // what puts the entry there.
            binding.selectedManagerText.setText(new ComposePreview().startSpan(new StyleSpan(Typeface.BOLD))
                    .append(getString(string.broadcast_selected_organization_organizational_manager_prefix))
                    .append(" ")
                    .endSpan()
                    .append(PostRepository.getRecentResult(String.valueOf(postParams.managerId)).name)
                    .build()
            );
        }
        binding.optionsList.setAdapter(orgSearchOptions);
        binding.optionsList.setOnItemClickListener(this);
    }

    /**
     * If counts are already held from an earlier fetch, for example when the view is recreated
     * after returning from the back stack, the list is shown at once. A fresh request still runs
     * and rebuilds the list on success. The error path names this method as a string retry
     * callback, so that string must match the method name.
     */
    @CallbackKeep
    private void fetchRecipientsCountForSelectionOptions() {
        if(orgReportCounts != null) {
            populateOptions();
        }
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUserOrgReportCounts>() {
            private void showCountError() {
                // The failed response's error is passed with this method as the retry callback.
                handleApiErrors(true, null, fragmentCallback("fetchRecipientsCountForSelectionOptions"), getResponse().error);
            }

            private void refreshOptions() {
                populateOptions();
            }

            @Override
            public DsApiResponse<DsApiUserOrgReportCounts> request() {
                // A positive managerId scopes the counts to that manager. Otherwise the session
                // user's id is used, so managerId 0 counts the signed-in user's own reports.
                long userId = postParams.managerId > 0 ? postParams.managerId : SessionManager.getInstance().getUserId();
                return ApiClient.getOrgReportCounts(userId);
            }

            @Override
            protected void onFailure() {
                // Showing the error touches the UI, so it is posted to the main thread.
                MainThreadExecutor.getInstance().execute(this::showCountError);
            }

            @Override
            protected void onSuccess() {
                // The field is assigned before the rebuild is posted, so populateOptions sees the
                // new counts.
                orgReportCounts = getResponse().result;
                MainThreadExecutor.getInstance().execute(this::refreshOptions);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArgs();
        // The bundle may hold no params. A default params object is used then, so later code that
        // reads postParams.managerId has a non-null object.
        postParams = Parcels.unwrap(arguments.getParcelable(BroadcastComposeHelper.BUNDLE_POST_PARAMS));
        if (postParams == null) {
            postParams = new BroadcastComposeHelper.PostBroadcastParams();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = FragmentBroadcastSelectOrganizationBinding.inflate(inflater, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_organization);

        // Runs on every view creation, so counts are refreshed each time the screen is shown
        // again.
        fetchRecipientsCountForSelectionOptions();

        return binding.getRoot();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //the id is the string resource of the option selected.
        FragmentTransaction fragmentTransition = null;
        Fragment fragment = null;
        // Each manager option and its matching self option map to the same search type. Only the
        // labels differ.
        switch ((int) id) {
            case string.broadcast_select_manager_direct_reports:
            case string.broadcast_select_direct_reports:
                selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum.DirectReports);
                break;
            case string.broadcast_select_manager_organization:
            case string.broadcast_select_organization:
                selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum.FullOrganization);
                break;
            case string.broadcast_select_manager_extended_reports:
            case string.broadcast_select_extended_reports:
                selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum.ExtendedReports);
                break;
            // The search type is cleared before opening the divisions or groups picker, so an
            // earlier organizational choice does not travel along with the params.
            case string.broadcast_select_divisions_groups_members:
                postParams.organizationalSearchType = null;
                fragmentTransition = getFragmentManager().beginTransaction();
                fragmentTransition.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
                fragment = BroadcastSelectDivisionFragment.newInstance(postParams);
                fragmentTransition.replace(R.id.container, fragment);
                // Added to the back stack so Back returns to this option list.
                fragmentTransition.addToBackStack(BroadcastSelectDivisionFragment.TAG);
                fragmentTransition.commit();
                break;
            case string.broadcast_select_groups_members:
                postParams.organizationalSearchType = null;
                fragmentTransition = getFragmentManager().beginTransaction();
                fragmentTransition.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
                fragment = BroadcastSelectRecipientFragment.newInstance(postParams);
                fragmentTransition.replace(R.id.container, fragment);
                fragmentTransition.addToBackStack(BroadcastSelectRecipientFragment.BACKSTACK_TAG);
                fragmentTransition.commit();
                break;
            // Unlike the two cases above, the current search type is left as it is when opening
            // the manager search.
            case string.broadcast_select_organizational_hierarchy:
                fragmentTransition = getFragmentManager().beginTransaction();
                fragmentTransition.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
                fragment = BroadcastSelectReportingManagerFragment.newInstance(postParams);
                fragmentTransition.replace(R.id.container, fragment);
                fragmentTransition.addToBackStack(BroadcastSelectReportingManagerFragment.TAG);
                fragmentTransition.commit();
                break;
            // Any other id, such as a row without a known string resource, is ignored.
            default:
                break;
        }
    }
}
