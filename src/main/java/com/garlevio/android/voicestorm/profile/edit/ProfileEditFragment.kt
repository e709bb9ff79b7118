/*
 * Runs a profile editing screen with two parts: a list of fields backed by a ProfileEditViewModel
 * scoped to the activity, and a profile picture that the user can pick, size-check, resize, crop
 * and upload. Tapping the image opens a bottom sheet, and the choice flows through
 * onPickImageBranch, onPickImage, an optional resize dialog, onResizeImage and the crop result in
 * onActivityResult, which sets imageUri. save() validates the fields, starts an upload when
 * imageUri is set and asks the view model to save changed fields. onSaveImage and the LiveData
 * observers then call finishEditing, which sets the activity result from dataChanged and closes
 * the host activity.
 */
package com.garlevio.android.voicestorm.profile.edit

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import databinding.ProfileEditBinding
import com.garlevio.android.voicestorm.BundleBuilder
import com.garlevio.android.voicestorm.DividerItemDecoration
import com.garlevio.android.voicestorm.activity.ActivityNavigator
import com.garlevio.android.voicestorm.activity.ActivityNavigator.ActivityTarget
import com.garlevio.android.voicestorm.activity.Callback
import com.garlevio.android.voicestorm.activity.CallbackKeep
import com.garlevio.android.voicestorm.activity.ConfirmChangesFragment
import com.garlevio.android.voicestorm.activity.GenericDialogFragment
import com.garlevio.android.voicestorm.activity.UploadTaskFragment
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment
import com.garlevio.dsapi.v1.DsApiError
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.type.DsApiProfile
import com.garlevio.dsapi.v1.type.DsApiSuccess
import com.garlevio.dsapi.v1.type.DsApiUser
import com.swkaleidoscope.R
import api.ResponseUtils
import api.AppSession
import api.SessionManager
import model.ProfileField
import repository.UserRepository
import editor.FieldNavigation
import editor.ProfileEditAdapter
import editor.ProfileEditViewModel
import editor.ProfileFieldValue
import util.ErrorMessages
import util.FileUtils
import util.StringUtils

/**
 * Listens to the field adapter (taps, row text) and to the view model (loads, changes), and
 * handles the resize dialog's buttons; the ConfirmChangesFragment hooks onDiscard, onSave and
 * hasUnsavedChanges are answered from the view model.
 */
class ProfileEditFragment : ConfirmChangesFragment(), GenericDialogFragment.DialogCallback,
    ProfileEditAdapter.Listener, ProfileEditViewModel.Listener {
    companion object {
        val FRAGMENT_TAG = ProfileEditFragment::class.java.name + ".FRAGMENT_TAG"
    }

    /**
     * Set in onCreateView; the many binding!! uses assume the view has been created.
     */
    private var binding: ProfileEditBinding? = null
    private var adapter: ProfileEditAdapter? = null
    private lateinit var profileEditViewModel: ProfileEditViewModel
    /**
     * Cropped image returned by the crop activity; when non-null, save() uploads it, and it
     * survives recreation through onSaveInstanceState and onCreateView.
     */
    private var imageUri: Uri? = null
    /**
     * Image uploads still in flight: save() resets it to 0 and adds one per upload started, and
     * onSaveImage subtracts one and finishes editing when it reaches 0.
     */
    private var pendingImageSaves = 0
    /**
     * Decides the activity result in finishEditing: RESULT_OK once any field changed or a save did
     * work, otherwise RESULT_CANCELED.
     */
    private var dataChanged = false
    /**
     * While true, the user and profile observers end the screen as soon as a load arrives;
     * finishEditing resets it to false.
     */
    private var finishWhenSaved = false
    /**
     * Retry saved by onTaskError; it runs at most once, on the next RESULT_OK seen by
     * onActivityResultHandled.
     */
    private var errorRetry: Runnable? = null

    @CallbackKeep
    private fun onPickImage(resultCode: Int, uri: Uri?) {
        if (resultCode == Activity.RESULT_OK) {
            if (uri != null) {
                val size = FileUtils.size(context, uri)
                if (5242880L < size) {
                    val dialog = GenericDialogFragment.newInstance(
                        null, getString(R.string.profile_image_size_exceeded_error), null)
                    dialog.setPositiveButton(getString(R.string.image_resize))
                    dialog.setNegativeButton(getString(R.string.cancel))
                    dialog.addArguments(BundleBuilder.create()
                        .putParcelable("com.garlevio.android.voicestorm.ImageUri", uri)
                        .build())
                    dialog.setFragmentCallback(this, this)
                    dialog.show(parentFragmentManager, GenericDialogFragment.FRAGMENT_TAG)
                } else {
                    // Posting to the root view defers the resize to a later pass of the main
                    // thread's queue instead of running it inside this callback.
                    binding!!.root.post { resizeImage(this@ProfileEditFragment, uri) }
                }
            } else {
                // An OK result that carries no uri is reported as a load error.
                GenericDialogFragment.showMessage(activity, ErrorMessages.getErrorMessage(requireContext(), R.string.error_load_image, null), true)
            }
        }
    }

    @CallbackKeep
    private fun onPickImageBranch(choice: Int) {
        val uploadTaskFragment = UploadTaskFragment.getInstance(parentFragmentManager)
        val onPickImageCallback = fragmentCallback("onPickImage")
        // 4 = choose image, 5 = take photo; 6 and 7 are ignored
        when (choice) {
            4 -> uploadTaskFragment.startPick(false, onPickImageCallback)
            5 -> uploadTaskFragment.startPick(true, onPickImageCallback)
            6, 7 -> {
            }
            else -> Log.e(FRAGMENT_TAG, "onPickImageBranch: unknown branch ID: $choice")
        }
    }

    @CallbackKeep
    private fun onSaveImage(
        imageUri: String?, bitmap: Bitmap?, response: DsApiResponse<DsApiSuccess>) {
        --pendingImageSaves
        if (ResponseUtils.isSuccess(response)) {
            if (this.imageUri != null) SessionManager.getInstance().setImageUri(this.imageUri.toString())
            if (pendingImageSaves == 0) finishEditing()
        } else {
            val error = response.error
            if (error != null) handleApiErrors(true, null, null, error)
        }
    }

    /**
     * Asks the upload task fragment to shrink the image to the same byte limit; the result arrives
     * in onResizeImage.
     */
    private fun resizeImage(fragment: ProfileEditFragment, imageUri: Uri) {
        val uploadTaskFragment = UploadTaskFragment.getInstance(fragment.parentFragmentManager)
        uploadTaskFragment.resizeImage(
            imageUri,
            5242880,
            fragment.fragmentCallback("onResizeImage"))
    }

    /**
     * Only the profile image's clickability changes; save() turns it off while work is pending and
     * the error and finish paths turn it back on.
     */
    private fun setSaveClickable(clickable: Boolean) {
        binding!!.profileImage.isClickable = clickable
    }

    /**
     * Called once per view from onCreateView; tying the observers to viewLifecycleOwner stops them
     * when the view is destroyed.
     */
    private fun observeViewModel() {
        val fragment = this
        profileEditViewModel.user.observe(viewLifecycleOwner) { user: DsApiUser -> onUserLoaded(fragment, user) }
        profileEditViewModel.getProfile().observe(viewLifecycleOwner) { profile: DsApiProfile -> onProfileLoaded(fragment, profile) }
        profileEditViewModel.userResult.observe(viewLifecycleOwner) { userResult: UserRepository.UserResult -> onProfileError(fragment, userResult) }
    }

    /**
     * Copies the user into the session only when it is the signed-in user. In save-on-exit mode it
     * refreshes the current user from the repository; otherwise it finishes if a save is waiting.
     */
    private fun onUserLoaded(fragment: ProfileEditFragment, user: DsApiUser) {
        if (user.id == SessionManager.getInstance(fragment.context).userId) {
            SessionManager.getInstance(fragment.context).setUser(user)
        }
        if (fragment.profileEditViewModel!!.isSaveOnExit) UserRepository.refreshUser(fragment.profileEditViewModel!!.currentUser!!.id) else if (fragment.finishWhenSaved) fragment.finishEditing()
    }

    /**
     * A profile load ends the screen only while finishWhenSaved is set.
     */
    private fun onProfileLoaded(fragment: ProfileEditFragment, profile: DsApiProfile) {
        if (fragment.finishWhenSaved) fragment.finishEditing()
    }

    /**
     * In save-on-exit mode, errors show a default message with a retry that calls save() again;
     * otherwise no retry is offered. Both paths pass killActivity as true.
     */
    private fun onProfileError(fragment: ProfileEditFragment, userResult: UserRepository.UserResult) {
        val error = userResult.error as DsApiError?
        if (error != null) {
            if (fragment.profileEditViewModel!!.isSaveOnExit) {
                fragment.handleApiErrors(true, fragment.getString(R.string.profile_load_error_default), fragment.fragmentCallback("save"), error)
            } else {
                fragment.handleApiErrors(true, null, null, error)
            }
        }
    }

    /**
     * Showing passes the host activity's isStateSaved flag to the dialog helper; hiding dismisses
     * by tag through the parent fragment manager.
     */
    private fun showProgress(message: String?, show: Boolean) {
        if (show) {
            GenericDialogFragment.showProgressDialog(hostActivity, message, hostActivity.isStateSaved)
        } else {
            GenericDialogFragment.dismissByTag(parentFragmentManager)
        }
    }

    /**
     * When the base class does not ask for a refresh, the screen either saves (save-on-exit mode)
     * or finishes at once without saving. The method itself returns true in every case.
     */
    override fun shouldRefreshOnResume(): Boolean {
        if (!super.shouldRefreshOnResume()) {
            if (profileEditViewModel!!.isSaveOnExit) {
                save()
            } else {
                finishWhenSaved = false
                finishEditing()
            }
        }
        return true
    }

    /**
     * Restores a usable screen on every error path (image clickable again, progress hidden) before
     * the base class handles the errors.
     */
    override fun handleApiErrors(
        killActivity: Boolean, message: String?, onRetry: Callback?, vararg errors: DsApiError): Boolean {
        setSaveClickable(true)
        showProgress(null, false)
        return super.handleApiErrors(killActivity, message, onRetry, *errors)
    }

    /**
     * The retry is cleared before it runs, so a retry that fails again can store a new one through
     * onTaskError; the result is consumed only when a retry ran.
     */
    override fun onActivityResultHandled(resultCode: Int, data: Intent): Boolean {
        if (resultCode == Activity.RESULT_OK && errorRetry != null) {
            val retry = errorRetry!!
            errorRetry = null
            retry.run()
            return true
        }
        return super.onActivityResultHandled(resultCode, data)
    }

    /**
     * The four known editor classes are built through their newInstance factories with the field
     * id and pushed under their own back-stack tag. Any other class is built through its
     * no-argument constructor and pushed without a tag. Every path uses the same slide animations,
     * and an exception during building or commit is printed and the editor does not open.
     */
    override fun openFieldEditor(profileField: FieldNavigation, position: Int) {
        val clazz = profileField.fragmentClass
        if (clazz != null && parentFragmentManager != null) {
            try {
                val tx = parentFragmentManager.beginTransaction()
                tx.setCustomAnimations(
                    R.anim.slide_left_enter,
                    R.anim.slide_left_exit,
                    R.anim.slide_right_enter,
                    R.anim.slide_right_exit)
                val tag: String
                if (profileField.fragmentClass == TargetEditFragment::class.java) {
                    val targetEditFragment = TargetEditFragment.newInstance(profileField.fieldId)
                    tag = TargetEditFragment.fragmentTag
                    tx.replace(R.id.container, targetEditFragment)
                    tx.addToBackStack(tag)
                } else if (profileField.fragmentClass == DivisionsFragment::class.java) {
                    val divisionsFragment = DivisionsFragment()
                    tag = DivisionsFragment.fragmentTag
                    tx.replace(R.id.container, divisionsFragment)
                    tx.addToBackStack(tag)
                } else if (profileField.fragmentClass == ProfileQuestionSelectEditFragment::class.java) {
                    val profileQuestionSelectEditFragment =
                        ProfileQuestionSelectEditFragment.newInstance(profileField.fieldId)
                    tag = ProfileQuestionSelectEditFragment.fragmentTag
                    tx.replace(R.id.container, profileQuestionSelectEditFragment)
                    tx.addToBackStack(tag)
                } else if (profileField.fragmentClass ==
                    ProfileQuestionFreeTextEditFragment::class.java
                ) {
                    val profileQuestionFreeTextEditFragment =
                        ProfileQuestionFreeTextEditFragment.newInstance(profileField.fieldId)
                    tag = ProfileQuestionFreeTextEditFragment.fragmentTag
                    tx.replace(R.id.container, profileQuestionFreeTextEditFragment)
                    tx.addToBackStack(tag)
                } else {
                    // Reflective creation needs an accessible no-argument constructor and a
                    // Fragment subclass; otherwise the exception is caught below.
                    val fragment = profileField.fragmentClass!!.newInstance() as Fragment
                    tx.replace(R.id.container, fragment)
                    tx.addToBackStack(null)
                }
                tx.commit()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * The retry is stored before handling, so the retry dialog flow can run it later; errors that
     * handleErrors does not take show a generic message passed false, unlike handleApiErrors'
     * killActivity paths.
     */
    override fun onTaskError(errorResponse: DsApiResponse<*>, errorForThisTask: Runnable) {
        errorRetry = errorForThisTask
        if (!handleErrors(errorResponse.error)) {
            GenericDialogFragment.showMessage(hostActivity, ErrorMessages.getErrorMessage(hostActivity, null, errorResponse.error), false)
        }
    }

    /**
     * Discarding still reports RESULT_OK if any field changed earlier, because dataChanged is
     * never reset.
     */
    override fun onDiscard() {
        finishEditing()
    }

    override fun onSave() {
        save()
    }

    override fun hasUnsavedChanges(): Boolean {
        return profileEditViewModel!!.hasChanges
    }

    /**
     * Row text is formatted by the view model, so the adapter shows pending, unsaved values.
     */
    override fun getFieldText(profileField: ProfileFieldValue, position: Int): String {
        return profileEditViewModel!!.textFor(profileField)
    }

    /**
     * Hides the loading progress that onCreateView shows when fields were not yet loaded; the
     * adapter is null if no view exists yet.
     */
    override fun onFieldsLoaded(profileFields: List<ProfileField>) {
        showProgress(null, false)
        if (adapter != null) adapter!!.notifyDataSetChanged()
    }

    /**
     * Only the changed row is rebound; the flag makes finishEditing report RESULT_OK.
     */
    override fun onFieldChanged(position: Int, profileField: ProfileField) {
        dataChanged = true
        if (adapter != null) adapter!!.notifyItemChanged(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1111 is the request code onResizeImage uses for the crop activity; the cropped uri
        // replaces the preview and is uploaded on save.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            imageUri = data?.getParcelableExtra("com.garlevio.android.voicestorm.ImageUri")
            binding?.setImageUrl(imageUri?.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The view model belongs to the host activity, so it outlives this fragment's view; load()
        // is requested on every onCreate.
        profileEditViewModel = ViewModelProviders.of(hostActivity!!).get(
            ProfileEditViewModel::class.java)
        profileEditViewModel.load()
        hostActivity.setNavigationIcon(R.drawable.ic_cross, R.string.close_image_description)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        hostActivity!!.title = null
        hostActivity!!.hideKeyboard(null)
        hostActivity!!.tintMenuWithDefault()
    }

    /**
     * The preview prefers a cropped uri restored from saved state over the session's image url,
     * and an empty url leaves the layout default. App settings decide whether the image can be
     * edited. A loading dialog appears only when fields are not yet loaded, and onFieldsLoaded
     * hides it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileEditBinding.inflate(inflater, container, false)
        binding!!.setHandler(this)
        var imageUrl = SessionManager.getInstance(context).profileImageUrl
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("com.garlevio.android.voicestorm.ImageUri")
            if (imageUri != null) {
                imageUrl = imageUri.toString()
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            binding?.setImageUrl(imageUrl)
        }
        if (AppSession.getInstance().getSettings().enableEditProfileImage) {
            binding!!.profileImage.isEnabled = true
            binding!!.editImageBadge.visibility = View.VISIBLE
        } else {
            binding!!.profileImage.isEnabled = false
            binding!!.editImageBadge.visibility = View.GONE
        }
        adapter = ProfileEditAdapter(profileEditViewModel)
        binding!!.fieldList.adapter = adapter
        binding!!.fieldList.isNestedScrollingEnabled = false
        binding!!.fieldList.addItemDecoration(DividerItemDecoration(
            StringUtils.dpToPx(requireContext(), 1f), ContextCompat.getColor(hostActivity!!, R.color.divider)))
        adapter!!.setListener(this)
        profileEditViewModel!!.addListener(this)
        if (!profileEditViewModel!!.isLoaded) {
            showProgress(getString(R.string.progress_bar_loading), true)
        }
        observeViewModel()
        return binding!!.root
    }

    override fun onDestroy() {
        // Pairs with addListener in onCreateView.
        profileEditViewModel.removeListener(this)
        super.onDestroy()
    }

    @CallbackKeep
    override fun onDialogButtonPressed(args: Bundle) { // RESIZE IMAGE
        // Only the positive button resizes, using the uri onPickImage stored in the dialog
        // arguments; the negative button leaves the oversized image unused.
        if (args.getInt(GenericDialogFragment.BUTTON_WHICH_KEY) == DialogInterface.BUTTON_POSITIVE) {
            val uploadTaskFragment = UploadTaskFragment.getInstance(parentFragmentManager)
            val imageUri = args.getParcelable<Parcelable>("com.garlevio.android.voicestorm.ImageUri") as Uri
            uploadTaskFragment.resizeImage(
                imageUri,
                5242880,
                fragmentCallback("onResizeImage"))
        }
    }

    @CallbackKeep
    fun onImageClick(v: View) {
        BottomSheetFragment.builder()
            .addItem(R.string.pick_image_choose_image, 4)
            .addItem(R.string.pick_image_take_photo, 5)
            .setCallback(fragmentCallback("onPickImageBranch"))
            .show(parentFragmentManager)
    }

    @CallbackKeep
    fun onResizeImage(imageUri: Uri) {
        val intent = ActivityNavigator.createIntent(activity, ActivityTarget.ImageCrop, BundleBuilder.create()
            .putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri)
            .build(), Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivityForResult(intent, 1111)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreateView restore the unsaved cropped image after recreation.
        if (imageUri != null) outState.putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri)
    }

    /**
     * Resets the save state and UI, then sets the result and finishes the host activity; it runs
     * both after saving and when leaving without saving.
     */
    fun finishEditing() {
        finishWhenSaved = false
        setSaveClickable(true)
        showProgress(null, false)
        hostActivity!!.setResult(if (dataChanged) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        hostActivity!!.finish()
        hostActivity!!.hideKeyboard(null)
    }

    @CallbackKeep
    fun save() {
        if (!profileEditViewModel!!.validate()) return
        hostActivity.hideKeyboard(null)
        showProgress(getString(R.string.progress_bar_saving), true)
        pendingImageSaves = 0
        if (imageUri != null) {
            ++pendingImageSaves
            val session = SessionManager.getInstance(context)
            val callback = fragmentCallback("onSaveImage")
                .withArguments(session.profileImageUrl)
            val uploadTaskFragment = ProfileTaskFragment.getInstance(parentFragmentManager)
            val context = requireContext()
            uploadTaskFragment.startUpload(context, imageUri!!, callback)
        }
        if (profileEditViewModel!!.needsSave()) {
            val vm = profileEditViewModel
            val primaryField = vm!!.primaryField()
            val firstValue = if (primaryField.hasValue()) primaryField.value() else null
            val secondaryField = vm!!.secondaryField()
            val secondValue = if (secondaryField.hasValue()) secondaryField.value() else null
            val divisionIds = vm!!.tertiaryField().value()
            vm!!.saveFields(firstValue, secondValue, divisionIds)
        }
        finishWhenSaved = true
        // needsSave() is checked again after saveFields; while any work is pending the image stays
        // disabled, and the observers or onSaveImage finish the screen.
        if (pendingImageSaves > 0 || profileEditViewModel!!.needsSave()) {
            dataChanged = true
            setSaveClickable(false)
            finishWhenSaved = true
        } else {
            finishEditing()
        }
    }
}
