/*
 * Offers the other ways of sharing one post. The post is loaded by its id extra, and each option
 * from ChannelFormatter.getOtherSharingOptions becomes an icon and a label in a horizontal row. A
 * tap passes the post to SharePostTaskFragment with the queue call that matches the option's
 * channel type. Only the FacebookNative share gets a callback, which reaches onFacebookShared by
 * its name and shows the outcome in a dialog.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.binding.ShareMoreBinding;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

/**
 * The community's other ways to share a post (ActivityTarget.ShareMore, from the share screen):
 * each option shares a short link to the post on that network (Facebook, X (Twitter), LinkedIn,
 * Xing) through SharePostTaskFragment.
 */
public class ShareMoreActivity extends HelperActivity {
    /**
     * Loaded once in onCreate and used by every option's tap.
     */
    private DsApiPost post;

    @Override
    protected int getTitleResource() {
        return R.string.share_other_sharing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        post = PostRepository.getPost(getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId"));
        LinearLayout options = new LinearLayout(this);
        options.setId(R.id.share_more_options);
        options.setOrientation(LinearLayout.HORIZONTAL);
        ((ViewGroup) findViewById(R.id.container)).addView(options);
        // The task fragment is attached before any option can be tapped.
        SharePostTaskFragment.attachTo(getSupportFragmentManager());
        for (DsApiOtherSharingOptionConfig option : ChannelFormatter.getOtherSharingOptions(post)) {
            ShareMoreBinding item = ShareMoreBinding.inflate(LayoutInflater.from(this), options, true);
            item.icon.setImageResource(ChannelFormatter.getIconResource(option.channelType));
            item.label.setText(option.displayName);
            item.getRoot().setOnClickListener(v -> onOptionClicked(option.getChannelType()));
        }
    }

    private void onOptionClicked(DsApiEnums.ChannelTypeEnum type) {
        // The task fragment is fetched again from the manager on each tap instead of being kept in
        // a field.
        SharePostTaskFragment task = SharePostTaskFragment.attachTo(getSupportFragmentManager());
        // A channel type other than these four does nothing.
        if (type == DsApiEnums.ChannelTypeEnum.FacebookNative) {
            // The callback names its method as a string, so renaming onFacebookShared breaks it.
            task.queueFacebook(post, createCallback("onFacebookShared"));
        } else if (type == DsApiEnums.ChannelTypeEnum.TwitterNative) {
            task.queueTwitter(post);
        } else if (type == DsApiEnums.ChannelTypeEnum.LinkedInNative) {
            task.queueLinkedIn(post);
        } else if (type == DsApiEnums.ChannelTypeEnum.XingNative) {
            task.queueXing(post);
        }
    }

    @CallbackKeep
    private void onFacebookShared(boolean success, String message) {
        // A failed share is shown as an error and a successful one as a plain message.
        GenericDialogFragment.showMessage(this, message, !success);
    }
}
