package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import app.binding.LanguageItemBinding
import app.binding.LanguageSelectionFragmentBinding

import com.garlevio.android.voicestorm.LinearLayoutManager
import com.garlevio.android.voicestorm.activity.GenericDialogFragment
import com.garlevio.android.voicestorm.activity.HelperFragment
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder
import com.swkaleidoscope.R

/**
 * Handles display language selection.
 *
 * @see HelperFragment
 * @see GenericDialogFragment
 */
class DisplayLanguageFragment : HelperFragment(), GenericDialogFragment.DialogCallback {

    private lateinit var binding: LanguageSelectionFragmentBinding

    /** Index of the primary language that was initially set before opening the screen */
    private var initialPrimary: Int = 0

    /** Index of the currently selected language */
    private var selectedPrimary: Int = 0

    /**
     * Displays an alert dialog informing the user that the app needs to restart
     * before the updated language preferences are applied.
     */
    private fun showRestartDialog() {
        val builder = AlertDialogBuilder(context).apply {
            setTitle(R.string.language_update_dialog_title)
            setMessage(R.string.app_restart_required)
            setCancelable(true)
            setPositiveButton(R.string.ok, ::onRestartConfirmed)
            setNegativeButton(R.string.cancel, null)
        }
        builder.create().show()
    }

    /**
     * Called when the user confirms the restart dialog.
     *
     * Completes the fragment and returns the selected language to the caller.
     */
    private fun onRestartConfirmed(dialog: DialogInterface, which: Int) {
        finishWithResult()
    }

    /**
     * Finishes the fragment and returns the newly selected language index
     * back to the previous activity.
     */
    private fun finishWithResult() {
        // Labelled so that inside activity?.run, where this is the Activity, this@result still
        // refers to the Intent. If the fragment is detached, activity is null and nothing is set
        // or finished.
        Intent().run result@{
            putExtra("BUNDLE_DISPLAY_PRIMARY", selectedPrimary)
            activity?.run {
                setResult(Activity.RESULT_OK, this@result)
                finish()
            }
        }
    }

    /**
     * Companion object providing a consistent fragment tag for lookup
     * or re-use when the fragment is managed by the FragmentManager.
     */
    companion object {
        /**
         * Class name with FRAGMENT_TAG appended directly, with no separator.
         */
        private val fragmentTag = "${DisplayLanguageFragment::class.java.name}FRAGMENT_TAG"
        fun getTag() = fragmentTag
    }

    /**
     * Shows a dialog asking the user to save changes if a new language was selected.
     *
     * @return true if the dialog was shown, false otherwise.
     */
    override fun shouldRefreshOnResume(): Boolean {
        // The dialog appears only when the selection differs from the value the screen opened
        // with; otherwise the caller gets false and no dialog.
        if (initialPrimary != selectedPrimary) {
            val d = GenericDialogFragment.newInstance(
                getString(R.string.dialog_title_save_changes),
                null,
                null
            )
            d.setPositiveButton(getString(R.string.dialog_save_changes_positive))
            d.setNegativeButton(getString(R.string.dialog_save_changes_negative))
            // Registers this fragment as the callback, so the button result arrives in
            // onDialogButtonPressed.
            d.setFragmentCallback(this@DisplayLanguageFragment, this@DisplayLanguageFragment)
            d.show(parentFragmentManager, GenericDialogFragment.FRAGMENT_TAG)
            return true
        }
        return false
    }

    /**
     * Called when the dialog above has been interacted with.
     * Handles whether changes should be saved or discarded.
     *
     * @see GenericDialogFragment.DialogCallback
     */
    override fun onDialogButtonPressed(bundle: Bundle?) {
        // A null bundle, or any button other than positive or negative, matches no branch and does
        // nothing.
        when (bundle?.getInt(GenericDialogFragment.BUTTON_WHICH_KEY)) {
            DialogInterface.BUTTON_POSITIVE -> showRestartDialog()
            DialogInterface.BUTTON_NEGATIVE -> {
                activity?.run {
                    // Cancelled with no data, so the new selection is discarded.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    /**
     * Prepares the action bar menu.
     *
     * @param menu Menu to populate.
     * @param inflater Inflater to load the menu resource.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears existing items first so only the done item is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_done, menu)
        getHostActivity()?.tintMenuWithDefault()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Handles action bar menu item clicks.
     *
     * @param item The selected menu item.
     * @return True if the event was handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_done -> {
            // Offered even when the selection is unchanged.
            showRestartDialog()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Called once the fragment view has been created.
     *
     * @param savedInstanceState Previously saved state, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called.
        setHasOptionsMenu(true)
        // A missing extra gives an empty list, so the screen shows no rows.
        val languages =
            activity?.intent?.getStringArrayListExtra("BUNDLE_DISPLAY_LANGUAGES")
                ?: arrayListOf()
        // Defaults to -1 when the extra is absent; positions start at 0, so no row starts checked.
        initialPrimary =
            activity?.intent?.getIntExtra("BUNDLE_DISPLAY_PRIMARY", -1) ?: -1
        // Recreating the view resets the selection to the value from the intent.
        selectedPrimary = initialPrimary
        binding = LanguageSelectionFragmentBinding.inflate(inflater, container, false)
        val adapter = LanguageAdapter(languages)
        binding.languageList.adapter = adapter
        binding.languageList.layoutManager = LinearLayoutManager(context)
        return binding.root
    }


    /**
     * Adapter that populates the language list RecyclerView.
     *
     * @param languages The list of language names.
     */
    inner class LanguageAdapter(private val languages: List<String>) :
        RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        override fun getItemCount(): Int = languages.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): LanguageViewHolder {
            val inflater = LayoutInflater.from(context)
            val item = LanguageItemBinding.inflate(inflater, parent, false)
            return LanguageViewHolder(item)
        }

        /**
         * RecyclerView calls the payload overload directly because it is overridden, so this one
         * is left empty.
         */
        override fun onBindViewHolder(
            holder: LanguageViewHolder,
            position: Int
        ) {
            // Binding happens in the overload with payloads
        }

        override fun onBindViewHolder(
            holder: LanguageViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            var checked = false
            var partial = true
            // Full bind: the row is checked only if it holds the current selection.
            if (payloads.isEmpty()) {
                checked = position == selectedPrimary
                partial = true
            } else {
                // Payload bind from notifyItemChanged(position, false): the first payload gives
                // the state, and anything that is not a Boolean counts as unchecked.
                checked = payloads.getOrNull(0) as? Boolean ?: false
                partial = false
            }
            val item = languages[position]
            holder.bind(item, checked, partial)
        }

        /**
         * RecyclerView view holder for a single language entry.
         * Handles toggling the checkbox and updating the primary selection.
         *
         * @param binding View binding for the language item layout.
         */
        inner class LanguageViewHolder(private val binding: LanguageItemBinding) :
            RecyclerView.ViewHolder(binding.root), View.OnClickListener {

            /**
             * Shows the language name and, unless this item is the current selection on a
             * payload update, resets the checkbox state and its change listener.
             *
             * @param item The language name.
             * @param checked Whether the checkbox should be checked.
             * @param partial True for a full bind, false for a payload update.
             */
            fun bind(item: String, checked: Boolean, partial: Boolean) {
                binding.languageText.text = item
                // Captured now and used by the listener below. It stays fixed until the row is
                // bound again.
                val currentPosition = adapterPosition
                // A payload bind happens on a later layout pass, after selectedPrimary has moved,
                // so the old row passes this test and is unchecked. A payload aimed at the row
                // that is now selected is skipped, so that row keeps its check.
                if (partial || currentPosition != selectedPrimary) {
                    // Detached first so setting isChecked here does not fire onCheckedChanged and
                    // change the selection.
                    binding.checkBox.setOnCheckedChangeListener(null)
                    binding.checkBox.isChecked = checked
                    binding.checkBox.setOnCheckedChangeListener { button, checked ->
                        onCheckedChanged(
                            this@DisplayLanguageFragment,
                            currentPosition,
                            this@LanguageAdapter,
                            this@LanguageViewHolder,
                            button,
                            checked
                        )
                    }
                }

            }

            private fun onCheckedChanged(
                fragment: DisplayLanguageFragment,
                currentPosition: Int,
                adapter: LanguageAdapter,
                holder: LanguageViewHolder,
                button: CompoundButton?,
                checked: Boolean
            ) {
                // Choosing another row unchecks the old one by sending a false payload, then moves
                // the selection. Unchecking the selected row re-checks it, so one row always stays
                // selected.
                if (fragment.selectedPrimary != currentPosition) {
                    adapter.notifyItemChanged(fragment.selectedPrimary, false)
                    fragment.selectedPrimary = currentPosition
                } else {
                    holder.binding.checkBox.isChecked = true
                }
            }

            init {
                binding.root.setOnClickListener(this@LanguageViewHolder)
            }

            /**
             * Click handler that triggers the checkbox toggle.
             *
             * @param v The clicked view.
             */
            override fun onClick(v: View?) {
                // Only ever checks the box; unchecking other rows is handled through the listener.
                // If the box is already checked, nothing changes.
                binding.checkBox.isChecked = true
            }
        }
    }
}
