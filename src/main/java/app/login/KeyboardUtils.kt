/*
 * Reads the system's secure input-method settings to log keyboard diagnostics and to decide
 * whether the default keyboard needs setting up. Both public methods read the raw setting strings;
 * findInputMethod turns a flattened component name into the matching enabled InputMethodInfo,
 * using the InputMethodManager that getInputMethodManager takes from the given context. Neither
 * method changes any setting, and nothing is kept between calls.
 */
package app.login

import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    private fun getInputMethodManager(context: Context): InputMethodManager {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Matches by full component equality, so only an enabled input method with the same package
     * and class is found; a string that isn't a flattened component name, or no match, gives null.
     */
    private fun findInputMethod(context: Context, action: String): InputMethodInfo? {
        val flattenedComponentName = ComponentName.unflattenFromString(action)
        if (flattenedComponentName != null) {
            val inputMethodManager = getInputMethodManager(context)
            if (inputMethodManager != null) {
                val activeInputMethodList = inputMethodManager.enabledInputMethodList /* List<InputMethodInfo> */
                for (inputMethod in activeInputMethodList) {
                    if (flattenedComponentName == inputMethod.component) {
                        return inputMethod
                    }
                }
            }
        }
        return null
    }

    /**
     * Writes every reading at error level under the "KeyboardUtils" tag; it returns nothing and
     * does nothing beyond logging.
     */
    @JvmStatic
    fun logInputMethodState(context: Context) {
        val contentResolver = context.contentResolver
        // Secure settings are read by their raw key names; each value is a string, and getString
        // gives null for an unset key.
        val defaultInputMethod = android.provider.Settings.Secure.getString(
            contentResolver,
            "default_input_method"
        )
        val selectedInputMethodSubtype = android.provider.Settings.Secure.getString(
            contentResolver,
            "selected_input_method_subtype"
        )
        val enabledInputMethods = android.provider.Settings.Secure.getString(
            contentResolver,
            "enabled_input_methods"
        )
        val inputMethodSelectorVisibility = android.provider.Settings.Secure.getString(
            contentResolver,
            "input_method_selector_visibility"
        )
        val disabledSystemInputMethod = android.provider.Settings.Secure.getString(
            contentResolver,
            "disabled_system_input_methods"
        )

        Log.e(
            "KeyboardUtils", "defaultInputMethod: "
                    + defaultInputMethod
                    + ", selectedInputMethodSubtype: "
                    + selectedInputMethodSubtype
                    + ", enabledInputMethods: "
                    + enabledInputMethods
                    + ", inputMethodSelectorVisibility: "
                    + inputMethodSelectorVisibility
                    + ", disabledSystemInputMethod: "
                    + disabledSystemInputMethod
        )

        Log.e("KeyboardUtils", "default InputMethod: $defaultInputMethod")

        // The enabled list is colon-separated flattened component names, so "a.b/.X:c.d/.Y" logs
        // two lines.
        val list = enabledInputMethods.split(":".toRegex()).toTypedArray()
        for (action in list) {
            Log.e("KeyboardUtils", "enabled InputMethod: $action")
        }

        val inputMethodManager = getInputMethodManager(context)
        if (inputMethodManager != null) {
            // The same enabled methods again, this time as InputMethodInfo objects with their
            // labels, ids and components.
            val activeInputMethodList = inputMethodManager.enabledInputMethodList /* List<InputMethodInfo> */
            if (activeInputMethodList == null) {
                Log.e("KeyboardUtils", "no enabled InputMethodInfo's")
            } else {
                Log.e("KeyboardUtils", "${activeInputMethodList.size} enabled InputMethodInfo's")
                for (inputMethod in activeInputMethodList) {
                    Log.e(
                        "KeyboardUtils", "onCreate: "
                                + inputMethod.loadLabel(context.packageManager)
                                + ": "
                                + inputMethod
                                + ", inputMethodInfo Id: "
                                + inputMethod.id
                                + ", inputMethodInfo Component: "
                                + inputMethod.component
                    )
                }
            }
        }

        // The default is resolved to an InputMethodInfo only if it is among the enabled ones;
        // otherwise the raw setting string is logged.
        val defaultInputMethodInfo = findInputMethod(context, defaultInputMethod)
        if (defaultInputMethodInfo != null) {
            Log.e(
                "KeyboardUtils",
                "default InputMethod: ${defaultInputMethodInfo.loadLabel(context.packageManager)}"
            )
        } else {
            Log.e("KeyboardUtils", "could not find default InoutMethodInfo: $defaultInputMethod")
        }
    }

    /**
     * return true if the default keyboard needs setup. This will be true if a default keyboard
     * is not set, or if the default is neither a Google keyboard nor from the package of the first enabled input method.
     */
    @JvmStatic
    fun needsInputMethodSetup(context: Context): Boolean {
        // Setup is assumed needed, and only the two early returns of false change the answer, so
        // an unset or empty default yields true.
        var actionDefaultInputMethodInfo: ComponentName? = null
        var actionEnabledInputMethodInfo: ComponentName? = null
        var needsSetup = true
        val resolver = context.contentResolver
        // read the default input method
        val actionDefaultInputMethod = android.provider.Settings.Secure.getString(
            resolver,
            "default_input_method"
        )
        if (!TextUtils.isEmpty(actionDefaultInputMethod)) {
            // get the default keyboard and it's default package name
            actionDefaultInputMethodInfo =
                ComponentName.unflattenFromString(actionDefaultInputMethod)
            // A default that doesn't parse as a flattened component name (no "/") counts as
            // needing setup.
            if (actionDefaultInputMethodInfo == null) {
                return true
            }
            // A package under com.google.android.inputmethod is accepted at once, before the
            // enabled list is read.
            val defaultPackageName = actionDefaultInputMethodInfo.packageName
            // check the default keyboard package name
            if (defaultPackageName.startsWith("com.google.android.inputmethod")) {
                // Google keyboard package name is com.google.android.inputmethod.***
                // has a Google keyboard selected as the default
                return false
            }

            // has some other keyboard as the default, check if it belongs to the first enabled input method
            val actionEnabledInputMethods = android.provider.Settings.Secure.getString(
                resolver,
                "enabled_input_methods"
            )
            // Only the first entry is compared; split always returns at least one element, so the
            // size check passes even for an empty string, whose single empty entry doesn't
            // unflatten and so leads to true.
            val actionEnabledInputMethodsList = actionEnabledInputMethods.split(":".toRegex()).toTypedArray()
            if (actionEnabledInputMethodsList.isNotEmpty()) {
                actionEnabledInputMethodInfo =
                    ComponentName.unflattenFromString(actionEnabledInputMethodsList[0])
                // Matching is by package only, so any class from the first enabled method's
                // package passes: default "p.k/.A" with enabled "p.k/.B:q.r/.C" returns false,
                // while enabled "q.r/.C:p.k/.B" returns true.
                if (actionEnabledInputMethodInfo != null &&
                    actionDefaultInputMethodInfo.packageName
                    == actionEnabledInputMethodInfo.packageName
                ) {
                    // does not need keyboard change
                    return false
                }
            }
        }
        return needsSetup
    }

}
