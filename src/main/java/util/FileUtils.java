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

    /** The size in bytes of the content at uri, -1 when unknown. */
    public static long size(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? file.length() : -1;
        }
        String[] columns = {android.provider.OpenableColumns.SIZE};
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
        } catch (SecurityException | IllegalArgumentException e) {
            return -1;
        }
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

    /** The content behind the uri, or null when it cannot be read. */
    public static byte[] readBytes(Context context, Uri uri) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's content, or null when it cannot be read. */
    public static byte[] readFileBytes(Context context, String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The size in bytes of what the uri names (a file or content), -1 when unknown. */
    public static long getFileSize(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (android.content.res.AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return fd == null ? -1 : fd.getLength();
        } catch (IOException e) {
            return -1;
        }
    }
}
