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
}
