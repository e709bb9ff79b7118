package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;

import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;
import com.swkaleidoscope.R;

/**
 * Text, number, colour and version helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The names joined by commas, as the API's "includes" parameter takes them.
     */
    public static String toIncludesParam(Enum<?>[] values) {
        StringBuilder sb = new StringBuilder();
        for (Enum<?> value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value.name());
        }
        return sb.toString();
    }

    /**
     * True when version is above other, part by part: "22.10" is newer than "22.9.1". Parts that
     * are not numbers count as 0.
     */
    public static boolean isVersionNewer(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseOr0(a[i]) : 0;
            int y = i < b.length ? parseOr0(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parseOr0(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Tells the user that this version is too old, with a button to the download address.
     */
    public static void showUpdateDialog(final Activity activity, final DsApiMobileAppInfo appInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_app_title)
                .setMessage(activity.getString(R.string.update_app_message, appInfo.minimumVersion))
                .setNegativeButton(R.string.cancel, null);
        if (!TextUtils.isEmpty(appInfo.downloadUrl)) {
            builder.setPositiveButton(R.string.update_app_button, (dialog, which) ->
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.downloadUrl))));
        }
        builder.show();
    }

    /** Equal texts (or both null). */
    public static boolean areEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** The platform's HTML text as styled text (links kept). */
    public static CharSequence formatText(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static boolean isLightColor(@ColorInt Integer color) {
        if (color == null) {
            return false;
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /**
     * The colour darkened by the given fraction: 0 keeps it, 1 makes it black.
     */
    @ColorInt
    public static Integer adjustColor(@ColorInt Integer color, float fraction) {
        return shadeColor(color, fraction);
    }

    @ColorInt
    public static int shadeColor(@ColorInt int color, float fraction) {
        float keep = 1 - fraction;
        return Color.argb(Color.alpha(color), Math.round(Color.red(color) * keep),
                Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep));
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Takes every span of the given type out of the text. */
    public static <T> void removeSpans(android.text.Spannable text, Class<T> type) {
        for (T span : text.getSpans(0, text.length(), type)) {
            text.removeSpan(span);
        }
    }

    public static java.util.List<Long> toLongList(long[] values) {
        java.util.List<Long> list = new java.util.ArrayList<>();
        if (values != null) {
            for (long value : values) {
                list.add(value);
            }
        }
        return list;
    }

    public static long[] toLongArray(java.util.List<Long> values) {
        long[] array = new long[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * True for null, an empty array or one that holds only nulls.
     */
    public static boolean isEmpty(Object[] values) {
        if (values != null) {
            for (Object value : values) {
                if (value != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(java.util.Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean hasText(CharSequence text) {
        return text != null && !TextUtils.isEmpty(text.toString().trim());
    }

    public static boolean isEmail(CharSequence text) {
        return hasText(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** Whether the value is among the values. */
    public static boolean contains(Long[] values, long value) {
        if (values != null) {
            for (Long v : values) {
                if (v != null && v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The icon of a notification priority (drawable ic_priority_<priority>); null when there is none. */
    public static android.graphics.drawable.Drawable getPriorityIcon(Context context, Enum<?> priority) {
        if (priority == null) {
            return null;
        }
        int id = context.getResources().getIdentifier("ic_priority_" + priority.name().toLowerCase(java.util.Locale.ROOT),
                "drawable", context.getPackageName());
        return id == 0 ? null : androidx.core.content.ContextCompat.getDrawable(context, id);
    }

    public static boolean isNullOrEmpty(java.util.Collection<?> values) {
        return values == null || values.isEmpty();
    }

    /** The text without the blanks around it; empty for null. */
    public static String clean(String text) {
        return text == null ? "" : text.trim();
    }

    /** A copy of the array (the caller may change it). */
    public static String[] copyOf(String[] values) {
        return java.util.Arrays.copyOf(values, values.length);
    }

    /** The named field of each item, as text (null fields give empty text). */
    public static String[] extractField(java.util.List<?> items, String field) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            try {
                Object value = items.get(i).getClass().getField(field).get(items.get(i));
                values[i] = value == null ? "" : value.toString();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(field + " is no field of " + items.get(i).getClass(), e);
            }
        }
        return values;
    }

    /** The id of the resource of this name and type (0 when there is none). */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The scale that takes a size to the target (0 for no size). */
    public static float computeScale(int target, int size) {
        return size > 0 ? (float) target / size : 0f;
    }

    /** The part a count is of a total (0 for no total). */
    public static float ratio(int count, int total) {
        return total == 0 ? 0f : (float) count / total;
    }

    /** A count in short form: 999, 1.2K, 3.4M. */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        java.text.DecimalFormatSymbols symbols = java.text.DecimalFormatSymbols.getInstance(java.util.Locale.getDefault());
        String pointZero = "" + symbols.getDecimalSeparator() + symbols.getZeroDigit();
        if (count < 1000000) {
            return String.format(java.util.Locale.getDefault(), "%.1fK", count / 1000.0).replace(pointZero + "K", "K");
        }
        return String.format(java.util.Locale.getDefault(), "%.1fM", count / 1000000.0).replace(pointZero + "M", "M");
    }

    /** A web address as shown to people: no scheme, no "www.", no trailing slash. */
    public static String formatDisplayUrl(String url) {
        if (url == null) {
            return null;
        }
        String display = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "").replaceFirst("^www\\.", "");
        return display.endsWith("/") ? display.substring(0, display.length() - 1) : display;
    }

    /** A copy of the drawable resource that may be changed without changing other users of it. */
    public static android.graphics.drawable.Drawable getLayerDrawable(Context context, int resId) {
        return androidx.core.content.ContextCompat.getDrawable(context, resId).mutate();
    }

    /** The platform's text as plain text to show (its HTML entities decoded); empty for null. */
    public static String toDisplayText(String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString().trim();
    }

    /** A count as shown, with the locale's grouping, e.g. "1,234". */
    public static String formatNumber(long number) {
        return java.text.NumberFormat.getIntegerInstance().format(number);
    }

    /** A part of a whole as shown, e.g. "1 / 2". */
    public static String formatFraction(long part, long whole) {
        return formatNumber(part) + " / " + formatNumber(whole);
    }

    /** The text of the raw resource of that name (UTF-8); empty when there is none. */
    public static String readRawResource(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return "";
        }
        try (java.io.InputStream in = context.getResources().openRawResource(id)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
