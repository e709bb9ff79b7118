/*
 * Shows a bottom sheet of categories backed by the activity-scoped SubmitCategoryViewModel, which
 * is reset each time the fragment is created. The sheet opens fully expanded. Choosing a category
 * passes its string to the Callback stored in the arguments and closes the sheet. The primary
 * button cancels the selection, while the secondary button and a cancel by back press or outside
 * tap both complete it.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import binding.SubmitCategoryBottomBinding;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.swkaleidoscope.R;

import util.ViewUtils;

import viewmodel.SubmitCategoryViewModel;

import submitadapters.CategoryAdapter;
import submitadapters.ListState;

public class SubmitCategoryBottomFragment extends BottomSheetDialogFragment {

    public static final String TAG = SubmitCategoryBottomFragment.class.getSimpleName() + ".TAG";
    /**
     * Bundle key under which newInstance stores the Parcelable callback and onCreateView reads it
     * back.
     */
    private static String argumentKey = "KEY_CALLBACK";
    private Callback callback;
    private SubmitCategoryViewModel viewModel;
    private SubmitCategoryBottomBinding binding;

    /**
     * Forces the sheet to its expanded state as soon as it shows, instead of opening at its
     * collapsed height.
     */
    private static void onSheetShown(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The callback receives the host activity and the chosen category string before the sheet
     * closes.
     */
    private void onCategoryChosen(String s) {
        callback.invoke(getActivity(), s);
        dismiss();
    }

    private void onCancelClick(View view) {
        viewModel.cancelSelection();
        dismiss();
    }

    private void onDoneClick(View view) {
        viewModel.complete();
        dismiss();
    }

    public static SubmitCategoryBottomFragment newInstance(Callback callback) {
        SubmitCategoryBottomFragment fragment = new SubmitCategoryBottomFragment();
        Bundle args = new Bundle();
        args.putParcelable(argumentKey, callback);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window can take the custom animation style.
        getDialog().getWindow().getAttributes().windowAnimations = com.swkaleidoscope.R.style.DialogAnimation;
    }

    /**
     * A cancel by back press or outside tap completes the selection rather than cancelling it,
     * unlike the cancel button.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        viewModel.complete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(SubmitCategoryViewModel.class);
        // Reset on every creation, so state left in the activity-scoped model by an earlier sheet
        // is cleared.
        viewModel.reset();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        callback = getArguments().getParcelable(argumentKey);
        binding = SubmitCategoryBottomBinding.inflate(inflater, container, false);
        // The show listener has to be set before the dialog is shown for the expand step to run.
        getDialog().setOnShowListener(dialogInterface -> onSheetShown(dialogInterface));
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CategoryAdapter adapter = new CategoryAdapter(getContext(), viewModel);
        adapter.setMode(ListState.Mode.BOTTOM_CATEGORY_STATE);
        adapter.setOnCategoryChosenListener(s -> onCategoryChosen(s));
        binding.categoryList.setAdapter(adapter);
        binding.categoryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The primary button, wired to cancel, is tinted with the app's accent color.
        binding.primaryButton.setBackgroundTintList(ViewUtils.colorStateListOf(getContext(), VoiceStormApp.getAccentColor()));
        binding.primaryButton.setOnClickListener(v -> onCancelClick(v));
        binding.secondaryButton.setOnClickListener(v -> onDoneClick(v));
    }
}
