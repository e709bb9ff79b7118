/*
 * Abstract base activity that adds a profile and community navigation drawer to the layout it gets
 * from getBinding(). onCreate inflates the option list from a view stub, adds a data-bound member
 * header as its first row, and registers the activity as drawer listener and item-click listener.
 * Each time the drawer starts opening from fully closed, refreshDrawer rebinds the header to the
 * session's member and rebuilds the option adapter from privileges, community settings, custom
 * links and the app version. Rows are keyed by string resource ids, which onItemClick switches on
 * to open screens or web pages, or to sign out through AccountsTaskFragment. The sign-out result
 * comes back to onLogout, which clears local state and restarts the Main screen in a new task.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import app.binding.ProfileCommunityHeaderBinding;
import app.binding.SwitchCommunityItemBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.accounts.AccountsTaskFragment;
import com.garlevio.android.voicestorm.broadcast.BroadcastLinkAdapter;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.shares.ShareSection;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCommunitySettings;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserPrivileges;
import com.swkaleidoscope.R;

import util.AvatarLoader;
import util.ErrorMessages;
import util.IntentFactory;
import util.StringUtils;
import util.ViewUtils;

import api.AppSession;
import api.ResponseUtils;

import auth.AuthState;

import leaderboard.LeaderboardRepository;

import session.PackageInfoUtils;
import api.SessionManager;

import java.util.List;
import java.util.Set;

/**
 * Base activity with the profile/community navigation drawer: a header with the user's points
 * balance and links to other profile/community screens, such as Leaderboards, Settings, etc.
 */
public abstract class ProfileCommunityNavDrawerActivity extends HelperActivity
		implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate, so it stays null when onCreate aborts early; closeDrawer, onBackPressed and
	 * onPostCreate check for that.
	 */
	private DrawerLayout drawerLayout;
	/**
	 * Last slide offset reported, from 0 (closed) to 1 (fully open); onDrawerSlide compares
	 * against it to detect the start of an opening or closing gesture.
	 */
	private float drawerOffset;
	/**
	 * Header row that holds the member and the points text; it is list position 0.
	 */
	private ProfileCommunityHeaderBinding headerBinding;
	private ListView optionList;
	/**
	 * Member object last bound into the header; onStart compares the session's member to it by
	 * reference.
	 */
	private DsApiUser currentUser;

	private void closeDrawer() {
		// Read into a local and null-checked, so a call before onCreate has set the field does
		// nothing.
		DrawerLayout drawer = drawerLayout;
		if (null != drawer) {
			drawer.closeDrawer(Gravity.START);
		}
	}

	/**
	 * Builds the adapter for the drawer's option list from the user's privileges and the
	 * community settings.
	 **/
	private BroadcastLinkAdapter buildOptionsAdapter() {
		// The session member, its privileges and the community settings are all dereferenced
		// without null checks, so a signed-in session is a precondition. Rows appear in the order
		// they are added, and each row's resource id is what onItemClick matches.
		DsApiUser activeUser = SessionManager.getInstance(this).getCurrentUser();
		DsApiUserPrivileges myPrivileges = activeUser.privileges;
		DsApiCommunitySettings communitySettings = AppSession.getInstance().getSettings();

		BroadcastLinkAdapter adapter = new BroadcastLinkAdapter(getThemedContext(),
				R.layout.item_profile_community_nav_drawer);
		adapter.addHeaderRes(R.string.profile_community_drawer_item_saved_items);
		// The community code row, the switch-community row and the sign-out footer all depend on
		// whether a custom community is set: the first two appear only without one, sign-out only
		// with one.
		if (null == AuthState.getCustomCommunity()) {
			adapter.addHeaderRes(R.string.profile_community_drawer_item_community_code);
		}
		if (activeUser.isManager) {
			adapter.addSectionHeader(R.string.profile_community_drawer_item_managers);
			adapter.addHeaderRes(R.string.profile_community_drawer_item_broadcasts);
		}
		// The members section header is added only when at least one of the three rows below it
		// will follow, so the header is never left empty.
		if (communitySettings.enableUserDirectory || communitySettings.enableLeaderboards
				|| communitySettings.enableInviteContacts) {
			adapter.addSectionHeader(R.string.profile_community_drawer_item_members);
		}
		if (communitySettings.enableUserDirectory) {
			adapter.addHeaderRes(R.string.profile_community_drawer_item_user_directory);
		}
		if (communitySettings.enableLeaderboards) {
			adapter.addHeaderRes(R.string.profile_community_drawer_item_leaderboards);

			// Index of the leaderboards row just added, captured before later rows shift the
			// count; for example, if getCount returns 5 right after the add, index 4 is kept and
			// later passed to removeItem.
			int labelIndex = adapter.getCount() - 1;
			LeaderboardRepository leaderboardRepository = LeaderboardRepository.INSTANCE;
			leaderboardRepository.loadForUser(activeUser.id);
			// The observer is bound to this activity's lifecycle; each emission posts
			// updateLeaderboardItem with this adapter and index, and the emitted ids themselves
			// are not used.
			leaderboardRepository.getLeaderboardIds().observe(this, leaderboardIds -> postLeaderboardUpdate(adapter, labelIndex, leaderboardIds));
			// Points visibility depends on the repository's emptiness, so it is recomputed
			// alongside the new load.
			updatePointsText();
		}
		if (communitySettings.enableInviteContacts) {
			adapter.addHeaderRes(R.string.profile_community_drawer_item_invite);
		}
		// As with members, this section header is added only when a share or submit row follows.
		if (myPrivileges.canSharePosts || myPrivileges.canSubmitPosts) {
			adapter.addSectionHeader(R.string.profile_community_drawer_label_share_settings);
		}
		if (myPrivileges.canSharePosts) {
			adapter.addHeaderRes(R.string.profile_community_drawer_item_social_accounts);
			adapter.addHeaderRes(R.string.profile_community_drawer_item_my_shares);
			adapter.addHeaderRes(R.string.profile_community_drawer_item_scheduled_shares);
		}
		if (myPrivileges.canSubmitPosts) {
			adapter.addHeaderRes(R.string.profile_community_drawer_item_approved_posts);
		}
		List<DsApiCustomLink> customLinks = PostRepository.getCustomLinks();
		// A null or empty list adds neither the header nor any custom link rows.
		if (customLinks != null && 0 < customLinks.size()) {
			adapter.addSectionHeader(R.string.profile_community_drawer_label_custom_links);
			for (DsApiCustomLink customLink : customLinks) {
				adapter.addCustomLinkView(customLink);
			}
		}

		// Everything after the separator is a footer row.
		adapter.addSeparator();
		if (null == AuthState.getCustomCommunity()) {
			SwitchCommunityItemBinding switchCommunityItemBinding =
					SwitchCommunityItemBinding.inflate(getLayoutInflater(), optionList, false);
			switchCommunityItemBinding.label.setText(
					getString(R.string.profile_community_drawer_item_switch_community));
			switchCommunityItemBinding.communityName.setText(AppSession.getInstance().getCommunity().translatedName);
			AvatarLoader.loadCommunityIcon(switchCommunityItemBinding.icon);
			adapter.addView(R.string.profile_community_drawer_item_switch_community,
					switchCommunityItemBinding.getRoot());
		}
		if (communitySettings.enableDivisions) {
			adapter.addFooterItem(R.string.profile_community_drawer_item_divisions);
		}
		adapter.addFooterItem(R.string.profile_community_drawer_item_settings);
		adapter.addFooterItem(R.string.profile_community_drawer_item_about);
		adapter.addFooterItem(R.string.profile_community_drawer_item_terms_and_conditions);
		DsApiMobileAppInfo androidApp =
				AppSession.getInstance().getCommunity().mobileApps.android;
		String currentVersionName = PackageInfoUtils.getPackageInfo(this).versionName;
		// The update row appears only when a download URL is present and
		// StringUtils.isVersionNewer reports the update-message version as newer than the
		// installed versionName.
		if (!TextUtils.isEmpty(androidApp.downloadUrl) && StringUtils.isVersionNewer(androidApp.updateMessageVersion, currentVersionName)) {
			adapter.addFooterItem(R.string.profile_community_drawer_item_update_app);
		}
		adapter.addFooterItem(R.string.profile_community_drawer_item_member_help);
		adapter.addFooterItem(R.string.profile_community_drawer_item_licenses);
		if (null != AuthState.getCustomCommunity())
			adapter.addFooterItem(R.string.profile_community_drawer_item_sign_out);
		return adapter;
	}

	private void openScreen(ActivityNavigator.ActivityTarget activityTarget) {
		openScreenWithArgs(activityTarget, null);
	}

	private void openScreenWithArgs(ActivityNavigator.ActivityTarget activityTarget, Bundle activityArgs) {
		// activityArgs may be null, as openScreen passes it.
		ActivityNavigator.start(this, activityTarget, activityArgs);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when it is closed (or never set up) does default
		// back handling run.
		if (null != drawerLayout && drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On abort, every field stays null and the drawer is never wired.
		if (getLifecycleHelper().shouldAbort())
			return;

		drawerLayout = getBinding().drawerLayout;
		// Unlocked so the drawer can be swiped open as well as opened from the home icon.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.addDrawerListener(this);

		setNavigationIcon(R.drawable.ic_menu, R.string.profile_community_drawer_open_icon_description);
		
		// A ViewStub can be inflated only once; onCreate runs once per instance, so this is its
		// only inflation.
		View dsContainer = getBinding().stubProxy.getViewStub().inflate();
		optionList = dsContainer
				.findViewById(R.id.profile_community_option_list);
		optionList.setOnItemClickListener(this);
		// List dividers are turned off; the adapter's separator row marks the break before the
		// footer rows instead.
		optionList.setDividerHeight(0);

		currentUser = SessionManager.getInstance(this).getCurrentUser();

		headerBinding = DataBindingUtil.inflate(getLayoutInflater(),
				R.layout.profile_community_header,
				optionList, false);
		headerBinding.setUser(currentUser);
		headerBinding.setAccentColor(VoiceStormApp.getAccentColor());
		// The header is added before any adapter is set; the adapter only comes from
		// refreshOptions, so until the drawer first opens the list shows just this header.
		optionList.addHeaderView(headerBinding.getRoot());

		updatePointsText();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerOpened(@NonNull View drawerView) {
		// Focus moves to the list and the soft keyboard is hidden so it doesn't cover the drawer.
		optionList.requestFocus();
		hideKeyboard(drawerView);
	}

	private void onDrawerCollapsed() {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// Exact comparisons make each branch fire once per gesture: starting at 0 and sliding to
		// 0.05 triggers refreshDrawer, while 0.05 to 0.3 doesn't; starting at 1 and sliding to
		// 0.97 takes the closing branch.
		if (0f == drawerOffset && 0f < slideOffset)
			// opening drawer -- update the content in the community drawer
			refreshDrawer();
		else if (1f == drawerOffset && slideOffset < 1f)
			// closing drawer
			onDrawerCollapsed();

		drawerOffset = slideOffset;
		// Toolbar children fade as the drawer opens: at offset 0.25 their alpha is 0.75, and fully
		// open it is 0.
		if (null != toolbar && 11 < Build.VERSION.SDK_INT)
			setToolbarChildAlpha(toolbar, 1 - slideOffset);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void setToolbarChildAlpha(Toolbar toolbar, float alpha) {
		for (int idx = 0; idx < toolbar.getChildCount(); idx++) {
			View child = toolbar.getChildAt(idx);
			// Hidden children are skipped, so a child shown later keeps whatever alpha it last
			// had.
			if (View.VISIBLE == child.getVisibility())
				child.setAlpha(alpha);
		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below the header count are header rows; position 0 is the member header added
		// in onCreate, and it opens that member's profile.
		if (position < optionList.getHeaderViewsCount()) {
			// Profile section
			if (0 == position) {
				ActivityNavigator.openProfile(getThemedContext(),
						currentUser.id);
			}

		} else {
			// QuickLink?
			if (view.getTag() instanceof DsApiCustomLink) {
				QuickLinkView.openLink(this,
						(DsApiCustomLink) view.getTag(),
						DsApiEnums.CustomLinkTypeEnum.MobileMenu);
			} else {
				// The row id is cast to int and matched against string resource ids, so the
				// adapter must report the resource id it was given as each row's id; unmatched ids
				// fall through to default.
				switch ((int) id) {
					case R.string.profile_community_drawer_item_broadcasts:
						openScreen(ActivityNavigator.ActivityTarget.ManagerBroadcast);
						break;
					case R.string.profile_community_drawer_item_debug:
						openScreen(ActivityNavigator.ActivityTarget.Debug);
						break;
					case R.string.profile_community_drawer_item_divisions:
						openScreen(ActivityNavigator.ActivityTarget.Divisions);
						break;
					case R.string.profile_community_drawer_item_leaderboards:
						// The leaderboards screen gets the session's user id under the UserId key.
						Bundle bundle = BundleBuilder.create()
								.putLong("com.garlevio.android.voicestorm.UserId", SessionManager.getInstance(this).getUserId())
								.build();
						openScreenWithArgs(ActivityNavigator.ActivityTarget.AllLeaderboards, bundle);
						break;
					case R.string.profile_community_drawer_item_my_shares:
						// My Shares and Scheduled Shares open the same target and differ only in
						// the ShareSection name passed as the schedule type.
						openScreenWithArgs(ActivityNavigator.ActivityTarget.MyShares,
								BundleBuilder.create().putString("com.garlevio.android.voicestorm.ShareScheduleType",
										ShareSection.SHARED.name()).build());
						break;
					case R.string.profile_community_drawer_item_social_accounts:
						openScreen(ActivityNavigator.ActivityTarget.AddChannel);
						break;
					case R.string.profile_community_drawer_item_saved_items:
						openScreen(ActivityNavigator.ActivityTarget.Bookmark);
						break;
					case R.string.profile_community_drawer_item_scheduled_shares:
						openScreenWithArgs(ActivityNavigator.ActivityTarget.MyShares,
								BundleBuilder.create().putString("com.garlevio.android.voicestorm.ShareScheduleType",
										ShareSection.SCHEDULED.name()).build());
						break;
					case R.string.profile_community_drawer_item_approved_posts:
						openScreen(ActivityNavigator.ActivityTarget.SubmittedPost);
						break;
					case R.string.profile_community_drawer_item_user_directory:
						openScreen(ActivityNavigator.ActivityTarget.UserDirectory);
						break;
					case R.string.profile_community_drawer_item_invite:
						openScreen(ActivityNavigator.ActivityTarget.Invite);
						break;
					case R.string.profile_community_drawer_item_switch_community:
						openScreen(ActivityNavigator.ActivityTarget.Accounts);
						break;
					case R.string.profile_community_drawer_item_community_code:
						openScreen(ActivityNavigator.ActivityTarget.CommunityCode);
						break;
					case R.string.profile_community_drawer_item_settings:
						openScreen(ActivityNavigator.ActivityTarget.Settings);
						break;
					case R.string.profile_community_drawer_item_about:
						openScreen(ActivityNavigator.ActivityTarget.About);
						break;
					case R.string.profile_community_drawer_item_terms_and_conditions:
						openScreen(ActivityNavigator.ActivityTarget.Terms);
						break;
					case R.string.profile_community_drawer_item_update_app:
						// The download URL is read again at click time rather than taken from when
						// the row was built.
						Uri androidUpdateUri = Uri.parse(
								AppSession.getInstance().getCommunity().mobileApps.android.downloadUrl);
						Intent visitWebsite = new Intent(Intent.ACTION_VIEW, androidUpdateUri);
						startActivity(visitWebsite);
						break;
					case R.string.profile_community_drawer_item_licenses:
						Intent showLicensesOnWeb = new Intent(getThemedContext(), WebActivity.class);
						showLicensesOnWeb.putExtra("com.garlevio.android.voicestorm.PostUrl",
								"https://static.app-vendor.example/licenses/android/licenses.html");
						showLicensesOnWeb.putExtra("com.garlevio.android.voicestorm.WebActivityTitle",
								getString(R.string.profile_community_drawer_item_licenses));
						startActivity(showLicensesOnWeb);
						break;
					case R.string.profile_community_drawer_item_member_help:
						Intent openHelpWebsite = new Intent(getThemedContext(), WebActivity.class);
						openHelpWebsite.putExtra("com.garlevio.android.voicestorm.PostUrl",
								"https://support.app-vendor.example/hc/en-us/categories/360000076612-Member-Guide");
						startActivity(openHelpWebsite);
						break;
					case R.string.profile_community_drawer_item_send_feedback:
						sendFeedback();
						break;
					case R.string.profile_community_drawer_item_sign_out:
						logout();
						break;
					default:
						break;
				}
			}
		}
		// Runs after every click, including header clicks and unmatched ids.
		closeDrawer();
	}

	// Invoked by name through createCallback("onLogout"); keep the name and signature.
	@CallbackKeep
	public void onLogout(int taskCode, DsApiResponse<DsApiSuccess> signOutResponse,
			DsApiResponse<DsApiSuccess> releaseResponse) {
		// A toast appears only when a call failed, taskCode is negative and both responses are
		// non-null; in every case local sign-out continues below.
		if (!ResponseUtils.isSuccess(signOutResponse)
				|| !ResponseUtils.isSuccess(releaseResponse)) {
			if (taskCode < 0) {
				if (null != signOutResponse && null != releaseResponse) {
					ViewUtils.showToast(getThemedContext(), ErrorMessages.getErrorMessage(
							getThemedContext(),
							null,
							signOutResponse.error,
							releaseResponse.error));
				}
			}
		}

		// Local preferences are reset and cleared whether or not the server calls succeeded.
		PackageInfoUtils.resetPreferences(this, PackageInfoUtils.getPreservedPreferences(this));
		PackageInfoUtils.clearPreferences(this);

		SessionManager.signOut(this);
		PostRepository.clear();
		
		// NEW_TASK with CLEAR_TASK removes the existing task's activities so Main starts a fresh
		// task, and finish ends this one as well.
		ActivityNavigator.start(this,
				ActivityNavigator.ActivityTarget.Main, null,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button opens the drawer instead of navigating up.
		if (android.R.id.home == item.getItemId()) {
			openDrawer();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// When the drawer is already open at this point, no slide from 0 happens to trigger
		// refreshDrawer, so the options are built here; the header is not rebound.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
			refreshOptions();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header is rebound only when the session holds another member object than the one
		// bound (the member was stored again); refreshDrawer takes the new one.
		if (headerBinding != null && SessionManager.getInstance(this).getCurrentUser() != currentUser) {
			headerBinding.setUser(SessionManager.getInstance(this).getCurrentUser());
		}
	}

	protected void openDrawer() {
		// Assumes onCreate completed, since drawerLayout is used without a null check.
		drawerLayout.openDrawer(Gravity.START);
	}

	protected void refreshOptions() {
		// The adapter is rebuilt and replaced as a whole; subclasses may call this to refresh the
		// rows without touching the header.
		optionList.setAdapter(buildOptionsAdapter());
	}

	private void refreshDrawer() {
		headerBinding
				.setUser(SessionManager.getInstance(this).getCurrentUser());
		// Taken so that onStart doesn't rebind the header again for the same change.
		currentUser = SessionManager.getInstance(this).getCurrentUser();
		refreshOptions();
	}

	/**
	 * Builds an email to the feedback recipient with a subject formatted with the community's
	 * translated name, then shows a chooser.
	 */
	private void sendFeedback() {
		String recipient = getString(R.string.feedback_recipient);
		String subject = getString(R.string.feedback_subject, AppSession.getInstance().getCommunity().translatedName);

		Intent email = IntentFactory.createEmailIntent(getThemedContext(),
				subject, null, new String[]{recipient}, null);
		startActivity(Intent.createChooser(email,
				getString(R.string.send_feedback)));
	}

	private void logout() {
		Log.d("ProfileCommunityNDA", "logout: " + this);
		// onLogout is resolved by name from createCallback; findOrAdd reuses the fragment when one
		// is already present.
		AccountsTaskFragment.findOrAdd(getSupportFragmentManager()).signOut(
				createCallback("onLogout"));
	}

	private void updatePointsText() {
		// The text is always set; it is visible only when leaderboards are enabled, the balance is
		// above 0 and the repository is not empty, so a balance of 0 gives GONE.
		headerBinding.pointsText.setText(getString(R.string.user_points,
				currentUser.pointBalance));
		headerBinding.pointsText.setVisibility(AppSession.getInstance().getSettings().enableLeaderboards
				&& 0 < currentUser.pointBalance
				&& !LeaderboardRepository.INSTANCE.isEmpty()
				? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Removes the leaderboards item and hides the points once the repository reports no
	 * leaderboards, then stops observing it.
	 */
	private void updateLeaderboardItem(BroadcastLinkAdapter optionsAdapter,
			int positionId) {
		// Nothing happens while the repository has leaderboards, so the row and the observer stay
		// until an empty state is seen.
		if (LeaderboardRepository.INSTANCE.isEmpty()) {
			// try removing based on a literal index
			optionsAdapter.removeItem(R.string.profile_community_drawer_item_leaderboards,
					positionId);
			updatePointsText();
			// Every observer this activity holds on the ids is removed, so later emissions don't
			// try to remove the row again.
			LeaderboardRepository.INSTANCE.getLeaderboardIds()
					.removeObservers(this);
		}
	}

	private void postLeaderboardUpdate(
			BroadcastLinkAdapter optionsAdapter,
			int positionId,
			Set<String> leaderboardIds) {
		// Deferred through the list's message queue so the adapter is changed after the observer
		// callback returns; leaderboardIds is ignored and state is read from the repository
		// instead.
		optionList.post(() -> updateLeaderboardItem(optionsAdapter, positionId));
	}

}
