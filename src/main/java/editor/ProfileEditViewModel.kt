/*
 * Builds the member's editable profile fields once from the session's signed-in user and holds
 * them in a single ordered list that the edit list and the editors share. Each setter updates one
 * field and tells every listener its position, so the list can rebind that row. Listeners are
 * called on a copy of the listener list, so one can remove itself during a callback. saveFields
 * runs an ApiTask in the background; on success it marks every field saved and pushes the returned
 * user to the session and the repository and the profile to its LiveData, and on failure each
 * listener gets the response and a Runnable that repeats the same save.
 */
package editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.AppSession
import api.SessionManager
import com.garlevio.android.voicestorm.ApiTask
import com.garlevio.android.voicestorm.VoiceStormApp
import com.garlevio.android.voicestorm.profile.edit.DivisionsFragment
import com.garlevio.android.voicestorm.profile.edit.ProfileQuestionFreeTextEditFragment
import com.garlevio.android.voicestorm.profile.edit.ProfileQuestionSelectEditFragment
import com.garlevio.android.voicestorm.profile.edit.TargetEditFragment
import com.garlevio.android.voicestorm.profile.edit.TimeZoneEditFragment
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiProfile
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion
import com.garlevio.dsapi.v1.type.DsApiTimeZone
import com.garlevio.dsapi.v1.type.DsApiUser
import com.swkaleidoscope.R
import model.ProfileField
import repository.UserRepository

/**
 * The member's profile as edited (job title, time zone, divisions, the community's profile
 * questions), shared by the edit list and the editors it opens; saveFields sends the changes to
 * the platform.
 */
class ProfileEditViewModel : ViewModel() {
    /**
     * Implemented by screens that redraw when fields load or change and that report failed saves.
     */
    interface Listener {
        fun onFieldsLoaded(profileFields: List<ProfileField>)
        fun onFieldChanged(position: Int, profileField: ProfileField)
        fun onTaskError(errorResponse: DsApiResponse<*>, errorForThisTask: Runnable)
    }

    companion object {
        /**
         * Ids of the three fixed fields, used by field(id) lookups and by textFor's time-zone
         * branch.
         */
        const val FIELD_TITLE = -1L
        const val FIELD_TIME_ZONE = -2L
        const val FIELD_DIVISIONS = -3L
    }

    /**
     * A list rather than a set, so addListener checks for an existing entry to avoid calling one
     * listener twice.
     */
    private val listeners = mutableListOf<Listener>()
    private val profile = MutableLiveData<DsApiProfile>()
    /**
     * These three lateinit fields are set only by load; reading them earlier (primaryField,
     * timeZone, validate) throws UninitializedPropertyAccessException.
     */
    private lateinit var title: ProfileField.Text
    private lateinit var zone: ProfileField.Text
    private lateinit var divisions: ProfileField.Ids
    /**
     * Holds the same objects as those added to fields, so edits made through setText or setIds are
     * seen here when saveFields builds the answers.
     */
    private val questions = mutableListOf<ProfileField>()

    /**
     * Order is title, time zone, divisions when enabled, then the questions; the adapter's row
     * positions are indexes into this list.
     */
    val fields = mutableListOf<ProfileField>()
    val user: LiveData<DsApiUser> = UserRepository.getUser()
    val userResult: LiveData<UserRepository.UserResult> = UserRepository.getUserResult()
    var currentUser: DsApiUser? = null
        private set
    var isLoaded = false
        private set

    /** A host that keeps changes when the member leaves, instead of asking, sets this. */
    var isSaveOnExit = false

    fun getProfile(): LiveData<DsApiProfile> = profile

    /**
     * Compares each field's value with its saved value, so setting a field back to its saved value
     * clears the change.
     */
    val hasChanges: Boolean
        get() = fields.any { it.isChanged }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Reads the fields from the signed-in member's record, once. */
    fun load() {
        if (!isLoaded) {
            // With no signed-in member it returns before setting isLoaded and without telling
            // listeners, so a later call tries again.
            val me = SessionManager.getInstance().currentUser ?: return
            val app = VoiceStormApp.getInstance()
            currentUser = me
            title = ProfileField.Text(FIELD_TITLE, app.getString(R.string.profile_field_title),
                ProfileQuestionFreeTextEditFragment::class.java, me.title)
            zone = ProfileField.Text(FIELD_TIME_ZONE, app.getString(R.string.profile_field_time_zone),
                TimeZoneEditFragment::class.java, me.timeZoneId)
            divisions = ProfileField.Ids(FIELD_DIVISIONS, app.getString(R.string.profile_field_divisions),
                DivisionsFragment::class.java, me.divisions?.map { it.divisionId })
            // the member's own divisions name the ids until DivisionsFragment has the community's
            divisions.choices = me.divisions?.associate { it.divisionId to (it.name ?: "") }
            fields.clear()
            fields.add(title)
            fields.add(zone)
            // The divisions field is always built but is listed only when the setting is on;
            // unlisted, setIds for it finds nothing and returns.
            if (AppSession.getInstance().settings.enableDivisions) fields.add(divisions)
            // the community's questions, each edited on its kind's screen under its question id
            questions.clear()
            me.profileQuestions?.forEach { q ->
                questions.add(if (q.questionType == "Targets") {
                    ProfileField.Ids(q.questionId, q.text, TargetEditFragment::class.java, q.targetIds)
                        .apply { choices = q.targets?.associate { it.id to (it.name ?: "") } }
                } else {
                    ProfileField.Text(q.questionId, q.text, ProfileQuestionSelectEditFragment::class.java, q.answer)
                        .apply { options = q.options }
                })
            }
            fields.addAll(questions)
            isLoaded = true
        }
        // Runs on every call, so a screen that attaches after loading gets the list by calling
        // load again.
        listeners.toList().forEach { it.onFieldsLoaded(fields) }
    }

    /**
     * Returns the first field with that id, or null when the id is not in the list.
     */
    fun field(fieldId: Long): ProfileField? = fields.firstOrNull { it.fieldId == fieldId }

    fun primaryField(): ProfileField.Text = title
    fun secondaryField(): ProfileField.Text = zone
    fun tertiaryField(): ProfileField.Ids = divisions

    /** The chosen time zone, one of the community's. */
    var timeZone: DsApiTimeZone?
        get() = AppSession.getInstance().timeZones.firstOrNull { it.id == zone.value() }
        set(value) {
            zone.setValue(value?.id)
            fieldChanged(zone)
        }

    /** An id field's new value, from its editor. */
    fun setIds(fieldId: Long, value: List<Long>?) {
        val field = field(fieldId) as? ProfileField.Ids ?: return
        field.setValue(value)
        fieldChanged(field)
    }

    /** A text field's new value, from its editor. */
    fun setText(fieldId: Long, value: String?) {
        val field = field(fieldId) as? ProfileField.Text ?: return
        field.setValue(value)
        fieldChanged(field)
    }

    private fun fieldChanged(field: ProfileField) {
        // ProfileField does not override equals, so this finds the same object; an unlisted field
        // gives -1 and no listener is called.
        val position = fields.indexOf(field)
        if (position >= 0) listeners.toList().forEach { it.onFieldChanged(position, field) }
    }

    /**
     * A zone with offset "+01:00" and name "Paris" reads "(UTC+01:00) Paris", and an id not among
     * the session's zones shows as the raw id; id fields join their choice names with ", " and
     * skip ids that have no name.
     */
    fun textFor(value: ProfileFieldValue): String = when (value.fieldId) {
        FIELD_TIME_ZONE -> timeZone?.let { String.format("(UTC%s) %s", it.offset, it.fullName) } ?: (zone.value() ?: "")
        else -> if (value is ProfileField.Ids) value.value()?.mapNotNull { value.choices?.get(it) }?.joinToString(", ") ?: ""
            else (value as? ProfileField.Text)?.value() ?: ""
    }

    /** The job title is required: an empty one is marked and stops the save. */
    fun validate(): Boolean {
        // hasValue trims the text, so a title of "   " counts as empty.
        if (!title.hasValue()) {
            title.isMissing = true
            fieldChanged(title)
            return false
        }
        return true
    }

    fun needsSave(): Boolean = hasChanges

    /**
     * Sends the fields, with the answers to the profile questions, to the platform; when saved
     * they count as unchanged and the profile is published.
     */
    fun saveFields(title: String?, timeZoneId: String?, divisionIds: List<Long>?) {
        // Returns silently when load never set a current user.
        val me = currentUser ?: return
        // Answers are built from the question fields at call time; a retry calls saveFields again,
        // so it rebuilds them from the values at that moment.
        val answers = questions.map { q ->
            if (q is ProfileField.Ids) DsApiProfileQuestion(questionId = q.fieldId, targetIds = q.value())
            else DsApiProfileQuestion(questionId = q.fieldId, answer = (q as ProfileField.Text).value())
        }
        VoiceStormApp.getInstance().appComponent.execute(object : ApiTask<DsApiProfile>("ProfileEditSave") {
            override fun request(): DsApiResponse<DsApiProfile> =
                ApiClient.updateProfile(me.id, title, timeZoneId, divisionIds, answers)

            override fun onSuccess() {
                // Every field is marked saved first, so hasChanges is false when the observers of
                // profile run.
                fields.forEach { it.markSaved() }
                val saved = response.result!!
                // The returned user replaces currentUser and goes to the session and the
                // repository, so other screens see the saved values.
                saved.user?.let {
                    currentUser = it
                    SessionManager.getInstance().setUser(it)
                    UserRepository.setUser(it)
                }
                profile.value = saved
            }

            override fun onFailure() {
                listeners.toList().forEach {
                    // The retry repeats the save with the same title, time zone and divisions
                    // arguments.
                    it.onTaskError(response, Runnable { saveFields(title, timeZoneId, divisionIds) })
                }
            }
        })
    }
}
