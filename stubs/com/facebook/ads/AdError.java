package com.facebook.ads;

/** Stand-in for the Facebook Audience Network's AdError (see StandInNetwork). */
public class AdError {
    /**
     * Message only; the SDK's AdError also carries an error code.
     */
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
