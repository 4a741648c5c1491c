// Stand-in for the audience ads SDK's load error (never raised here).
package com.facebook.ads;

/**
 * The SDK's AdError carries an error code and message.
 */
public class AdError {
}
