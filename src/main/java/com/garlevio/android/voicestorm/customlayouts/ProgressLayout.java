/*
 * Overlays a progress block (a circular or horizontal bar with an optional message) on a content
 * child, and disables that child while the block is up. The block is inflated and added as a child
 * in the constructor. Any other child added later, for example from XML, becomes the target view.
 * show() hides the soft keyboard, raises the block and disables the whole target tree, and hide()
 * undoes both. The chosen bar type and the message survive recreation through SavedState.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

import java.util.ArrayDeque;
import java.util.Queue;

public class ProgressLayout extends FrameLayout {
	private CharSequence message;
	/**
	 * Defaults to circular, which matches the initial layout state where only the horizontal bar
	 * is hidden.
	 */
	private int progressType = PROGRESS_TYPE_CIRCULAR;

	private ViewGroup progressContainer;
	private TextView progressText;
	private ProgressBar progressBar;
	private ProgressBar horizontalProgressBar;
	private View blockView;
	private View targetView;


	/**
	 * Parcelable state that stores the progress type and message on top of the superclass state.
	 * The message is written after a presence flag, so a null message reads back as null.
	 */
	static class SavedState extends View.BaseSavedState {
		int progressType;
		CharSequence message;

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		public SavedState(Parcelable parcel) {
			super(parcel);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progressType);
			// Writes a 0/1 flag before the text, and calls TextUtils.writeToParcel only for
			// non-null text. The reading constructor checks the same flag.
			if (message == null) {
				out.writeInt(0);
			} else {
				out.writeInt(1);
				TextUtils.writeToParcel(message, out, flags);
			}
		}

		/**
		 * Reads in exactly the order writeToParcel wrote: superclass state, type int, flag, then
		 * text.
		 */
		private SavedState(Parcel in) {
			super(in);
			progressType = in.readInt();
			boolean hasMessage = in.readInt() != 0;
			if (hasMessage) {
				message = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
			}
		}

	}

	public ProgressLayout(@NonNull Context context) {
		this(context, null);
	}

	public ProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressLayout(@NonNull Context context,
					   @Nullable AttributeSet attrs,
					   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * The block is inflated without a parent and then added here, so it is the first child. Hiding
	 * its parts at the start means nothing shows until show() and the setters run.
	 */
	private void initViews() {
		blockView = FrameLayout.inflate(getContext(), R.layout.layout_progress_block_view, null);
		progressText = blockView.findViewById(R.id.progress_text);
		progressBar = blockView.findViewById(R.id.progress_bar);
		horizontalProgressBar = blockView.findViewById(R.id.progress_bar_horizontal);
		progressContainer = blockView.findViewById(R.id.progress_bar_text_container);

		progressText.setVisibility(GONE);
		blockView.setVisibility(GONE);
		horizontalProgressBar.setVisibility(GONE);
		progressContainer.setVisibility(GONE);

		// This goes through the overridden addView, whose equals check keeps the block from
		// becoming the target.
		addView(blockView);
		// Lets onSaveInstanceState take part in state saving. The framework still needs the view
		// to have an id for this.
		setSaveEnabled(true);
	}

	/**
	 * Returns true at the first direct child that is VISIBLE, and false for a group with no
	 * children.
	 */
	private boolean hasVisibleChildren(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the tree breadth-first with a queue. Every child of every group gets the same enabled
	 * flag, and nested groups are queued, so all descendants are reached without recursion. The
	 * group passed in is not changed itself.
	 */
	private void setDescendantsEnabled (ViewGroup target, boolean isEnabled) {
		Queue<ViewGroup> viewGroups = new ArrayDeque<>();
		viewGroups.add(target);

		// peek returns null once the queue is empty, which ends the walk.
		while (viewGroups.peek() != null) {
			ViewGroup current = viewGroups.remove();
			for (int i = 0; i < current.getChildCount(); i++) {
				current.getChildAt(i).setEnabled(isEnabled);
				if (current.getChildAt(i) instanceof ViewGroup) {
					viewGroups.add((ViewGroup) current.getChildAt(i));
				}
			}
		}
	}

	/**
	 * Leaves the progress type and message as they are, so a later show() displays the same
	 * content.
	 */
	public void hide() {
		blockView.setVisibility(GONE);
		setTargetViewEnabled(true);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (!child.equals(blockView)) {
			targetView = child;
		}
		super.addView(child, params);
	}

	public static final int PROGRESS_TYPE_HORIZONTAL = 0x0;
	public static final int PROGRESS_TYPE_CIRCULAR = 0x1;


	/**
	 * Other values only store the type and leave both bars unchanged. Returns this for chaining,
	 * e.g. setProgressType(PROGRESS_TYPE_HORIZONTAL).setMessage(text).show().
	 */
	public ProgressLayout setProgressType(int type) {
		progressType = type;
		switch (progressType) {
			case PROGRESS_TYPE_HORIZONTAL:
				horizontalProgressBar.setVisibility(VISIBLE);
				progressBar.setVisibility(GONE);
				break;
			case PROGRESS_TYPE_CIRCULAR:
				progressBar.setVisibility(VISIBLE);
				horizontalProgressBar.setVisibility(GONE);
				break;
		}

		return this;
	}

	/**
	 * Null or empty text hides the label and clears it. The raw value is still kept for saved
	 * state.
	 */
	public ProgressLayout setMessage(CharSequence text) {
		message = text;
		if (!TextUtils.isEmpty(text)) {
			progressText.setText(text);
			progressText.setVisibility(VISIBLE);
		} else {
			progressText.setText(null);
			progressText.setVisibility(GONE);
		}
		return this;
	}

	public void show() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);

		// Making the block visible, giving it focus and bringing it to the front puts it above the
		// target in drawing order and moves focus off the target's views.
		blockView.setVisibility(VISIBLE);
		blockView.requestFocus();
		blockView.bringToFront();
		// Recomputed on every show so the container matches its children as set by the setters. It
		// collapses to GONE when none of its direct children is visible.
		progressContainer.setVisibility(hasVisibleChildren(progressContainer) ? VISIBLE : GONE);

		setTargetViewEnabled(false);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		setMessage(ss.message);
		setProgressType(ss.progressType);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.progressType = this.progressType;
		state.message = this.message;
		return state;
	}

	/**
	 * Enables or disables the target and, if it is a group, every descendant. Does nothing until a
	 * content child has been added.
	 */
	public void setTargetViewEnabled(boolean enable) {
		if (targetView != null) {
			targetView.setEnabled(enable);
			if (targetView instanceof ViewGroup) {
				setDescendantsEnabled((ViewGroup) targetView, enable);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
