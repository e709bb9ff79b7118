/*
 * Mutable holder of login tokens, their expiry and device ID; every field defaults to null.
 */
package app.login

import java.util.Date

data class UserLoginCredential(var refreshToken: String? = null,
                               var expiration: Date? = null,
                               var deviceId: String? = null,
                               var token: String? = null)
