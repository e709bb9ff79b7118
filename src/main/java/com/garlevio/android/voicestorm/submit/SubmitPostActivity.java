package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.binding.FragmentSubmitListBinding;
import app.binding.SubmitSearchFragmentBinding;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.swkaleidoscope.R;

/**
 * Hosts the submission of a post: the draft (SubmitPreviewFragment) and, over it, one screen at a
 * time that edits a part of it (description, categories, images); each goes back to the screen
 * it came from.
 */
public class SubmitPostActivity extends HelperActivity {
    @Override
    protected int getTitleResource() {
        return R.string.title_activity_submit_post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SubmitPreviewFragment.newInstance(), SubmitPreviewFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    /** Shows the screen over the one shown now, which is hidden until the new one is dismissed. */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.container);
        androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
        if (current != null) {
            tx.hide(current);
        }
        tx.add(R.id.container, fragment, tag).commit();
    }

    /** The width the screens lay their content out in. */
    public int getContentWidth() {
        View content = findViewById(R.id.container);
        return content != null && content.getWidth() > 0 ? content.getWidth() : getScreenWidth();
    }

    /** Back dismisses the screen on top, or leaves the draft. */
    @Override
    public void onBackPressed() {
        Fragment top = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseSubmitFragment && !fragment.isHidden()) {
                top = fragment;
            }
        }
        if (top instanceof BaseSubmitFragment && ((BaseSubmitFragment) top).getBackFragmentTag() != null) {
            ((BaseSubmitFragment) top).dismissFragment();
            return;
        }
        super.onBackPressed();
    }

    /**
     * A screen of the submission: its toolbar action, and the screen it goes back to.
     */
    public abstract static class BaseSubmitFragment extends HelperFragment {
        /** The toolbar's action item and whether it may be used now. */
        public static class SubmitAction {
            @IdRes
            final int itemId;
            final boolean enabled;

            public SubmitAction(@IdRes int itemId, boolean enabled) {
                this.itemId = itemId;
                this.enabled = enabled;
            }
        }

        @NonNull
        protected abstract SubmitAction getSubmitAction();

        /** The tag of the screen this one goes back to; null for the draft itself. */
        protected String getBackFragmentTag() {
            return SubmitPreviewFragment.FRAGMENT_TAG;
        }

        public SubmitPostActivity getSubmitActivity() {
            return (SubmitPostActivity) getActivity();
        }

        public Bundle getFragmentArguments() {
            return getArgs();
        }

        /** Readies the screen's state; called once when it is created. */
        protected void initialize() {
            setHasOptionsMenu(true);
        }

        /** The screen is shown again (the one over it was dismissed). */
        protected void onFragmentVisible() {
            requireActivity().invalidateOptionsMenu();
        }

        protected void setupToolbar() {
            getSubmitActivity().setNavigationIcon(R.drawable.ic_arrow_back, R.string.close_image_description);
        }

        /** Goes back to the screen this one came from. */
        protected void dismissFragment() {
            SubmitPostActivity activity = getSubmitActivity();
            activity.hideKeyboard(null);
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.executePendingTransactions();
            androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
            if (isAdded()) {
                tx.remove(this);
            }
            Fragment back = fm.findFragmentByTag(getBackFragmentTag());
            if (back != null) {
                tx.show(back);
            }
            tx.commitNow();
            if (back instanceof BaseSubmitFragment) {
                ((BaseSubmitFragment) back).onFragmentVisible();
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
            if (isHidden()) {
                return;
            }
            menu.clear();
            inflater.inflate(R.menu.menu_submit, menu);
            SubmitAction action = getSubmitAction();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(item.getItemId() == action.itemId);
                item.setEnabled(action.enabled);
            }
            setupToolbar();
        }

        @Override
        public void onPrepareOptionsMenu(@NonNull Menu menu) {
            if (!isHidden()) {
                MenuItem item = menu.findItem(getSubmitAction().itemId);
                if (item != null) {
                    item.setEnabled(getSubmitAction().enabled);
                }
                super.onPrepareOptionsMenu(menu);
            }
        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            if (isHidden()) {
                return false;
            }
            if (item.getItemId() == android.R.id.home && getBackFragmentTag() != null) {
                dismissFragment();
                return true;
            }
            if (item.getItemId() == R.id.menu_submit_done && getSubmitAction().itemId == R.id.menu_submit_done) {
                if (getSubmitAction().enabled) {
                    dismissFragment();
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /** A submission screen made of a list of rows (fragment_submit_list). */
    public abstract static class SubmitListFragment extends BaseSubmitFragment {
        protected FragmentSubmitListBinding binding;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            binding = FragmentSubmitListBinding.inflate(inflater, container, false);
            return binding.getRoot();
        }
    }

    /** A manager's submission screen: a title, a search field and a list (submit_search_fragment). */
    public abstract static class ManagerSubmitListFragment extends BaseSubmitFragment {
        protected SubmitSearchFragmentBinding binding;

        @StringRes
        protected abstract int getTitleResId();

        @Override
        protected void setupToolbar() {
            super.setupToolbar();
            getSubmitActivity().setTitle(getTitleResId());
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.submit_search_fragment, container, false);
            return binding.getRoot();
        }
    }
}
