package poll;

import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;

/**
 * Which kind of survey a post carries: a quick poll (one question, answered in the feed), and an
 * image quick poll (a quick poll whose options are pictures).
 */
public final class SurveyUtils {
    private SurveyUtils() {
    }

    public static boolean isQuickPoll(DsApiPost post) {
        return post != null && post.survey != null && post.survey.questions != null
                && post.survey.questions.size() == 1;
    }

    public static boolean isImageQuickPoll(DsApiPost post) {
        if (!isQuickPoll(post)) {
            return false;
        }
        DsApiQuestionWithOptions question = post.survey.questions.get(0);
        if (question.options == null || question.options.isEmpty()) {
            return false;
        }
        for (DsApiOption option : question.options) {
            if (option.image == null || option.image.url == null) {
                return false;
            }
        }
        return true;
    }
}
