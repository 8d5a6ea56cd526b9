// Stand-in for the Facebook Audience Network SDK's load error; the stand-in ads only ever fail
// with NO_FILL.
package com.facebook.ads;

/**
 * Carries no code or message here, unlike the SDK's AdError, which offers getErrorCode and
 * getErrorMessage.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
