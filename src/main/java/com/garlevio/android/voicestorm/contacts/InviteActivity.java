/*
 * Hosts the invite screen. The activity adds an InviteFragment once, unless its lifecycle helper
 * asks it to abort startup. The fragment can start the contact-invite screen. When the session
 * settings enable mobile apps, it also fetches a shortened download link from the API and shows
 * it. The user can share that link through a share intent whose text includes the company's
 * translated name and the current user's first name, and each share is reported to analytics.
 */
package com.garlevio.android.voicestorm.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import binding.InviteFragmentBinding;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.analytics.EventInviteShare;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiShortenUrl;
import com.swkaleidoscope.R;

import tracking.Analytics;

import util.IntentFactory;

import api.ApiClient;
import api.AppSession;
import api.SessionManager;

public class InviteActivity extends HelperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lifecycle helper aborts the start (no session), the saved bundle is emptied and
        // no fragment is added from here.
        if (getLifecycleHelper().shouldAbort()) {
            if (savedInstanceState != null) {
                savedInstanceState.clear();
            }
        } else {
            // The tag lookup stops a recreated activity from adding a second fragment on top of
            // the one the fragment manager restored.
            if (getSupportFragmentManager().findFragmentByTag(InviteFragment.FRAGMENT_TAG) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, new InviteFragment(), InviteFragment.FRAGMENT_TAG).commit();
            }
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_invite;
    }

    public static class InviteFragment extends ProgressFragment {
        public static final String FRAGMENT_TAG = InviteFragment.class.getName();
        InviteFragmentBinding binding;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // The binding receives the fragment so its layout can refer to it, and the binding
            // root becomes the content inside the ProgressFragment.
            binding = InviteFragmentBinding.inflate(getLayoutInflater());
            binding.setFragment(this);
            setContentView(binding.getRoot());

            // Without this setting no request is made and the link row stays hidden.
            if (AppSession.getInstance().getSettings().enableMobileApps) {
                loadShortenedInviteLink();
            } else {
                binding.linkContainer.setVisibility(View.GONE);
            }
            // Returns the base class's root view rather than the binding root, which was handed to
            // setContentView above.
            return getRootView();
        }

        public void openInviteContacts() {
            ActivityNavigator.start(getHostActivity(), ActivityNavigator.ActivityTarget.InviteContacts);
        }

        public void shareInviteLink() {
            String communityName = AppSession.getInstance().getCompany().translatedName;
            // The message body takes the user's first name, the community name and the link text
            // currently shown, in that order.
            Intent shareIntent = IntentFactory.createShareIntent(
                    getHostActivity(),
                    getString(R.string.share_app_link_subject, communityName),
                    getString(R.string.share_app_link_message_body,
                            SessionManager.getInstance().getCurrentUser().firstName,
                            communityName,
                            binding.linkText.getText().toString()),
                    true, true);
            startActivity(shareIntent);
            // Each share is tracked with the InvitationLink reason.
            Analytics.INSTANCE.track(new EventInviteShare(DsApiEnums.UserActivityReasonEnum.InvitationLink, ""));
        }


        private void loadShortenedInviteLink() {
            // Shows a loading message before the request. onFinished posts hideProgress to the
            // main thread on both success and failure, so the message is cleared either way.
            showMessage(getString(R.string.progress_bar_loading), true);
            VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiShortenUrl>(getContext()) {

                @Override
                protected void onFinished(boolean success) {
                    super.onFinished(success);
                    mainThreadHandler.post(this::hideProgress);
                }

                @Override
                public DsApiResponse<DsApiShortenUrl> request() {
                    return ApiClient.shortenInviteLink(DsApiEnums.InviteLinkTypeEnum.Downloads);
                }

                @Override
                protected void onStart() {
                    // The link row stays hidden while the request runs; onSuccess shows it with
                    // the shortened URL.
                    binding.linkContainer.setVisibility(View.GONE);
                }

                @Override
                protected void onSuccess() {
                    binding.linkContainer.setVisibility(View.VISIBLE);
                    binding.linkText.setText(getResponse().result.shortUrl);
                }

                private void hideProgress(){
                    showMessage(null, false);
                }
            });

        }

    }
}
