/*
 * Forwards survey reads, saves, submissions and clearing to PostRepository and keeps no state of
 * its own. Callers give postId before surveyId, while the repository calls take surveyId first, so
 * each method reorders its arguments.
 */
package app.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.garlevio.dsapi.v1.type.DsApiPost
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer
import com.garlevio.dsapi.v1.type.DsApiSurveyResults
import com.garlevio.android.voicestorm.PostRepository

class SurveyViewModel : ViewModel() {

    fun getPostLiveData(): LiveData<DsApiPost> = PostRepository.postLiveData()

    fun saveSurveyResults(postId: String, surveyId: Long, surveyResults: DsApiSurveyResults) {
        PostRepository.setSurveyResults(surveyId, postId, surveyResults)
    }

    fun getSurveyResults(surveyId: Long, postId: String): DsApiSurveyResults? =
            PostRepository.getSurveyResults(surveyId, postId)

    fun submitAnswers(postId: String, surveyId: Long, userId: Long, answers: List<DsApiSubmittedAnswer>) {
        PostRepository.submitAnswers(surveyId, userId, postId, answers)
    }

    fun clearSurvey(surveyId: Long){
        PostRepository.clearSurvey(surveyId)
    }
}
