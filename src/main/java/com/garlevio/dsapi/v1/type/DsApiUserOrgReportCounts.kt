/*
 * Holds three report counts for a user, each defaulting to zero.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserOrgReportCounts(
        @JvmField var directReports: Int = 0,
        @JvmField var extendedReports: Int = 0,
        @JvmField var fullOrganization: Int = 0
)
