package survey

import android.view.View
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers
import com.google.android.material.snackbar.Snackbar
import com.swkaleidoscope.R

/**
 * What a screen shows once the member answered a survey.
 */
object SurveyViewHelper {
    /** Tells the member the answers are in (on the screen's view; nothing when it is gone). */
    fun showSurveyResult(answers: DsApiSurveyWithAnswers?, view: View?) {
        if (view == null || answers == null) return
        Snackbar.make(view, R.string.broadcast_survey_complete, Snackbar.LENGTH_LONG).show()
    }
}
