package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garlevio.android.voicestorm.VoiceStormApp;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files the app shares with other apps through its FileProvider.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The FileProvider's authority, as named in the manifest. */
    public static String getFileProviderAuthority() {
        return VoiceStormApp.getInstance().getPackageName() + ".fileprovider";
    }

    /** A new empty JPEG file in the app's shared images folder (see res/xml/file_paths.xml). */
    public static File createImageFile() throws IOException {
        File dir = new File(VoiceStormApp.getInstance().getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    /** Lets every app that can receive a share read the uri. */
    public static void grantUriAccess(Context context, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*");
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo app : apps) {
            context.grantUriPermission(app.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
