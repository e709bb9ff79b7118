package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import java.util.Map;

import util.DateFormatter;
import util.StringUtils;

/**
 * A broadcast as the detail screen shows it: a message, a message with a post, or a message with
 * a survey. It words the call to action (acknowledge, share, answer) and what was done.
 */
public class ArticleBroadcast {
    protected final Context context;
    protected DsApiBroadcastInfo broadcast;

    ArticleBroadcast(Context context, DsApiBroadcastInfo broadcast) {
        this.context = context.getApplicationContext();
        this.broadcast = broadcast;
    }

    /** A post broadcast when it carries posts, a survey broadcast when it carries a survey. */
    public static ArticleBroadcast create(Context context, DsApiBroadcastInfo broadcast) {
        if (broadcast.posts != null && !broadcast.posts.isEmpty()) {
            return new PostArticleBroadcast(context, broadcast);
        }
        if (broadcast.surveyIds != null && !broadcast.surveyIds.isEmpty()) {
            return new SurveyArticleBroadcast(context, broadcast);
        }
        return new ArticleBroadcast(context, broadcast);
    }

    public void update(DsApiBroadcastInfo broadcast) {
        this.broadcast = broadcast;
    }

    public DsApiBroadcastInfo getBroadcast() {
        return broadcast;
    }

    public CharSequence getTitle() {
        return broadcast.headline;
    }

    public CharSequence getDescription() {
        return StringUtils.formatText(broadcast.customMessage);
    }

    @Nullable
    public DsApiUserOverview getSender() {
        return broadcast.senderInfo;
    }

    @Nullable
    public Map<String, DsApiImageInfo> getImage() {
        return broadcast.images;
    }

    /** Read confirmation was asked for and is not given yet. */
    public boolean needsAcknowledgement() {
        return broadcast.readConfirmationRequested && broadcast.readConfirmationDate == null;
    }

    /** Marked read on the platform already (this session). */
    public boolean isRead() {
        return PostRepository.isBroadcastRead(broadcast.id);
    }

    @Nullable
    public CharSequence getAttachmentTitle() {
        return null;
    }

    @Nullable
    public CharSequence getAttachmentDetail() {
        return null;
    }

    /** Acknowledge while that is asked for; nothing for a plain message. */
    @Nullable
    public CharSequence getCallToActionText() {
        return needsAcknowledgement() ? context.getString(R.string.broadcast_cta_acknowledge) : null;
    }

    /** When it was acknowledged. */
    @Nullable
    public CharSequence getActionCompleteText() {
        return broadcast.readConfirmationDate == null ? null
                : context.getString(R.string.broadcast_action_complete_acknowledged,
                DateFormatter.formatDateTime(context, broadcast.readConfirmationDate.getTime()));
    }

    /** A broadcast that hands on a post: to read, or to share. */
    public static class PostArticleBroadcast extends ArticleBroadcast {
        PostArticleBroadcast(Context context, DsApiBroadcastInfo broadcast) {
            super(context, broadcast);
        }

        public DsApiPost getPost() {
            return broadcast.posts.get(0);
        }

        public boolean isShareable() {
            return getPost().sharable;
        }

        @Override
        public CharSequence getAttachmentTitle() {
            return getPost().title;
        }

        @Override
        public CharSequence getAttachmentDetail() {
            return getPost().description;
        }

        @Override
        public CharSequence getCallToActionText() {
            if (needsAcknowledgement()) {
                return super.getCallToActionText();
            }
            return context.getString(isShareable() ? R.string.broadcast_cta_share_post : R.string.broadcast_cta_view_post);
        }
    }

    /** A broadcast that asks to answer a survey. */
    public static class SurveyArticleBroadcast extends ArticleBroadcast {
        private DsApiSurveyWithAnswers survey;

        SurveyArticleBroadcast(Context context, DsApiBroadcastInfo broadcast) {
            super(context, broadcast);
        }

        public long getSurveyId() {
            return broadcast.surveyIds.get(0);
        }

        public void setSurveyAnswers(DsApiSurveyWithAnswers survey) {
            this.survey = survey;
        }

        public DsApiSurveyWithAnswers getSurvey() {
            return survey;
        }

        @Override
        public CharSequence getAttachmentTitle() {
            return survey == null ? null : survey.title;
        }

        @Override
        public CharSequence getCallToActionText() {
            if (needsAcknowledgement()) {
                return super.getCallToActionText();
            }
            return context.getString(R.string.broadcast_cta_take_survey);
        }

        /** Said instead of the call to action once the survey is closed or answered for good. */
        public CharSequence getSurveyCompleteText() {
            return context.getString(R.string.broadcast_survey_complete);
        }
    }
}
