/*
 * Holds language settings as a mutable data class whose fields are exposed directly as public JVM
 * fields.
 */
package com.garlevio.dsapi.v1.type

/**
 * Every parameter defaults to null or false, so the JVM also gets a no-argument constructor.
 */
data class DsApiLanguages(@JvmField var languages: List<DsApiLanguage>? = null,
                          @JvmField var showUserContentLanguageSelection: Boolean = false,
                          @JvmField var backfillContentLanguage: String? = null,
                          @JvmField var contentLanguagePrompt: String? = null,
                          @JvmField var contentLanguages: List<String>? = null)
