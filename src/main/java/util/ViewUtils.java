package util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

/**
 * View helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** A short message at the bottom of the screen; none for empty text. */
    public static void showToast(Context context, String text) {
        if (text != null && !text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** One colour for every state (a tint). */
    public static android.content.res.ColorStateList colorStateListOf(Context context, @ColorInt int color) {
        return android.content.res.ColorStateList.valueOf(color);
    }

    public static void tintMenuIcons(Menu menu, @ColorInt int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Tints the toolbar's navigation and overflow icons, its menu and its title.
     */
    public static void tintToolbar(Toolbar toolbar, @ColorInt int color) {
        if (toolbar == null) {
            return;
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        tintMenuIcons(toolbar.getMenu(), color);
        toolbar.setTitleTextColor(color);
    }

    /** Hides the progress bars in the group and stops its pull-to-refresh spinners. */
    public static void hideProgress(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof android.widget.ProgressBar) {
                child.setVisibility(android.view.View.GONE);
            } else if (child instanceof android.view.ViewGroup) {
                hideProgress((android.view.ViewGroup) child);
            }
        }
        if (group instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) group).setRefreshing(false);
        }
    }

    /** Shows the text, or hides the view (gone) when there is none. */
    public static void setTextOrGone(android.widget.TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(android.text.TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** Sets the text and hides the view while it is empty; a missing view (null) is skipped. */
    public static void setText(android.widget.TextView view, CharSequence text) {
        if (view != null) {
            setTextOrGone(view, text);
        }
    }

    /** The first view of the type inside the group (depth first), or null. */
    public static <T extends android.view.View> T findChildOfType(android.view.ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof android.view.ViewGroup) {
                T found = findChildOfType((android.view.ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The plain background of a list row (none drawn). */
    public static Drawable getDefaultBackground() {
        return new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT);
    }

    /** A tint that is the colour, grey when disabled. */
    public static android.content.res.ColorStateList createTintList(Context context, @ColorInt int color) {
        return new android.content.res.ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{android.graphics.Color.GRAY, color});
    }

    /** A checkable's colours: the colour when checked, grey otherwise. */
    public static android.content.res.ColorStateList createColorStateList(Context context, @ColorInt int color) {
        return new android.content.res.ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, android.graphics.Color.GRAY});
    }

    /** How list rows appear, move and disappear. */
    public static androidx.recyclerview.widget.RecyclerView.ItemAnimator createItemAnimator() {
        return new androidx.recyclerview.widget.DefaultItemAnimator();
    }

    /** The group's next layout change (views shown, hidden, moved) is animated. */
    public static void animateLayoutChange(android.view.ViewGroup group) {
        android.transition.TransitionManager.beginDelayedTransition(group);
    }

    /** True when the view is the container or lies anywhere inside it; false for no view. */
    public static boolean isInside(android.view.View view, android.view.View container) {
        for (android.view.View v = view; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            if (v == container) return true;
        }
        return false;
    }

    /** Sets the start margin of each view (views without margins are left alone). */
    public static void setMarginStart(int margin, android.view.View... views) {
        for (android.view.View view : views) {
            if (view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.setMarginStart(margin);
                view.setLayoutParams(params);
            }
        }
    }

    /** Sets the end margin of each view (views without margins are left alone). */
    public static void setEndMargin(int margin, android.view.View... views) {
        for (android.view.View view : views) {
            if (view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.setMarginEnd(margin);
                view.setLayoutParams(params);
            }
        }
    }

    public static void hideViews(android.view.View... views) {
        for (android.view.View view : views) {
            view.setVisibility(android.view.View.GONE);
        }
    }

    /** Undoes what an animation left on a view: it is whole, opaque and in place again. */
    public static void resetView(android.view.View view) {
        view.clearAnimation();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    /** The spans of a type over a range, in the order they start. */
    public static <T> T[] getSpans(android.text.Spanned text, int start, int end, Class<T> type) {
        T[] spans = text.getSpans(start, end, type);
        java.util.Arrays.sort(spans, (a, b) -> Integer.compare(text.getSpanStart(a), text.getSpanStart(b)));
        return spans;
    }

    /** Copies the alignment rules of one relative layout's params to another. */
    public static void copyLayoutParams(android.widget.RelativeLayout.LayoutParams from, android.widget.RelativeLayout.LayoutParams to) {
        if (from == null) {
            return;
        }
        int[] rules = from.getRules();
        for (int verb = 0; verb < rules.length; verb++) {
            to.addRule(verb, rules[verb]);
        }
    }

    /** A text field for free text: sentences capitalised, several lines, no full-screen editor. */
    public static void configureEditText(android.widget.EditText editText) {
        editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setImeOptions(android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /** Tints a check box or switch with the community's accent colour. */
    public static void applyStyle(android.widget.CompoundButton button) {
        Integer accent = com.garlevio.android.voicestorm.VoiceStormApp.getAccentColor();
        if (accent != null) {
            button.setButtonTintList(android.content.res.ColorStateList.valueOf(accent));
        }
    }

    /** Makes an embedded page's videos and frames fit the view's width. */
    public static void applyPageFixes(android.webkit.WebView view) {
        view.evaluateJavascript("(function(){var s=document.createElement('style');"
                + "s.innerHTML='video,iframe,img{max-width:100%!important;height:auto;}';"
                + "document.head.appendChild(s);})()", null);
    }

    /** The community's accent colour, else the app's primary colour. */
    @ColorInt
    public static int getPrimaryColor(android.view.View view) {
        Integer accent = com.garlevio.android.voicestorm.VoiceStormApp.getAccentColor();
        return accent != null ? accent : androidx.core.content.ContextCompat.getColor(view.getContext(), com.swkaleidoscope.R.color.primary);
    }

    /** The colour check boxes in the view are tinted with. */
    @ColorInt
    public static int getTintColorAttr(android.view.View view) {
        return getPrimaryColor(view);
    }

    /** Some child of the group is visible. */
    public static boolean hasVisibleChildren(android.view.ViewGroup group) {
        return hasVisibleChildrenExcept(group, android.view.View.NO_ID);
    }

    /** Some child of the group, other than the one with the id, is visible. */
    public static boolean hasVisibleChildrenExcept(android.view.ViewGroup group, int exceptId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child.getVisibility() == android.view.View.VISIBLE && (exceptId == android.view.View.NO_ID || child.getId() != exceptId)) {
                return true;
            }
        }
        return false;
    }

    /** Gives the second view the first one's size. */
    public static void matchSize(android.view.View from, android.view.View to) {
        android.view.ViewGroup.LayoutParams params = to.getLayoutParams();
        params.width = from.getWidth() > 0 ? from.getWidth() : from.getLayoutParams().width;
        params.height = from.getHeight() > 0 ? from.getHeight() : from.getLayoutParams().height;
        to.setLayoutParams(params);
    }

    /**
     * Shows a gallery pager with its controls: the previous button hidden on the first page, the
     * next one on the last, and the page dots only for more than one page.
     */
    public static void setupGalleryControls(android.widget.FrameLayout container, androidx.viewpager.widget.ViewPager pager,
                                            android.widget.ImageButton previous, android.widget.ImageButton next,
                                            com.garlevio.android.voicestorm.customviews.ScrollingPagerIndicator indicator) {
        int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        int page = pager.getCurrentItem();
        container.setVisibility(android.view.View.VISIBLE);
        previous.setVisibility(page > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        next.setVisibility(page < count - 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        indicator.setVisibility(count > 1 ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
