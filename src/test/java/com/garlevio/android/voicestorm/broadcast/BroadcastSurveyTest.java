/*
 * Follows a member answering a survey attached to a broadcast. Sam opens the broadcast from his
 * notifications and taps its call to action, which starts the survey screen for a result. The test
 * builds that screen itself from the started intent and answers two single-choice pages. It then
 * checks the answers the API returns for survey 511. Finally it hands RESULT_OK back to the
 * broadcast screen, which then shows its thank-you text and hides the call to action.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.settings.Drawer;
import com.garlevio.android.voicestorm.survey.SurveyQuestionsActivity;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.swkaleidoscope.R;
import com.garlevio.android.voicestorm.feed.NotificationsTabTest;
import com.swkaleidoscope.tools.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class BroadcastSurveyTest {
    @Test
    public void aMemberAnswersABroadcastsSurveyAndTheBroadcastShowsItAnswered() throws Exception {
        Activity home = ComposeBroadcastTest.signedInHome("sam@acme.example", "member-pass");
        // Both waits are needed: the notifications load asynchronously, and the same lookup is
        // repeated to get the row to click.
        RecyclerView list = ViewBroadcastTest.openNotifications(home);
        assertTrue(AppLauncher.waitFor(() -> NotificationsTabTest.rowWith(list, "Tell us how you get to work") != null));
        NotificationsTabTest.rowWith(list, "Tell us how you get to work").performClick();
        ViewBroadcastDetailActivity detail = Drawer.nextScreen(ViewBroadcastDetailActivity.class);

        // the broadcast asks to answer its survey
        TextView cta = detail.findViewById(R.id.broadcast_cta);
        assertTrue(AppLauncher.waitFor(() -> cta.getVisibility() == View.VISIBLE && "Answer the survey".contentEquals(cta.getText())));
        cta.performClick();
        // The survey is started for a result, so the intent is taken from the broadcast activity's
        // shadow rather than the application's.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SurveyQuestionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the survey screen is built and set up
        // from the captured intent.
        Activity survey = Robolectric.buildActivity(SurveyQuestionsActivity.class, asked.intent).setup().get();

        // one question a page: choose, Next, choose, Submit; the page with its button at the bottom shows whole
        assertTrue(AppLauncher.waitFor(() -> AppLauncher.shownWhole(survey.findViewById(R.id.container))));
        ComposeBroadcastTest.tapText(survey, "By train");
        ComposeBroadcastTest.tapText(survey, "Next");
        ComposeBroadcastTest.tapText(survey, "Hot dish");
        ComposeBroadcastTest.tapText(survey, "Submit");
        // Submit finishes the survey screen. Waiting for isFinishing ensures the result code below
        // has been set.
        assertTrue(AppLauncher.waitFor(survey::isFinishing));
        // This RESULT_OK is the code later delivered to the broadcast screen.
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());

        // the platform keeps the member's answers
        assertEquals(List.of(new DsApiSubmittedAnswer(611, 712), new DsApiSubmittedAnswer(612, 714)),
                ApiClient.getSurveyWithAnswers(511).result.answers);

        // back on the broadcast: answered, nothing more to do
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // The thank-you text is polled because the broadcast screen updates after receiving the
        // result.
        TextView done = detail.findViewById(R.id.broadcast_action_complete_text_alt);
        assertTrue(AppLauncher.waitFor(() -> "Thank you for answering the survey.".contentEquals(done.getText())));
        assertEquals(View.GONE, cta.getVisibility());
    }
}
