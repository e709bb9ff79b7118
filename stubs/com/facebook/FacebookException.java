package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (facebook-share is not served): a failed
 * Facebook dialog; its text is the message.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return String.valueOf(getMessage());
    }
}
