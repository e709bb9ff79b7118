/*
 * Runs a compliance gate whose title, button labels and HTML body all come from a JSON string
 * intent extra. Agreeing posts postLoginCompliance(true). On success it runs an optional Runnable
 * passed in the intent, sets RESULT_OK with the original intent and finishes. Declining posts
 * postLoginCompliance(false) and then swaps in a decline screen, whose try-again button swaps the
 * gate back in. The activity reaches the gate's body web view through a static binding so the back
 * key can walk that web view's history first.
 */
package com.garlevio.android.voicestorm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import databinding.FragmentMucDeclineBinding;
import databinding.FragmentMucGateBinding;

import com.garlevio.android.voicestorm.activity.AccentlessActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.swkaleidoscope.R;

import util.CustomTabsHelper;
import util.ErrorMessages;
import util.IntentFactory;

import api.ApiClient;
import api.ResponseUtils;

public class MUCActivity extends AccentlessActivity
{
    /**
     * Intent extra key for a Serializable Runnable that onCreate reads and runPostAgreeCallback
     * runs after a successful agree.
     */
    public static String RUN_POST_AGREE_EXTRA = MUCActivity.class.getName() + ".BUNDLE_RUN_POST_AGREE";
    /**
     * Null when the intent carries no such extra, in which case agreeing only sets the result and
     * finishes.
     */
    private Runnable postAgreeCallback;

    /**
     * Decline screen that shows its title, try-again label and HTML body from the same intent JSON
     * the gate uses, with different keys.
     */
    public static class MUCDeclineFragment extends HelperFragment
    {
        /**
         * Used both as the fragment tag and as the back stack name; onBackPressed looks the
         * fragment up by this tag to decide whether to finish.
         */
        public static final String DECLINE_TAG = MUCDeclineFragment.class.getName() + ".TAG";
        FragmentMucDeclineBinding binding;

        /**
         * Swaps in a fresh gate without adding a back stack entry, so the decline screen is not
         * kept underneath it.
         */
        public void onTryAgainClick(View view) {
            if (getParentFragmentManager() != null) {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new MUCGateFragment())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            binding = FragmentMucDeclineBinding.inflate(inflater, container, false);
            binding.setHandler(this);

            // Reads the JSON from the "Data" string extra of the host activity's intent; each
            // label is then looked up by key through ErrorMessages.getString.
            JsonObject payload = new GsonBuilder().create().fromJson(getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data"), JsonObject.class);
            binding.titleText.setText(ErrorMessages.getString(payload, "PageTitleDecline"));
            binding.tryAgainButton.setText(ErrorMessages.getString(payload, "ButtonTryAgain"));
            binding.bodyWebView.loadHtml(ErrorMessages.getString(payload, "BodyTextDecline"));
            // Link taps in the body never navigate inside the web view, since both branches return
            // true. URLs that IntentFactory can handle start an activity, and all others open
            // through CustomTabsHelper.
            binding.bodyWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (IntentFactory.canHandle(request.getUrl().toString())) {
                        Intent intent = IntentFactory.createIntent(getContext(), request.getUrl().toString());
                        startActivity(intent);
                        return true;
                    } else {
                        CustomTabsHelper.openUrl(request.getUrl().toString());
                        return true;
                    }
                }
            });
            return binding.getRoot();
        }
    }

    public static class MUCGateFragment extends HelperFragment
    {
        /**
         * Log tag passed to ResponseUtils.logResponse for both compliance requests.
         */
        private static final String GATE_TAG = MUCGateFragment.class.getName() + ".TAG";
        /**
         * Static so the activity's onKeyDown can reach the body web view. Each inflate overwrites
         * it, so it refers to the most recently created gate view. It is cleared when that view
         * is destroyed.
         */
        static FragmentMucGateBinding binding;

        @Override
        @Nullable
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            binding = FragmentMucGateBinding.inflate(inflater, container, false);
            binding.setHandler(this);

            JsonObject payload = new GsonBuilder().create().fromJson(getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data"), JsonObject.class);
            binding.declineButton.setText(ErrorMessages.getString(payload, "ButtonDecline"));
            binding.agreeButton.setText(ErrorMessages.getString(payload, "ButtonAgree"));
            binding.titleText.setText(ErrorMessages.getString(payload, "PageTitle"));
            binding.bodyWebView.loadHtml(ErrorMessages.getString(payload, "BodyText"));
            binding.bodyWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (IntentFactory.canHandle(request.getUrl().toString())) {
                        Intent intent = IntentFactory.createIntent(getContext(), request.getUrl().toString());
                        startActivity(intent);
                        return true;
                    } else {
                        CustomTabsHelper.openUrl(request.getUrl().toString());
                        return true;
                    }
                }
            });
            return binding.getRoot();
        }

        @Override
        public void onDestroyView() {
            // Clears the shared binding only if it still belongs to this fragment's view. A newer
            // gate may already have overwritten it, and clearing it then would stop onKeyDown from
            // reaching that newer web view.
            if (binding != null && binding.getRoot() == getView()) {
                binding = null;
            }
            super.onDestroyView();
        }

        /**
         * Shows a loading state on the agree button and runs the compliance request on the app
         * component. The callbacks below may fire after the view is gone, so each one checks the
         * binding for null.
         */
        public void onAgreeClick(View view) {
            binding.agreeButton.setLoading(true);
            VoiceStormApp.getInstance().getAppComponent().execute(
                    new ApiTask<DsApiSuccess>(getContext())
                    {
                        @Override
                        public DsApiResponse<DsApiSuccess> request() {
                            return ResponseUtils.logResponse(GATE_TAG, "postLoginCompliance", ApiClient.postLoginCompliance(true));
                        }

                        @Override
                        protected void onFailure() {
                            if (binding != null) binding.agreeButton.setLoading(false);
                        }

                        @Override
                        protected void onSuccess() {
                            // If the fragment is already detached, nothing happens on success: the
                            // callback does not run and no result is set.
                            if (MUCGateFragment.this.getActivity() != null) {
                                if (binding != null) binding.agreeButton.setLoading(false);
                                ((MUCActivity) MUCGateFragment.this.getActivity()).runPostAgreeCallback();
                                MUCGateFragment.this.getActivity().setResult(RESULT_OK, MUCGateFragment.this.getActivity().getIntent());
                                MUCGateFragment.this.getActivity().finish();
                            }
                        }
                    }
            );
        }

        /**
         * Same flow as onAgreeClick but posts false. On success it shows the decline screen on the
         * back stack instead of finishing.
         */
        public void onDeclineClick(View view) {
            binding.declineButton.setLoading(true);
            VoiceStormApp.getInstance().getAppComponent().execute(
                    new ApiTask<DsApiSuccess>(getContext())
                    {
                        @Override
                        public DsApiResponse<DsApiSuccess> request() {
                            return ResponseUtils.logResponse(GATE_TAG, "postLoginCompliance", ApiClient.postLoginCompliance(false));
                        }

                        @Override
                        protected void onFailure() {
                            if (binding != null) binding.declineButton.setLoading(false);
                        }

                        @Override
                        protected void onSuccess() {
                            // getParentFragmentManager throws when the fragment is not attached,
                            // so the transaction is only attempted while it is added.
                            if (MUCGateFragment.this.isAdded()) {
                                if (binding != null) binding.declineButton.setLoading(false);
                                FragmentTransaction transaction = MUCGateFragment.this.getParentFragmentManager().beginTransaction();
                                // Back from the decline screen leaves the gate (onBackPressed).
                                transaction.replace(R.id.container, new MUCDeclineFragment(), MUCDeclineFragment.DECLINE_TAG)
                                        .addToBackStack(MUCDeclineFragment.DECLINE_TAG)
                                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                        .commit();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Replaces the default back behaviour. On the gate, back shows the decline screen without
     * calling the API. A second back from the decline screen finishes without setResult, leaving
     * the default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        // Back from the decline screen leaves the gate without agreeing.
        if (getSupportFragmentManager().findFragmentByTag(MUCDeclineFragment.DECLINE_TAG) != null) {
            finish();
            return;
        }
        // Uses the same transaction as a successful decline, so the two paths produce an identical
        // screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new MUCDeclineFragment(), MUCDeclineFragment.DECLINE_TAG)
                .addToBackStack(MUCDeclineFragment.DECLINE_TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    private void runPostAgreeCallback() {
        if (this.postAgreeCallback != null) {
            this.postAgreeCallback.run();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag makes status bar icons dark so they stay visible on the white
        // bar set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // The cast throws if the extra holds some other Serializable; a missing extra yields null
        // and no callback.
        postAgreeCallback = (Runnable)getIntent().getSerializableExtra(RUN_POST_AGREE_EXTRA);
        setContentView(R.layout.activity_muc);
        // replace runs on every create, including recreation, so any restored fragment (for
        // example the decline screen) is swapped for a new gate.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MUCGateFragment()).commit();

        updateNavigationIcon(true);
    }

    /**
     * The back key first steps back through the gate body's page history. While the decline screen
     * is shown, the gate view has been destroyed and its binding cleared, so the key falls
     * straight through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && MUCGateFragment.binding != null && MUCGateFragment.binding.bodyWebView.canGoBack()) {
            MUCGateFragment.binding.bodyWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
