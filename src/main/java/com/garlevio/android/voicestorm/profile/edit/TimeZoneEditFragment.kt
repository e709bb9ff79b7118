/*
 * Lets the user pick a time zone from a list and hands that pick to the shared profile editor.
 * onCreate creates a TimeZoneEditViewModel and registers this fragment as its callback.
 * onCreateView then builds the adapter and asks the view model to load zones, and the loaded list
 * comes back through onTimeZonesLoaded. Selection state lives only in the view model: each row
 * asks it whether its zone is checked and toggles through it on click. A failed task is kept and
 * rerun when a later activity result comes back OK.
 */
package com.garlevio.android.voicestorm.profile.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.android.voicestorm.LinearLayoutManager
import com.garlevio.android.voicestorm.activity.ConfirmChangesFragment
import com.garlevio.android.voicestorm.activity.GenericDialogFragment
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiTimeZone
import com.swkaleidoscope.R
import util.ErrorMessages
import editor.ProfileEditViewModel
import viewmodel.TimeZoneEditViewModel

/**
 * Displays the available time zones in a list with a checkbox for selecting one.
 */
class TimeZoneEditFragment : ConfirmChangesFragment(), TimeZoneEditViewModel.Callback {
    /**
     * Task from the latest showError; a new error replaces it, and it is run once and cleared when
     * onActivityResultHandled sees RESULT_OK.
     */
    private var pendingRetry: Runnable? = null
    /**
     * Assigned in onCreateView before loadTimeZones is called, so the load result finds it set.
     */
    private lateinit var timeZoneAdapter: TimeZoneAdapter
    private lateinit var timeZoneEditViewModel: TimeZoneEditViewModel

    /**
     * All rows are redrawn because each row reads its checked state from the view model in bind.
     */
    override fun onTimeZoneUpdated(timeZone: DsApiTimeZone) {
        timeZoneAdapter.notifyDataSetChanged()
    }

    override fun onTimeZonesLoaded(timeZones: MutableList<DsApiTimeZone>) {
        timeZoneAdapter.setTimeZones(timeZones)
    }

    /**
     * The task is cleared before it runs, so a retry that fails again can store its new task
     * through showError without it being wiped afterwards.
     */
    override fun onActivityResultHandled(resultCode: Int, data: Intent): Boolean {
        if (resultCode == Activity.RESULT_OK && pendingRetry != null) {
            val retry = pendingRetry!!
            pendingRetry = null
            retry.run()
            return true
        }
        return super.onActivityResultHandled(resultCode, data)
    }

    /**
     * The retry is stored even when handleErrors deals with the error itself; only when it returns
     * false is a generic message dialog shown.
     */
    override fun showError(errorResponse: DsApiResponse<*>, errorForThisTask: Runnable) {
        pendingRetry = errorForThisTask
        if (!handleErrors(errorResponse.error)) {
            GenericDialogFragment.showMessage(
                hostActivity,
                ErrorMessages.getErrorMessage(
                    hostActivity,
                    null,
                    errorResponse.error
                ), false
            )
        }
    }

    /**
     * View model edits are dropped first, so nothing of them remains once back navigation leaves
     * this screen.
     */
    override fun onDiscard() {
        timeZoneEditViewModel.discardChanges()
        hostActivity!!.onBackPressed()
    }

    override fun onSave() {
        timeZoneEditViewModel.save()
    }

    override fun hasUnsavedChanges(): Boolean {
        return timeZoneEditViewModel.hasUnsavedChanges()
    }

    /**
     * Scoped to this fragment, so the selection survives configuration changes while the fragment
     * stays.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity!!.setTitle(R.string.profile_field_time_zone)
        timeZoneEditViewModel =
            ViewModelProviders.of(this).get(TimeZoneEditViewModel::class.java)
        timeZoneEditViewModel.setCallback(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time_zone_edit, container, false)
        timeZoneAdapter = TimeZoneAdapter()
        val recyclerView = view.requireViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = timeZoneAdapter
        // Hide the soft keyboard when the list is shown
        hostActivity!!.hideKeyboard(null)
        // Request the list of time zones
        timeZoneEditViewModel.loadTimeZones()
        return view
    }

    /**
     * The view model's selection is copied into the activity-scoped ProfileEditViewModel that the
     * field list shares; save() is not called on this path.
     */
    override fun onDoneClicked() {
        val hostActivity = hostActivity!!
        val profileEditViewModel =
            ViewModelProviders.of(hostActivity).get(ProfileEditViewModel::class.java)
        profileEditViewModel.timeZone = timeZoneEditViewModel.selectedTimeZone
        // Back to the field list, which now holds the choice (no save prompt for it).
        parentFragmentManager.popBackStack()
    }

    /**
     * An inner class, so rows can reach the fragment's timeZoneEditViewModel.
     */
    inner class TimeZoneAdapter :
        RecyclerView.Adapter<TimeZoneAdapter.TimeZoneViewHolder>() {
        private var timeZones: List<DsApiTimeZone>

        inner class TimeZoneViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
            private val textView: TextView = itemView.requireViewById(R.id.text)
            private val checkBox: CheckBox = itemView.requireViewById(R.id.checkbox)
            // Holds the zone last bound, so a click on a recycled row toggles the zone it shows
            // now.
            private lateinit var thisTimeZone: DsApiTimeZone
            fun bind(timeZone: DsApiTimeZone) {
                this.thisTimeZone = timeZone
                // An offset of "+01:00" and a fullName of "Europe/Paris" would read "(UTC+01:00)
                // Europe/Paris".
                textView.text = String.format(
                    "(UTC%s) %s",
                    thisTimeZone.offset,
                    thisTimeZone.fullName
                )
                val selected = timeZoneEditViewModel.isSelected(timeZone)
                checkBox.isChecked = selected
                checkBox.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // The box is set from toggleSelection's return value and not from the tap alone,
                // so it always shows what the view model holds.
                val selected = timeZoneEditViewModel.toggleSelection(thisTimeZone)
                checkBox.isChecked = selected
            }

            init {
                checkBox.setOnClickListener(this)
            }
        }

        /**
         * The list reference is kept and every row is rebound; there is no diffing.
         */
        fun setTimeZones(timeZones: List<DsApiTimeZone>) {
            this.timeZones = timeZones
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeZoneViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_checkbox, parent, false)
            return TimeZoneViewHolder(view)
        }

        override fun onBindViewHolder(holder: TimeZoneViewHolder, position: Int) {
            val item = getItem(position)
            holder.bind(item)
        }

        override fun getItemCount(): Int {
            return timeZones.size
        }

        private fun getItem(position: Int): DsApiTimeZone {
            return timeZones[position]
        }

        /**
         * Starts empty, so getItemCount is 0 until onTimeZonesLoaded arrives.
         */
        init {
            timeZones = emptyList()
        }
    }
}
