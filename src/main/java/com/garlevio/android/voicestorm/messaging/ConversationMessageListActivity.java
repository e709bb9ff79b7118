/*
 * Hosts the conversation message list screen. The static launch helpers pack the title,
 * conversation id and type, recipient ids, optional up-navigation target and optional post id into
 * one bundle and start the screen through ActivityNavigator. onCreate passes those same intent
 * extras unchanged to ConversationMessageListFragment as its arguments, so the keys here must
 * match the ones the fragment reads. A home press goes to ActivityNavigator first, and the
 * activity finishes itself only when that call returns false.
 */
package com.garlevio.android.voicestorm.messaging;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;

public class ConversationMessageListActivity extends HelperActivity {

  /**
   * conversationType must be non-null because its toString() becomes the ConversationType extra,
   * which the fragment parses back into the enum. The varargs recipient ids are stored as a
   * serializable Long[] (an empty array when none are passed), matching the Long[] cast on the
   * reading side.
   */
  public static void launchConversationMessageList(FragmentActivity activity, CharSequence activityTitle, String conversationId,
                                                   DsApiEnums.ConversationTypeEnum conversationType, @Nullable String homeUpActivity, String postId,
                                                   Long... recipientsUserIds) {
    ActivityNavigator.start(activity,
        ActivityNavigator.ActivityTarget.ConversationMessageList,
        BundleBuilder.create()
            .putCharSequence("com.garlevio.android.voicestorm.Title", activityTitle)
            .putSerializable("com.garlevio.android.voicestorm.RecipientsUserId", recipientsUserIds)
            .putString("com.garlevio.android.voicestorm.ConversationType", conversationType.toString())
            .putString("com.garlevio.android.voicestorm.ConversationId", conversationId)
            .putString("com.garlevio.android.voicestorm.HomeUpActivity", homeUpActivity)
            .putString("com.garlevio.android.voicestorm.PostId", postId)
            .build());
  }

  public static void launchConversationMessageListWithoutPost(FragmentActivity activity, CharSequence activityTitle, String conversationId,
                                                              DsApiEnums.ConversationTypeEnum conversationType, @Nullable String homeUpActivity, Long...
                                                                  recipientsUserIds) {
    // Passing null as the post id means the fragment's view model starts with no attached post.
    launchConversationMessageList(activity, activityTitle, conversationId, conversationType, homeUpActivity, null, recipientsUserIds);
  }

  @Override
  protected int getTitleResource() {
    // The visible title comes from the Title extra, which the fragment sets on the host activity
    // in its own onCreate.
    return 0;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // After recreation the fragment manager restores the tagged fragment, so a new one is added
    // only on first creation; otherwise two fragments would stack in the container.
    if (getSupportFragmentManager().findFragmentByTag(ConversationMessageListFragment.FRAGMENT_TAG) == null) {
      Fragment fragment = new ConversationMessageListFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, ConversationMessageListFragment.FRAGMENT_TAG).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Both outcomes consume the event: either ActivityNavigator handles up navigation from the
        // launch intent, or the input mode is reset and this screen simply closes.
        if (!ActivityNavigator.handleHomeUp(this, getIntent())) {
          setAdjustResizeInput();
          finish();
        }
        return true;
      default:
        // Every other item tints the menu first and then falls back to the default handling.
        tintMenuWithDefault();
        return super.onOptionsItemSelected(item);
    }
  }

}
