/*
 * Shows either the signed-in member's profile or another member's, named by the UserId argument.
 * onCreateView decides once whether the profile is the member's own and starts the leaderboard
 * load when the settings enable leaderboards. It then fills the profile from the session's current
 * user plus UserRepository's live updates, or from a single platform call for another member.
 * Every path ends in showUser, which refreshes the view model, both titles, the field rows and,
 * for another member, the contact buttons. onDestroyView nulls the binding, so callbacks that may
 * arrive later check it first.
 */
package com.garlevio.android.voicestorm.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.binding.ProfileBinding;
import app.binding.ProfileLeaderboardBinding;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.messaging.ConversationMessageListActivity;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiTargetInfoOverview;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.swkaleidoscope.R;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;
import profile.ProfileViewModel;
import repository.UserRepository;
import util.IntentFactory;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's profile: points and post statistics, the leaderboards link and, for the member's
 * own profile, the way to edit it and pull to refresh; another member's is loaded by user id.
 */
public class ProfileFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = ProfileFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * onActivityResult matches this request code to recognise a return from the profile edit
     * screen.
     */
    private static final int REQUEST_EDIT = 2601;

    private ProfileBinding binding;
    private ProfileViewModel viewModel;

    /**
     * This is 0 when the arguments carry no UserId, and isOwnProfile reads that as the member's
     * own profile.
     */
    private long userId() {
        return getArgs().getLong("com.garlevio.android.voicestorm.UserId", 0);
    }

    private boolean isOwnProfile() {
        long userId = userId();
        // With no UserId argument, userId is 0 and this is true. With the signed-in member's own
        // id it is also true, so the own-profile controls show in both cases.
        return userId == 0 || userId == SessionManager.getInstance().getUserId();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, and showUser hands it each user to display.
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        boolean own = isOwnProfile();
        binding.setShowProfile(true);
        binding.setShowContainer(true);
        // The contact buttons start hidden, and showContactButtons shows them only for another
        // member.
        binding.profileProfileButtonsContainer.setVisibility(View.GONE);
        binding.profileProfileEditProfile.setVisibility(own ? View.VISIBLE : View.GONE);
        binding.profileLeaderboard.setVisibility(AppSession.getInstance().getSettings().enableLeaderboards ? View.VISIBLE : View.GONE);
        // The leaderboards screen gets the session's id for the member's own profile, so a 0 from
        // missing arguments is never passed on.
        binding.profileLeaderboardViewLeaderboards.setOnClickListener(v -> ActivityNavigator.start(getContext(),
                ActivityNavigator.ActivityTarget.AllLeaderboards, BundleBuilder.create()
                        .putLong("com.garlevio.android.voicestorm.UserId", own ? SessionManager.getInstance().getUserId() : userId()).build()));
        binding.profileProfileEditProfile.setOnClickListener(v -> startActivityForResult(
                ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.ProfileEdit, null, null), REQUEST_EDIT));
        // The id follows the same rule as the link above, and the rows are added only when the
        // call succeeds.
        if (AppSession.getInstance().getSettings().enableLeaderboards) {
            loadLeaderboards(own ? SessionManager.getInstance().getUserId() : userId());
        }
        if (own) {
            // The session's copy appears at once, and the repository's LiveData replaces it on
            // each update. The observer is tied to the view's lifecycle, so it ends with the view.
            showUser(SessionManager.getInstance().getCurrentUser());
            UserRepository.getUser().observe(getViewLifecycleOwner(), this::showUser);
            binding.refreshLayout.setOnRefreshListener(() -> UserRepository.refreshUser(SessionManager.getInstance().getUserId()));
            // Any emitted result, successful or not, stops the pull-to-refresh spinner.
            UserRepository.getUserResult().observe(getViewLifecycleOwner(), result -> binding.refreshLayout.setRefreshing(false));
        } else {
            // Another member's profile can't be pulled to refresh, because it is loaded once per
            // view.
            binding.refreshLayout.setEnabled(false);
            loadMember(userId());
        }
        return binding.getRoot();
    }

    /** Another member's profile, from the platform. */
    private void loadMember(long userId) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUser>("ProfileLoad") {
            @Override
            public DsApiResponse<DsApiUser> request() {
                return ApiClient.getUserById(userId);
            }

            @Override
            protected void onSuccess() {
                // The call can finish after onDestroyView has nulled the binding, and the result
                // is then dropped.
                if (binding != null) {
                    showUser(getResponse().result);
                }
            }

            @Override
            protected void onFailure() {
                // Errors reach handleApiErrors only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    handleApiErrors(true, null, null, getResponse().error);
                }
            }
        });
    }

    /** The member's leaderboards, a row each: the board's title and the member's points on it. */
    private void loadLeaderboards(long userId) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUserLeaderboards>("ProfileLeaderboards") {
            @Override
            public DsApiResponse<DsApiUserLeaderboards> request() {
                return ApiClient.getUserLeaderboards(userId);
            }

            @Override
            protected void onSuccess() {
                // Nothing happens once the view is gone or when the platform sends no leaderboard
                // list. An empty list clears the rows and adds none.
                if (binding == null || getResponse().result.leaderboards == null) {
                    return;
                }
                binding.profileLeaderboardLeaderboards.removeAllViews();
                for (DsApiUserLeaderboardMember board : getResponse().result.leaderboards) {
                    // Each row is inflated and attached at once (third argument true) to the
                    // leaderboards container.
                    ProfileLeaderboardBinding row = ProfileLeaderboardBinding.inflate(getLayoutInflater(),
                            binding.profileLeaderboardLeaderboards, true);
                    row.label.setText(board.title);
                    row.points.setText(String.valueOf(board.points));
                }
            }
        });
    }

    private void showUser(DsApiUser user) {
        // A null user, such as a session with no current user, leaves the screen as it is.
        if (user == null) {
            return;
        }
        viewModel.setUser(user);
        binding.setProfileViewModel(viewModel);
        getHostActivity().setTitle(user.displayName);
        // the collapsing toolbar keeps the title it showed first unless told
        getHostActivity().getBinding().collapsingToolbar.setTitle(user.displayName);
        showFields(user);
        // The member's own profile gets no contact buttons; they stay hidden as set in
        // onCreateView.
        if (!isOwnProfile()) {
            showContactButtons(user);
        }
    }

    /** The member's job title, divisions and answered profile questions, a row each. */
    private void showFields(DsApiUser user) {
        // The rows are rebuilt from scratch on each showUser, so repeated updates replace the rows
        // rather than add to them.
        binding.profileProfileFields.removeAllViews();
        addField(getString(R.string.profile_field_title), user.title);
        if (user.divisions != null) {
            List<String> names = new ArrayList<>();
            for (DsApiDivision division : user.divisions) {
                names.add(division.name);
            }
            // The names are joined with commas, so divisions North and South give "North, South".
            // An empty list gives an empty string, which addField skips.
            addField(getString(R.string.profile_field_divisions), TextUtils.join(", ", names));
        }
        if (user.profileQuestions != null) {
            for (DsApiProfileQuestion question : user.profileQuestions) {
                // A Targets question stores the chosen ids, and its row lists the names of the
                // question's targets whose id is among them. For example, targets A (1), B (2) and
                // C (3) with targetIds holding 1 and 3 give "A, C". Other questions show their
                // answer as it is.
                if (!"Targets".equals(question.questionType)) {
                    addField(question.text, question.answer);
                } else if (question.targetIds != null && question.targets != null) {
                    List<String> names = new ArrayList<>();
                    for (DsApiTargetInfoOverview target : question.targets) {
                        if (question.targetIds.contains(target.id)) {
                            names.add(target.name);
                        }
                    }
                    addField(question.text, TextUtils.join(", ", names));
                }
            }
        }
    }

    private void addField(String label, String value) {
        // Null or empty values add no row, so unanswered questions and empty joins stay off the
        // screen.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TableRow row = new TableRow(getContext());
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        // A 16 dp right padding separates the label column from the value column.
        labelView.setPadding(0, 0, StringUtils.dpToPx(getContext(), 16f), 0);
        TextView valueView = new TextView(getContext());
        valueView.setText(value);
        row.addView(labelView);
        row.addView(valueView);
        binding.profileProfileFields.addView(row);
    }

    /**
     * Another member's ways to be reached: a message (a conversation with the member, as when
     * picked on the new message screen) and an e-mail where the platform gives an address; the
     * member's data holds no phone number.
     */
    private void showContactButtons(DsApiUser user) {
        binding.profileProfileButtonsContainer.setVisibility(View.VISIBLE);
        // The phone row is always hidden for another member.
        binding.profileProfilePhoneButtonContainer.setVisibility(View.GONE);
        // The click opens a member-to-member conversation keyed by the member's id and passes
        // along the display name.
        binding.profileProfileMessageButton.setOnClickListener(v -> ConversationMessageListActivity.launchConversationMessageList(
                requireActivity(), user.displayName, null, DsApiEnums.ConversationTypeEnum.MemberToMember, null, null, user.id));
        // The e-mail row shows only when the member has an address, and the button sends that
        // address as the only recipient.
        binding.profileProfileEmailButtonContainer.setVisibility(TextUtils.isEmpty(user.email) ? View.GONE : View.VISIBLE);
        binding.profileProfileEmailButton.setOnClickListener(v -> startActivity(
                IntentFactory.createEmailIntent(getContext(), null, null, new String[]{user.email}, null)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful edit redraws the screen from the session's current user; a cancelled
        // edit changes nothing. Other request codes go to the superclass.
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                showUser(SessionManager.getInstance().getCurrentUser());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The async callbacks above test for null because the binding is released here with the
        // view.
        binding = null;
    }
}
