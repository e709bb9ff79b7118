/*
 * Entry point for composing a new message. It stores the intent's post id in the activity-scoped
 * BundleBuilder view model, where MessageBarFragment later reads it. When member messaging is
 * disabled, it opens the community-managers conversation directly and finishes. Otherwise it hosts
 * NewMessageFragment, adding it only when no fragment with that tag exists yet, so a recreated
 * activity does not stack a second copy.
 */
package com.garlevio.android.voicestorm.messaging;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.swkaleidoscope.R;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class NewMessageActivity extends HelperActivity {
    BundleBuilder viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(BundleBuilder.class);
        viewModel.setPostId(getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId"));
        if (!BundleBuilder.isMemberMessagingEnabled()) {
            // otherwise open the community managers conversation directly
            ConversationMessageListActivity.launchConversationMessageListWithoutPost(this,
                    getString(R.string.new_message_select_community_managers),
                    viewModel.getManagerConversationId(), DsApiEnums.ConversationTypeEnum.ManagerToMember, null);
            finish();
        } else {
            if (getSupportFragmentManager().findFragmentByTag(NewMessageFragment.TAG) == null) {
                getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NewMessageFragment.newInstance(), NewMessageFragment.TAG)
                    .commit();
            }
        }
    }

    @Override
    protected int getTitleResource() {
        return 0;
    }
}
