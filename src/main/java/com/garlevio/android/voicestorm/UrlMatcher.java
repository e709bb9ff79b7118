/*
 * Declares a test of whether two URLs match, leaving what counts as a match to implementations.
 */
package com.garlevio.android.voicestorm;

public interface UrlMatcher {
    boolean matches(String url, String other);
}
