package app.login

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import util.CustomTabsHelper

/**
 * A custom Tab package resolver that prefers Chrome. It verifies that Chrome is installed
 * and enabled before returning Chrome, otherwise it defers to the CustomTabsHelper to
 * supply whatever browser it likes. The chosen package is cached.
 */
class CustomTabPackageResolver(builder: CustomTabsHelper.Builder) : CustomTabsHelper(builder) {
    /**
     * Holds the package returned by the first successful lookup; a null result is never cached, so
     * every call without a browser repeats the lookup.
     */
    private var cachedPackage: String? = null

    override fun findBrowserPackage(context: Context): String? {
        if (cachedPackage != null) {
            return cachedPackage
        }
        try {
            val info = context.packageManager.getApplicationInfo("com.android.chrome", 0)
            // An installed but disabled Chrome is skipped, so the lookup falls through to the
            // helper's own choice.
            if (info.enabled) {
                cachedPackage = "com.android.chrome"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("CustomTabHelper", "Chrome Browser not installed or enabled.")
        }
        if (cachedPackage == null) {
            cachedPackage = super.findBrowserPackage(context)
        }
        return cachedPackage
    }

    companion object
}
