/*
 * Paints a scrim drawable over the system window inset areas, drawn on top of the children as four
 * edge strips. The insets listener stores the latest insets and turns drawing on only when both
 * insets and a scrim exist. It also consumes the system window insets so children do not receive
 * them. The drawable's callback is tied to window attachment.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.swkaleidoscope.R;

public class ScrimInsetsFrameLayout extends FrameLayout {
	private Drawable scrim;
	/**
	 * Null until the first insets arrive, and draw skips the scrim while it is null.
	 */
	private Rect insets;
	private Rect scrimBounds = new Rect();

	public ScrimInsetsFrameLayout(Context context) {
		this(context, null);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.ScrimInsetsFrameLayout, defStyle,
				R.style.Widget_Design_ScrimInsetsFrameLayout);
		// Reads the first attribute of the ScrimInsetsFrameLayout styleable, falling back to the
		// default style. The array must be recycled right after.
		scrim = a.getDrawable(0);
		a.recycle();
		// Drawing stays off until insets show there is something to paint.
		setWillNotDraw(true);

		ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				if (ScrimInsetsFrameLayout.this.insets == null) {
					ScrimInsetsFrameLayout.this.insets = new Rect();
				}
				ScrimInsetsFrameLayout.this.insets.set(
						insets.getSystemWindowInsetLeft(),
						insets.getSystemWindowInsetTop(),
						insets.getSystemWindowInsetRight(),
						insets.getSystemWindowInsetBottom());
				// Example: insets (0, 24, 0, 48) with a scrim turn drawing on. All-zero insets or
				// no scrim keep it off.
				setWillNotDraw(ScrimInsetsFrameLayout.this.insets.isEmpty() || scrim == null);
				// Repaints on the next animation frame with the new strip sizes.
				ViewCompat.postInvalidateOnAnimation(ScrimInsetsFrameLayout.this);
				return insets.consumeSystemWindowInsets();
			}
		});
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		super.draw(canvas);
		int width = getWidth();
		int height = getHeight();

		if (insets != null && scrim != null) {
			final int sc = canvas.save();
			// Offsetting by the scroll position keeps the strips pinned to the visible edges when
			// content scrolls.
			canvas.translate(getScrollX(), getScrollY());

			// Top
			scrimBounds.set(0, 0, width, insets.top);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			// Bottom
			scrimBounds.set(0, height - insets.bottom, width, height);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			// Left
			scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			// Right
			scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			// Undoes the scroll translation for the rest of the draw pass.
			canvas.restoreToCount(sc);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrim != null) {
			// The callback lets a changing scrim invalidate this view. It is cleared on detach so
			// the drawable keeps no reference to a detached view.
			scrim.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrim != null) {
			scrim.setCallback(null);
		}
	}
}
