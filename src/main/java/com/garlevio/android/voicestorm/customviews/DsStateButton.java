/*
 * Maps a set of state ids to backgrounds and text colours through three parallel arrays, found by
 * the index of the state in the states array. The arrays must be set before setCurrentState, which
 * looks up the state and applies the matching entries.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A button with a set of states; each state has its own background and text colour, and the
 * button shows those of its current state.
 */
public class DsStateButton extends DsButton {
    private int[] states = new int[0];
    private Drawable[] stateDrawables;
    private Integer[] stateColors;
    private int currentState = -1;

    public DsStateButton(Context context) {
        super(context);
    }

    public DsStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DsStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStates(int[] states) {
        this.states = states;
    }

    public void setDrawableForStates(Drawable[] drawables) {
        this.stateDrawables = drawables;
    }

    public void setColorForStates(Integer[] colors) {
        this.stateColors = colors;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * The state is recorded even if it is not in the list, in which case the look stays as it was;
     * missing or null entries for the found index are skipped, and the first match wins.
     */
    public void setCurrentState(int state) {
        currentState = state;
        for (int i = 0; i < states.length; i++) {
            if (states[i] == state) {
                if (stateDrawables != null && i < stateDrawables.length) {
                    setBackground(stateDrawables[i]);
                }
                if (stateColors != null && i < stateColors.length && stateColors[i] != null) {
                    setTextColor(stateColors[i]);
                }
                return;
            }
        }
    }
}
