package survey;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;

/**
 * The surveys a broadcast asks to answer, with the member's answers: loaded on demand, kept by
 * id, and each new load is told to the observers of the answers.
 */
public class BroadcastSurveyViewModel extends ViewModel {
    private final Map<Long, DsApiSurveyWithAnswers> surveys = new HashMap<>();
    private final MutableLiveData<DsApiSurveyWithAnswers> surveyAnswers = new MutableLiveData<>();

    public LiveData<DsApiSurveyWithAnswers> getSurveyAnswers() {
        return surveyAnswers;
    }

    /** The survey as last loaded, or null: then it is loaded, and the answers' observers hear of it. */
    public DsApiSurveyWithAnswers getCachedSurvey(long surveyId) {
        DsApiSurveyWithAnswers survey = surveys.get(surveyId);
        if (survey == null) {
            loadSurvey(surveyId);
        }
        return survey;
    }

    public void loadSurvey(long surveyId) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSurveyWithAnswers>() {
            @Override
            public DsApiResponse<DsApiSurveyWithAnswers> request() {
                return ApiClient.getSurveyWithAnswers(surveyId);
            }

            @Override
            protected void onSuccess() {
                surveys.put(surveyId, response.result);
                surveyAnswers.setValue(response.result);
            }
        });
    }
}
