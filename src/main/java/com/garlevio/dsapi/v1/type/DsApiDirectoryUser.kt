/*
 * Holds one directory user: ID defaulting to 0, names, email, phones, profile images keyed by
 * string, a messageable flag defaulting to false, and details.
 */
package com.garlevio.dsapi.v1.type

data class DsApiDirectoryUser(
    @JvmField
    var userId: Long = 0,

    @JvmField
    var firstName: String? = null,

    @JvmField
    var lastName: String? = null,

    @JvmField
    var email: String? = null,

    @JvmField
    var phoneNumbers: List<String>? = null,

    @JvmField
    var profilePictureImages: MutableMap<String, DsApiImageInfo>? = null,

    @JvmField
    var userMessageable: Boolean = false,

    @JvmField
    var details: MutableList<DsApiIUserDetails>? = null,
)
