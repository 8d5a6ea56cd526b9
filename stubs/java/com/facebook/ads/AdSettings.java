// Stand-in for the Facebook Audience Network SDK's settings: with no ads served, a test device
// changes nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
