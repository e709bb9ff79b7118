package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import auth.AuthState;
import com.garlevio.android.voicestorm.BuildConfig;

/**
 * Builds the intents the app hands to other apps.
 */
public final class IntentFactory {
    private IntentFactory() {
    }

    /**
     * True for a link an app on the device opens rather than a web page: mail, phone, text
     * message, or the app's own links.
     */
    public static boolean canHandle(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "mailto".equals(scheme) || "tel".equals(scheme) || "sms".equals(scheme)
                || BuildConfig.APP_SCHEME.equals(scheme);
    }

    /** Opens the link in the app that handles it. */
    public static Intent createIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * An e-mail to the given recipients with a subject, a body and an attachment (each may be
     * null), for the build's e-mail app when it names one.
     */
    public static Intent createEmailIntent(Context context, String subject, String body, String[] recipients, Uri attachment) {
        Intent intent = new Intent(attachment != null ? Intent.ACTION_SEND : Intent.ACTION_SENDTO);
        if (attachment != null) {
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setData(Uri.parse("mailto:"));
        }
        if (recipients != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        String emailApp = AuthState.getEmailClientPackage();
        if (emailApp != null && !emailApp.isEmpty()) {
            intent.setPackage(emailApp);
        }
        return intent;
    }

    /**
     * Text with a subject for another app: with nativeSharing any app that takes text (the share
     * sheet), else an e-mail; with chooser the person picks the app (titled with the subject).
     */
    public static Intent createShareIntent(Context context, String subject, String text, boolean chooser, boolean nativeSharing) {
        Intent intent;
        if (nativeSharing) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_TEXT, text);
        } else {
            intent = createEmailIntent(context, subject, text, null, null);
        }
        return chooser ? Intent.createChooser(intent, subject) : intent;
    }

    /** An e-mail whose body is just the link. */
    public static Intent createEmailUrlIntent(Context context, String url) {
        return createEmailIntent(context, null, url, null, null);
    }

    /** An image for any app that takes one, allowed to read it. */
    public static Intent createImageShareIntent(Context context, Uri image) {
        return new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, image)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The text share of createShareIntent, with one more intent offered beside it in the chooser. */
    public static Intent createShareIntentWithExtra(Context context, String subject, String text, boolean chooser,
                                                    boolean nativeSharing, Intent extra) {
        Intent intent = createShareIntent(context, subject, text, chooser, nativeSharing);
        return intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{extra});
    }

    /** The person picks the app for the intent; the extra intents it carries are offered too. */
    public static Intent createChooser(Intent intent, String title) {
        android.os.Parcelable[] extra = intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        intent.removeExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent chooser = Intent.createChooser(intent, title);
        if (extra != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extra);
        }
        return chooser;
    }

    /**
     * Twitter's web intent for a reaction on the tweet the post is (like, reply or retweet); null
     * when the post is no tweet.
     */
    public static String getReactionUrl(com.garlevio.dsapi.v1.type.DsApiPost post,
                                        com.garlevio.dsapi.v1.type.DsApiEnums.ProviderReactionTypeEnum reactionType) {
        if (post == null || reactionType == null || post.permaLink == null || !"twitter".equalsIgnoreCase(post.provider)) {
            return null;
        }
        java.util.regex.Matcher tweet = java.util.regex.Pattern.compile("/status(?:es)?/(\\d+)").matcher(post.permaLink);
        if (!tweet.find()) {
            return null;
        }
        switch (reactionType) {
            case Like:
                return "https://twitter.com/intent/like?tweet_id=" + tweet.group(1);
            case Comment:
                return "https://twitter.com/intent/tweet?in_reply_to=" + tweet.group(1);
            default:
                return "https://twitter.com/intent/retweet?tweet_id=" + tweet.group(1);
        }
    }

    /** Twitter's web intent for a new tweet of the text and the link. */
    public static String getTweetUrl(String url, String text) {
        return Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("url", url).appendQueryParameter("text", text).build().toString();
    }
}
