/*
 * Base for edit screens that puts a custom done button in the toolbar menu and asks before leaving
 * when edits are unsaved. Subclasses report whether anything changed and supply the save and
 * discard actions. The done button saves by default, and the prompt's two buttons route to save or
 * discard. The prompt is raised from shouldRefreshOnResume, whose return value tells its caller
 * whether it was shown.
 */
package com.garlevio.android.voicestorm.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder
import com.swkaleidoscope.R

abstract class ConfirmChangesFragment : HelperFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateOptionsMenu; reading it before the menu exists throws.
     */
    protected lateinit var doneButton: ImageView

    abstract fun hasUnsavedChanges(): Boolean
    abstract fun onSave()
    abstract fun onDiscard()

    private fun onSaveClicked(dialog: DialogInterface, which: Int) {
        onSave()
    }

    private fun onDiscardClicked(dialog: DialogInterface, which: Int) {
        onDiscard()
    }

    override fun shouldRefreshOnResume(): Boolean {
        // The dialog only offers the choice; saving or discarding happens later, when a button is
        // pressed, and true is returned at once.
        if (hasUnsavedChanges()) {
            AlertDialogBuilder(context)
                .setMessage(R.string.dialog_title_save_changes)
                .setPositiveButton(R.string.dialog_save_changes_positive) { dialog, which ->
                    onSaveClicked(dialog, which)
                }
                .setNegativeButton(R.string.dialog_save_changes_negative) { dialog, which ->
                    onDiscardClicked(dialog, which)
                }
                .show()
            return true
        }
        return false
    }

    /**
     * Only the done button registers this listener, so every click routes to onDoneClicked.
     */
    override fun onClick(v: View) {
        onDoneClicked()
    }

    /** The done button; saves unless a subclass hands its result on otherwise. */
    open fun onDoneClicked() {
        onSave()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the done button never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_profile_edit, menu)
        // Inflated against the host toolbar with attachToRoot false, so it gets toolbar layout
        // params but is attached as the menu item's action view; the host activity must exist or
        // the non-null assertion throws.
        doneButton = LayoutInflater.from(context)
            .inflate(R.layout.menu_profile_done_custom_view, getHostActivity()!!.toolbar, false) as ImageView
        doneButton.setOnClickListener(this)
        menu.findItem(R.id.menu_profile_edit_save).actionView = doneButton
        // Tinting runs after the custom action view is set, so it covers the finished menu.
        getHostActivity()!!.tintMenuWithDefault()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow goes through the activity's back handling, so leaving that way takes the
        // same path as the back button.
        if (item.itemId == android.R.id.home) {
            getHostActivity()!!.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
