/*
 * Builds a full-screen translucent coaching overlay over the home screen. It reads the home
 * activity's visible window frame and toolbar views, places a square icon button over each of four
 * toolbar views, and adds tip labels positioned relative to those icons. A custom view, added last
 * so it paints above the rest, draws connector lines from each icon to its tip. All positions are
 * computed once in onCreateView, while the connectors read the HighlightBox params and the
 * laid-out tip views on every draw. The got-it button finishes the hosting activity with a fade,
 * and onResume moves focus to that button after a delay.
 */
package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.analytics.OverlayTipsDisplayed;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.swkaleidoscope.R;

import views.TabTextBuilder;
import tracking.Analytics;
import util.StringUtils;
import util.ViewUtils;

public class OverlayTipsFragment extends Fragment
{
	public static final String TAG = OverlayTipsFragment.class.getName();
	FrameLayout overlayRoot;
	DsButton gotItButton;
	/**
	 * Visible display frame of the home activity's decor view, filled in onCreateView before any
	 * icon is placed; its top converts global screen y into overlay y.
	 */
	Rect windowFrame;
	/**
	 * Reused scratch rects filled during drawSpinnerConnector, so onDraw does not allocate them.
	 */
	Rect notificationRect;
	Rect searchRect;

	int lineColor = Color.parseColor("#8C8C8C");
	int textColor = Color.WHITE;
	/**
	 * Each highlight icon is a square of this many dp, converted to pixels per icon.
	 */
	int iconSizeDp = 45;

	/**
	 * Pairs the global visible rect of the source toolbar view (bounds, screen coordinates) with
	 * the overlay icon's layout params. The edge accessors read the params in overlay coordinates,
	 * not bounds, so they follow later edits such as the spinner's leftMargin shift.
	 */
	class HighlightBox
	{
		HighlightBox(Rect bounds, FrameLayout.LayoutParams params)
		{
			this.bounds = bounds;
			this.params = params;
		}
		Rect bounds;
		FrameLayout.LayoutParams params;

		int centerX()
		{
			// For example, leftMargin 100 and width 126 give a center x of 163.
			return left() + params.width / 2;
		}

		int centerY()
		{
			return top() + params.height / 2;
		}

		int bottom()
		{
			return params.topMargin + params.height;
		}

		int left()
		{
			return params.leftMargin;
		}

		int right()
		{
			return params.leftMargin + params.width;
		}

		int top()
		{
			return params.topMargin;
		}
	}

	/**
	 * The View parameter only lets this serve as an OnClickListener method reference. The
	 * transition override gives no enter animation and the platform fade-out on exit.
	 */
	private void finishWithFade(View v)
	{
		getActivity().finish();
		getActivity().overridePendingTransition(0, android.R.anim.fade_out);
	}

	private void focusGotItButton()
	{
		gotItButton.requestFocus();
	}

	/**
	 * Centers a square icon on sourceView's global visible rect. Only y is shifted into overlay
	 * coordinates. Example: a 126 px icon over a view centered at (540, 160) with window top 72
	 * gives topMargin 160-63-72 = 25 and leftMargin 477.
	 */
	private HighlightBox addIconHighlight(@DrawableRes int iconResId, @NonNull View sourceView)
	{
		// Overlay an icon over the relevant toolbar item
		AppCompatImageButton iconView = new AppCompatImageButton(sourceView
				.getContext());
		iconView.setImageResource(iconResId);
		iconView.setBackgroundResource(R.drawable.bg_overlay_icons);
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.width = iconParams.height = StringUtils.dpToPx(getContext(), iconSizeDp);
		// Position the icon directly over the toolbar item
		Rect iconFrame = new Rect();
		sourceView.getGlobalVisibleRect(iconFrame);
		// windowFrame must already hold the decor frame, so this is only valid after onCreateView
		// has filled it.
		iconParams.topMargin = iconFrame.centerY() - (iconParams.height / 2) - windowFrame.top; // Adjust for notification bar height
		iconParams.leftMargin = iconFrame.centerX() - (iconParams.width / 2);
		overlayRoot.addView(iconView, iconParams);
		// bounds keeps global screen coordinates, unlike the params.
		return new HighlightBox(iconFrame, iconParams);
	}

	/**
	 * Adds a focusable 14sp label with wrap-content FrameLayout params. Callers position it by
	 * editing that same params object in place before the first layout pass.
	 */
	private TextView addTipText(@StringRes int strRes)
	{
		TextView tipTextView = new TabTextBuilder(getContext())
				.setText(getString(strRes))
				.setTextSize(14)
				.setTextColor(textColor)
				.setPadding(StringUtils.dpToPx(getContext(), 5))
				.build();

		tipTextView.setFocusable(true);
		tipTextView.setBackgroundResource(R.drawable.bg_view_in_focus);
		overlayRoot.addView(tipTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tipTextView;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		overlayRoot = new FrameLayout(getActivity());
		overlayRoot.setBackgroundColor(Color.parseColor("#CC000000"));
		windowFrame = new Rect();
		notificationRect = new Rect();
		searchRect = new Rect();
		// The window frame and toolbar views come from the HomeActivity located by HelperActivity,
		// while finishing uses this fragment's own activity.
		Activity activity = HelperActivity.findActivity(HomeActivity.class);
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
		// Add the text block
		LinearLayout textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text block starts two thirds down the visible frame, e.g. a height of 2100 gives
		// 1400. drawSpinnerConnector later reuses this margin, placing a displaced search tip at
		// 80% of it (1120).
		layoutParams.topMargin = (int) (windowFrame.height() * (2f / 3f));
		overlayRoot.addView(textLayout, layoutParams);
		TextView messageTextView = new TabTextBuilder(getContext())
				.setText(getString(R.string.overlay_message))
				.setTextSize(30)
				.setTextColor(textColor)
				.setPadding(StringUtils.dpToPx(getContext(), 5))
				.build();
		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageTextView.setBackgroundResource(R.drawable.bg_view_in_focus);
		messageTextView.setFocusable(true);
		textLayout.addView(messageTextView);
		gotItButton = new DsButton(getActivity());
		gotItButton.setBackgroundTintList(DsButton.getTintList(getContext(), VoiceStormApp.getAccentColor()));
		gotItButton.setId(R.id.overlay_tips_got_it_button);
		gotItButton.setFocusable(true);
		gotItButton.setText(R.string.overlay_tip_positive_button_text);
		LinearLayout.LayoutParams gotItButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gotItButtonLayoutParams.topMargin = StringUtils.dpToPx(getContext(), 20);
		gotItButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		textLayout.addView(gotItButton, gotItButtonLayoutParams);
		gotItButton.setOnClickListener(this::finishWithFade);
		// 4 Icon new views
		ViewGroup toolbarContainer = activity.findViewById(R.id.activity_toolbar);
		// The navigation button is located as the toolbar child of type AppCompatImageButton.
		View navMenuView = ViewUtils.findChildOfType(toolbarContainer, AppCompatImageButton.class);
		View notificationView = activity.findViewById(R.string.navigation_item_notifications);
		View organizationSpinnerView = activity.findViewById(R.id.toolbar_spinner);
		View searchView = activity.findViewById(R.id.menu_feed_search);
		HighlightBox hamburger = addIconHighlight(R.drawable.ic_menu, navMenuView);
		HighlightBox notification = addIconHighlight(R.drawable.nav_notification_overlay, notificationView);
		HighlightBox spinner = addIconHighlight(R.drawable.ic_arrow_drop_down, organizationSpinnerView);
		// Align the organization dropdown arrow with the right edge of the spinner
		spinner.params.leftMargin = spinner.bounds.right - spinner.params.width - StringUtils.dpToPx(getContext(), 3);
		HighlightBox search = addIconHighlight(R.drawable.ic_search, searchView);
		// Add the tip text and arrows
		TextView hamburgerTip = addTipText(R.string.overlay_tip_hamburger_notification_menu);
		FrameLayout.LayoutParams hamburgerTipParams = (FrameLayout.LayoutParams) hamburgerTip
				.getLayoutParams();
		// The tip spans horizontally from the hamburger icon's left edge to the notification
		// view's global left edge, starting just below the notification view's global bottom.
		hamburgerTipParams.leftMargin = hamburger.params.leftMargin;
		hamburgerTipParams.topMargin = notification.bounds.bottom;
		hamburgerTipParams.width = notification.bounds.left - hamburger.bounds.left;
		TextView organizationSpinnerTip = addTipText(R.string.overlay_tip_spinner_dropdown);
		FrameLayout.LayoutParams organizationSpinnerTipParams = (FrameLayout.LayoutParams)organizationSpinnerTip
				.getLayoutParams();
		// Shifts the label left by the measured width of its first five characters, so its sixth
		// character begins at 60% of the window width (648 px on a 1080 px window). The string
		// needs at least five characters, or subSequence throws.
		organizationSpinnerTipParams.leftMargin = (int)(windowFrame.width() * 0.6f) - (int)organizationSpinnerTip
				.getPaint().measureText(organizationSpinnerTip.getText().subSequence(0, 5).toString());
		// The label sits 160dp below the spinner icon's bottom edge.
		organizationSpinnerTipParams.topMargin = spinner.params.topMargin + spinner.params.height + StringUtils.dpToPx(getContext(),
				160);
		// The width runs to the search icon's left edge, so the label wraps before reaching it.
		organizationSpinnerTipParams.width = search.left() - organizationSpinnerTipParams.leftMargin;
		TextView searchTip = addTipText(R.string.overlay_tip_search);
		FrameLayout.LayoutParams searchTipParams = (FrameLayout.LayoutParams)searchTip.getLayoutParams();
		// Places the label so that exactly its first fifteen characters fit before the window's
		// right edge. The string needs at least fifteen characters.
		searchTipParams.leftMargin = windowFrame.width() - (int)searchTip.getPaint().measureText(searchTip
				.getText().subSequence(0, 15).toString());
		searchTipParams.topMargin = search.bounds.bottom;
		// linePaint strokes the 6 px connector lines, and fillPaint fills the 10 px-radius dots
		// where the lines meet the tips.
		Paint linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(6);
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		Paint fillPaint = new Paint();
		fillPaint.setColor(lineColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(10);
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		// Point these to all the views being displayed as tips
		View notificationViewRef = notificationView;
		View organizationSpinnerViewRef = organizationSpinnerView;
		TextView organizationSpinnerTipRef = organizationSpinnerTip;
		FrameLayout.LayoutParams organizationSpinnerTipParamsRef = organizationSpinnerTipParams;
		HighlightBox organizationSpinnerRef = spinner;
		HighlightBox searchRef = search;
		TextView searchTipRef = searchTip;
		FrameLayout.LayoutParams searchTipParamsRef = searchTipParams;
		HighlightBox menuRef = hamburger;
		HighlightBox notificationRef = notification;
		TextView hamburgerTipRef = hamburgerTip;
		// Draws the connector lines from each icon to its tip
		View lineView = new View(getContext())
		{
			private void drawMenuConnector(Canvas canvas)
			{
				int intersectX = menuRef.centerX();
				// Reads the tip's laid-out top, so the line only reaches the label after the first
				// layout pass.
				int intersectY = hamburgerTipRef.getTop();
				canvas.drawLine(intersectX, menuRef.bottom(), intersectX, intersectY, linePaint);
				// The dot is centered 10 px below the tip's top, inside the label.
				canvas.drawCircle(intersectX, intersectY + 10, 10, fillPaint);
			}

			// Drops a vertical line from the notification icon to the tip's vertical middle, then
			// a horizontal one to 10 px past the tip's right edge, with a dot on that edge.
			private void drawNotificationConnector(Canvas canvas)
			{
				canvas.drawLine(notificationRef.centerX(), notificationRef.bottom(), notificationRef
						.centerX(), hamburgerTipRef.getTop() + hamburgerTipRef.getHeight() / 2,
						linePaint);
				int intersectX = hamburgerTipRef.getLeft() + hamburgerTipRef.getWidth();
				int intersectY = hamburgerTipRef.getTop() + hamburgerTipRef.getHeight() / 2;
				canvas.drawLine(notificationRef.centerX(), intersectY, intersectX + 10, intersectY,
						linePaint);
				canvas.drawCircle(intersectX, intersectY, 10, fillPaint);
			}

			private void drawSearchConnector(Canvas canvas)
			{
				// Draw a line from the search icon
				int intersectX = searchRef.bounds.centerX();
				int intersectY = searchTipParamsRef.topMargin;
				canvas.drawLine(searchRef.bounds.centerX(), searchRef.bottom(), intersectX,
						intersectY, linePaint);
				canvas.drawCircle(intersectX, intersectY + 10, 10, fillPaint);
			}

			// Picks one of four routes from two tests: useShortLine and lineIntersectSearch. A
			// zero-width rect still intersects here, because Rect.intersect only requires the
			// spinner's x to lie strictly between the search tip's left and right edges.
			private void drawSpinnerConnector(Canvas canvas)
			{
				int spinnerCenterX = organizationSpinnerRef.centerX();
				int spinnerCenterY = organizationSpinnerRef.centerY();
				int spinnerToolTipTop = organizationSpinnerTipRef.getTop();
				// See if there is enough width between the spinner and the notification.
				notificationViewRef.getGlobalVisibleRect(notificationRect);
				// For example, a spinner center of 500 and a notification right edge of 560 give
				// -60, so the short route is chosen.
				boolean useShortLine = spinnerCenterX - notificationRef.right() < 0; // Might there not be room for a longer line?
				// See if the vertical line from the spinner intersects with the search tip
				searchTipRef.getGlobalVisibleRect(searchRect);
				boolean lineIntersectSearch = searchRect.intersect(spinnerCenterX, spinnerCenterY,
						spinnerCenterX, spinnerToolTipTop);
				if (useShortLine && lineIntersectSearch)
				{
					// Line from the spinner down to the spinner tip, then move the search tip up
					int fromX = organizationSpinnerRef.right();
					int fromY = organizationSpinnerRef.bottom();
					int toX = fromX;
					int toY = organizationSpinnerTipParamsRef.topMargin;
					canvas.drawLine(fromX, fromY, toX, toY, linePaint);
					canvas.drawCircle(fromX, organizationSpinnerTipRef.getTop() + 10, 10, fillPaint);
					// setLayoutParams requests a new layout, so the search tip moves on the next
					// pass. drawSearchConnector runs after this in the same onDraw and already
					// reads the new topMargin.
					searchTipParamsRef.topMargin = (int)(layoutParams.topMargin * 0.8f);
					searchTipRef.setLayoutParams(searchTipParamsRef);
				}
				else if (useShortLine)
				{
					// Move around by 90 degrees to plot the jagged lines
					int fromX = organizationSpinnerRef.right();
					int fromY = organizationSpinnerRef.centerY();
					// Midpoint of the gap between the notification and search icons, e.g. 560 and
					// 900 give 730.
					int toX = notificationRef.right() + ((searchRef.left() - notificationRef.right()) / 2);
					// When that midpoint lies left of the spinner's right edge, a single vertical
					// drop from the spinner's bottom is drawn at the midpoint.
					if (toX < organizationSpinnerRef.right())
					{
						fromX = toX;
						fromY = organizationSpinnerRef.bottom();
						int toY = organizationSpinnerTipRef.getTop();
						canvas.drawLine(fromX, fromY, toX, toY, linePaint);
						canvas.drawCircle(fromX, organizationSpinnerTipRef.getTop() + 10, 10, fillPaint);
					}
					else
					{
						int toY = fromY;
						canvas.drawLine(fromX, fromY, toX, toY, linePaint);
						// Now at 90 degrees to travel backward
						fromX = toX;
						fromY = toY;
						toX = fromX;
						toY = organizationSpinnerTipRef.getTop();
						// A zero-width rect covering the vertical segment, used only for the
						// overlap test below.
						Rect line = new Rect(fromX, fromY, toX, toY);
						canvas.drawLine(line.left, line.top, line.right, line.bottom, linePaint);
						canvas.drawCircle(toX, organizationSpinnerTipRef.getTop() + 10, 10, fillPaint);
						// If the twisted backward line intersects the search tip move the search tip up
						Rect searchTipRect = new Rect();
						searchTipRef.getGlobalVisibleRect(searchTipRect);
						if (line.intersect(searchTipRect))
						{
							searchTipParamsRef.topMargin = (int)(layoutParams.topMargin * 0.8f);
							searchTipRef.setLayoutParams(searchTipParamsRef);
						}
					}
				}
				else if (lineIntersectSearch)
				{
					// Line from the left of the spinner over and down to the spinner tip
					int fromX = organizationSpinnerRef.left();
					int fromY = organizationSpinnerRef.centerY();
					int toX = organizationSpinnerTipRef.getLeft() + (organizationSpinnerTipRef
							.getWidth() / 2);
					int toY = fromY;
					canvas.drawLine(fromX, fromY, toX, toY, linePaint);
					canvas.drawLine(toX, toY, toX, organizationSpinnerTipRef.getTop(), linePaint);
					canvas.drawCircle(toX, organizationSpinnerTipRef.getTop() + 10, 10, fillPaint);
				}
				else
				{
					// Default route: a straight vertical line at the spinner's center from its
					// bottom to the tip's top.
					int fromX = organizationSpinnerRef.centerX();
					int fromY = organizationSpinnerRef.bottom();
					int toX = spinnerCenterX;
					int toY = spinnerToolTipTop;
					canvas.drawLine(fromX, fromY, toX, toY, linePaint);
					canvas.drawCircle(toX, organizationSpinnerTipRef.getTop() + 10, 10, fillPaint);
				}
			}

			// The spinner connector runs before the search connector because it may move the
			// search tip that the search connector reads.
			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
				drawMenuConnector(canvas);
				drawNotificationConnector(canvas);
				drawSpinnerConnector(canvas);
				drawSearchConnector(canvas);
			}
		};


		overlayRoot.addView(lineView);
		// Logged once each time the overlay view is created.
		Analytics.INSTANCE.track(new OverlayTipsDisplayed());


		return overlayRoot;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Posting on the button runs the focus request on the UI thread 1000 ms later, after the
		// view is attached.
		gotItButton.postDelayed(this::focusGotItButton, 1000);

	}
}
