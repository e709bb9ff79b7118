/*
 * Fragment base that tracks whether the fragment is active and calls the onActive and onInactive
 * hooks on each change. Preparing the options menu, or starting with the visible hint set, makes
 * it active; destroying the menu, stopping or detaching makes it inactive. A host reference is
 * kept from attach until detach, and API errors go to the host activity. Static helpers read
 * arguments and enums from bundles without failing on missing values.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.fragment.app.Fragment;

import app.binding.MainActivityBinding;

import com.garlevio.dsapi.v1.DsApiError;

import java.io.Serializable;

public abstract class HelperFragment extends Fragment {
	private static final int VISIBILITY_ACTIVE = 1;
	private static final int VISIBILITY_INACTIVE = 2;

	protected HelperActivity host;
	private boolean userVisible;
	/**
	 * Starts inactive, so the first activation always calls onActive.
	 */
	private int visibilityState = VISIBILITY_INACTIVE;

	public static FragmentCallback newFragmentCallback(String tag, Fragment fragment) {
		return new FragmentCallback(tag, fragment);
	}

	/**
	 * A non-empty string is parsed by constant name, an empty string gives null, a serializable
	 * value is cast to type, and anything else, including a missing key, gives null. A
	 * serializable value of another type makes the cast throw.
	 */
	public static <T extends Enum<T>> T getEnumFromBundle(@NonNull Class<T> type, @NonNull Bundle bundle, @NonNull @Size(min = 1) String key) {
		Object value = bundle.get(key);
		if (value instanceof String) {
			String st = (String)value;
			if (!st.isEmpty()) {
				return parseEnum(type, st);
			}
			return null;
		}
		return value instanceof Serializable ? type.cast(value) : null;
	}

	/**
	 * An unknown or empty name gives null instead of an exception.
	 */
	public static <T extends Enum<T>> T parseEnum(@NonNull Class<T> type, @NonNull @Size(min = 1) String st) {
		if (!TextUtils.isEmpty(st)) {
			try {
				return Enum.valueOf(type, st);
			} catch (IllegalArgumentException ignored) { }
		}
		return null;
	}

	public static Bundle getArgumentsOrEmpty(Fragment fragment) {
		// A null fragment gives null; otherwise its arguments, or the shared empty bundle when it
		// has none.
		return fragment != null ? HelperActivity.orEmptyBundle(fragment.getArguments()) : null;
	}

	private void setVisibilityState(int state) {
		// Only real transitions run a hook. The state is stored before the hook runs, so isActive
		// already shows the new state inside it.
		if (visibilityState == state) {
			return;
		}
		switch (visibilityState) {
			case VISIBILITY_ACTIVE: {
				visibilityState = state;
				onInactive();
				break;
			}
			case VISIBILITY_INACTIVE: {
				visibilityState = state;
				onActive();
				break;
			}
		}
	}

	public FragmentCallback fragmentCallback(String tag) {
		return newFragmentCallback(tag, this);
	}

	public MainActivityBinding getBinding() {
		return host != null ? host.getBinding() : null;
	}

	public HelperActivity getHostActivity() {
		// Worked out from getActivity on each call, unlike the host field, which is set only in
		// onAttach.
		return getActivity() instanceof HelperActivity ? (HelperActivity)getActivity() : null;
	}

	public final boolean isActive() {
		return visibilityState == VISIBILITY_ACTIVE;
	}

	protected boolean onActivityResultHandled(int requestCode, Intent data) {
		return false;
	}

	protected void onActive() { }

	protected void onInactive() { }

	public boolean handleApiErrors(boolean displayErrorMessage, String errorExtra, Callback callback, DsApiError... error) {
		if (getHostActivity() != null) {
			// Without a HelperActivity host nothing is handled and false is returned.
			return getHostActivity().handleApiErrors(displayErrorMessage, errorExtra, callback, error);
		}
		return false;
	}

	protected boolean handleErrors(DsApiError... errors) {
		return handleApiErrors(false, null, null, errors);
	}

	public Bundle getArgs() {
		return getArgumentsOrEmpty(this);
	}

	protected void enableOptionsMenu() {
		setHasOptionsMenu(true);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean getUserVisibleHint() {
		super.getUserVisibleHint();
		// The result comes from the field, which only setUserVisibleHint sets, and it defaults to
		// false.
		return userVisible;
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		// Only a HelperActivity is kept as host; other hosts leave the field null.
		if (activity instanceof HelperActivity) {
			host = (HelperActivity)activity;
		}
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		setVisibilityState(VISIBILITY_INACTIVE);
	}

	@Override
	public void onDetach() {
		// host is cleared before the state goes inactive, so onInactive sees a null getBinding.
		host = null;
		setVisibilityState(VISIBILITY_INACTIVE);
		super.onDetach();
	}

	@Override
	@CallSuper
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Needs a HelperActivity host, because getHostActivity is dereferenced without a null
		// check.
		getHostActivity().tintMenuWithDefault();
		setVisibilityState(VISIBILITY_ACTIVE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Since the hint defaults to false, starting only activates the fragment after
		// setUserVisibleHint(true).
		if (getUserVisibleHint()) {
			setVisibilityState(VISIBILITY_ACTIVE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		setVisibilityState(VISIBILITY_INACTIVE);
	}

	public boolean shouldRefreshOnResume() {
		return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
	}
}
