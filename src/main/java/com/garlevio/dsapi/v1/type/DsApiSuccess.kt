package com.garlevio.dsapi.v1.type

/**
 * The platform's answer to a call that returns nothing but success.
 */
class DsApiSuccess
