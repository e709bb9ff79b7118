/*
 * Base activity that inflates one shared data-bound layout with a collapsing toolbar, tabs and a
 * locked drawer, then colours the toolbar, status bar, menu icons and search view from the app
 * accent colour. Each instance adds itself to a static list in onCreate and removes itself in
 * onDestroy, and isTopActivity, findActivity and restartActivities work from that list. Lifecycle
 * callbacks are forwarded to an ActivityNavigator created in the constructor. Touch and key-up
 * events go to an optional interceptor before normal handling. Icon tint depends on the toolbar
 * colour held in the binding, so that colour must be set before any retint reads it.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import app.binding.MainActivityBinding;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.garlevio.android.voicestorm.PostRepository;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;

import util.ActivityHelper;
import util.AvatarLoader;
import util.StringUtils;
import util.ViewUtils;

import api.AppSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import api.SessionManager;

public abstract class HelperActivity extends MUCHandlerActivity {
	/**
	 * Returned by orEmptyBundle for null arguments; every caller gets this same instance, so
	 * anything put into it is seen by all of them.
	 */
	private static final Bundle emptyBundle = new Bundle();
	/**
	 * Holds every HelperActivity from the end of its onCreate until its onDestroy, in creation
	 * order, so index 0 is the oldest live one.
	 */
	private static List<AppCompatActivity> activeActivities = new ArrayList<>();

	protected MainActivityBinding binding;
	protected Toolbar toolbar;
	protected MyCollapsingToolbarLayout collapsingToolbar;
	/**
	 * True from onSaveInstanceState until the next onResume or onRestoreInstanceState.
	 */
	private boolean stateSaved;
	private ActivityNavigator lifecycleHelper;
	protected TabLayout tabLayout;
	@Nullable
	protected Intent newIntent;
	protected int screenWidth;
	private AppBarLayout.OnOffsetChangedListener toolbarTintListener;

	public HelperActivity() {
		// Runs in the constructor so the locale override is set before the activity's resources
		// are first used.
		applyDefaultLocale();
		lifecycleHelper = new ActivityNavigator(this);
	}

	protected ActivityInterceptor interceptor;

	/**
	 * A true return from either method consumes the event and skips the activity's own handling.
	 */
	public interface ActivityInterceptor {
		boolean handleTouch(HelperActivity activity, MotionEvent ev);

		boolean handleKeyUp(HelperActivity activity, int keyCode, KeyEvent event);
	}

	/**
	 * Compares exact classes, so a subclass of cls does not match, and only the oldest registered
	 * activity is checked.
	 */
	public static boolean isTopActivity(Class cls) {
		return activeActivities.size() > 0 && activeActivities.get(0).getClass() == cls;
	}

	/**
	 * The app bar and offset are not used; each ImageButton child gets its drawable's colour
	 * filter reset to getIconColor.
	 */
	private void tintToolbarIcons(Toolbar toolbar, AppBarLayout appBarLayout, int verticalOffset) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View v = toolbar.getChildAt(i);
			if (v instanceof ImageButton) {
				ImageView imageView = (ImageView)v;
				Drawable drawable = imageView.getDrawable();
				drawable.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_ATOP);
				imageView.setImageDrawable(drawable);
			}
		}
	}

	public static void restartActivities() {
		// Off the main thread this returns silently and restarts nothing.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			return;
		}
		List<AppCompatActivity> activities = getActivities();
		for (int i = 0; i < activities.size(); i++) {
			// For a list [A, B, C], A and B are recreated in place, while C is finished and
			// started again from its own intent.
			if (i == activities.size() - 1) {
				activities.get(i).finish();
				activities.get(i).startActivity(activities.get(i).getIntent());
			} else {
				activities.get(i).recreate();
			}
		}
	}

	public static Bundle orEmptyBundle(Bundle args) {
		return args != null ? args : emptyBundle;
	}

	/**
	 * Returns the first exact-class match in creation order, or null if none is alive.
	 */
	public static AppCompatActivity findActivity(Class cls) {
		for (AppCompatActivity activity : activeActivities) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	public static List<AppCompatActivity> getActivities() {
		// Returns the registry list itself, so callers that change it change the registry.
		return activeActivities;
	}

	public Toolbar getToolbar() {
		// Resolved lazily; still null if the inflated layout has no activity_toolbar view.
		if (toolbar == null) {
			toolbar = findViewById(R.id.activity_toolbar);
		}
		return toolbar;
	}

	@ColorInt
	public Integer getIconColor() {
		// The binding's tab position holds the toolbar background colour set by
		// setToolbarColor. A light background gets black icons, a dark one white.
		return ContextCompat.getColor(this, StringUtils.isLightColor(binding.getToolbarColor()) ? R.color.black : R.color.white);
	}

	public void setAdjustResizeInput() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void updateNavigationIcon(boolean hide) {
		// A false hide leaves the current icon as it is; either way the toolbar is retinted.
		if (hide) {
			getToolbar().setNavigationIcon(null);
		}
		refreshToolbarTint();
	}

	public void applyThemeColors() {
		// A session theme colour wins; otherwise the colour resource primary is stored as the
		// app-wide accent.
		Integer networkThemeAccentColor = SessionManager.getThemeColor();
		VoiceStormApp.setAccentColor(networkThemeAccentColor == null ? ContextCompat.getColor(getThemedContext(), R.color.primary) : networkThemeAccentColor);

		int accentColor = VoiceStormApp.getAccentColor();
		// With a light toolbar both bars are white; otherwise both use the accent, and the status
		// bar is then shaded by setStatusBarColor.
		setToolbarColor(PostRepository.useLightToolbar() ? Color.WHITE : accentColor);
		setStatusBarColor(!PostRepository.useLightToolbar() ? accentColor : Color.WHITE);
	}

	public boolean isStateSaved() {
		return stateSaved;
	}

	protected void applyDefaultLocale() {
		applyLocale(ActivityHelper.getCurrentLocale());
	}

	protected final void applyLocale(Locale myLocale) {
		// A null locale leaves the configuration untouched and sets no override.
		if (myLocale == null) {
			return;
		}
		VoiceStormApp app = VoiceStormApp.getInstance();
		Configuration config = app.getResources().getConfiguration();
		config.setLocale(myLocale);
		applyOverrideConfiguration(config);
	}

	public void setContentVisibility(int visibility) {
		binding.overlay.setVisibility(visibility);
	}

	public void setToolbarColor(@ColorInt Integer color) {
		// Stores the colour before retinting because getIconColor reads it back from the binding.
		binding.setToolbarColor(color);
		refreshToolbarTint();
	}

	public void setInterceptor(ActivityInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	public void setNavigationIcon(@DrawableRes int iconResId, @StringRes int descriptionResId) {
		// Drawable and text are resolved through getThemedContext, so subclasses that return
		// another context change how icons resolve.
		setNavigationIconAndDescription(
				AppCompatResources.getDrawable(getThemedContext(), iconResId),
				getString(descriptionResId));
	}

	public void setNavigationIconAndDescription(@Nullable Drawable drawable, CharSequence description) {
		if (getToolbar() != null) {
			getToolbar().setNavigationIcon(drawable);
			getToolbar().setNavigationContentDescription(description);
			// A null drawable makes updateNavigationIcon clear the icon and retint.
			updateNavigationIcon(drawable == null);
		}
	}

	protected void configureAppBarLayout() {
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)collapsingToolbar.getLayoutParams();
		// The collapsing toolbar scrolls away with content until only its collapsed height is
		// left.
		params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
		collapsingToolbar.setLayoutParams(params);
	}

	public void setStatusBarColor(@ColorInt Integer color) {
		// Below API 21 the call does nothing; otherwise the colour passes through
		// StringUtils.shadeColor with factor 0.25f first.
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			ActivityNavigator.setStatusBarColor(this, StringUtils.shadeColor(color, 0.25f));
		}
	}

	/**
	 * @param visibility View.VISIBLE, INVISIBLE or GONE
	 */
	public void setActionBarVisibility(int visibility) {
		// Any value other than VISIBLE hides the action bar and passes INVISIBLE or GONE straight
		// on to the collapsing toolbar.
		if (visibility == View.VISIBLE) {
			getSupportActionBar().show();
			collapsingToolbar.setVisibility(View.VISIBLE);
		} else {
			getSupportActionBar().hide();
			collapsingToolbar.setVisibility(visibility);
		}
	}

	public void tintMenuWithDefault() {
		tintMenu(getIconColor());
	}

	public void tintMenu(int iconColor) {
		// Uses the field rather than getToolbar, so it relies on onCreate having found the
		// toolbar.
		ViewUtils.tintMenuIcons(toolbar.getMenu(), iconColor);
	}

	public void styleSearchView(SearchView searchView, MenuItem searchMenuItem) {
		searchView.findViewById(androidx.appcompat.R.id.search_plate);
		// A light toolbar gets a tinted search icon and a bg_search_view background with a 1dp
		// accent stroke; a dark one gets the lighten colour as background.
		if (StringUtils.isLightColor(getBinding().getToolbarColor())) {
			Drawable wrappedDrawable = DrawableCompat.wrap(searchMenuItem.getIcon());
			DrawableCompat.setTint(wrappedDrawable, getIconColor());

			searchView.setBackground(ContextCompat.getDrawable(getThemedContext(), R.drawable.bg_search_view));
			((GradientDrawable)searchView.getBackground()).setStroke(StringUtils.dpToPx(getThemedContext(), 1f), VoiceStormApp.getAccentColor());
		} else {
			searchView.setBackgroundResource(R.color.lighten);
		}

		int colorTemp;
		SearchView.SearchAutoComplete autoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
		if (autoComplete != null) {
			// Hint and text colours follow useLightToolbar rather than the binding's toolbar
			// colour.
			autoComplete.setHintTextColor(ContextCompat.getColor(getThemedContext(), PostRepository.useLightToolbar() ? R.color.white_600 : R.color.white));
			autoComplete.setTextColor(ContextCompat.getColor(getThemedContext(), PostRepository.useLightToolbar() ? R.color.white_1300 : R.color.white));
		}

		final Toolbar toolbar = getToolbar();
		AppBarLayout appBarLayout = findViewById(R.id.activity_appbar);
		// Each call replaces the offset listener registered by the previous call.
		if (toolbarTintListener != null) {
			appBarLayout.removeOnOffsetChangedListener(toolbarTintListener);
		}
		// Retints the toolbar icons on every app bar offset change.
		toolbarTintListener = (appBarLayout1, verticalOffset) -> tintToolbarIcons(toolbar, appBarLayout1, verticalOffset);
		appBarLayout.addOnOffsetChangedListener(toolbarTintListener);

		// The close and magnifier views are read without null checks, so the search view must
		// contain both ids.
		ImageView closeIcon = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
		Drawable closeDrawable = closeIcon.getDrawable();
		Drawable wrapClose = DrawableCompat.wrap(closeDrawable);
		DrawableCompat.setTint(wrapClose, ContextCompat.getColor(getThemedContext(), PostRepository.useLightToolbar() ? R.color.white_1300 : R.color.white));

		ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
		Drawable searchDrawable = searchIcon.getDrawable();
		Drawable wrapSearch = DrawableCompat.wrap(searchDrawable);
		colorTemp = PostRepository.useLightToolbar() ? R.color.white_1300 : R.color.white;
		DrawableCompat.setTint(wrapSearch, ContextCompat.getColor(getThemedContext(), colorTemp));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The interceptor sees each touch before any child view does.
		if (interceptor != null && interceptor.handleTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void refreshToolbarTint() {
		// Also reads the toolbar field directly, so it needs onCreate to have found the toolbar.
		ViewUtils.tintToolbar(toolbar, getIconColor());
	}

	public void hideKeyboard(View view) {
		// With no view given, the focused view's window token is used; with nothing focused this
		// is a no-op.
		if (view == null) {
			view = getCurrentFocus();
		}
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public Callback createCallback(String tag) {
		return new ActivityCallback(tag);
	}

	public void setCommunityLogoVisibility(int visibility) {
		ImageView toolbarLogo = getToolbar().findViewById(R.id.activity_community_logo);
		// The logo is loaded on every call, whatever visibility is requested.
		AvatarLoader.loadCommunityLogo(toolbarLogo);
		toolbarLogo.setVisibility(visibility);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the system locale differs from the app's current one, the locale is reset from the
		// signed-in user's primaryLanguage, or null when nobody is signed in, and every registered
		// activity is restarted.
		if (!newConfig.locale.equals(ActivityHelper.getCurrentLocale())) {
			ActivityHelper.updateLocale(getBaseContext(), AppSession.getInstance(), SessionManager.getInstance().getCurrentUser() != null ? SessionManager.getInstance().getCurrentUser().primaryLanguage : null);
			restartActivities();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper.onActivityCreated();
		// Theme and title are applied before setContentView so the inflated layout picks up the
		// theme.
		setTheme(getThemeResource());
		setTitle(getTitleResource());
		binding = DataBindingUtil.setContentView(this, R.layout.activity_layout);
		ActionBar ab = super.getSupportActionBar();
		// An existing action bar here would clash with the toolbar that setSupportActionBar
		// installs below, so it is logged.
		if (ab != null) {
			Log.w(getClass().getSimpleName(), "setContentView: " + getClass
					().getSimpleName() + " already has an actionBar: " + ab);
		}
		collapsingToolbar = findViewById(R.id.activity_collapsing_toolbar);
		configureAppBarLayout();
		toolbar = findViewById(R.id.activity_toolbar);
		tabLayout = findViewById(R.id.activity_tabs);
		if (toolbar != null) {
			// Colours are applied before the toolbar becomes the support action bar; without a
			// toolbar neither step runs.
			applyThemeColors();
			setSupportActionBar(toolbar);
		}

		// The drawer is locked closed, so it cannot be swiped open.
		binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// Registration comes last, so the activity only appears in the list once its views are set
		// up.
		activeActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onActivityDestroyed();
		activeActivities.remove(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (interceptor != null && interceptor.handleKeyUp(this, keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
		// Kept for getNewIntent; getIntent still returns the launch intent because setIntent is
		// not called.
		newIntent = data;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's home button acts as back.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		stateSaved = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		stateSaved = false;
		getLifecycleHelper().onActivityResumed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycleHelper.onActivityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycleHelper.onActivityStopped();
	}

	/**
	 * This logic allows us to predict the view width that will be used, even before the view is actually rendered
	 */
	public int estimateViewWidth(View targetView, View rootView) {
		if (targetView == null || targetView.getVisibility() != View.VISIBLE) {
			Log.d("HelperActivity", "estimateViewWidth: targetView is null or invisible: " + targetView);
			return getScreenWidth();
		}
		if (rootView == null || rootView.getVisibility() != View.VISIBLE) {
			Log.d("HelperActivity", "estimateViewWidth: rootView is null or invisible: " + rootView);
		}
		ViewGroup.LayoutParams params = targetView.getLayoutParams();
		if (params == null) {
			return getScreenWidth();
		}
		int w;
		switch (params.width) {
			case ViewGroup.LayoutParams.FILL_PARENT: {
				if (targetView == rootView) {
					w = getScreenWidth();
				} else {
					ViewParent parent = targetView.getParent();
					if (parent instanceof View) {
						w = estimateViewWidth(((ViewGroup)parent), rootView);
					} else {
						w = getScreenWidth();
					}
				}
				w -= targetView.getPaddingLeft() + targetView.getPaddingRight();
			}
			break;
			case ViewGroup.LayoutParams.WRAP_CONTENT: {
				w = 0;
			}
			break;
			default: {
				w = params.width - (targetView.getPaddingLeft() + targetView.getPaddingRight());
			}
			break;
		}
		return w;
	}

	@StringRes
	protected int getTitleResource() {
		// The default 0 makes setTitle clear the title.
		return 0;
	}

	@Override
	public void setTitle(int titleId) {
		// Only ids above zero are resolved; zero or below sets a null title.
		if (titleId > 0) {
			super.setTitle(getString(titleId));
		} else {
			super.setTitle(null);
		}
	}

	@StyleRes
	protected int getThemeResource() {
		return VoiceStormApp.getThemeResourceId();
	}

	public void showKeyboard(View view) {
		if (view == null) {
			view = getCurrentFocus();
		}
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public MainActivityBinding getBinding() {
		return binding;
	}

	public ActivityNavigator getLifecycleHelper() {
		return lifecycleHelper;
	}

	@Nullable
	public Intent getNewIntent() {
		return newIntent;
	}

	public int getScreenWidth() {
		// Cached after the first call; later calls return the cached width, since it is only read
		// again while still 0.
		if (screenWidth == 0) {
			screenWidth = StringUtils.getDisplayMetrics(this).widthPixels;
		}
		return screenWidth;
	}

	public TabLayout getTabLayout() {
		if (tabLayout == null) {
			tabLayout = findViewById(R.id.activity_tabs);
		}
		return tabLayout;
	}

	public Context getThemedContext() {
		// Returns the activity itself; subclasses may override it to supply another context for
		// resource lookups.
		return this;
	}
}
