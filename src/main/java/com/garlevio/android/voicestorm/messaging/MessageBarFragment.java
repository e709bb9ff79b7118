/*
 * A message composer bar with a text input, a send button and an optional attached post, reporting
 * to a ComposeListener set by the host. The layout binding reads the public observable fields.
 * canSend is recomputed by updateSendState on each text change and whenever a post is attached or
 * removed. A post is attached when SearchPostFragment calls onChoosePost, or at view creation from
 * a post id held in the activity's BundleBuilder view model or in the fragment arguments. The
 * attached post is kept as the tag of attachPostButton, and setListener must be called before a
 * post is attached, because those paths call listener without a null check.
 */
package com.garlevio.android.voicestorm.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.swkaleidoscope.R;

import databinding.FragmentMessageBarBinding;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.search.SearchPostFragment;
import com.garlevio.dsapi.v1.type.DsApiPost;

import util.ViewUtils;

public class MessageBarFragment extends HelperFragment
        implements SearchPostFragment.SearchPostListener, TextView.OnEditorActionListener, TextWatcher {
    public static final String TAG = MessageBarFragment.class.getName();

    private FragmentMessageBarBinding binding;
    private ComposeListener listener;
    /**
     * Bound send state. setSendEnabled also writes it directly, until the next updateSendState
     * overwrites it.
     */
    public ObservableBoolean canSend = new ObservableBoolean(false);
    public ObservableBoolean sendEnabled = new ObservableBoolean(true);
    public ObservableBoolean searchEnabled = new ObservableBoolean(true);
    public ObservableInt postVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Whitespace-only input counts as empty: "  " has a trimmed length of 0.
     */
    private boolean hasText() {
        Editable content = binding.messageInput.getText();
        return (content != null && TextUtils.getTrimmedLength(content) > 0);
    }

    private void clearAttachedPost(View view) {
        // The tag is cleared first so that canSend sees no post when updateSendState runs at the
        // end.
        binding.attachPostButton.setTag(null);
        listener.attachPost(null);

        ViewUtils.animateLayoutChange((ViewGroup)binding.getRoot());
        binding.attachedPostLayout.setVisibility(View.GONE);
        updateSendState();
    }

    public static MessageBarFragment newInstance() {
        return new MessageBarFragment();
    }

    /**
     * The id goes into the arguments, which onViewCreated reads only when the activity's view
     * model holds no post id.
     */
    public static MessageBarFragment newInstance(String postId) {
        MessageBarFragment fragment = new MessageBarFragment();
        Bundle arguments = new Bundle();
        arguments.putString("com.garlevio.android.voicestorm.PostId", postId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void updateSendState() {
        canSend.set(canSend());
    }

    public void openSearch(View view) {
        FragmentManager fm = getHostActivity().getSupportFragmentManager();
        // The search fragment is added over the container with slide animations and put on the
        // back stack, so Back or the popBackStack in onChoosePost removes it.
        FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(
                R.anim.slide_up_enter, R.anim.slide_up_exit,
                R.anim.slide_down_enter, R.anim.slide_down_exit);

        ft.add(R.id.container,
                SearchPostFragment.newInstance(this), SearchPostFragment.TAG)
                .addToBackStack(SearchPostFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    public void sendMessage(View view) {
        // Sends the untrimmed text, and only while canSend holds. Clearing the input is left to
        // the caller through clearText.
        if (canSend()) {
            listener.sendText(binding.messageInput.getText().toString());
        }
    }

    public void clearText() {
        // Does nothing before the view exists. The click on the remove button runs
        // clearAttachedPost only if onChoosePost has set its listener.
        if (binding != null) {
            binding.messageInput.setText(null);
            binding.removePostButton.performClick();
        }
    }

    public void setListener(ComposeListener listener) {
        this.listener = listener;
    }

    public void setSendEnabled(boolean enabled) {
        canSend.set(enabled);
        sendEnabled.set(enabled);
    }

    public void setSearchEnabled(boolean enabled) {
        searchEnabled.set(enabled);
    }

    @CallbackKeep
    @Override
    public void onChoosePost(int targetState, final DsApiPost post) {
        // The search fragment is popped whenever it is present, whatever the result.
        Fragment fragment = getFragmentManager().findFragmentByTag(SearchPostFragment.TAG);
        if (fragment != null) {
            getFragmentManager().popBackStack();
        }

        // Attaches only on RESULT_OK with a non-null post; otherwise any existing attachment is
        // kept.
        if (targetState == Activity.RESULT_OK && post != null) {
            ViewUtils.animateLayoutChange((ViewGroup)binding.getRoot());
            binding.attachedPostLayout.setVisibility(View.VISIBLE);
            binding.attachedPostTitle.setText(post.title);
            binding.attachPostButton.setTag(post);
            listener.attachPost(post);
            updateSendState();
            binding.removePostButton.setOnClickListener((view) -> clearAttachedPost(view));
        }
    }

    public boolean canSend() {
        // Requires a listener that allows sending, plus either an attached post or non-blank text.
        // For example, a post with empty text can be sent, but "  " alone cannot.
        return (listener != null && listener.canSend() &&
                (binding.attachPostButton.getTag() instanceof DsApiPost || hasText()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message_bar, container, false);
        // Hands this fragment to the layout binding.
        binding.setFragment(this);
        binding.sendButton.setTextColor(ViewUtils.createTintList(getContext(), VoiceStormApp.getAccentColor().intValue()));
        binding.attachPostButton.setImageTintList(ViewUtils.createTintList(getContext(), VoiceStormApp.getAccentColor()));

        binding.messageInput.setOnEditorActionListener(this);
        binding.messageInput.addTextChangedListener(this);

        return binding.getRoot();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action goes through the same canSend check and is consumed; every
        // other action returns false.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage(v);
            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First check if post id is passed in through Activity's view model
        String postId = ViewModelProviders.of(getHostActivity()).get(BundleBuilder.class).getPostId();
        // otherwise fall back to the fragment arguments
        if (TextUtils.isEmpty(postId) && getArguments() != null) {
            postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
        }
        if (!TextUtils.isEmpty(postId)) {
            // A post id missing from PostRepository yields RESULT_CANCELED, so nothing is
            // attached.
            DsApiPost post = PostRepository.getPost(postId);
            onChoosePost(post != null ? Activity.RESULT_OK :
                    Activity.RESULT_CANCELED, post);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendState();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Implemented by the host screen: it decides whether sending is allowed and receives the text
     * and the attached post.
     */
    interface ComposeListener {
        void sendText(@NonNull String text);
        boolean canSend();
        void attachPost(@Nullable DsApiPost post);
    }
}
