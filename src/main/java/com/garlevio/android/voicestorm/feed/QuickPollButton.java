/*
 * A poll option button with four numbered states: 0 and 1 are set through setInactiveState, 2 and
 * 3 through setActiveState, and the odd value means selected. The drawables and text colors for
 * the states are built once and cached in static fields shared by every instance, then passed to
 * DsStateButton together with the state list. XML attributes can start the button in a selected
 * state, and toggle flips selection within the same active or inactive pair.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.garlevio.android.voicestorm.customviews.DsStateButton;
import com.swkaleidoscope.R;

import util.StringUtils;
import util.ViewUtils;

public class QuickPollButton extends DsStateButton
{
	/**
	 * Static cache built by the first instance using its context and primary color; later
	 * instances reuse these same objects.
	 */
	private static LayerDrawable inactiveUnselectedDrawable;
	private static LayerDrawable activeUnselectedDrawable;
	private static LayerDrawable activeSelectedDrawable;
	private static LayerDrawable inactiveSelectedDrawable;
	private static Integer stateColors[];
	private static LayerDrawable[] stateDrawables;
	/**
	 * These state values are the ones the setters and toggle switch on.
	 */
	private static final int[] states = new int[]
			{
					0,
					1,
					2,
					3,
			};

	public QuickPollButton(Context context)
	{
		super(context);
		applyAttributes(context, null, 0);
	}

	protected void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// Set state values into the button
		if (inactiveUnselectedDrawable == null || activeSelectedDrawable == null || activeUnselectedDrawable == null ||
				inactiveSelectedDrawable == null)
		{
			// Apply the primary color to the stroke of the active unselected drawable
			LayerDrawable activeUnselected = (LayerDrawable) StringUtils.getLayerDrawable(getContext(), R.drawable.quick_poll_active_unselected);
			GradientDrawable activeUnselectedGradient = (GradientDrawable) activeUnselected.findDrawableByLayerId(R.id.layer);
			activeUnselectedGradient.setStroke(StringUtils.dpToPx(getContext(),1), ViewUtils.getPrimaryColor(QuickPollButton.this));
			inactiveUnselectedDrawable = (LayerDrawable) StringUtils.getLayerDrawable(getContext(), R.drawable.quick_poll_inactive_unselected);
			activeSelectedDrawable = (LayerDrawable) StringUtils.getLayerDrawable(getContext(), R.drawable.quick_poll_active_selected);
			activeUnselectedDrawable = (LayerDrawable) StringUtils.getLayerDrawable(getContext(), R.drawable.quick_poll_active_unselected);
			inactiveSelectedDrawable = (LayerDrawable) StringUtils.getLayerDrawable(getContext(), R.drawable.quick_poll_inactive_selected);
			activeSelectedDrawable.setTint(ViewUtils.getPrimaryColor(QuickPollButton.this));
			inactiveSelectedDrawable.setTint(getResources().getColor(R.color.primary_gray));
			// The drawables and colors are listed in the same order as states before being handed
			// to DsStateButton.
			stateDrawables = new LayerDrawable[]
					{
							inactiveSelectedDrawable,
							inactiveUnselectedDrawable,
							activeSelectedDrawable,
							activeUnselectedDrawable,
					};
			stateColors = new Integer[]
					{
							ContextCompat.getColor(getContext(), R.color.white),
							ContextCompat.getColor(getContext(), R.color.disabled),
							ContextCompat.getColor(getContext(), R.color.white),
							ViewUtils.getPrimaryColor(QuickPollButton.this),
					};
		}
		setStates(states);
		setDrawableForStates(stateDrawables);
		setColorForStates(stateColors);
		// Passing null attrs, as the one-argument constructor does, yields defaults, so both flags
		// read false.
		TypedArray attributes = context
				.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.QuickPollButton, defStyleAttr, 0);
		// Index 0 selects state 3 and index 1 selects state 1. If both are true, state 1 wins
		// because it is applied last.
		if (attributes.getBoolean(0, false))
		{
			setActiveState(true);
		}
		if (attributes.getBoolean(1, false))
		{
			setInactiveState(true);
		}
		// The TypedArray must be recycled once read.
		attributes.recycle();
	}

	public void setActiveState(boolean selected)
	{
		setCurrentState(selected ? 3 : 2);
	}

	public void setInactiveState(boolean selected)
	{
		setCurrentState(selected ? 1 : 0);
	}

	/**
	 * Swaps 2 with 3 and 0 with 1, keeping the active or inactive group. Any other current state
	 * becomes 0.
	 */
	public void toggle()
	{
		int state;
		int currentState = getCurrentState();
		switch (currentState)
		{
			case 2:
			{
				state = 3;
				break;
			}
			case 3:
			{
				state = 2;
				break;
			}
			case 0:
			{
				state = 1;
				break;
			}
			case 1:
			{
				state = 0;
				break;
			}
			default:
			{
				state = 0;
			}
		}
		setCurrentState(state);
	}

	public QuickPollButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyAttributes(context, attrs, 0);
	}

	public QuickPollButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		applyAttributes(context, attrs, defStyleAttr);
	}
}
