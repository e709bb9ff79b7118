/*
 * A NumberPicker that saves and restores its selected value as a single state entry instead of
 * dispatching state to its child views. On save, the superclass state is wrapped with getValue()
 * in a SavedState. On restore, that state is unwrapped for the superclass and setValue is called
 * with the saved int.
 */
package com.garlevio.android.voicestorm;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.NumberPicker;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FixedNumberPicker extends NumberPicker
{
	/**
	 * Parcel layout is the superclass state followed by one int, so writeToParcel and the Parcel
	 * constructor must read and write in that order.
	 */
	protected static class SavedState extends BaseSavedState
	{
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			@Override
			public SavedState createFromParcel(Parcel source)
			{
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
		private final int value;

		private SavedState(Parcelable superState, int value)
		{
			super(superState);
			this.value = value;
		}

		private SavedState(Parcel in)
		{
			super(in);
			this.value = in.readInt();
		}

		public int getSavedValue()
		{
			return value;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeInt(value);
		}
	}

	public FixedNumberPicker(Context context)
	{
		super(context, null);
	}

	public FixedNumberPicker(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	public FixedNumberPicker(Context context, AttributeSet attributeSet, int style)
	{
		super(context, attributeSet, style);
	}

	/**
	 * Child view state is neither saved nor restored here, so restoring the picker relies only on
	 * the value carried in SavedState.
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
	{
		dispatchThawSelfOnly(container);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container)
	{
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// The cast assumes the state came from onSaveInstanceState below; any other Parcelable
		// type throws ClassCastException.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		setValue(savedState.getSavedValue());
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Parcelable superParcelable = super.onSaveInstanceState();
		return new SavedState(superParcelable, getValue());
	}
}
