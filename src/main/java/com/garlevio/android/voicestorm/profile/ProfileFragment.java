package com.garlevio.android.voicestorm.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.binding.ProfileBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.swkaleidoscope.R;

import api.AppSession;
import api.SessionManager;
import profile.ProfileViewModel;
import repository.UserRepository;

/**
 * The member's profile: points and post statistics, the leaderboards link and, for the member's
 * own profile, the way to edit it. Pull to refresh fetches the record again.
 */
public class ProfileFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = ProfileFragment.class.getName() + ".FRAGMENT_TAG";
    private static final int REQUEST_EDIT = 2601;

    private ProfileBinding binding;
    private ProfileViewModel viewModel;

    private boolean isOwnProfile() {
        long userId = getArgs().getLong("com.garlevio.android.voicestorm.UserId", 0);
        return userId == 0 || userId == SessionManager.getInstance().getUserId();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        boolean own = isOwnProfile();
        binding.setShowProfile(own);
        binding.setShowContainer(own);
        binding.profileProfileButtonsContainer.setVisibility(View.GONE);
        binding.profileLeaderboard.setVisibility(AppSession.getInstance().getSettings().enableLeaderboards ? View.VISIBLE : View.GONE);
        binding.profileLeaderboardViewLeaderboards.setOnClickListener(v -> ActivityNavigator.start(getContext(),
                ActivityNavigator.ActivityTarget.AllLeaderboards, BundleBuilder.create()
                        .putLong("com.garlevio.android.voicestorm.UserId", SessionManager.getInstance().getUserId()).build()));
        binding.profileProfileEditProfile.setOnClickListener(v -> startActivityForResult(
                ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.ProfileEdit, null, null), REQUEST_EDIT));
        if (own) {
            showUser(SessionManager.getInstance().getCurrentUser());
            UserRepository.getUser().observe(getViewLifecycleOwner(), this::showUser);
            binding.refreshLayout.setOnRefreshListener(() -> UserRepository.refreshUser(SessionManager.getInstance().getUserId()));
            UserRepository.getUserResult().observe(getViewLifecycleOwner(), result -> binding.refreshLayout.setRefreshing(false));
        } else {
            binding.refreshLayout.setEnabled(false);
        }
        return binding.getRoot();
    }

    private void showUser(DsApiUser user) {
        if (user == null) {
            return;
        }
        viewModel.setUser(user);
        binding.setProfileViewModel(viewModel);
        getHostActivity().setTitle(user.displayName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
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
        binding = null;
    }
}
